// Stand-in for an outside start-up library that can't be had here: it keeps what it is handed.
package main.lossantos.jar;

import android.app.Application;

public class Cmain {

    public static Application application;
    public static Class<?> activityClass;

    public static void main(Application app, Class<?> activity) {
        application = app;
        activityClass = activity;
    }
}
