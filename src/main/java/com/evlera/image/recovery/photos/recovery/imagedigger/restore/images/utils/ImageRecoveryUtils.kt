/*
 * Offers one-call helpers that start chooser or browser activities to share an image, a video or
 * the app's store link, plus a file-size formatter. The share helpers build an ACTION_SEND intent,
 * attach the file's URI with read and write grants, and open a chooser only when some activity can
 * take the intent.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R

import java.io.File
import java.text.DecimalFormat

import kotlin.jvm.JvmStatic

object ImageRecoveryUtils {
    fun shareImage(imagePath: String, context: Context) {
        val share = Intent(Intent.ACTION_SEND)
        val uriForFile = FileProvider.getUriForFile(context, "com.zoobiapps.datarecoverysoftware.deletedphotorecovery.provider", File(imagePath))
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        share.putExtra(Intent.EXTRA_STREAM, uriForFile)
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        share.type = "image/*"
        // When no installed app handles the intent, the method returns with nothing shown.
        if (share.resolveActivity(context.packageManager) != null) {
            // The chooser gets its own NEW_TASK flag because it is the intent the context actually
            // starts; this lets a non-Activity context launch it.
            val chooser = Intent.createChooser(share, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        }
    }

    fun shareVideoFile(filePath: String, context: Context) {
        val share = Intent(Intent.ACTION_SEND)
        val file = File(filePath)
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, "com.zoobiapps.datarecoverysoftware.deletedphotorecovery.provider", file)
        } else {
            Uri.fromFile(file)
        }
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        share.putExtra(Intent.EXTRA_STREAM, uri)
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        share.type = "video/mp4"
        if (share.resolveActivity(context.packageManager) != null) {
            val chooser = Intent.createChooser(share, "Share Video via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        }
    }

    @JvmStatic
    fun getReadableFileSize(size: Long): String {
        // Zero and negative sizes return "0" with no unit, which also keeps log10 from getting a
        // non-positive value.
        if (size <= 0) {
            return "0"
        }
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // This is the largest power of 1024 not above the size: 500 gives 0 and "500 B", while
        // 2048 gives a ratio of 1.1, so 1.
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        // The "#" pattern drops the fraction with half-even rounding: 2048 prints "2 KB", and 1536
        // gives 1.5, which also prints "2 KB".
        return DecimalFormat("#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
    }

    fun shareApp(context: Context) {
        // Any exception from building or starting the chooser is swallowed, so on failure the call
        // does nothing.
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            val shareMessage = "\nLet me recommend you this application\n\n" +
                "https://play.google.com/store/apps/details?id=" + "com.zoobiapps.datarecoverysoftware.deletedphotorecovery" + "\n\n"
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            context.startActivity(Intent.createChooser(intent, "choose one"))
        } catch (ignored: Exception) {
        }
    }

    fun openPrivacyPolicy(context: Activity) {
        // Nothing here catches the error startActivity throws when no app can open the link.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_link))))
    }
}
