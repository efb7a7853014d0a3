/*
 * Runs a ten-level picture quiz for the category passed in the "sort" extra. Each level's entry in
 * a string array gives three answer images and the correct index. When the user taps an answer,
 * the flow runs through mHandler: message 4 stops the voice animation, and lightAnswer plus
 * playsound move the choice to the centre. When the sound finishes, message 5 sends the
 * right/wrong command, and message 1 about 2 s later restores the row via smallAnswer. The isLight
 * flag, set in lightAnswer and cleared in smallAnswer, ignores further answer taps until that
 * cycle ends, while shared fields hold the current level and both answer indices.
 */
package com.zenleria.childegg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenleria.childegg.R;
import com.zenleria.childegg.utils.Iconst;

import java.util.Random;
import java.util.StringTokenizer;

public class QuestionActivity extends BaseActivity implements View.OnClickListener{

	private TextView id_tv_center;
	private TextView back_tv;
	private ImageView back_iv;
	private TextView voice_prompt_tv;
	private RelativeLayout question_rl;
	private LinearLayout level_ll;
	private ImageView voice_iv;
	private FrameLayout frame_answer;
	private ImageView answer1_btn;
	private ImageView answer2_btn;
	private ImageView answer3_btn;
	private Button pre_btn;
	private Button next_btn;
	private TextView level_tv;
	private ImageView bogo_iv;
	private Animation animation_small;
	private Animation animation_big;
	private Animation animation_show;
	private Animation animation_dismiss;
	private RelativeLayout frame_voice;
	/**
	 * Not read by any method in this class.
	 */
	private byte [] buf = new byte[1];
	private String sort="英语";
	/**
	 * Answer index 1-3 for the current level; addView overwrites it with the fourth number of the
	 * level entry each time the row is rebuilt.
	 */
	private int correctAnswer=2;
	/**
	 * Index 1-3 of the tapped answer, kept after the tap so message 5 can compare it and message 1
	 * knows which view to shrink back.
	 */
	private int selectAnswer=-1;
	private int imageWidth ;
	private int imageHeight ;
	private int currentLevel = 1;//1-10
	private String[] questionStrs;
	private AnimationDrawable drawable;
	private MyApplication myApplication;
	/**
	 * Press time of the back control, compared on release to tell a short tap from a long hold.
	 */
	private int clickTime=-1;
	
