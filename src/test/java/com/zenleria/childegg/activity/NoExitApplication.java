package com.zenleria.childegg.activity;

/**
 * The application of the tests (robolectric.properties): Robolectric calls onTerminate after
 * every test, and MyApplication's own ends the process, which would end the test run.
 */
public class NoExitApplication extends MyApplication {
    @Override
    public void onTerminate() {
    }
}
