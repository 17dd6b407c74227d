/*
 * Builds recovery folder paths once, at class load, from the external storage root: a base folder
 * with Photos and Videos subfolders, plus three int constants.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils;

import android.os.Environment;

import java.io.File;

public class Config {
    public static final String BASE_RECOVER_DIRECTORY = Environment.getExternalStorageDirectory() + File.separator + "Deleted Data Digger";

    public static final String PHOTO_RECOVER_DIRECTORY = BASE_RECOVER_DIRECTORY + File.separator + "Photos";

    public static final String VIDEO_RECOVER_DIRECTORY = BASE_RECOVER_DIRECTORY + File.separator + "Videos";

    public static final int DATA = 1000;
    public static final int REPAIR = 2000;
    public static final int UPDATE = 3000;
}
