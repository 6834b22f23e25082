/*
 * Checks that a zip entry name resolves inside a destination directory and returns its canonical
 * path for writing.
 */
package com.mivonia.professionalSpanish.ui;

import java.io.File;
import java.io.IOException;

public class ZipUtils {
    public static String validateZipEntry(String name, File dir) throws IOException {
        File actualFile = new File(dir, name);
        String canonicalDestPath = actualFile.getCanonicalPath();
        String canonicalDirPath = dir.getCanonicalPath();
        // compare against the directory plus separator so sibling folders sharing the prefix are rejected
        String dirPrefix = canonicalDirPath.endsWith(File.separator) ? canonicalDirPath : canonicalDirPath + File.separator;

        // Canonical paths resolve .. and symbolic links first, so a name like ../x lands outside
        // and throws; the directory itself is accepted.
        if (!canonicalDestPath.equals(canonicalDirPath) && !canonicalDestPath.startsWith(dirPrefix)) {
            throw new IllegalStateException("ZIP entry tried to write outside destination directory");
        }
        return canonicalDestPath;
    }

}
