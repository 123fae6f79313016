package com.mobile.bizo.tattoolibrary;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last modification time, newest first; null files go last.
 * 
 *
 */
final class FileModifiedComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        File f1 = (File)o1;
        File f2 = (File)o2;
        if (f2 == null)
            return -1;
        if (f1 == null)
            return 1;
        long difference = f1.lastModified() - f2.lastModified();
        return difference > 0L ? -1 : difference < 0L ? 1 : 0;
    }
}
