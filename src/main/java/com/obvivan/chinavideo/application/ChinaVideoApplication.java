/*
 * When the process starts, gets the crash handler through getInstance and initializes it with the
 * application context before any other startup work.
 */
package com.obvivan.chinavideo.application;

import android.app.Application;

/**
 * Class: ChinaVideoApplication
 * Description: 自定义Application类
 ****************************************/
public class ChinaVideoApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Install the application-wide crash handler
        ChinaVideoExHandler crashHanlder = ChinaVideoExHandler.getInstance();
        crashHanlder.init(getApplicationContext());
    }
    
    

}