	private View.OnTouchListener  touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.iv_back:
				case R.id.tv_back:
					clickTime= (int) System.currentTimeMillis();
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
					int currTime = (int) System.currentTimeMillis();
					back_iv.setImageResource(R.mipmap.tab_return);
					back_tv.setTextColor(getResources().getColor(R.color.white));
					if (currTime-clickTime<=MyApplication.SHORT_CLICK) {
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
	/**
	 * Slots 0-2 are the top-left corners of the three small answers; slot 3 is the top-left corner
	 * of a full-size image centred on the screen, the target of lightAnswer.
	 */
	private Point[] points = new Point[4];
	/**
	 * Divisor from full image size to the small answer size, and also the scale factor that grows
	 * a chosen answer back to full size.
	 */
	private float radio = 2.4f;
	/**
	 * Gap between answers in dp.
	 */
	private int space = 8;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 1://回复原状
				smallAnswer(selectAnswer);
				break;

			case 4:
				drawable.stop();
				voice_prompt_tv.setVisibility(View.VISIBLE);
				voice_iv.setImageResource(R.mipmap.chat2_pic_wifi3_left);
				break;
				
			case 5:
				if(correctAnswer == selectAnswer){
					answerIsCorrect(true);
				}else{
					answerIsCorrect(false);
				}
				
				mHandler.sendEmptyMessageDelayed(1, 2000);
				break;
				
			default:
				break;
			}
		}
	};
	/**
	 * True while an answer is enlarged; answer taps are ignored until smallAnswer clears it.
	 */
	private boolean isLight = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		myApplication = (MyApplication) getApplication();

		
		// The category string picks both the question array in initView and the command opcode in
		// sendQuesCmd; any value other than the four handled names leaves questionStrs null.
		sort = getIntent().getStringExtra("sort");
		
		  IntentFilter filter =new IntentFilter();
	      filter.addAction(Iconst.ACTION_QUESTION_OVER);
	      // Paired with unregisterReceiver in onDestroy.
	      registerReceiver(mReceiver, filter);
		initView();
		
	}
	
	private void initView() 
	{
		
		id_tv_center = (TextView) findViewById(R.id.tv_center);
		id_tv_center.setText(sort);
		id_tv_center.setTypeface(MyApplication.fontTypeface);
		back_tv = (TextView) findViewById(R.id.tv_back);
		back_iv = (ImageView) findViewById(R.id.iv_back);
		back_tv.setText("益智问答");
		back_tv.setOnTouchListener(touchListener);
		back_iv.setOnTouchListener(touchListener);
		
		frame_voice = (RelativeLayout) findViewById(R.id.frame_toast);
		voice_prompt_tv = (TextView) findViewById(R.id.tv_voice_prompt);
		voice_iv = (ImageView) findViewById(R.id.iv_voice);
		question_rl = (RelativeLayout) findViewById(R.id.rl_question);
		level_ll = (LinearLayout) findViewById(R.id.ll_level);
		frame_answer = (FrameLayout) findViewById(R.id.ll_answer);
		bogo_iv = (ImageView) findViewById(R.id.iv_bogo);
		pre_btn = (Button) findViewById(R.id.btn_pre);
		next_btn = (Button) findViewById(R.id.btn_next);
		level_tv = (TextView) findViewById(R.id.tv_level);
		// Levels run 1 to 10 and are shown as "n/10".
		level_tv.setText(currentLevel+"/10");
		level_tv.setTypeface(MyApplication.fangzhengfont);
		if(sort.equals("英语")){
			bogo_iv.setImageResource(R.mipmap.english_egg);
			questionStrs = getResources().getStringArray(R.array.english_questions);
		}else if(sort.equals("百科")){
			bogo_iv.setImageResource(R.mipmap.baike_egg);
			questionStrs = getResources().getStringArray(R.array.baike_questions);
		}else if(sort.equals("数学")){
			bogo_iv.setImageResource(R.mipmap.math_egg);
			questionStrs = getResources().getStringArray(R.array.math_questions);
		}else if(sort.equals("识字")){
			bogo_iv.setImageResource(R.mipmap.shizi_egg);
			questionStrs = getResources().getStringArray(R.array.shizi_questions);
		}
		
		// Needs questionStrs, so it must run after the category branch above.
		addAnswerView();
		
		pre_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		question_rl.setOnClickListener(this);
		frame_voice.setOnClickListener(this);
		
		// Holds the voice icon's current frame animation; the question tap swaps in a new drawable
		// and refreshes this reference before starting it.
		drawable = (AnimationDrawable) voice_iv.getDrawable();
		
		animation_dismiss = AnimationUtils.loadAnimation(this, R.anim.anim_answerdismiss);
		animation_show = AnimationUtils.loadAnimation(this, R.anim.anim_answershow);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.hold_on, R.anim.slide_right);
	}


	MediaPlayer mCurrentMediaPlayer;
	/**
	 * 播放选中答案的音效，播完后判断对错
	 */
	private void playsound() {
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.stop();
			mCurrentMediaPlayer.release();
		}
		mCurrentMediaPlayer = MediaPlayer.create(this, R.raw.big);
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.start();
		}
		
		mCurrentMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{

			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				mHandler.sendEmptyMessageDelayed(5, 200);
				
			}
		});
	}

	/**
	 * Rebuilds the three answer views for the current level. Each small view is the first image's
	 * size divided by radio, and the row of three plus two gaps is centred horizontally, 20 dp
	 * below the vertical centre. For example, with a 1080 px wide screen, a 480x360 image, and
	 * density 3, each view is 200x150 and the gap is 24 px. That gives leftmargin (1080-648)/2 =
	 * 216, slots at x 216, 440, and 664, and points[3].x = 300.
	 */
	private void addAnswerView() {
		
		// Old views are removed first so repeated level changes do not stack extra answers in the
		// frame.
		if(answer1_btn!=null){
			frame_answer.removeView(answer1_btn);
		}
		if(answer2_btn!=null){
			frame_answer.removeView(answer2_btn);
		}
		if(answer3_btn!=null){
			frame_answer.removeView(answer3_btn);
		}
		
	        DisplayMetrics metric = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(metric);  
			int width = metric.widthPixels;  // 宽度
			int height = metric.heightPixels; 
			int[] res = StringtoInt(questionStrs[currentLevel - 1]);
			// Only the first answer's image is decoded, and its size is used for all three slots.
			Bitmap  bitmap = BitmapFactory.decodeResource(this.getResources(), getResId(res[0]));
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
			int smallwid = (int) (imageWidth/radio);
			int smallhei = (int) (imageHeight/radio);
			
			int leftmargin = (width-(smallwid*3+(dip2px(this, space)*2)))/2;
			int topmargin = (height-smallhei)/2+dip2px(this, 20);
			 
			points[0] = new Point(leftmargin,topmargin);
			addView(1, leftmargin, topmargin);
			points[1] = new Point(leftmargin+smallwid+dip2px(this, space),topmargin);
			addView(2, leftmargin+smallwid+dip2px(this, space), topmargin);
			points[2] = new Point(leftmargin+2*smallwid+2*dip2px(this, space),topmargin);
			addView(3, leftmargin+2*smallwid+2*dip2px(this, space), topmargin);
			points[3] = new Point((width-imageWidth)/2,(height-imageHeight)/2);
			
			
	}
	
	
	/**
	 * Looks up the mipmap named "answer_" plus the number, e.g. 7 gives answer_7, by name at run
	 * time.
	 */
	private int getResId(int i) {
		ApplicationInfo appInfo = getApplicationInfo();  
        int resID = getResources().getIdentifier("answer_" + i, "mipmap",  
                appInfo.packageName);  
        return resID;
	}
	
	private void setImageResource(ImageView v,int i){
		ApplicationInfo appInfo = getApplicationInfo();  
        int resID = getResources().getIdentifier("answer_" + i, "mipmap",  
                appInfo.packageName);
        v.setImageResource(resID);
	}
	
	
	/**
	 * Splits a comma-separated entry into ints, e.g. "12,7,30,2" gives 12, 7, 30, 2 followed by
	 * zeros, because the array is as long as the string. A non-numeric token throws
	 * NumberFormatException.
	 */
	public int[] StringtoInt(String str){  
		   int [] ret =new int [str.length()] ;  
		   int i = 0;  
		   StringTokenizer toKenizer = new StringTokenizer(str,",");  
		   while (toKenizer.hasMoreElements()) {  
			   ret[i++] = Integer.valueOf(toKenizer.nextToken());  
		   }  
		   return ret;  
	 }  
	
	
	/**
	 * Creates answer view i (1-3) at margin (x, y), shows image res[i-1] from the level entry,
	 * sets correctAnswer from res[3], and gives the view a fixed id so onClick can tell the three
	 * apart.
	 */
	private void addView(int i,int x,int y){
		ImageView view = new ImageView(this);
		frame_answer.addView(view);
		
		int[] res = StringtoInt(questionStrs[currentLevel - 1]);
		correctAnswer = res[3];
		setImageResource(view, res[i - 1]);
		// The params come from the frame's addView above, which is why the cast to
		// FrameLayout.LayoutParams holds.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		params.width = (int) (imageWidth/radio);
		params.height = (int) (imageHeight/radio);
		params.leftMargin =  x;
		params.topMargin = y; 
		
		view.setLayoutParams(params);
		if(i==1){
			view.setId(R.id.btn_answer1);
			answer1_btn = view;
		}else if(i==2){
			view.setId(R.id.btn_answer2);
			answer2_btn = view;

		}else if(i==3){
			view.setId(R.id.btn_answer3);
			answer3_btn = view;
		}
		view.setOnClickListener(this);
		
	}
	
	/**
	 * Rounds to the nearest pixel, e.g. 8 dp at density 2.75 gives 22 + 0.5 = 23 px.
	 */
	public static int dip2px(Context context, float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (dpValue * scale + 0.5f);  
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void sendQuesCmd()
	{
		//发送播放提示语的命令
		
		new Thread(new Runnable() 
		{
			@Override
			public void run() {
				//发送问题提示语
				int [] cmd = {0x1e, 0x00};
				if(sort.equals("英语"))
				{
					cmd[0]=0x2a;
				}else if(sort.equals("百科")){
					cmd[0]=0x2b;
				}else if(sort.equals("数学")){
					cmd[0]=0x2c;
				}else if(sort.equals("识字")){
					cmd[0]=0x2d;
				}
				
				
				cmd[1] = currentLevel;
				SystemClock.sleep(50);
				 myApplication.sendCommand(cmd);
			}
		}).start();
	}
	
	private void answerIsCorrect(boolean isRight)
	{
		// Both results use the same opcode and differ only in the second value, 1 for right and 2
		// for wrong.
		if(isRight){
			myApplication.sendCommand(new int[]{0x2e, 0x01});
		}else{
			myApplication.sendCommand(new int[]{0x2e, 0x02});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_answer1:
			// Each answer tap sends message 4, records its index, enlarges it, and plays the
			// sound. The isLight guard drops taps while a previous answer is still enlarged.
			if(!isLight){
				mHandler.sendEmptyMessage(4);
				selectAnswer = 1;
				lightAnswer(1);
				playsound();
			}
			
			break;
		case R.id.btn_answer2:
			if(!isLight){
				mHandler.sendEmptyMessage(4);
				selectAnswer = 2;
				lightAnswer(2);
				playsound();
			}
			
			break;	
		case R.id.btn_answer3:
			if(!isLight){
				mHandler.sendEmptyMessage(4);
				selectAnswer = 3;
				lightAnswer(3);
				playsound();
			}
			
			break;	
		case R.id.rl_question:
		case R.id.frame_toast:
			// A tap on the question area or the voice frame swaps in the speaking animation and
			// hides the prompt; the icon is reset by message 4, either from the
			// ACTION_QUESTION_OVER broadcast or from another tap.
			voice_iv.setImageResource(R.drawable.animation_speakquestion);
			drawable = (AnimationDrawable) voice_iv.getDrawable();
			voice_prompt_tv.setVisibility(View.INVISIBLE);
			drawable.start();
			sendQuesCmd();
			mHandler.sendEmptyMessageDelayed(0, 1000);
			break;
		case R.id.btn_pre:
			mHandler.sendEmptyMessage(4);
			// Moving before level 1 wraps to 10, and next after 10 wraps to 1.
			if(currentLevel == 1){
				currentLevel = 10;
			}else{
				currentLevel--;
			}
			level_tv.setText(currentLevel+"/10");
			correctAnswer = new Random().nextInt(3)+1;
			addAnswerView();
			break;	
		case R.id.btn_next:
			mHandler.sendEmptyMessage(4);
			if(currentLevel == 10){
				currentLevel = 1;
			}else{
				currentLevel++;
			}
			level_tv.setText(currentLevel+"/10");
			correctAnswer = new Random().nextInt(3)+1;
			addAnswerView();
			break;	
		default:
			break;
		}
		
	}
	
	/**
	 * Scales the chosen view from small to full size and moves it by the offset from its slot to
	 * points[3], keeping the scale after the 500 ms run. The other answers, the question area, and
	 * the level bar play the dismiss animation. For the layout example above, answer 1 moves 300 -
	 * 216 = 84 px right.
	 */
	private void lightAnswer(int i){
		// Ends any running animations first so a new one starts from the views' laid-out
		// positions.
		clearAnimation();
		isLight =true;
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, radio,
				1.0f, radio,
				-1, 0.5f,
				-1, 0.5f);
		
				mScaleAnimation.setDuration(500);
				mScaleAnimation.setFillAfter(true);
		
				
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0f,
						(points[3].x - points[i-1].x),0f, (points[3].y - points[i-1].y));
		
				mTranslateAnimation.setDuration(500);
		
			
		AnimationSet mAnimationSet = new AnimationSet(false);
				mAnimationSet.addAnimation(mScaleAnimation);
				mAnimationSet.setFillAfter(true);
				mAnimationSet.addAnimation(mTranslateAnimation);
		
		switch(i){
		case 1:
			answer1_btn.startAnimation(mAnimationSet);
			answer2_btn.startAnimation(animation_dismiss);
			answer3_btn.startAnimation(animation_dismiss);
			break;
		case 2:
			answer2_btn.startAnimation(mAnimationSet);
			answer1_btn.startAnimation(animation_dismiss);
			answer3_btn.startAnimation(animation_dismiss);
			break;
		case 3:
			answer3_btn.startAnimation(mAnimationSet);
			answer2_btn.startAnimation(animation_dismiss);
			answer1_btn.startAnimation(animation_dismiss);
			break;
		default:
			break;
		}
		question_rl.startAnimation(animation_dismiss);
		level_ll.startAnimation(animation_dismiss);
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
	}
	
	private void clearAnimation() {
		answer1_btn.clearAnimation();
		answer2_btn.clearAnimation();
		answer3_btn.clearAnimation();
		question_rl.clearAnimation();
		level_ll.clearAnimation();
	}
	
	/**
	 * Replaces the enlarged view's filled animation with an identity scale and a zero move, so it
	 * shows at its laid-out slot again. The others, the question area, and the level bar play the
	 * show animation, and answer taps are accepted again.
	 */
	private void smallAnswer(int i){
		clearAnimation();
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 1.0f,
				1.0f, 1.0f,
				-1, 0.5f,
				-1, 0.5f);
		
				mScaleAnimation.setDuration(500);
				mScaleAnimation.setFillAfter(true);
		
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0f,
						0,0f, 0);
		
				mTranslateAnimation.setDuration(500);
		
			
		AnimationSet mAnimationSet = new AnimationSet(false);
				mAnimationSet.addAnimation(mScaleAnimation);
				mAnimationSet.setFillAfter(true);
				mAnimationSet.addAnimation(mTranslateAnimation);
		
		switch(i){
		case 1:
			answer1_btn.startAnimation(mAnimationSet);
			answer2_btn.startAnimation(animation_show);
			answer3_btn.startAnimation(animation_show);
			break;
		case 2:
			answer2_btn.startAnimation(mAnimationSet);
			answer1_btn.startAnimation(animation_show);
			answer3_btn.startAnimation(animation_show);
			break;
		case 3:
			answer3_btn.startAnimation(mAnimationSet);
			answer2_btn.startAnimation(animation_show);
			answer1_btn.startAnimation(animation_show);
			break;
		default:
			break;
		}
		
		question_rl.startAnimation(animation_show);
		level_ll.startAnimation(animation_show);
		isLight =false;
	}
	private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals(Iconst.ACTION_QUESTION_OVER)){
            	mHandler.sendEmptyMessage(4);
            }
        }
    }; 
    
    @Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate and frees the last media player.
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.release();
		}
	}

}
