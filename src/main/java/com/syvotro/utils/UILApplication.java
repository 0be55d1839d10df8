/*
 * An Application subclass that configures the global Universal Image Loader singleton once, when
 * the app process starts, so ImageLoader is ready before any activity uses it.
 */
package com.syvotro.utils;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UILApplication extends Application {  
    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)  
    public void onCreate() {  
        // The framework's own setup runs first, and only then is the loader configured with the
        // application context.
        super.onCreate();  
        initImageLoader(getApplicationContext());  
    }  
  
    public static void initImageLoader(Context context) {  
        // Loader threads run at priority 3, and the memory cache keeps only one size of each
        // image. Disk cache files are named by the MD5 of the image URI. LIFO order means the most
        // recently queued image loads first, and debug logging is on.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(  
                context).threadPriority(  
        		3)  
                .denyCacheImageMultipleSizesInMemory()  
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())  
                .tasksProcessingOrder(QueueProcessingType.LIFO)  
                .writeDebugLogs()  
                .build();  
                                        
        ImageLoader.getInstance().init(config);  
    }  
  
}
