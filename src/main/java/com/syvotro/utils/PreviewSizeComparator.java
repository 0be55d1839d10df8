/*
 * Orders camera sizes widest first by returning b.width - a.width, ignoring heights, so sizes of
 * equal width compare as equal.
 */
package com.syvotro.utils;

import android.hardware.Camera;

import java.util.Comparator;

final class PreviewSizeComparator implements Comparator<Camera.Size> {
	@Override
	public int compare(Camera.Size a, Camera.Size b) {
		return b.width - a.width;
	}
}
