/*
 * Lists the items of one category, chosen by the "sort" intent extra, which is both the title and
 * the selector for a string array and header picture in initData. Touching a letter on the side
 * bar scrolls the list to that section. Tapping a row stores the list and index on the shared
 * application object and shows a full-screen countdown popup with a frame animation. A worker
 * thread then sends that row's two command values and, 4 seconds later, posts message 1 so the
 * handler stops the animation and closes the popup. The first resume while the application's
 * isFirstEnter flag is set shows a prompt popup, and the back controls leave only after a quick
 * press.
 */
package com.zenleria.childegg.activity;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenleria.childegg.R;
import com.zenleria.childegg.adapter.NormalListAdapter;
import com.zenleria.childegg.bean.SongItem;
import com.zenleria.childegg.utils.Utils;
import com.zenleria.childegg.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class NormalActivity extends BaseActivity implements OnClickListener{

    private TextView topcenter_tv;
    private String sort;
    private ImageView back_iv,circlepicture_iv,egg_iv;
    private TextView back_tv,dialog;
    private ListView id_lv;
    private NormalListAdapter adapter;
    /**
     * Replaced in initData by the parsed array, then handed to the adapter and to the application
     * on every row tap.
     */
    private List<SongItem> sourceDateList = new ArrayList<SongItem>();
    /**
     * Holds only the most recently shown popup; both popup methods overwrite it, so message 1 and
     * onDestroy dismiss only the latest one.
     */
    private PopupWindow mPopupWindow;
    private AnimationDrawable eggDrawable;
    private SideBar sideBar;
    /**
     * Time of the last ACTION_DOWN on a back control, as truncated milliseconds, compared with the
     * release time in touchListener.
     */
    private int clickTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normallist);
        // Read before initView, because initView sets the title from it and initData chooses the
        // data by it.
        sort = getIntent().getStringExtra("sort");
        initView();
    }
    private void initView() {

        topcenter_tv = (TextView) findViewById(R.id.tv_center);
        topcenter_tv.setText(sort);
        topcenter_tv.setTypeface(MyApplication.fontTypeface);
        back_iv = (ImageView) findViewById(R.id.iv_back);
        back_tv = (TextView) findViewById(R.id.tv_back);
        back_iv.setOnTouchListener(touchListener);
        back_tv.setOnTouchListener(touchListener);
        circlepicture_iv = (ImageView) findViewById(R.id.iv_picture);
        back_iv.setOnClickListener(this);
        id_lv = (ListView) findViewById(R.id.lv_list);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.tv_dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The section key is the touched letter's first char; -1 means no row belongs to
                // it, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    id_lv.setSelection(position);
                }
            }
        });
        id_lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The worker thread below reads the list and index back from the application
                // rather than from this activity.
                myApplication.playList = sourceDateList;
                myApplication.playIndex = position;
                // The popup is shown on the UI thread before the worker starts, so message 1 has
                // an animation and popup to close.
                showCountDownPop();
                if (myApplication.playIndex != -1 && myApplication.playList != null) {

                    Log.e("normal", "send cmd");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The 50 ms pause runs off the UI thread, so the command goes out just
                            // after the popup appears without blocking the screen.
                            SystemClock.sleep(50);
                            // The tapped row's cmd1 and cmd2 are sent together as one two-element
                            // array.
                            myApplication.sendCommand(new int[] { myApplication.playList.get(myApplication.playIndex).cmd1,
                                    myApplication.playList.get(myApplication.playIndex).cmd2 });
                            // Posted from the worker thread but handled on the main thread; a tap
                            // therefore closes the popup about 50 + 4000 = 4050 ms later.
                            mHandler.sendEmptyMessageDelayed(1,4000);
                        }
                    }).start();

                }
            }
        });

        initData();

    }

    /**
     * Builds a fresh full-screen popup over this window and starts its countdown animation; egg_iv
     * and eggDrawable are kept for message 1.
     */
    private void showCountDownPop() {
        View contentView =  getLayoutInflater().inflate(R.layout.pop_countdown,null);
        mPopupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is what lets a PopupWindow react to outside touches and the back
        // key on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(topcenter_tv, Gravity.CENTER, 0, 0);
        mPopupWindow.update();
        egg_iv = (ImageView) contentView.findViewById(R.id.iv_egg);
        egg_iv.setImageResource(R.drawable.countdown_anim);
        eggDrawable = (AnimationDrawable) egg_iv.getDrawable();
        eggDrawable.start();

    }

    /**
     * Shows a full-screen prompt that stays until its yes button dismisses it.
     */
    private void showPromptPop() {
        View contentView =  getLayoutInflater().inflate(R.layout.pop_prompt,null);
        mPopupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(topcenter_tv, Gravity.CENTER, 0, 0);
        mPopupWindow.update();
        TextView yes_btn = (TextView) contentView.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.sendEmptyMessageDelayed(0, 10);
        // The flag is cleared before posting, so later resumes skip the prompt unless the flag is
        // set again; the prompt shows 100 ms later.
        if (myApplication.isFirstEnter) {
            myApplication.isFirstEnter = false;
            mHandler.sendEmptyMessageDelayed(2, 100);

        }
    }

    private void initData() {
        // The title must match one of four names exactly; with no match the list stays the empty
        // ArrayList and the adapter shows no rows.
        if(sort.equals("趣味百科")){
            sourceDateList = Utils.parseListDate(getResources().getStringArray(R.array.example_strs));
            circlepicture_iv.setImageResource(R.mipmap.encyclopedia_picture);
        }else if(sort.equals("故事大王")){
            sourceDateList = Utils.parseListDate(getResources().getStringArray(R.array.example2_strs));
            circlepicture_iv.setImageResource(R.mipmap.story_picture);
        }else if(sort.equals("少儿音乐")){
            sourceDateList = Utils.parseListDate(getResources().getStringArray(R.array.example3_strs));
            circlepicture_iv.setImageResource(R.mipmap.music_picture);
        }else if(sort.equals("习惯养成")){
            sourceDateList = Utils.parseListDate(getResources().getStringArray(R.array.example4_strs));
            circlepicture_iv.setImageResource(R.mipmap.habit_picture);
        }
        // Created after the branch so the adapter gets the replaced list, not the initial empty
        // one.
        adapter = new NormalListAdapter(NormalActivity.this,sourceDateList);
        id_lv.setAdapter(adapter);

    }

    /**
     * Shared by the back icon and text: a press switches both to their pressed look, and a release
     * restores them and leaves only if the press was short.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        case R.id.iv_back:
                        case R.id.tv_back:
                            clickTime =(int) System.currentTimeMillis();
                            back_iv.setImageResource(R.mipmap.tab_pressed);
                            back_tv.setTextColor(getResources().getColor(R.color.pressed_color));
                            break;

                        default:
                            break;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {
                        case R.id.iv_back:
                        case R.id.tv_back:
                            // Example: if SHORT_CLICK were 300, releasing 200 ms after the press
                            // finishes the screen, while a 500 ms hold only restores the look.
                            int currTime = (int) System.currentTimeMillis();
                            back_iv.setImageResource(R.mipmap.encyclopedia_list_return);
                            back_tv.setTextColor(getResources().getColor(R.color.return_yellow));
                            // only a quick press counts as a tap on "back"
                            if (currTime - clickTime <= MyApplication.SHORT_CLICK) {
                                finish();
                                overridePendingTransition(R.anim.hold_on,R.anim.slide_right);
                            }
                            break;

                        default:
                            break;
                    }
                    break;
            }
            // Returning true consumes every event, so the view's own click handling, including the
            // listener set on back_iv, is not reached.
            return true;
        }
    };

    /**
     * Created with the activity on the main thread, so messages posted by the worker thread are
     * handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Works on the egg_iv and eggDrawable from the most recent showCountDownPop
                    // call.
                    eggDrawable.stop();
                    egg_iv.setImageResource(R.mipmap.countdown_middle);
                    mPopupWindow.dismiss();
                    break;
                case 2:
                    showPromptPop();
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the countdown ends: drop the pending messages and close the popup with
        // its window, so neither outlives the screen.
        mHandler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaves with the same slide-right animation as the on-screen back control.
        finish();
        overridePendingTransition(R.anim.hold_on,R.anim.slide_right);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

}
