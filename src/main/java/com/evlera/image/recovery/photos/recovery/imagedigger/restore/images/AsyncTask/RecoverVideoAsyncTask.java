/*
 * Runs one video restore. The constructor keeps the source path, onPreExecute shows the dialog on
 * the UI thread, doInBackground streams the file into app-private storage under its own name, and
 * onPostExecute reports the outcome. The restored flag is the only state passed from the
 * background copy to the UI step. AsyncTask runs these steps in that order, so onPostExecute sees
 * the flag's final value. The copy uses a byte buffer rather than a channel transfer, and the
 * handler message carries a null obj because doInBackground returns null.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Config;
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Constants;
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.MediaScanner;
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.TinyDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies one video into the app-private "recoveredvideos" directory off the UI thread. A
 * non-cancelable dialog shows meanwhile, and the handler receives what 2000 when the copy
 * succeeds.
 */
public class RecoverVideoAsyncTask extends AsyncTask<String, String, String>{
    private Context mContext;
    private ProgressDialog progressDialog;
    private Handler handler;
    private String videopath;
    /**
     * Starts false and becomes true only after every byte has been written and both streams have
     * closed. It picks the toast text and decides whether the handler is told.
     */
    private boolean restored;

    public RecoverVideoAsyncTask(Context context, String videopath, Handler handler) {
        this.mContext=context;
        this.handler=handler;
        this.videopath=videopath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the UI thread just before the work starts. Making it non-cancelable keeps the
        // back key from dismissing it while the copy runs.
        progressDialog=new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Restoring Video");
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        // The path comes from the constructor, so any arguments passed to execute are ignored.
        saveVideoToInternalStorage(videopath);
        return null;
    }

    private void restoreImage(String path) {
        File sourcefile = new File(path);
        File destdir = new File(Config.VIDEO_RECOVER_DIRECTORY);
        File destLocation = new File(Config.VIDEO_RECOVER_DIRECTORY + File.separator + getFileName(TinyDB.getInstance(mContext).getInt(Constants.Companion.getRESTORE_PHOTOS_COUNT()) + 1 ));

        try {

            if (!destdir.exists())
                destdir.mkdirs();

            copy(sourcefile, destLocation);

            Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(destLocation);
            mediaScanIntent.setData(contentUri);
            mContext.sendBroadcast(mediaScanIntent);
            new MediaScanner(mContext, destLocation);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void saveVideoToInternalStorage(String path) {
        // Every exception is printed and swallowed, and only a finished copy counts as restored.
        try {

            File source= new File(path);

            String outputpath=source.getName();

            // getDir returns the app-private directory and creates it if needed, so no separate
            // mkdirs step is required.
            File dir = mContext.getDir("recoveredvideos", Context.MODE_PRIVATE);
            // The copy keeps the source's file name, so a second video with the same name from
            // another folder overwrites the earlier copy.
            File destination = new File(dir,outputpath);

            // A missing source only logs. No exception is raised, and the failure toast appears.
            if (source.exists()) {
                // Both streams are closed however the copy ends.
                try (InputStream in = new FileInputStream(source);
                     OutputStream out = new FileOutputStream(destination)) {
                    // Copies in 1024-byte chunks, writing only the bytes each read returned. For
                    // example, a 2500-byte file is written as 1024, 1024 and 452 bytes, and then
                    // read returns -1 and the loop ends.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                // Set only after the try-with-resources has closed both streams. A read, write or
                // close failure skips this line through the catch and leaves restored false.
                restored = true;

                Log.v("", "Video file saved successfully.");
            } else {
                Log.v("", "Video saving failed. Source file missing.");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void copy(File src, File dst) throws IOException {
        try (FileChannel inChannel = new FileInputStream(src).getChannel();
             FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }

    private String getFileName(int restoreCount) {
        Date d = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
        String dateNow = simpleDateFormat.format(d);
        TinyDB.getInstance(mContext).putInt(Constants.Companion.getRESTORE_PHOTOS_COUNT(), restoreCount);
        return dateNow + restoreCount +".mp4";
    }

    @Override
    protected void onPostExecute(String s) {
        // Toast, dialog removal and the handler message all run on the UI thread after
        // doInBackground returns. The handler hears only of a video that was restored.
        Toast.makeText(mContext,restored ? "Restored successfully" : "Restore failed",Toast.LENGTH_SHORT).show();
        // Dismissed and then dropped, so the task no longer holds the dialog once the toast is
        // shown.
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if(handler != null && restored) {
            Message message = Message.obtain();
            message.what = Config.REPAIR;
            // s is always null because doInBackground returns null. The handler learns of success
            // only from what.
            message.obj = s;
            handler.sendMessage(message);
        }
        super.onPostExecute(s);
    }
}
