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
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(5)
        idleMain()
    }
}
