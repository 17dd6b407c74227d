/*
 * Draws the home screen's root view into a bitmap, writes it as a PNG under target, and prints
 * where it went. With no assertions, it passes whenever launching, drawing and writing succeed.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper

import androidx.lifecycle.ProcessLifecycleOwnerInitializer

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.MainActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app in its host as Android would (the manifest's Application, the lifecycle-process
 * provider, then the launcher activity up to resumed) and writes a PNG of the launcher's window.
 * Not part of the test run: `mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {

    @Test
    fun launch() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, LIFECYCLE_AUTHORITY)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, which follows the @Config qualifiers,
        // so the image has the same size on every run.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/home-screen.png").absoluteFile
        // PNG is lossless, so the quality 100 is ignored; use closes the stream even if compress
        // throws.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen of ${activity.javaClass.name}: $png")
    }
}
