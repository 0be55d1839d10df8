package com.syvotro.utils;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.a.a.a.a.b.c;
import com.a.a.b.g_2;
import com.a.a.b.h;
import com.a.a.b.j;

public class UILApplication extends Application {  
    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)  
    public void onCreate() {  
        super.onCreate();  
        initImageLoader(getApplicationContext());  
    }  
  
    /**
     * Called from onCreate with the application context, so the configuration built here never
     * holds a reference to an activity. It runs once per process, before any activity starts.
     */
    public static void initImageLoader(Context context) {  
        h config = new j(  
                context).a(  
        		3)  
                .a()  
                .a(new c())  
                .a(com.a.a.b.a.h.LIFO)  
                .b()  
                .c();  
                                        
        g_2.a().a(config);  
    }  
  
}
