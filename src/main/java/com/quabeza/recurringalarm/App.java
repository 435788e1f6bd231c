package com.quabeza.recurringalarm;

import android.app.Application;
import android.content.Context;

/**
 * The application, named in the manifest. It hands its context to the classes that have none of
 * their own, such as the alarm receivers and PreferencesManager.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
