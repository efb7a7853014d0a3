/*
 * Hosts the home menu and runs the ComAir5 audio decoder that listens for commands through the
 * microphone. onCreate starts decoding at once if RECORD_AUDIO is already granted; otherwise the
 * permission chain in onRequestPermissionsResult starts it. Decoded values arrive on the decoder's
 * thread in displayHelper. It groups them into a two-value pair in MyApplication.receiveCmd and
 * posts a copy to the UI thread for parseCmd, which reacts only to the pair 47,1 by broadcasting
 * Iconst.ACTION_QUESTION_OVER. Decoding stops in onDestroy or on a second back press within two
 * seconds.
 */
package com.zenleria.childegg.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenleria.childegg.R;
import com.zenleria.childegg.utils.Iconst;
import com.zenleria.childegg.utils.SPUtils;

import generalplus.com.GPLib.ComAir5Wrapper;

/**
 * @Desc: 首页主页面
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private Button requestprogramme_btn;//点播节目按钮
    private Button game_btn;//益智游戏按钮
    private Button energy_btn;//智投币按钮
    private Button more_btn;//更多按钮

    private static final int MY_PERMISSIONS_REQUEST_RECORDER_AUDIO = 1;

    /**
     * The same instance is stored in MyApplication through setEncodeComAir5 and is stopped in
     * onDestroy and on exit.
     */
    private ComAir5Wrapper m_ComAir5 = new ComAir5Wrapper();

    /**
     * Time of the previous command, truncated to int. It is -1 until the first command, which
     * keeps the first one from triggering the two-second reset.
     */
    private int lastTime = -1;
    private int i32Cmd;//接收到的音频指令
    private int i32Count;//音频计数
    private int i32StatusValue;
    private String rstString;
    /**
     * Slot for the next command: 0 starts a new pair and 1 completes it. 2 means a pair is full
     * and later commands slide the window.
     */
    private int cmdIndex = 0;

    ComAir5Wrapper.DisplayCommandValueHelper displayHelper = new ComAir5Wrapper.DisplayCommandValueHelper()//get the decode data by this helper
    {
        @Override
        public void getCommand(int count, int cmdValue, int statusValue) {
            i32Cmd = cmdValue;//receive cmd
            i32Count = count;
            i32StatusValue = statusValue;

            // Status values from the decoder are checked first; only a status outside the four
            // calibration and recorder cases is treated as a decoded command.
            if (ComAir5Wrapper.eComAir5Status.eComAir5Status_CalibrationProcessSuccess.getVal() == i32StatusValue) {
                rstString = "ComAir5 Calibration Process is successful. Type: " + m_ComAir5.GetComAir5RecorderType();
                Log.e("mainActivity", rstString);
            } else if (ComAir5Wrapper.eComAir5Status.eComAir5Status_CalibrationProcessFailed.getVal() == i32StatusValue) {
                rstString = "ComAir5 Calibration Process is failed. (All types are failed)";
                Log.e("mainActivity", rstString);
            } else if (ComAir5Wrapper.eComAir5Status.eComAir5Status_RecorderInitializationFailed.getVal() == i32StatusValue) {
                // The decoder reports from its own thread; a toast needs the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "麦克风初始化失败", Toast.LENGTH_SHORT).show();
                    }
                });
                rstString = "The recorder is not initialized on type " + m_ComAir5.GetComAir5RecorderType();
                Log.e("mainActivity", rstString);
            } else if (ComAir5Wrapper.eComAir5Status.eComAir5Status_CalibrationTypeFailed.getVal() == i32StatusValue) {
                rstString = "Type " + m_ComAir5.GetComAir5RecorderType() + " is failed.";
                Log.e("mainActivity", rstString);
            } else {
                int currTime = (int) System.currentTimeMillis();
                // Commands more than 2000 ms apart start a new pair. Example: 47 then 1 within two
                // seconds gives [47,1], and a further 5 within two seconds slides it to [1,5]. A 5
                // after three seconds of silence instead starts a fresh array [5,0].
                if (lastTime != -1 && (currTime - lastTime) > 2000 && cmdIndex != 0) {
                    cmdIndex = 0;
                }
                lastTime = currTime;

                rstString = "receiveCmd: [" + i32Cmd + "]";

                if (cmdIndex == 0) {
                    // A fresh array is made for each new pair, so the earlier pair is not
                    // overwritten in place; the second slot stays 0 until the next command.
                    myApplication.receiveCmd = new int[2];
                    myApplication.receiveCmd[cmdIndex] = i32Cmd;
                    cmdIndex++;
                } else if (cmdIndex == 1) {
                    myApplication.receiveCmd[cmdIndex] = i32Cmd;
                    cmdIndex++;
                    Log.e("mainActivity", "received cmd:[" + myApplication.receiveCmd[0] + " ," + myApplication.receiveCmd[1] + "]");
                    // The UI thread gets a copy, so a later command cannot change the pair it reads.
                    final int[] pair = myApplication.receiveCmd.clone();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseCmd(pair);
                        }
                    });
                } else if (cmdIndex == 2) {
                    // Sliding window: the newest command becomes the second value and the previous
                    // second value moves to the first. From the first full pair on, every command
                    // yields a new pair to parse.
                    myApplication.receiveCmd[0] = myApplication.receiveCmd[1];
                    myApplication.receiveCmd[1] = i32Cmd;
                    Log.e("mainActivity", "received cmd:[" + myApplication.receiveCmd[0] + " ," + myApplication.receiveCmd[1] + "]");
                    // The UI thread gets a copy, so a later command cannot change the pair it reads.
                    final int[] pair = myApplication.receiveCmd.clone();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseCmd(pair);
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myApplication = (MyApplication) getApplication();
        //判断音频录制权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            //判断安卓版本
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23 and above the request is issued from a background thread, and the
                // answer comes back through onRequestPermissionsResult with code 2. Below API 23
                // without the permission, decoding is not started here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getPermission();
                    }
                }).start();
            }
        } else {
            // With the permission already present, the helper is attached and the decoder stored
            // in MyApplication before decoding starts.
            m_ComAir5.SetDisplayCommandValueHelper(displayHelper);
            myApplication.setEncodeComAir5(m_ComAir5);
            m_ComAir5.StartComAir5DecodeProcess();
        }

        initView();
    }

    /**
     * 解析针对不同页面的指令跳转
     * @param cmd
     */
    private void parseCmd(int[] cmd)
    {
        // Only the first value selects an action. For 47 the second value must be 1; any other
        // pair is ignored. The broadcast reaches whichever page has registered for
        // Iconst.ACTION_QUESTION_OVER.
        switch (cmd[0])
        {
            case 47:
                if(cmd[1] == 1)
                {
                    sendBroadcast(new Intent(Iconst.ACTION_QUESTION_OVER));
                }
                break;
        }
    }

    /**
     * Asks for microphone, phone and storage access in one request under code 2, which
     * onRequestPermissionsResult handles.
     */
    private void getPermission() {
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.CALL_PHONE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are handled only on API 23 and above, the only path on which onCreate requests
        // permissions.
        if (Build.VERSION.SDK_INT >= 23) {
            // 申请权限
            switch (requestCode) {
                case 2:
                    // Under code 2 the helper is wired and the decoder is stored in MyApplication.
                    // Decoding starts here only when RECORD_AUDIO was granted and CALL_PHONE is
                    // already granted; otherwise CALL_PHONE is requested under code 1.
                    boolean audioGranted = ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                    // The microphone answer is saved through SPUtils as a boolean under
                    // "Audio_permission".
                    SPUtils.put(MainActivity.this,"Audio_permission",audioGranted);
                    m_ComAir5.SetDisplayCommandValueHelper(displayHelper);
                    myApplication.setEncodeComAir5(m_ComAir5);
                    if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat
                                .requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                    else if(audioGranted)
                    {
                        m_ComAir5.StartComAir5DecodeProcess();
                    }
                    break;
                case 1:
                    // The CALL_PHONE answer: decoding starts now if the microphone was granted.
                    if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_GRANTED)
                    {
                        m_ComAir5.StartComAir5DecodeProcess();
                    }
                    break;
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        requestprogramme_btn = (Button) findViewById(R.id.btn_requestprogram);
        game_btn = (Button) findViewById(R.id.btn_smartgame);
        energy_btn = (Button) findViewById(R.id.btn_energy);
        more_btn = (Button) findViewById(R.id.btn_more);

        requestprogramme_btn.setOnClickListener(this);
        energy_btn.setOnClickListener(this);
        game_btn.setOnClickListener(this);
        more_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MyApplication.dbTest runs on every return to the home page, not only at first launch.
        myApplication.dbTest();
    }

    @Override
    public void onClick(View v) {
        // Each button opens its page with slide_left for the new page while the home page holds,
        // the reverse of the back animation the sub-pages use.
        switch (v.getId()) {
            case R.id.btn_requestprogram://点播节目
                Intent intent_program = new Intent(MainActivity.this, RequestProgrammeActivity.class);
                startActivity(intent_program);
                overridePendingTransition(R.anim.slide_left, R.anim.hold_on);
                break;
            case R.id.btn_smartgame://益智问答
                Intent intent_game = new Intent(MainActivity.this, GameActivity.class);
                startActivity(intent_game);
                overridePendingTransition(R.anim.slide_left, R.anim.hold_on);
                break;
            case R.id.btn_energy://智投币
                Intent intent_energy = new Intent(MainActivity.this, EnergyActivity.class);
                startActivity(intent_energy);
                overridePendingTransition(R.anim.slide_left, R.anim.hold_on);
                break;
            case R.id.btn_more://更多
                Intent intent_more = new Intent(MainActivity.this, MoreActivity.class);
                startActivity(intent_more);
                overridePendingTransition(R.anim.slide_left, R.anim.hold_on);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_ComAir5.StopComAir5DecodeProcess();
    }

    /**
     * Time of the last hint-showing back press; starting at 0 means the first press always shows
     * the hint.
     */
    private long exitTime = 0;
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit the app. The first shows the hint and records the time.
        // The second stops decoding, calls resetMaxVolum(false), finishes and ends the process.
        if(System.currentTimeMillis() - exitTime > 2000)
        {
            Toast.makeText(MainActivity.this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        }else
        {
            m_ComAir5.StopComAir5DecodeProcess();
            myApplication.resetMaxVolum(false);
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
