/*
 * Shows a help page listing question-and-answer pairs read from two string-array resources.
 * HelpAdapter pairs entry i of the questions array with entry i of the answers array. It recycles
 * row views through a ViewHolder stored in each row's tag. The back text and icon use a timed
 * touch listener that closes the page on a short press, and the system back key closes it with the
 * same slide-right animation.
 */
package com.zenleria.childegg.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenleria.childegg.R;

/**
 * @Desc: 帮助页面
 */

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private TextView topcenter_tv;//顶部标题文字

    private TextView back_tv;//返回到上级页面文字
    private ImageView back_iv;//返回到上级页面图标
    private ListView listView;

    /**
     * Filled from R.array.help_questions in initView; its length sets the number of rows.
     */
    private String[] qustions;
    /**
     * Read at the same position as qustions, so it must have at least as many entries as qustions
     * for every row to get an answer.
     */
    private String[] answers;

    private int clickTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        topcenter_tv = (TextView) findViewById(R.id.tv_center);
        topcenter_tv.setText(R.string.more_help);
        topcenter_tv.setTypeface(MyApplication.fontTypeface);

        back_tv = (TextView) findViewById(R.id.tv_back);
        back_iv = (ImageView) findViewById(R.id.iv_back);
        back_tv.setText(R.string.more_text);
        //对返回按钮添加touch事件
        back_tv.setOnTouchListener(touchListener);
        back_iv.setOnTouchListener(touchListener);

        // Both arrays are loaded before the adapter is attached, because the adapter reads them
        // directly on its first layout pass.
        qustions = getResources().getStringArray(R.array.help_questions);
        answers = getResources().getStringArray(R.array.help_answers);
        listView = (ListView)findViewById(R.id.lv_help);
        listView.setAdapter(new HelpAdapter());
    }


    /**
     * Uses the same press-timing logic as the other pages. ACTION_DOWN records the time and shows
     * the pressed look. ACTION_UP restores the green back style and finishes only when the press
     * lasted at most MyApplication.SHORT_CLICK ms.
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

    /**
     * Adapter over the two arrays held by the enclosing activity. getItem returns only the
     * question text, and the item id is the position.
     */
    class HelpAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return qustions.length;
        }

        @Override
        public Object getItem(int position) {
            return qustions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means there is no row to reuse, so a new one is inflated and its
            // ViewHolder saved in the tag. A recycled row returns its holder from the tag and
            // skips the findViewById lookups.
            if(convertView ==null)
            {
                convertView = LayoutInflater.from(HelpActivity.this).inflate(R.layout.item_help,null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both texts are set on every call, because a recycled row still shows the pair from
            // the position it last displayed.
            viewHolder.qustion_tv.setText(qustions[position]);
            viewHolder.answer_tv.setText(answers[position]);
            return convertView;
        }

        class ViewHolder
        {
            TextView qustion_tv;
            TextView answer_tv;

            ViewHolder(View view)
            {
                qustion_tv = (TextView) view.findViewById(R.id.tv_quetion);
                answer_tv = (TextView) view.findViewById(R.id.tv_answer);
            }
        }

    }

    /**
     * Closes the page for either back id with the slide-right animation used elsewhere on this
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_back:
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.hold_on, R.anim.slide_right);
                break;
        }
    }
}
