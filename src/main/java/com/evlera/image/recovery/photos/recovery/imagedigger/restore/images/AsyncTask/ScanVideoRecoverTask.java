/*
 * Walks external storage on a background thread and collects every file whose media metadata
 * reports a video track, reporting progress and the final list through a Handler. doInBackground
 * picks a start folder from the mode string, getFileList lists it, and checkFileOfDirectory
 * recurses depth-first, appending matches to recoverVideosData. onProgressUpdate sends a
 * Config.UPDATE message with the running entry count, and onPostExecute sends Config.DATA carrying
 * the collected list. The Handler is the only way results leave the task, so a null handler makes
 * the scan run with no visible outcome.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo.VideoData;
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Config;

import java.io.File;
import java.util.ArrayList;

public class ScanVideoRecoverTask extends AsyncTask<String, Integer, ArrayList<VideoData>> {

    private final String TAG = this.getClass().getName();

    private ProgressDialog progressDialog;
    /**
     * Counts every entry visited, directories as well as files, across all recursion levels; the
     * post-increment makes the first published value 0.
     */
    int scannedCount = 0;
    String actionTask = "";
    private Context context;
    private Handler handler;
    /**
     * Created empty in the constructor, filled only by checkFileOfDirectory, and the same list
     * instance is returned and then posted to the handler.
     */
    private ArrayList<VideoData> recoverVideosData;

    public ScanVideoRecoverTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        recoverVideosData = new ArrayList<>();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<VideoData> doInBackground(String... strings) {
        String root;
        // strings[0] must be present. "quick_scan" or "deep_scan", in any letter case, scans the
        // whole external storage root; any other value, for example "recovered", narrows the walk
        // to the PhotosDigger folder under that root.
        if (strings[0].equalsIgnoreCase("quick_scan") || strings[0].equalsIgnoreCase("deep_scan")) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotosDigger";
        }

        // If the root is not a directory, getFileList returns null, the walk returns at once and
        // an empty list is delivered.
        File fileList[] = getFileList(root);
        checkFileOfDirectory(fileList);
        return recoverVideosData;
    }


    /**
     * Depth-first: each subdirectory is fully scanned before the next sibling in the array is
     * looked at.
     */
    private void checkFileOfDirectory(File fileList[]) {
        if (fileList == null) return;

        for (int i = 0; i < fileList.length; i++) {
            // The screen cancels the scan when it closes, and the walk stops there.
            if (isCancelled()) return;
            // Published before the directory check, so folders advance the counter as well as
            // files.
            publishProgress(scannedCount++);
            if (fileList[i].isDirectory()) {
                checkFileOfDirectory(getFileList(fileList[i].getPath()));
            } else {
                Log.e("VideoFilePath", fileList[i].getPath());
                // Extensions known not to be video skip the costly metadata probe. endsWith is
                // case-sensitive, so "IMG.JPG" is not matched here and goes to isVideoFile, as do
                // files with no extension.
                if (fileList[i].getPath().endsWith(".exo")
                        || fileList[i].getPath().endsWith(".mp3")
                        || fileList[i].getPath().endsWith(".png")
                        || fileList[i].getPath().endsWith(".webp")
                        || fileList[i].getPath().endsWith(".gif")
                        || fileList[i].getPath().endsWith(".pdf")
                        || fileList[i].getPath().endsWith(".apk")
                        || fileList[i].getPath().endsWith(".txt")
                        || fileList[i].getPath().endsWith(".doc")
                        || fileList[i].getPath().endsWith(".exi")
                        || fileList[i].getPath().endsWith(".dat")
                        || fileList[i].getPath().endsWith(".jpg")
                        || fileList[i].getPath().endsWith(".json")
                        || fileList[i].getPath().endsWith(".chck")
                        || fileList[i].getPath().endsWith(".docx")
                        || fileList[i].getPath().endsWith(".xls")
                        || fileList[i].getPath().endsWith(".xlsx")
                        || fileList[i].getPath().endsWith(".ppt")
                        || fileList[i].getPath().endsWith(".hot")
                        || fileList[i].getPath().endsWith(".opus")
                        || fileList[i].getPath().endsWith(".java")
                        || fileList[i].getPath().endsWith(".xml")) {

                } else {
                    boolean isVideo = isVideoFile(fileList[i]);
                    if (isVideo) {
                        recoverVideosData.add(new VideoData(
                                fileList[i].getPath(), false)
                        );
                    }
                }

            }
        }
    }

    /**
     * Opens the file with MediaMetadataRetriever and answers true only when METADATA_KEY_HAS_VIDEO
     * reads "yes". Any exception, such as an unreadable or unsupported file, gives false, and the
     * finally block releases the retriever on every path, including the early return.
     */
    private boolean isVideoFile(File file) {

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, Uri.fromFile(file));
                String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                return "yes".equals(hasVideo);
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            return false;
        }
    }

    //    This is a method used to get the list of files given its path
    private File[] getFileList(String dirPath) {
        File f = new File(dirPath);
        Log.e("ScanningVideos: ", f.getPath());
        File[] fileList;
        // listFiles returns null when the path is not a directory or cannot be read, so callers
        // must handle a null array.
        fileList = f.listFiles();
        if (f.isDirectory()) {
            return fileList;
        }
        return null;
    }

    /**
     * Runs on the main thread for each publishProgress call; values[0] is the running count and is
     * forwarded only when a handler was supplied.
     */
    protected void onProgressUpdate(Integer... values) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = Config.UPDATE;
            message.obj = values[0];
            handler.sendMessage(message);
        }
    }


    /**
     * AsyncTask skips this callback after cancellation, so a cancelled scan sends no Config.DATA
     * message.
     */
    @Override
    protected void onPostExecute(ArrayList<VideoData> videos) {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (handler != null) {
            Message message = Message.obtain();
            message.what = Config.DATA;
            message.obj = videos;
            handler.sendMessage(message);
        }
        super.onPostExecute(videos);
    }
}
