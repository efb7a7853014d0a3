/*
 * Shows the 智投币 page full screen, with a title in the app's font and a back control made of an
 * icon and a label. Touching either part tints both to the pressed look. Releasing restores them
 * and, if the press was short enough, closes the page with a slide to the right. The hardware back
 * key closes it with the same animation.
 */
package com.zenleria.childegg.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleria.childegg.R;

/**
 * 智投币 page, opened from the home screen, with a back control that returns there.
 */
public class EnergyActivity extends BaseActivity {

	private TextView topcenter_tv,back_tv;
	private ImageView back_iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_energy);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initView();
	}
	private void initView() {
		topcenter_tv = (TextView) findViewById(R.id.tv_center);
		topcenter_tv.setText(R.string.text_energy);
		topcenter_tv.setTypeface(MyApplication.fontTypeface);
		back_tv = (TextView) findViewById(R.id.tv_back);
		back_iv = (ImageView) findViewById(R.id.iv_back);
		back_tv.setText(R.string.text_main);
		back_tv.setOnTouchListener(touchListener);
		back_iv.setOnTouchListener(touchListener);
	}
	/**
	 * Time of the last press on the back control, in milliseconds cut to an int, or -1 until the
	 * first press.
	 */
	private int clickTime = -1;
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
					back_tv.setTextColor(EnergyActivity.this.getResources().getColor(R.color.pressed_color));	
					break;

				default:
					break;
				}
				break;	
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case R.id.iv_back:
				case R.id.tv_back:
					// Both times are cut to int the same way, so their difference is the hold
					// time. For example, a down and an up 120 ms later give 120, which closes the
					// page only if SHORT_CLICK is at least 120.
					int currTime = (int) System.currentTimeMillis();
					// Restores the white, unpressed look of the pages opened from home.
					back_iv.setImageResource(R.mipmap.tab_return);
					back_tv.setTextColor(EnergyActivity.this.getResources().getColor(R.color.white));	
					// only a quick press counts as a tap on "back"
					if (currTime - clickTime <= MyApplication.SHORT_CLICK) {
						finish();
						// Must follow finish so that the hold_on/slide_right pair replaces the
						// default exit animation.
						overridePendingTransition(R.anim.hold_on,R.anim.slide_right);
					}
					break;

				default:
					break;
				}

				break;
			}
			// Returning true for the down event is what makes the view send the matching up event
			// to this listener. It also keeps the views' own click handling from running.
			return true;
		}
	};

	@Override
	public void onBackPressed() {
		// The explicit finish and the transition after super give the back key the same animated
		// exit as the on-screen control.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.hold_on,R.anim.slide_right);
	}

}
