/*
 * Runs the "more" screen: the title and back control, rows that open the help, privacy, about and
 * feedback screens, a full-screen popup that can place a phone call, and three buttons that pick a
 * volume level from 1 to 3. A volume press saves the level under "current_vol" and swaps the
 * button for its animation through messages 1 to 3 on mHandler. It also hands the application a
 * command {71, level} from a worker thread. Messages 11 to 13, posted 4000 ms later, stop the
 * animation and redraw the buttons from the saved level in changeVolImageView.
 */
package com.zenleria.childegg.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenleria.childegg.R;
import com.zenleria.childegg.utils.SPUtils;

public class MoreActivity extends BaseActivity implements View.OnClickListener{

    private TextView topcenter_tv;
    private ImageView back_iv;
    private TextView back_tv;
    private RelativeLayout help_rl,custom_rl,privacy_rl,about_rl,feedback_rl;
    /**
     * Holds the popup most recently built by showTelephonePopupview; each call replaces it, and
     * the yes, cancel and feedback paths dismiss whichever one is stored here.
     */
    private PopupWindow mPopupWindow;

    private TextView vol_tv;
    private Button minvol_iv,midvol_iv,maxvol_iv;


    /**
     * Each of these sits in the spot of the matching volume button and is shown only while that
     * level's change animation runs.
     */
    private ImageView minvol_anim,midvol_anim,maxvol_anim;

    /**
     * The animation started by message 1, 2 or 3; the matching message 11, 12 or 13 stops this
     * same object, so it must be assigned before the delayed stop arrives.
     */
    private AnimationDrawable drawable;
    private FrameLayout vol_frame;

