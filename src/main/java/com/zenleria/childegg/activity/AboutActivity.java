/*
 * Shows the About screen in full-screen mode with a title, a back control and the company website
 * text. The back text and back icon share one touch listener. It tints them while pressed,
 * restores them on release, and closes the page only when the press was short. The system back key
 * closes the page with the same slide-out animation.
 */
package com.zenleria.childegg.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleria.childegg.R;

/**
 * @Desc: 关于我们页面
 */

public class AboutActivity extends BaseActivity {

    private TextView topcenter_tv;//顶部标题文字

    private TextView back_tv;//返回到上级页面文字
    private ImageView back_iv;//返回到上级页面图标

    private TextView weblink;//企业网站

    /**
     * Time of the last ACTION_DOWN on either back view, stored as an int; it is -1 until the first
     * press.
     */
    private int clickTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        //实现全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        topcenter_tv = (TextView) findViewById(R.id.tv_center);
        topcenter_tv.setText(R.string.more_about_text);
        topcenter_tv.setTypeface(MyApplication.fontTypeface);

        back_tv = (TextView) findViewById(R.id.tv_back);
        back_iv = (ImageView) findViewById(R.id.iv_back);
        back_tv.setText(R.string.more_text);

        weblink = (TextView)findViewById(R.id.weblink);

        //设置返回按钮的可见性
        back_iv.setVisibility(View.VISIBLE);
        //对返回按钮添加touch事件
        back_tv.setOnTouchListener(touchListener);
        back_iv.setOnTouchListener(touchListener);

        weblink.setText(R.string.company_website);
    }

    /**
     * Returning true consumes every event, so each back view receives the whole gesture from down
     * to up. Both views update both the icon and the text, so they look like one button.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://手指触摸到屏幕后执行

                    switch (v.getId()) {
                        case R.id.tv_back:
                        case R.id.iv_back:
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
                            back_iv.setImageResource(R.mipmap.more_return);
                            back_tv.setTextColor(getResources().getColor(R.color.more_green));
                            // The press counts as a tap only if it lasted at most
                            // MyApplication.SHORT_CLICK milliseconds; a longer hold just restores
                            // the colours and stays on the page. Both times are truncated to int
                            // the same way, so their difference still matches the real duration.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.hold_on, R.anim.slide_right);
    }
}
