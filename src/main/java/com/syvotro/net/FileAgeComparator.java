/*
 * Orders files oldest first by last-modified time, so a sort with it puts the oldest cache files
 * at the front.
 */
package com.syvotro.net;

import java.io.File;
import java.util.Comparator;

class FileAgeComparator implements Comparator {

    final ImageCache cache;

	FileAgeComparator(ImageCache cache) {
        this.cache = cache;
    }

    public int compareByModified(File file, File file2) {
        // An explicit three-way comparison avoids squeezing the difference of two long timestamps
        // into an int.
        return file.lastModified() > file2.lastModified() ? 1
                : file.lastModified() == file2.lastModified() ? 0 : -1;
    }

    public int compare(Object x0, Object x1) {
        return compareByModified((File) x0, (File) x1);
    }

}
