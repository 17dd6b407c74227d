/*
 * Creating an instance starts a three-step exchange: the constructor connects,
 * onMediaScannerConnected asks for the file's absolute path to be scanned, and onScanCompleted
 * closes the connection.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Asks the media scanner to index one file, so it shows up in galleries. Connects on creation
 * and disconnects once the scan completes.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private final File file;

    public MediaScanner(Context context, File file) {
        this.file = file;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner judge the type from the file extension.
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
