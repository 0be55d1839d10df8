/*
 * Background upload step of AnalysisActivity. It takes the cached bitmap for the current type,
 * scales it to at most 600 pixels high, compresses it to JPEG and sends it to one of two
 * ImageUploader endpoints, chosen by ResultCache mode. In mode 0, or when the upload returns
 * nothing, it sets state and posts AnalysisResultRunnable to the UI thread. Otherwise it stores
 * the result and goes straight to FortuneActivity.
 */
package com.syvotro.facemaster;

import android.graphics.Bitmap;

import com.syvotro.utils.ImageUploader;
import com.syvotro.utils.ResultCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;

class UploadAnalysisRunnable implements Runnable {
    final AnalysisActivity activity;

    UploadAnalysisRunnable(AnalysisActivity activity) {
        this.activity = activity;
    }

    public void run()
    {
        //从缓存中得到图片
        Bitmap bitmap = ResultCache.getInstance().getBitmap(activity.type);
        Bitmap bitmap1;
        if(bitmap.getHeight() > 600)
        {
	        // Width keeps the aspect ratio with integer division; for example, 1200 by 1600
	        // becomes 450 by 600, and images 600 or less high are sent unscaled.
	        int i = 600 * bitmap.getWidth() / bitmap.getHeight();
	        bitmap1 = Bitmap.createScaledBitmap(bitmap, i, 600, false);
        }
        else
        {
        	bitmap1 = bitmap;
        }
        //以JPG压缩Bitmap，保存在字节流中
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        bitmap1.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, bytearrayoutputstream);
        if (ResultCache.getInstance().getMode() != 0) {
        	//上传图片进行分析
            activity.resultJson = ImageUploader.uploadImageByType(bytearrayoutputstream.toByteArray(), activity.telephonyManager.getDeviceId(), ResultCache.getInstance().getPosition() + 1);
        } else {
        	//上传图片进行姿势分析
            activity.resultJson = ImageUploader.uploadPoseImage(bytearrayoutputstream.toByteArray(), activity.telephonyManager.getDeviceId(),activity.type+"",activity.selectedDate);
        }
        try {
            bytearrayoutputstream.close();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        // Mode 0, or any null result, takes the state path; only a non-null result outside mode 0
        // skips to FortuneActivity.
        if (ResultCache.getInstance().getMode() == 0 || activity.resultJson == null) {
        	//切换到UI线程提示分析结果
            try {
            	//只有分析成功时，才保存结果
                if (activity.resultJson == null || activity.resultJson.getJSONObject("landmark") == null) {
                    activity.state = 3;//分析失败，错误提示
                } else {
                    activity.state = 2;
                    ResultCache.getInstance().putResult(activity.resultJson, activity.type);//保存结果
                }
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
                activity.state = 3;//解析JSON失败，错误提示
            }
            activity.runOnUiThread(new AnalysisResultRunnable(this));
        } else {
        	//直接跳转到运势界面
        	//保存结果
            activity.state = 2;
            ResultCache.getInstance().putResult(activity.resultJson, 0);//把结果保存在0通道
            // FortuneActivity is started and this activity finished directly from this worker
            // thread, with no runOnUiThread step.
            FortuneActivity.start(activity);
            activity.finish();
        }
    }
}
