package com.zenleria.childegg.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of every screen: keeps the application at hand and registers the activity with it while
 * it lives, so MyApplication.onTerminate can finish it.
 */
public class BaseActivity extends Activity {

    protected MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication = (MyApplication) getApplication();
        myApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myApplication.removeActivity(this);
    }
}
