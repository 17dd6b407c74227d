/*
 * Holds shared permission and preference-key constants, plus a helper that keeps work off the main
 * thread.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils

import com.bumptech.glide.util.Util

class Constants {

    companion object {
        val READ_WRITE_PERMISSIONS = arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
        const val REWARDED_DOWNLOAD = "remaining_download"
        const val REWARDED_DOWNLOAD_COUNT = 3
        val RESTORE_PHOTOS_COUNT = "restore_count"
        val AUTHORITY_APP = ""

        /**
         * Runs the callback on a new thread when called on the main thread, and inline otherwise,
         * so the callback never runs on the main thread.
         */
        fun ensureBackgroundThread(callback: () -> Unit) {
            if (Util.isOnMainThread()) {
                Thread {
                    callback()
                }.start()
            } else {
                callback()
            }
        }
    }
}
