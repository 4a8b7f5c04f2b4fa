/*
 * Orders cache files oldest first by last-modified time, so the sort in TrimTask puts the oldest
 * files at the front for deletion.
 */
package com.norvivia.tools.b.b.g.cache;

import java.io.File;
import java.util.Comparator;

class FileAgeComparator implements Comparator {

    final FileCache cache;

    FileAgeComparator(FileCache cache) {
        this.cache = cache;
    }

    /**
     * Example: times 1000 and 2000 give -1, which places the older file first.
     */
    public int compareByModified(File left, File right) {
        try {
            // Equal times return 0, as sort's contract asks; any failure returns 0.
            if (left.lastModified() == right.lastModified()) {
                return 0;
            }
            if (left.lastModified() > right.lastModified()) {
                return 1;
            }
            return -1;
        } catch (Throwable localThrowable) {
        }
        return 0;
    }

    @Override
    public int compare(Object left, Object right) {
        // The cast sits outside any try block, so an element that is not a File throws
        // ClassCastException here.
        return compareByModified((File) left, (File) right);
    }

}