    /**
     * Bound to the main thread's looper because it is created while the activity is constructed
     * there, so these UI updates run on the UI thread even though onClick only posts them with
     * delays.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends a level-1 change: the button comes back, the animation hides, and
                // changeVolImageView re-enables the buttons that message 1 disabled.
                case 11:
                    vol_tv.setText(getString(R.string.egg_volum));
                    drawable.stop();
                    minvol_iv.setVisibility(View.VISIBLE);
                    minvol_anim.setVisibility(View.INVISIBLE);
                    changeVolImageView();
                    break;
                case 12:
                    vol_tv.setText(getString(R.string.egg_volum));
                    drawable.stop();
                    midvol_iv.setVisibility(View.VISIBLE);
                    midvol_anim.setVisibility(View.INVISIBLE);
                    changeVolImageView();
                    break;
                case 13:
                    vol_tv.setText(getString(R.string.egg_volum));
                    drawable.stop();
                    maxvol_iv.setVisibility(View.VISIBLE);
                    maxvol_anim.setVisibility(View.INVISIBLE);
                    changeVolImageView();
                    break;
                // Starts a level-1 change: all three buttons are disabled until message 11
                // arrives, so no second press can overlap the 4000 ms animation.
                case 1:
                    minvol_iv.setEnabled(false);
                    midvol_iv.setEnabled(false);
                    maxvol_iv.setEnabled(false);

                    minvol_iv.setBackgroundResource(R.drawable.button_selector_minvolum);
                    midvol_iv.setBackgroundResource(R.drawable.button_selector_midvolum);
                    maxvol_iv.setBackgroundResource(R.drawable.button_selector_maxvolum);

                    // Saved before the animation starts, so the later changeVolImageView call in
                    // message 11 reads 1 and highlights the minimum button.
                    SPUtils.put(MoreActivity.this,"current_vol",1);
                    vol_tv.setText(getString(R.string.egg_volum_change));
                    minvol_iv.setVisibility(View.INVISIBLE);
                    minvol_anim.setVisibility(View.VISIBLE);

                    // The cast needs the ImageView's image to be an animation-list drawable, or it
                    // throws ClassCastException.
                    drawable = (AnimationDrawable) minvol_anim.getDrawable();
                    drawable.start();
                    break;
                case 2:
                    minvol_iv.setEnabled(false);
                    midvol_iv.setEnabled(false);
                    maxvol_iv.setEnabled(false);

                    minvol_iv.setBackgroundResource(R.drawable.button_selector_minvolum);
                    midvol_iv.setBackgroundResource(R.drawable.button_selector_midvolum);
                    maxvol_iv.setBackgroundResource(R.drawable.button_selector_maxvolum);

                    SPUtils.put(MoreActivity.this,"current_vol",2);
                    vol_tv.setText(getString(R.string.egg_volum_change));
                    midvol_iv.setVisibility(View.INVISIBLE);
                    midvol_anim.setVisibility(View.VISIBLE);

                    drawable = (AnimationDrawable) midvol_anim.getDrawable();
                    drawable.start();
                    break;
                case 3:
                    minvol_iv.setEnabled(false);
                    midvol_iv.setEnabled(false);
                    maxvol_iv.setEnabled(false);

                    minvol_iv.setBackgroundResource(R.drawable.button_selector_minvolum);
                    midvol_iv.setBackgroundResource(R.drawable.button_selector_midvolum);
                    maxvol_iv.setBackgroundResource(R.drawable.button_selector_maxvolum);

                    SPUtils.put(MoreActivity.this,"current_vol",3);
                    vol_tv.setText(getString(R.string.egg_volum_change));
                    maxvol_iv.setVisibility(View.INVISIBLE);
                    maxvol_anim.setVisibility(View.VISIBLE);

                    drawable = (AnimationDrawable) maxvol_anim.getDrawable();
                    drawable.start();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initView();
    }

    private void initView(){
        topcenter_tv = (TextView) findViewById(R.id.tv_center);
        topcenter_tv.setText(R.string.more_text);
        topcenter_tv.setTypeface(MyApplication.fontTypeface);

        back_tv = (TextView) findViewById(R.id.tv_back);
        back_iv = (ImageView) findViewById(R.id.iv_back);
        back_tv.setText(R.string.text_main);
        back_tv.setOnTouchListener(touchListener);
        back_iv.setOnTouchListener(touchListener);

        help_rl = (RelativeLayout) findViewById(R.id.help_layout);
        custom_rl = (RelativeLayout) findViewById(R.id.customer_layout);
        privacy_rl = (RelativeLayout) findViewById(R.id.privacy_layout);
        about_rl = (RelativeLayout) findViewById(R.id.about_layout);
        feedback_rl = (RelativeLayout) findViewById(R.id.feedback_layout);

        help_rl.setOnClickListener(this);
        custom_rl.setOnClickListener(this);
        privacy_rl.setOnClickListener(this);
        about_rl.setOnClickListener(this);
        feedback_rl.setOnClickListener(this);

        vol_tv = (TextView) findViewById(R.id.vol_tv);

        minvol_iv = (Button) findViewById(R.id.minvol_iv);
        midvol_iv = (Button) findViewById(R.id.midvol_iv);
        maxvol_iv = (Button) findViewById(R.id.maxvol_iv);

        minvol_anim = (ImageView) findViewById(R.id.minvol_anim);
        midvol_anim = (ImageView) findViewById(R.id.midvol_anim);
        maxvol_anim = (ImageView) findViewById(R.id.maxvol_anim);

        vol_frame = (FrameLayout) findViewById(R.id.vol_frame);

        minvol_iv.setOnClickListener(this);
        midvol_iv.setOnClickListener(this);
        maxvol_iv.setOnClickListener(this);

        // Draws the buttons from the saved level as soon as the views are bound; nothing has been
        // saved on first use, so the middle level shows as selected.
        changeVolImageView();
    }

    private void changeVolImageView(){
        // With no saved level the lookup returns -1, which is treated as level 2.
        int vol = (int) SPUtils.get(this,"current_vol",-1);
        if(vol == -1)
            vol = 2;
        // Every button is reset to enabled with its selector background first, so that only the
        // chosen one ends up highlighted.
        minvol_iv.setEnabled(true);
        midvol_iv.setEnabled(true);
        maxvol_iv.setEnabled(true);

        minvol_iv.setBackgroundResource(R.drawable.button_selector_minvolum);
        midvol_iv.setBackgroundResource(R.drawable.button_selector_midvolum);
        maxvol_iv.setBackgroundResource(R.drawable.button_selector_maxvolum);

        // The saved level gets its colored image and is disabled so it cannot be chosen again; for
        // example, 3 colors and locks the maximum button while the other two stay pressable. A
        // value outside 1 to 3 leaves all three enabled and plain.
        switch (vol) {
            case 1:
                minvol_iv.setBackgroundResource(R.mipmap.minvolum_color);
                minvol_iv.setEnabled(false);
                break;
            case 2:
                midvol_iv.setBackgroundResource(R.mipmap.midvolum_color);
                midvol_iv.setEnabled(false);
                break;
            case 3:
                maxvol_iv.setBackgroundResource(R.mipmap.maxvolum_color);
                maxvol_iv.setEnabled(false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the screen slides out to the right while the screen
        // below holds still.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.hold_on, R.anim.slide_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.help_layout:
            case R.id.help_tv:
                Intent intent = new Intent(this,HelpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left, R.anim.hold_on);
                break;

            case R.id.privacy_layout:
            case R.id.privacy_tv:
                Intent intent1 = new Intent(this,PrivacyActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.slide_left, R.anim.hold_on);
                break;

            case R.id.about_layout:
            case R.id.about_tv:
                Intent intent2 = new Intent(this,AboutActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.slide_left, R.anim.hold_on);
                break;

            case R.id.feedback_layout:
            case R.id.feedback_tv:
                Intent intent3 = new Intent(this,FeedbackActivity.class);
                startActivity(intent3);
                overridePendingTransition(R.anim.slide_left, R.anim.hold_on);
                // Also closes the call popup if one was built.
                if(mPopupWindow!=null)
                    mPopupWindow.dismiss();
                break;

            case R.id.customer_layout:
            case R.id.customer_tv:
                showTelephonePopupview();
                break;

            case R.id.minvol_iv:
                // The UI switch is posted at 10 ms, while the worker thread waits 50 ms before
                // queuing the command. The stop message comes at 4000 ms and re-enables the
                // buttons.
                mHandler.sendEmptyMessageDelayed(1,10);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(50);
                        // sendCommand only queues the pair on the application's own handler
                        // thread; it drops the pair when no encoder has been set.
                        myApplication.sendCommand(new int[]{71,1});
                    }
                }).start();
                mHandler.sendEmptyMessageDelayed(11,4000);
                break;
            case R.id.midvol_iv:
                mHandler.sendEmptyMessageDelayed(2,10);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(50);
                        myApplication.sendCommand(new int[]{71,2});
                    }
                }).start();
                mHandler.sendEmptyMessageDelayed(12,4000);
                break;
            case R.id.maxvol_iv:
                mHandler.sendEmptyMessageDelayed(3,10);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(50);
                        myApplication.sendCommand(new int[]{71,3});
                    }
                }).start();
                mHandler.sendEmptyMessageDelayed(13,4000);
                break;

            case R.id.tv_cancle:
                if(mPopupWindow!=null)
                    mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * Builds a new popup on every call and does not dismiss any earlier one before replacing the
     * stored reference.
     */
    private void showTelephonePopupview(){
        View contentView = getLayoutInflater().inflate(R.layout.popupwindow,null);
        Button yes_btn = (Button) contentView.findViewById(R.id.yes_btn);
        Button cancle_btn = (Button)contentView.findViewById(R.id.cancle_btn);

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
                // Without the phone-call permission the tap does nothing and the popup stays open.
                if (ActivityCompat.checkSelfPermission(MoreActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {//如果有拨打电话权限 则调用拨打电话代码
                    startActivity(intent2);
                    if(mPopupWindow!=null)
                        mPopupWindow.dismiss();
                }
            }
        });

        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPopupWindow!=null)
                    mPopupWindow.dismiss();
            }
        });

        // Fills the screen and takes focus, with outside touches off, so the popup's two buttons
        // or the feedback path are the shown ways to close it.
        mPopupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);

        // back_tv only supplies the window token; Gravity.CENTER with zero offsets centers the
        // popup in that window.
        mPopupWindow.showAtLocation(back_tv,Gravity.CENTER,0,0);
        mPopupWindow.update();
    }

    /**
     * Start time of the current press on the back text or icon, in milliseconds truncated to int.
     */
    private int clickTime = -1;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()){
                        case R.id.tv_back:
                        case R.id.iv_back:
                            // Both times are truncated the same way, so their int difference still
                            // equals the elapsed milliseconds for any press shorter than about 24
                            // days.
                            clickTime = (int) System.currentTimeMillis();
                            back_iv.setImageResource(R.mipmap.tab_pressed);
                            back_tv.setTextColor(getResources().getColor(R.color.pressed_color));
                            break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    switch (v.getId()){
                        case R.id.tv_back:
                        case R.id.iv_back:
                            int currTime = (int) System.currentTimeMillis();
                            back_iv.setImageResource(R.mipmap.more_return);
                            back_tv.setTextColor(getResources().getColor(R.color.more_green));
                            // Only a quick tap leaves the screen. A press released 300 ms after
                            // going down passes, since 300 <= SHORT_CLICK (500), while one
                            // released after 800 ms only restores the normal colors.
                            if(currTime - clickTime <= MyApplication.SHORT_CLICK){
                                finish();
                                overridePendingTransition(R.anim.hold_on, R.anim.slide_right);
                            }
                            break;
                    }
                    break;
            }
            // Every event is consumed, so these views never see a click; leaving the screen
            // happens only through the timing test above.
            return true;
        }
    };
}
