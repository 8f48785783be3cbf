/*
 * Returns the byte length of a file, counting a missing file as 0 bytes.
 */
package com.fenbenex.supersdk.utils;

import java.io.File;

public class FileUtil {

    /** Length of the file in bytes; 0 when it does not exist. */
    public static long getFileSizes(File file) {
        return file.exists() ? file.length() : 0L;
    }
}
