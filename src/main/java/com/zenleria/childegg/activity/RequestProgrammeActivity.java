/*
 * Shows the programme-request screen. Four category images each open NormalActivity with a "sort"
 * label extra, after storing a matching playingSort number from 1 to 4 on myApplication. The back
 * image and text act as one button: pressing either gives both a pressed look, and a short press
 * finishes the screen. A receiver for Iconst.ACTION_PLAYER_STATE_CHANGED is registered in onCreate
 * before the views are set up and unregistered in onDestroy. The back key and the on-screen back
 * button both leave with the same hold/slide-right transition.
 */
package com.zenleria.childegg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleria.childegg.R;
import com.zenleria.childegg.utils.Iconst;

public class RequestProgrammeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView baike_btn;
	private ImageView story_btn;
	private ImageView song_btn;
	private ImageView joke_btn;
	private ImageView back_iv;
	private TextView back_tv;
	private TextView topcenter_tv;
	private boolean isFirst=true;
	/**
	 * Holds the time of the last ACTION_DOWN on a back view, stored as int to match the cast in
	 * the ACTION_UP branch, which subtracts it to measure how long the press lasted.
	 */
	private int clickTime=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_requestprogramme);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Iconst.ACTION_PLAYER_STATE_CHANGED);
		// Registered here and released in onDestroy; the two calls must stay paired, because
		// unregisterReceiver throws for a receiver that is not registered.
		registerReceiver(mReceiver, intentFilter);
		initView();
	}
	private void initView(){
		topcenter_tv=(TextView)findViewById(R.id.tv_center);
		topcenter_tv.setText(R.string.text_requestprogramme);
		topcenter_tv.setTypeface(MyApplication.fontTypeface);
		back_iv=(ImageView)findViewById(R.id.iv_back);
		back_tv=(TextView)findViewById(R.id.tv_back);
		// The back views get touch listeners rather than click listeners so that press and release
		// can be styled separately; the touch handler itself decides when a release counts as a
		// click.
		back_iv.setOnTouchListener(touchListener);
		back_tv.setOnTouchListener(touchListener);
		baike_btn=(ImageView)findViewById(R.id.btn_baike);
		story_btn=(ImageView)findViewById(R.id.btn_story);
		song_btn=(ImageView)findViewById(R.id.btn_songsort);
		joke_btn=(ImageView)findViewById(R.id.btn_joke);
		baike_btn.setOnClickListener(this);
		story_btn.setOnClickListener(this);
		song_btn.setOnClickListener(this);
		joke_btn.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		// One intent is built for every id; each category case adds a "sort" label and records the
		// choice on the application as playingSort: baike 1, story 2, songsort 3, joke 4.
		Intent intent=new Intent(this,NormalActivity.class);
		switch (v.getId()) {
		case R.id.btn_songsort:
			intent.putExtra("sort", "少儿音乐");
			myApplication.playingSort=3;
			startActivity(intent);
			// The transition call comes straight after startActivity so that it applies to this
			// launch.
			overridePendingTransition(R.anim.slide_left, R.anim.hold_on);
			break;
		case R.id.btn_joke:
			intent.putExtra("sort", "习惯养成");
			myApplication.playingSort=4;
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left, R.anim.hold_on);
			break;
		case R.id.btn_baike:
			intent.putExtra("sort", "趣味百科");
			startActivity(intent);
			myApplication.playingSort=1;
			overridePendingTransition(R.anim.slide_left, R.anim.hold_on);
			break;
		case R.id.btn_story:
			intent.putExtra("sort", "故事大王");
			myApplication.playingSort=2;
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left, R.anim.hold_on);
			break;
		case R.id.tv_back:
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.hold_on, R.anim.slide_right);
			break;
		default:
			break;
		}
		
	}
	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Returning true at the end consumes every event, so the whole press-and-release
			// gesture on the back views is seen here.
			int action = event.getAction();
			switch (action)
			{
			case MotionEvent.ACTION_DOWN:
				switch (v.getId())
				{
				case R.id.iv_back:
				case R.id.tv_back:
					// Both back views take the pressed look together, whichever of the two was
					// touched.
					clickTime = (int) System.currentTimeMillis();
					back_iv.setImageResource(R.mipmap.tab_pressed);
					back_tv.setTextColor(getResources().getColor(R.color.pressed_color));
					break;

				default:
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				switch (v.getId())
				{
				case R.id.iv_back:
				case R.id.tv_back:
					// For example, a release 120 ms after the press finishes the activity when
					// SHORT_CLICK is at least 120; a longer hold only restores the normal look.
					int currTime = (int) System.currentTimeMillis();
					back_iv.setImageResource(R.mipmap.tab_return);
					back_tv.setTextColor(getResources().getColor(R.color.white));
					// a short press counts as a click on the back button
					if (currTime - clickTime <= MyApplication.SHORT_CLICK)
					{
						finish();
						overridePendingTransition(R.anim.hold_on, R.anim.slide_right);
					}
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}

			return true;
		}
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same exit animation as the on-screen back button, applied after
		// super.onBackPressed finishes the activity.
		overridePendingTransition(R.anim.hold_on, R.anim.slide_right);
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String actionString = intent.getAction();
			if (actionString.equals(Iconst.ACTION_PLAYER_STATE_CHANGED))
			{
				 
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
		}
	}
}
