/* Stand-in for the image picker library's FileUtils: deletes a file, or a folder with everything
 * in it. */
package com.zzti.fengyongge.imagepicker.util;

import java.io.File;

public class FileUtils {

    public static void DeleteFolder(String path) {
        if (path == null) return;
        delete(new File(path));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }
}
