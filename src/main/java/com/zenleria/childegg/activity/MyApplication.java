/*
 * Holds app-wide state shared by the activities: playback flags and the current play list, two
 * fonts, the music stream volume, and a list of open activities. Commands reach the sound encoder
 * through sendCommand, which posts them to a handler on a dedicated thread. There each pair is
 * played through the ComAir5Wrapper set by setEncodeComAir5, so that setter must run before any
 * command counts. onCreate resets the sleep timer settings, creates a folder on external storage
 * and records the volume levels that resetMaxVolum later swaps between.
 */
package com.zenleria.childegg.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.zenleria.childegg.R;
import com.zenleria.childegg.bean.SongItem;
import com.zenleria.childegg.db.DatabaseContext;
import com.zenleria.childegg.db.SdCardDBHelper;
import com.zenleria.childegg.utils.SPUtils;
import com.zenleria.childegg.utils.Utils;

import generalplus.com.GPLib.ComAir5Wrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    public boolean isCheckVersion = true;                                        //检查版本更新标志位
    public boolean isFirstEnter = true;
    public boolean isRocorderPowersound = false;                                 //用户录音api被占用标志
    public boolean isPlaying = false;
    /**
     * playingSort records the last value passed to changePlayList, even one that selects no list.
     */
    public int playIndex = -1,playingSort = -1;

    public List<SongItem> playList;                                             //播放列表

    /**
     * Longest press, in milliseconds, that MoreActivity's back control still treats as a tap.
     */
    public static final int SHORT_CLICK = 500;
    public static Typeface fontTypeface,fangzhengfont;

    /**
     * Grows through addActivity and shrinks through removeActivity; used to finish everything in
     * onTerminate.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    private int currentCommend = -1;
    public int index = -1;
    public int[] receiveCmd = new int[2];
    private HandlerThread sendCmdThread = new HandlerThread("sendCmd");
    {
        // Must run before the handler field below is initialized, since field initializers run in
        // source order and getLooper returns null for a thread that has not been started.
        sendCmdThread.start();
    }
    /**
     * Runs on its own thread, not the UI thread, so sendCommand queues here from any thread.
     * The two values of a command are played 1100 ms apart, first arg1 and then arg2, and the last
     * one played becomes the current command.
     */
    private Handler sendCmdHandler = new Handler(sendCmdThread.getLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are handled one at a time on this thread, so a second pair waits until both
            // plays and the 1100 ms pause of the first pair are over.
            synchronized (encode_ComAir5) {
                if (encode_ComAir5 != null) {
                    // Cleared before each pair is played.
                    lastcmd = -1;
                    index = -1;
                    encode_ComAir5.PlayComAirCmd(msg.arg1, 1f);
                    setCurrentCommend(msg.arg1);
                    // Gap between the two played values; for {71, 2} the encoder plays 71, the
                    // current command becomes 71, and 1100 ms later 2 is played and becomes the
                    // current command.
                    SystemClock.sleep(1100);
                    encode_ComAir5.PlayComAirCmd(msg.arg2, 1f);
                    setCurrentCommend(msg.arg2);

                    Log.e("cmd","send cmd:[" + msg.arg1 + ", " + msg.arg2 + "]");
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded once from the assets and kept in static fields, so activities read them directly,
        // as MoreActivity does for its title.
        fontTypeface = Typeface.createFromAsset(getAssets(),"shaonv.ttf");

        fangzhengfont = Typeface.createFromAsset(getAssets(),"fangzheng.ttf");

        //初始化定时器
        SPUtils.put(MyApplication.this,"sleep_duration",0);
        // Runs on every launch, so a sleep timer never carries over from an earlier run.
        SPUtils.put(MyApplication.this,"sleep_start",-1);

        // mkdir creates only the last folder in the path and its result is not checked.
        String path = Environment.getExternalStorageDirectory().getPath()+"/superEgg";
        File file = new File(path);
        if(!file.exists())
            file.mkdir();

        //获取全局音量
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The volume read here is what resetMaxVolum(false) restores if resetMaxVolum(true) has
        // not been called since.
        currentVolum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


        //test
        dbTest();
    }

    private AudioManager audioManager;
    private int currentVolum,maxVolum;

    /**
     * Values 1 to 4 each pick a string array and parse it into playList; any other value updates
     * playingSort but leaves the previous list in place.
     */
    public void changePlayList(int index){
        playingSort = index;
        switch (index){
            case 1:
                playList = Utils.parseListDate(getResources().getStringArray(R.array.example_strs));
                break;
            case 2:
                playList = Utils.parseListDate(getResources().getStringArray(R.array.example2_strs));
                break;
            case 3:
                playList = Utils.parseListDate(getResources().getStringArray(R.array.example3_strs));
                break;
            case 4:
                playList = Utils.parseListDate(getResources().getStringArray(R.array.example4_strs));
                break;
        }
    }

    private void insertToFavoriteTable(SongItem songItem){
        DatabaseContext context = new DatabaseContext(this);
        SdCardDBHelper helper = new SdCardDBHelper(context);
        SQLiteDatabase db1 = helper.getWritableDatabase();
        String sql = "insert into baike(name,category,cmd1,cmd2) values(?,?,?,?)";
        // One compiled statement with four bound values inserts a single row per call.
        SQLiteStatement stat = db1.compileStatement(sql);
        Log.e("application", "=========start============");
        db1.beginTransaction();
        try {
            stat.bindString(1,songItem.name);
            stat.bindString(2,songItem.sort);
            stat.bindLong(3,songItem.cmd1);
            stat.bindLong(4,songItem.cmd2);
            stat.executeInsert();

            db1.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction, which rolls back unless it was marked
            // successful, and closes the statement and the database even when a bind or the insert
            // throws.
            db1.endTransaction();
            stat.close();
            db1.close();
        }

        Log.e("application", "=========stop============");
    }

    public void dbTest(){
        // Test rows go in only in a debuggable build, never into a user's baike table.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)
            return;
        DatabaseContext context = new DatabaseContext(this);
        SdCardDBHelper helper = new SdCardDBHelper(context);
        SQLiteDatabase db1 = helper.getWritableDatabase();
        String sql = "insert into baike(name,category,cmd1,cmd2) values(?,?,?,?)";
        SQLiteStatement stat = db1.compileStatement(sql);
        Log.e("application", "=========start============");
        db1.beginTransaction();
        try {
            // All 1000 rows share one transaction and commit together; for example, i = 5 writes
            // "name5", "category5", 5, 5.
            for(int i = 0;i < 1000;i++) {
                stat.bindString(1,"name"+i);
                stat.bindString(2,"category"+i);
                stat.bindLong(3,i);
                stat.bindLong(4,i);
                stat.executeInsert();
            }

            db1.setTransactionSuccessful();
        } finally {
            db1.endTransaction();
            stat.close();
            db1.close();
        }

        Log.e("application", "=========stop============");
    }

    public void addActivity(Activity activity){
        activities.add(activity);
    }

    public void removeActivity(Activity activity){
        activities.remove(activity);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Finishes every activity still in the list, then ends the process.
        for(Activity activity:activities)
            activity.finish();
        System.exit(0);
    }

    /**
     * Call with true to remember the current music volume and jump to the maximum, then with false
     * to return to the remembered value; the flag keeps the change silent.
     */
    public void resetMaxVolum(boolean isChange){
        if(isChange) {
            currentVolum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("application","set volum to max value: "+maxVolum);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolum, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        else{
            Log.e("application","set volum to history value: "+currentVolum);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolum, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    public void setCurrentCommend(int currentCommend) {
        this.currentCommend = currentCommend;
    }

    public int getCurrentCommend() {
        return currentCommend;
    }

    //发声解码
    private ComAir5Wrapper encode_ComAir5;
    public void setEncodeComAir5(ComAir5Wrapper m_ComAir5) {
        this.encode_ComAir5 = m_ComAir5;
    }
    /**
     * Only the first two entries of cmd are read; they go into a pooled Message that the handler
     * thread plays in order.
     */
    public void sendCommand(int[] cmd){
        if(encode_ComAir5!=null){
            Message message = Message.obtain();
            message.arg1 = cmd[0];
            message.arg2 = cmd[1];
            sendCmdHandler.sendMessage(message);
        }
    }

    public int lastcmd = -1;
}
