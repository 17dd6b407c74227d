/*
 * Immutable record of one file's path, name, modification time and whether it plays as media:
 * every field is final and set once in the constructor, with getters only.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils;

/**
 * One media file as the document list shows it.
 */
public class ImageModel {
    private final String completePath;
    private final String fileName;
    /**
     * Stored as given; nothing here checks it against the file on disk.
     */
    private final long lastModified;
    private final boolean playableMedia;

    public ImageModel(String completePath, String fileName, long lastModified, boolean playableMedia) {
        this.completePath = completePath;
        this.fileName = fileName;
        this.lastModified = lastModified;
        this.playableMedia = playableMedia;
    }

    public String getCompletePath() {
        return completePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isPlayableMedia() {
        return playableMedia;
    }
}
