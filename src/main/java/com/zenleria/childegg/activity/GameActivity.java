/*
 * Lists four quiz categories and opens the question screen for the chosen one, passing the
 * category name under the "sort" extra. It also provides the same press-and-release back control
 * as the other pages. The back text and icon are tinted while held, and on a short press the page
 * finishes with a slide-right transition. The system back key does the same.
 */
package com.zenleria.childegg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenleria.childegg.R;

/**
 * @Desc: 益智游戏页面
 */

public class GameActivity extends BaseActivity implements View.OnClickListener {

    private TextView id_tv_center;//顶部标题游戏

    private TextView back_tv;//返回到上级页面文字
    private ImageView back_iv;//返回到上级页面图标

    private RelativeLayout english_rl;//英语
    private RelativeLayout baike_rl;//百科
    private RelativeLayout math_rl;//数学
    private RelativeLayout shizi_rl;//识字

    private byte[] buf = new byte[1];
    private boolean isFirst = true;
    private Animation animation_big;
    private Animation animation_small;
    private int clickTime = -1;

    /**
     * Set in onCreate before initView runs.
     */
    private MyApplication myApplication;//存储全局变量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        myApplication = (MyApplication) getApplication();
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        id_tv_center = (TextView) findViewById(R.id.tv_center);
        // The title here is a literal string rather than a resource, and it uses the app-wide
        // typeface held in MyApplication.
        id_tv_center.setText("益智问答");
        id_tv_center.setTypeface(MyApplication.fontTypeface);

        back_tv = (TextView) findViewById(R.id.tv_back);
        back_iv = (ImageView) findViewById(R.id.iv_back);
        back_tv.setText(R.string.text_main);
        //对返回按钮添加touch事件
        back_tv.setOnTouchListener(touchListener);
        back_iv.setOnTouchListener(touchListener);

        english_rl = (RelativeLayout) findViewById(R.id.rl_english);
        baike_rl = (RelativeLayout) findViewById(R.id.rl_baike);
        math_rl = (RelativeLayout) findViewById(R.id.rl_math);
        shizi_rl = (RelativeLayout) findViewById(R.id.rl_shizi);

        english_rl.setOnClickListener(this);
        baike_rl.setOnClickListener(this);
        math_rl.setOnClickListener(this);
        shizi_rl.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.hold_on, R.anim.slide_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Each tile starts QuestionActivity with its category string under the key "sort". Unlike the
     * back action, no custom transition is applied, and the game list stays on the back stack
     * underneath.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_english:
                Intent intent_ying = new Intent(GameActivity.this, QuestionActivity.class);
                intent_ying.putExtra("sort", "英语");
                startActivity(intent_ying);
                break;
            case R.id.rl_baike:
                Intent intent_bai = new Intent(GameActivity.this, QuestionActivity.class);
                intent_bai.putExtra("sort", "百科");
                startActivity(intent_bai);
                break;
            case R.id.rl_math:
                Intent intent_shu = new Intent(GameActivity.this, QuestionActivity.class);
                intent_shu.putExtra("sort", "数学");
                startActivity(intent_shu);
                break;
            case R.id.rl_shizi:
                Intent intent_shi = new Intent(GameActivity.this, QuestionActivity.class);
                intent_shi.putExtra("sort", "识字");
                startActivity(intent_shi);
                break;
        }
    }

    /**
     * Touch handling for the back text and icon. ACTION_DOWN records the time and shows the
     * pressed image and colour; ACTION_UP restores them and finishes only if the hold was short.
     * Returning true keeps each view receiving the gesture through to ACTION_UP.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://手指触摸到屏幕后执行

                    switch (v.getId()) {
                        case R.id.tv_back:
                        case R.id.iv_back:
                            // Start of the press, read again at ACTION_UP to measure how long the
                            // finger stayed down.
                            clickTime = (int) System.currentTimeMillis();
                            back_iv.setImageResource(R.mipmap.tab_pressed);
                            back_tv.setTextColor(getResources().getColor(R.color.pressed_color));
                            break;
                    }
                    break;
                case MotionEvent.ACTION_UP://手指离开屏幕后执行
                    switch (v.getId()) {
                        case R.id.tv_back:
                        case R.id.iv_back:
                            int currTime = (int) System.currentTimeMillis();
                            // On this page the released state is the tab_return image with white
                            // text, unlike the green more_return style of the About and Help
                            // pages.
                            back_iv.setImageResource(R.mipmap.tab_return);
                            back_tv.setTextColor(getResources().getColor(R.color.white));
                            // Example: a down at 1000 ms and an up at 1150 ms give 150. That
                            // finishes the page if SHORT_CLICK is 150 or more; a longer hold only
                            // resets the look.
                            if (currTime - clickTime <= MyApplication.SHORT_CLICK) {
                                finish();
                                overridePendingTransition(R.anim.hold_on, R.anim.slide_right);
                            }
                            break;
                    }
                    break;
            }
            return true;
        }
    };
}
