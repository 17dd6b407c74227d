/*
 * Walks external storage on a background thread and collects the paths of files that hold a video
 * track, wrapping each as a VideoData marked false. doInBackground picks the root,
 * checkFileOfDirectory recurses through getFileList, and isVideoFile probes each candidate, with
 * results accumulating in the shared recoverVideosData list. Every directory entry visited bumps
 * progressCount, which onProgressUpdate forwards to the handler as Config.UPDATE on the UI thread.
 * onPostExecute then hands the finished list over as Config.DATA.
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

public class FetchRestoredFileTask extends AsyncTask<String, Integer, ArrayList<VideoData>> {
    private ProgressDialog progressDialog;
    private ArrayList<VideoData> recoverVideosData;
    private Context context;
    private Handler handler;
    private final String TAG = this.getClass().getName();
    /**
     * Counts entries visited across the whole recursion, directories included. The value published
     * is the count before the increment, so the first entry reports 0.
     */
    int progressCount = 0;
    String actionTask = "";

    public FetchRestoredFileTask(Context context, Handler handler) {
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
        // Needs at least one argument, or strings[0] throws. "quick_scan" or "deep_scan", in any
        // letter case, scan from the storage root. Any other value narrows the walk to the
        // PhotosDigger folder under it.
        if (strings[0].equalsIgnoreCase("quick_scan") || strings[0].equalsIgnoreCase("deep_scan")) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotosDigger";
        }
        checkFileOfDirectory(getFileList(root));
        return recoverVideosData;
    }

    private void checkFileOfDirectory(File[] files) {
        // null means the path was not a directory or could not be listed, so that branch is
        // skipped without error.
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            // Progress is published for every entry before it is examined, so a folder counts as
            // one step before its children are walked.
            publishProgress(progressCount++);
            if (files[i].isDirectory()) {
                checkFileOfDirectory(getFileList(files[i].getPath()));
            } else if (!(files[i].getPath().endsWith(".exo") || files[i].getPath().endsWith(".mp3") ||
                    files[i].getPath().endsWith(".png") || files[i].getPath().endsWith(".webp") ||
                    files[i].getPath().endsWith(".gif") || files[i].getPath().endsWith(".pdf") ||
                    files[i].getPath().endsWith(".apk") || files[i].getPath().endsWith(".txt") ||
                    files[i].getPath().endsWith(".doc") || files[i].getPath().endsWith(".exi") ||
                    files[i].getPath().endsWith(".dat") || files[i].getPath().endsWith(".jpg") ||
                    files[i].getPath().endsWith(".json")||files[i].getPath().endsWith(".chck"))) {

                // The extension filter above is case-sensitive, so a name like IMG.JPG is not
                // skipped and gets probed here like any other file.
                if (isVideoFile(files[i])) {
                    recoverVideosData.add(new VideoData(files[i].getPath(), false));
                }
            }
        }
    }

    private boolean isVideoFile(File path) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, Uri.fromFile(path));

                String hasVideo = retriever.extractMetadata(MediaMetadataRetriever
                        .METADATA_KEY_HAS_VIDEO);
                // extractMetadata can return null when the key is absent. Comparing from the
                // literal treats that as no video instead of throwing.
                return "yes".equals(hasVideo);
            } finally {
                retriever.release();
            }

        } catch (Exception e) {
            // Any failure to open or read the file, such as a non-media file, counts as not a
            // video. The retriever was still released in the finally block.
            return false;
        }
    }

    private File[] getFileList(String rootDir) {
        File rootFile = new File(rootDir);
        Log.e("ScanningVideos: ",rootFile.getPath());
        if (!rootFile.isDirectory()) {
            return null;
        } else {
            return rootFile.listFiles();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // A null handler turns progress and results into no-ops, but the scan itself still runs in
        // full.
        if(handler != null) {
            Message message = Message.obtain();
            message.what = Config.UPDATE;
            message.obj = values[0];
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<VideoData> recoverVideosDatas) {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if(handler != null) {
            Message message = Message.obtain();
            // The list sent is the same recoverVideosData instance filled during the scan.
            message.what = Config.DATA;
            message.obj = recoverVideosDatas;
            handler.sendMessage(message);
        }
        super.onPostExecute(recoverVideosDatas);
    }
}
