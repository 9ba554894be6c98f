package com.galdavia.lms.base.utils;

import android.content.Context;

import java.io.File;

/**
 * Locations of the downloaded (offline) content on the device, and removal of it.
 * Everything lives under the app's external files directory, or its internal files directory
 * when no external storage is mounted.
 */
public final class DeviceStorage {

    private static final String OFFLINE_DIR = "offline";
    private static final String OMBOOK_DIR = "ombook";
    private static final String TEACHKIT_DIR = "teachkit";

    private DeviceStorage() {
    }

    private static File getOfflineRootDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, OFFLINE_DIR);
    }

    /**
     * Directory holding the downloaded files of one teachkit, e.g. offline/teachkit/12.
     */
    public static File getOfflineTeachkitDir(Context context, int teachkitid) {
        return new File(new File(getOfflineRootDir(context), TEACHKIT_DIR), String.valueOf(teachkitid));
    }

    /**
     * Directory holding the downloaded files of one book, e.g. offline/ombook/7.
     */
    public static File getOfflineOMBookDir(Context context, int ombookid) {
        return new File(new File(getOfflineRootDir(context), OMBOOK_DIR), String.valueOf(ombookid));
    }

    /**
     * Directory holding the downloaded pages of one chapter of a book, e.g. offline/ombook/7/12.
     */
    public static File getOfflineChapterDir(Context context, int ombookid, String cid) {
        return new File(getOfflineOMBookDir(context, ombookid), String.valueOf(cid));
    }

    /**
     * Removes the temporary files left in the app's cache directory, such as the copies of chosen
     * files that an upload reads (FileDataHelper.getFilePathFromURI). Sub-directories of the cache
     * (network and image caches) are kept.
     */
    public static void deleteTempFileDir(Context context) {
        if (context == null) {
            return;
        }
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Deletes a file, or a directory with everything below it. Returns whether the path is gone.
     */
    public static boolean recursiveRemove(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    recursiveRemove(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Absolute path of the app-private files directory (external files dir, or the internal one
     * when no external storage is mounted) that recordings and downloads are written under.
     */
    public static String getFileDirPrivate(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return base.getAbsolutePath();
    }
}
