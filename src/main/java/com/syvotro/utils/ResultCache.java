/*
 * Holds app-wide state for two image slots: original bitmaps, cropped bitmaps, JSON analysis
 * results and a chosen index per slot, plus a typeface loaded from assets. init must run first,
 * because getInstance returns null until then, and each later init discards the previous instance.
 * A nonzero mode folds the slots onto slot 0: setIndex and putBitmap write only there, putResult
 * and putCroppedBitmap write both slot 0 and the given position, and getBitmap, getResult and
 * getDisplayBitmap read slot 0. The two text methods map the results of slots 0 and 1 to one line
 * from each of two parallel string arrays.
 */
package com.syvotro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.syvotro.facemaster.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCache {

	private ResultCache(Context context)
	{
		Random rand = new Random();
		// These fallback text indexes are in 0 to 9 and stay fixed for this instance; they are
		// used when a result lacks the expected fields.
		defaultIndexB = rand.nextInt(10);
		defaultIndexA = rand.nextInt(10);
		typeface = Typeface.createFromAsset(context.getAssets(),	"FZSEJW.TTF");
		spareSlots = new SparseArray<Bitmap>(2);
		croppedBitmaps = new SparseArray<Bitmap>(2);
		indexes=new int[2];
		flags = new boolean[6];
		mode = 0;
		System.gc();
		this.appContext = context;
	}
	
	private static ResultCache cache;

	public static void init(Context context)
	{
		cache = new ResultCache(context);
	}
	

	public static ResultCache getInstance()
	{
		return cache;
	}

	private int[] indexes;

	private Context appContext;
	// when nonzero, all slots share slot 0
	private int mode;

	/**
	 * Keyed by slot * 3 + j for j in 0 to 2, so two slots use keys 0 to 5.
	 */
	private SparseArray slotCache = new SparseArray<JSONObject>(6);

	private int defaultIndexA = -1;
	private int defaultIndexB = -1;
	public static final int[] iconIds = { R.drawable.filter_selector,
			R.drawable.filter2_selector, R.drawable.filter3_normal };
	public static final String[] categoryNames = { "事业", "财富", "交友", "健康", "姻缘",
			"迁徙" };
	static final String[][] resultKeys = {
			{ "eyebrow", "eye_distance", "face" }, { "eye", "mouth", "nose" } };
	private SparseArray bitmaps = new SparseArray<Bitmap>(2);
	private SparseArray spareSlots;
	private SparseArray croppedBitmaps;
	private SparseArray results = new SparseArray<JSONObject>(2);
	private boolean[] flags;
	private Typeface typeface;

	/**
	 * Results are left in place; only this slot's bitmaps, its index and its three slotCache
	 * entries are reset, so slot 1 clears keys 3, 4 and 5.
	 */
	public void clearSlot(int i) {
		bitmaps.put(i, null);
		croppedBitmaps.put(i,null);
		indexes[i]=0;
		for(int j=0;j<3;j++)
			slotCache.put(i*3+j, null);
		System.gc();
	}

	public void setIndex(int index, int slot) {
		if (mode != 0)
			slot = 0;
		indexes[slot] = index;
	}

	public void putBitmap(Bitmap bitmap, int position) {
		if (mode != 0)
			bitmaps.put(0, bitmap);
		else
			bitmaps.put(position, bitmap);
	}

	public void putResult(JSONObject result, int position) {
		if (mode != 0)
			results.put(0, result);
		// This write runs in either mode, so with a nonzero mode both slot 0 and the given
		// position hold the result.
		results.put(position, result);
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public String getFortuneText(Context context) {
		// Both arrays are indexed with the same value from 0 to 9, so each needs at least ten
		// entries.
		String[] stringArray = context.getResources().getStringArray(2131296257);
		String[] stringArray2 = context.getResources().getStringArray(2131296258);
		String result = "";
		try {
			
			JSONObject j = (JSONObject) results.get(0);
			JSONObject users = j.getJSONObject("result_type");
			// pick the text from the byte sum of the result attributes
			int v = 0;
			byte[] bs = (users.getString("eye_distance") + users
					.getString("eyebrow") + users.getString("face")).getBytes();
			// Each byte is masked to 0 to 255 so the sum stays nonnegative; for bytes 97 and 98
			// the sum is 195, and 195 % 10 picks entry 5.
			for (byte k : bs) {
				v += k & 0xFF;
			}
			result = "    " + stringArray[v % 10]
					+ "\n    " + stringArray2[v % 10];
		} catch (JSONException e) {
			e.printStackTrace();
			// Only JSON errors, such as a missing key, reach this fallback.
			result = "    " + stringArray[defaultIndexA]
					+ "\n    " + stringArray2[defaultIndexA];
		}
		return result;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void putCroppedBitmap(Bitmap transform, int position) {
		if (mode != 0)
			croppedBitmaps.put(0, transform);
		croppedBitmaps.put(position, transform);
	}

	private int position;

	public int getPosition() {
		return position;
	}

	public String getFeatureText(Context context) {
		String[] stringArray = context.getResources().getStringArray(2131296261);
		String[] stringArray2 = context.getResources().getStringArray(2131296262);
		String result = "";
		try {
			// Reads slot 1 directly, ignoring mode, and falls back to defaultIndexB.
			JSONObject j = (JSONObject) results.get(1);
			JSONObject users = j.getJSONObject("result_type");
			// pick the text from the byte sum of the result attributes
			int v = 0;
			byte[] bs = (users.getString("eye") + users.getString("mouth") + users
					.getString("nose")).getBytes();
			for (byte k : bs) {
				v += k & 0xFF;
			}
			result = "    " + stringArray[v % 10] + "\n    "
					+ stringArray2[v % 10];
		} catch (JSONException e) {
			e.printStackTrace();
			result = "    " + stringArray[defaultIndexB]
					+ "\n    " + stringArray2[defaultIndexB];
		}
		return result;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
	
	public int getIndex(int position) {
		return indexes[position];
	}

	public Bitmap getBitmap(int slot) {
		if (mode != 0)
			return (Bitmap) bitmaps.get(0);
		return (Bitmap) bitmaps.get(slot);
	}

	public JSONObject getResult(int slot) {
		if (mode != 0)
			return (JSONObject) results.get(0);
		return (JSONObject) results.get(slot);
	}

	public Bitmap getDisplayBitmap(int slot) {
		if (mode != 0)
			slot = 0;
		// The cropped bitmap wins when present; otherwise the original for the same slot is
		// returned, which may be null.
		if (croppedBitmaps.get(slot, null)!=null)
			return (Bitmap) croppedBitmaps.get(slot);
		else
			return (Bitmap) bitmaps.get(slot);
	}

}
