/*
 * Starts the app's recovery, preview and restored-images screens, each through an explicit intent
 * built on the given context. Where a helper sets it, the caller's action string becomes the
 * intent action. The preview helpers also pass the file path as an extra for the target screen to
 * read.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils

import android.content.Context
import android.content.Intent

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.ImagePreviewActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.RecoveryScreenActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.RestoredImagesActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.VideoPreviewActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.VideoRecoveryScreenActivity

object NavigationUtils {
    fun startRecoverScreenActivity(context: Context, action: String) {
        val intent = Intent(context, RecoveryScreenActivity::class.java)
        // The action travels as the intent's action, for the started screen to read.
        intent.action = action
        context.startActivity(intent)
    }
    fun startVideosRecoverActivity(context: Context, action: String) {
        val intent = Intent(context, VideoRecoveryScreenActivity::class.java)
        context.startActivity(intent)
    }

    fun navigateToImageDetailActivity(context: Context, imagePath: String, position: Int, action: String) {
        val intent = Intent(context, ImagePreviewActivity::class.java)
        intent.action = action
        // The path goes under ImagePreviewActivity's own key constant, so sender and receiver
        // share one name.
        intent.putExtra(ImagePreviewActivity.KEY_PREVIEW_IMAGE, imagePath)
        context.startActivity(intent)
    }
    fun navigateToVideoDetailActivity(context: Context, filepath: String, action: String) {
        val intent = Intent(context, VideoPreviewActivity::class.java)
        intent.action = action
        // The path is stored under the literal key "fileUri", so the video preview screen must
        // read it by that exact string.
        intent.putExtra("fileUri", filepath)
        context.startActivity(intent)
    }
    fun navigateToRestoredActivity(context: Context) {
        // Opens the restored-images screen with no action and no extras.
        val intent = Intent(context, RestoredImagesActivity::class.java)
        context.startActivity(intent)
    }
}
