/*
 * LRU map that, after an insert pushes it past 10 entries, removes the least recently used entry
 * and keeps that bitmap only through a SoftReference in ImageCache.softCache.
 */
package com.syvotro.net;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class MemoryCache extends LinkedHashMap
{
	MemoryCache(int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry entry) {
		boolean flag = false;
 		if (size() > 10) {

			flag = true;
			ImageCache.softCache.put(entry.getKey(), new SoftReference(entry.getValue()));
		}

		return flag;
	}
}
