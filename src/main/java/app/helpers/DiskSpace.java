/*
 * Reports free space on the data partition in whole megabytes.
 */
package app.helpers;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public abstract class DiskSpace {
    public static long getAvailableMegabytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Available blocks times block size, divided by 1048576 and rounded down. Below 10 counts
        // as low storage.
        return blockSize * availableBlocks / 1048576;
    }

    public static boolean isLowStorage() {
        return getAvailableMegabytes() < 10;
    }
}
