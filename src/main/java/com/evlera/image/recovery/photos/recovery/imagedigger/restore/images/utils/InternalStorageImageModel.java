/*
 * Mutable holder filled through setters after construction; name and filePath read as null until
 * they are set, and filePath can also be written directly as a public field.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils;

/**
 * One recovered file in the app's private folder.
 */
public class InternalStorageImageModel {
    public String filePath;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
