/*
 * Helpers shared by the Robolectric tests. They run the main looper and poll for background work
 * with a time limit. They write pictures, plain bytes and files with a video track, give share
 * intents a target, unwrap a chooser's inner intent and clear FileProvider's cached roots. The
 * file writers create missing folders and return the same File, so a caller can write a file and
 * keep it in one line.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images

import android.os.Looper

import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The authority the manifest gives lifecycle-process' initializer. */
const val LIFECYCLE_AUTHORITY = "com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.lifecycle-process"

/** Runs what is due on the main looper (ad callbacks, fragment transactions, handler messages). */
fun idleMain() {
    shadowOf(Looper.getMainLooper()).idle()
}

/** Lets background work (AsyncTask) and the main looper run until the condition holds. */
fun waitFor(what: String, condition: () -> Boolean) {
    // A fixed 20-second limit counted from the call. A condition that never holds fails the test
    // here instead of hanging it.
    val end = System.currentTimeMillis() + 20_000
    // The condition is checked before any sleep, so one that is already true returns at once.
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        // The 5 ms sleep gives background threads time to finish, and idleMain then runs the
        // main-looper results they posted.
        Thread.sleep(5)
        idleMain()
    }
}

/** Writes a real picture (PNG or JPEG by the name's ending), creating its folders. */
fun writePicture(file: java.io.File): java.io.File {
    file.parentFile!!.mkdirs()
    // An 8 by 6 pixel, all-blue bitmap is enough for the file to decode as a picture.
    val bitmap = android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(android.graphics.Color.BLUE)
    // "one.png" gives PNG; any other name, such as "x.jpg", gives JPEG. The quality of 90 only
    // affects JPEG.
    val format = if (file.name.endsWith(".png")) android.graphics.Bitmap.CompressFormat.PNG
    else android.graphics.Bitmap.CompressFormat.JPEG
    java.io.FileOutputStream(file).use { bitmap.compress(format, 90, it) }
    return file
}

/** Writes a file that is no picture, creating its folders. */
fun writeBytes(file: java.io.File, size: Int): java.io.File {
    file.parentFile!!.mkdirs()
    // Every byte is the letter x, so the content matches no media format.
    file.writeBytes(ByteArray(size) { 'x'.code.toByte() })
    return file
}

/** Writes a file whose media metadata reports a video track (the host's media framework says so). */
fun writeVideo(file: java.io.File): java.io.File {
    // 2500 bytes, the size the scan test expects every found video to show.
    writeBytes(file, 2500)
    // The metadata is keyed by a data source made from the file's Uri, so a retriever opened on
    // that source reports METADATA_KEY_HAS_VIDEO as "yes".
    org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(
        org.robolectric.shadows.util.DataSource.toDataSource(
            org.robolectric.RuntimeEnvironment.getApplication(), android.net.Uri.fromFile(file)),
        android.media.MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
    return file
}

/** Lets an app that takes the given share intent exist, so ACTION_SEND resolves. */
fun installShareTarget(type: String) {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val component = android.content.ComponentName("com.example.share", "com.example.share.ShareActivity")
    val packageManager = shadowOf(app.packageManager)
    packageManager.addActivityIfNotPresent(component)
    val filter = android.content.IntentFilter(android.content.Intent.ACTION_SEND, type)
    // Implicit intents passed to startActivity only match activities whose filter has
    // CATEGORY_DEFAULT, so without it the share would find no target.
    filter.addCategory(android.content.Intent.CATEGORY_DEFAULT)
    packageManager.addIntentFilterForActivity(component, filter)
}

/** The ACTION_SEND intent that the share sheet's chooser holds. */
fun sharedThroughChooser(started: android.content.Intent): android.content.Intent {
    // The !! fails the test when the started intent carries no inner intent, as happens when
    // something other than a chooser was started.
    val share = started.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
    org.junit.Assert.assertEquals(android.content.Intent.ACTION_SEND, share.action)
    return share
}

/**
 * FileProvider keeps each authority's roots for the life of the process; every test here has its
 * own storage folders, so a test that shares drops the roots an earlier test left.
 */
fun forgetEarlierTestsFileProviderRoots() {
    // Reads FileProvider's private static cache by its field name so it can be emptied.
    val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    cache.isAccessible = true
    (cache.get(null) as HashMap<*, *>).clear()
}
