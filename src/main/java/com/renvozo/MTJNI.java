/*
 * Loads native library mt_facepp when the class loads and declares its init, process and release
 * calls.
 */
package com.renvozo;

import android.graphics.Bitmap;

public class MTJNI {   
	static
	{
		System.loadLibrary("mt_facepp");   
	}
	
	
	public native int MTInit(String name, Bitmap bitmap);   
	public native int MTProcess(Bitmap bitmap, float ratio, int degree);
	public native int MTRelease();
}
