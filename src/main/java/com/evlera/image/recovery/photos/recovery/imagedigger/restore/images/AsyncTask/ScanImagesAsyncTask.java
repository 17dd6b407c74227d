/*
 * Runs a recursive walk of external storage on the AsyncTask background thread and hands the
 * results to a Handler on the main thread. doInBackground picks the root from its first argument
 * and feeds that root's listing to checkFileOfDirectory. The walk counts every entry and appends
 * readable pictures to one list held in a field, so results from every folder level collect in the
 * same place. onProgressUpdate and onPostExecute turn each count and the finished list into
 * messages.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.AsyncTask;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo.ImageData;
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Config;

import java.io.File;
import java.util.ArrayList;

/**
 * Walks external storage depth-first, as ScanVideoRecoverTask does, and collects every file that
 * BitmapFactory can read the bounds of. The handler gets the running entry count as what 3000 and
 * the final list as what 1000.
 */
public class ScanImagesAsyncTask extends AsyncTask<String, Integer, ArrayList<ImageData>> {

    /**
     * publishProgress sends the value before the increment, so the first entry reports 0; with 8
     * entries walked, the last number sent is 7.
     */
    private int scannedCount = 0;
    private final Handler handler;
    private final ArrayList<ImageData> recoverImagesData = new ArrayList<>();

    public ScanImagesAsyncTask(Context context, Handler handler) {
        this.handler = handler;
    }

    @Override
    protected ArrayList<ImageData> doInBackground(String... strings) {
        // "quick_scan" and "deep_scan" scan the whole external storage root, any other action only
        // its PhotosDigger folder.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Needs at least one argument, and the comparison ignores case.
        if (!strings[0].equalsIgnoreCase("quick_scan") && !strings[0].equalsIgnoreCase("deep_scan")) {
            root += "/PhotosDigger";
        }
        // A missing PhotosDigger folder lists as null, so the walk ends at once and the result is
        // an empty list.
        checkFileOfDirectory(new File(root).listFiles());
        return recoverImagesData;
    }

    /**
     * A null list (missing, unreadable or not a directory) ends that branch.
     */
    private void checkFileOfDirectory(File[] fileList) {
        if (fileList == null) return;
        for (File file : fileList) {
            // The screen cancels the scan when it closes, and the walk stops there.
            if (isCancelled()) return;
            // Counted before the type check, so folders and non-pictures raise the count as well.
            publishProgress(scannedCount++);
            if (file.isDirectory()) {
                checkFileOfDirectory(file.listFiles());
            } else if (isImageFile(file)) {
                recoverImagesData.add(new ImageData(file.getPath(), false));
            }
        }
    }

    /**
     * Reads only the header: a file whose size cannot be decoded is not a picture.
     */
    private boolean isImageFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // For a file it cannot parse, decodeFile leaves both sizes at -1, so text, video and empty
        // files fail this check.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        sendToHandler(Config.UPDATE, values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<ImageData> images) {
        sendToHandler(Config.DATA, images);
    }

    private void sendToHandler(int what, Object obj) {
        // With no handler, the counts and the result are dropped without an error.
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }
}
