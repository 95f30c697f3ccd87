/*
 * Accepts names ending in ".txt" in any letter case, and any directory so collection can recurse.
 */
package cn.gov.zalralin.east.task;

import java.io.File;
import java.io.FilenameFilter;

final class TxtFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".txt")
                || new File(dir + File.separator + name).isDirectory();
    }
}
