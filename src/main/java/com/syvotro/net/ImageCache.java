/*
 * Loads bitmaps for URLs through a disk cache under StorageConfig.imageCacheDir, falling back to
 * an HTTP download that is decoded and written back as PNG. Files are named by
 * FileCache.sanitizeFileName(url). Reading a file refreshes its modification time, and a file
 * older than five days is deleted when read. When external storage is low, the oldest files are
 * deleted instead of saving the new one. The static softCache and lruCache maps form a memory tier
 * that MemoryCache and ImageLoaderTask fill.
 */
package com.syvotro.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.syvotro.utils.FileCache;
import com.syvotro.utils.StorageConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageCache {
    private static ImageCache instance = new ImageCache();

    public static final   ConcurrentHashMap softCache = new ConcurrentHashMap(5);
    /**
     * Access-ordered, so each get moves an entry to the most recent end; MemoryCache moves entries
     * beyond 10 into softCache.
     */
    public static final   HashMap lruCache = new MemoryCache(5, 0.75f, true);
    
    private void saveBitmap(Bitmap bmp, String filename) {
        if (bmp == null) {
            return;
        }
		// Below 30 MB free the bitmap is not saved at all; the call only frees space for later
		// saves.
		if (30 > availableSpaceMb()) {
			trimCache(StorageConfig.imageCacheDir);
		} else {
			filename = FileCache.sanitizeFileName(filename);
			String folder = StorageConfig.imageCacheDir;
			File fil = new File(folder + "/" + filename);
			try {
				File dir = new File(folder);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				OutputStream outStream = new FileOutputStream(fil);
				try {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					outStream.flush();
				} finally {
					outStream.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }


    /**
     * @return Number of available MB on the sdcard
     */
    private int availableSpaceMb() {
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The product is taken in doubles so it can't overflow an int: 1,000,000 blocks of 4096
        // bytes give 4,096,000,000 bytes, which is 3906 MB.
        double sdAvailSize = (double) stats.getAvailableBlocks() * (double) stats.getBlockSize();
        return (int) (sdAvailSize / (1024 * 1024));
    }

	/**
	 * 按修改时间删除最旧的约四成缓存文件
	 */
	private void trimCache(String filter) {
		 
		File dir = new File(filter);
		File[] files = dir.listFiles();
		if (files == null)
			return;
		
		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {
			// Only files whose path contains the image cache directory are counted or deleted,
			// whatever folder is passed.
			if (files[i].getPath().contains(StorageConfig.imageCacheDir)) {
				dirSize += files[i].length();
			}
		}
		// Trimming runs when the counted files hold any bytes or free space is under 30 MB.
		if (dirSize > 0 || 30 > availableSpaceMb()) {
			// For example, 12 files give (int)(4.8 + 1) = 5 deletions, taken from the oldest end
			// after sorting.
			int removeFactor = (int) ((0.40 * files.length) + 1);
			Arrays.sort(files, new FileAgeComparator(this));
			for (int i = 0; i < removeFactor && i < files.length; i++) {
				if (files[i].getPath().contains(StorageConfig.imageCacheDir))
					files[i].delete();
			}
		}
	}

	public Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					OutputStream outStream = null;
					Bitmap bitmap2;
					try {
						inputStream = entity.getContent();
						final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
						outStream = new BufferedOutputStream(dataStream, 4 * 1024);
						copyStream(inputStream, outStream);
						outStream.flush();
						final byte[] imageData = dataStream.toByteArray();
						bitmap2 = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
						// A bitmap that fails to decode arrives as null, and saveBitmap returns at
						// once.
						saveBitmap(bitmap2, url);
					} finally {
						closeQuietly(inputStream);
						closeQuietly(outStream);
						entity.consumeContent();
					}
					bitmap = bitmap2;
				}
			}
		} catch (IOException e) {
			httpget.abort();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			httpget.abort();
			e.printStackTrace();
		} catch (Exception e) {
			httpget.abort();
			e.printStackTrace();
		}
		// Every exception is caught above, so the client is shut down on failure paths too.
		httpclient.getConnectionManager().shutdown();
		return bitmap;
	}

	/**
	 * An existing file is used unless it has expired or does not decode; then the image is downloaded.
	 */
	public Bitmap loadBitmap(String url) {
		String folder = StorageConfig.imageCacheDir;
		String hash = FileCache.sanitizeFileName(url);
		File targetFile = new File(folder + "/" + hash);
		Bitmap bitmap = null;
		if (targetFile.exists()) {
			bitmap = loadFromFile(hash, targetFile);
		}
		if (bitmap == null) {
			bitmap = downloadBitmap(url);
		}
		return bitmap;
	}

	/**
	 * Load and return a bitmap
	 * 
	 * @param hash
	 * @param targetFile
	 */
	public Bitmap loadFromFile(String hash, File targetFile) {
		// The expiry check runs before the touch; a file deleted here does not decode, so
		// loadBitmap goes on to download.
		deleteIfExpired(StorageConfig.imageCacheDir, hash);
		touchFile(StorageConfig.imageCacheDir, hash);
		Bitmap bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath());
		return bitmap == null ? null : bitmap;
	}

	public void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			Log.e("ceshi", "Could not close stream", e);
		}
	}

	/**
	 * Copies in 4 KB chunks until read returns -1, without flushing or closing either stream.
	 */
	public    void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[4096];
		int len = 0;
		while (true) {
			len = is.read(bytes);
			if (len == -1) {
				break;
			}
			os.write(bytes, 0, len);
		}
	}

	public void deleteIfExpired(String folder, String hash) {
		File file = new File(folder, hash);
		long lastModifiedIntervals = System.currentTimeMillis() - file.lastModified();
		// Five days is 432,000,000 ms.
		if (lastModifiedIntervals > (1000l * 60 * 60 * 24 * 5)) {
			file.delete();
		}
	}

	public void touchFile(String folder, String hash) {
		File file = new File(folder, hash);
		file.setLastModified(System.currentTimeMillis());
	}


	static ImageHandler handler;

}
