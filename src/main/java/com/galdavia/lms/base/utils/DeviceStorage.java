package com.galdavia.lms.base.utils;

import android.content.Context;
import android.os.Environment;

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
    private static final String THUMBNAIL_DIR = "thumbnail";
    private static final String TMP_DIR = "tmp";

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
     * Directory holding the downloaded (encrypted) files of one book page, e.g. offline/ombook/7/12/301.
     */
    public static File getOfflinePageDir(Context context, int ombookid, String cid, String pid) {
        return new File(getOfflineChapterDir(context, ombookid, cid), String.valueOf(pid));
    }

    /**
     * Directory holding the downloaded (encrypted) files of one teachkit page, e.g. offline/teachkit/12/301.
     */
    public static File getOfflineTeachkitPageDir(Context context, int teachkitid, String pid) {
        return new File(getOfflineTeachkitDir(context, teachkitid), String.valueOf(pid));
    }

    /**
     * Directory holding the thumbnail of one book page, inside the page's directory.
     */
    public static File getOfflinePageThumbnailDir(Context context, int ombookid, String cid, String pid) {
        return new File(getOfflinePageDir(context, ombookid, cid, pid), THUMBNAIL_DIR);
    }

    /**
     * Directory holding the thumbnails of one teachkit, inside the teachkit's directory.
     */
    public static File getOfflineTeachKitThumbnailDir(Context context, int teachkitid) {
        return new File(getOfflineTeachkitDir(context, teachkitid), THUMBNAIL_DIR);
    }

    /**
     * Directory for the decrypted copies of one book page's files, under the app's cache
     * directory (tmp/ombook/7/12/301), so the readable copies never sit beside the encrypted ones.
     */
    public static File getTMPOfflinePageDir(Context context, int ombookid, String cid, String pid) {
        File dir = new File(new File(new File(new File(getTmpRootDir(context), OMBOOK_DIR),
                String.valueOf(ombookid)), String.valueOf(cid)), String.valueOf(pid));
        dir.mkdirs();
        return dir;
    }

    /**
     * Directory for the decrypted copies of one teachkit page's files (tmp/teachkit/12/301).
     */
    public static File getTMPOfflineTeachKitDir(Context context, int teachkitid, String pid) {
        File dir = new File(new File(new File(getTmpRootDir(context), TEACHKIT_DIR),
                String.valueOf(teachkitid)), String.valueOf(pid));
        dir.mkdirs();
        return dir;
    }

    private static File getTmpRootDir(Context context) {
        return new File(context.getCacheDir(), TMP_DIR);
    }

    /**
     * Absolute path of the directory that downloaded course files (Cofile) are kept in: the app's
     * Downloads directory on external storage, or its internal files directory when none is mounted.
     */
    public static String getFileDirPublic(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (base == null) {
            base = context.getFilesDir();
        }
        return base.getAbsolutePath();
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
