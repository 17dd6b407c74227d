/*
 * Robolectric tests of the launch flow: the home screen's buttons, both permission dialog buttons,
 * the menu sheet's actions, and the app-open ad across a trip to the background. Each test builds
 * MainActivity with setup, which takes it through create, start and resume, and calls idleMain
 * before asserting. Dialogs and the sheet are found by the tags MainActivity shows them with, and
 * a null lookup means the dialog has closed. No storage permission is granted unless a test grants
 * one, so the permission dialog appears by default.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.Button

import android.os.Looper

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ProcessLifecycleOwnerInitializer

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.MainActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.dialogs.MenuOptionSheetDialog
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.dialogs.PermissionDialog
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Constants
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryApp

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private fun startHome(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleMain()
        return activity
    }

    /**
     * Returns null when no fragment has the tag, which is how the tests check that a dialog has
     * closed.
     */
    private fun MainActivity.dialog(tag: String) =
        supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun appStartsToHomeScreenWithItsButtons() {
        // Checks that the runner created the app's own Application class rather than a plain one.
        assertTrue(RuntimeEnvironment.getApplication() is ImageRecoveryApp)
        val home = startHome()
        for (id in intArrayOf(R.id.btn_scan_photos, R.id.btn_scan_videos, R.id.btn_restored, R.id.btn_menu)) {
            assertEquals(View.VISIBLE, home.findViewById<Button>(id).visibility)
        }
    }

    @Test
    fun permissionDialogAllowRequestsStoragePermissionsAndCloses() {
        val home = startHome()
        // The dialog is shown at once because no storage permission is granted in a fresh test.
        val dialog = home.dialog("PermissionDialog") as PermissionDialog
        assertTrue(dialog.dialog!!.isShowing)

        dialog.requireView().findViewById<Button>(R.id.btn_gps_on).performClick()
        idleMain()

        val request = shadowOf(home).lastRequestedPermission
        // The request holds exactly the set that hasStoragePermissions checks, in the same order.
        assertArrayEquals(Constants.READ_WRITE_PERMISSIONS, request.requestedPermissions)
        assertNull(home.dialog("PermissionDialog"))
    }

    @Test
    fun permissionDialogCancelOnlyCloses() {
        val home = startHome()
        home.dialog("PermissionDialog")!!.requireView().findViewById<Button>(R.id.btn_gps_cancel).performClick()
        idleMain()

        // Null means the activity never asked for any permission.
        assertNull(shadowOf(home).lastRequestedPermission)
        assertNull(home.dialog("PermissionDialog"))
    }

    @Test
    fun noPermissionDialogOnceGranted() {
        // Both permissions are granted before launch, so hasStoragePermissions is true and the
        // dialog is never added.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertNull(startHome().dialog("PermissionDialog"))
    }

    @Test
    fun menuSheetSharesTheAppOpensPrivacyPolicyAndCancels() {
        val home = startHome()
        fun openSheet(): MenuOptionSheetDialog {
            home.findViewById<View>(R.id.btn_menu).performClick()
            idleMain()
            return home.dialog("MenuOptionSheet") as MenuOptionSheetDialog
        }

        openSheet().requireView().findViewById<View>(R.id.btn_share).performClick()
        idleMain()
        // nextStartedActivity hands out each started intent only once, so the later call sees only
        // the privacy intent.
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertEquals(home.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertNull(home.dialog("MenuOptionSheet"))

        val sheet = openSheet()
        sheet.requireView().findViewById<View>(R.id.btn_privacy).performClick()
        idleMain()
        val view = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(home.getString(R.string.privacy_policy_link), view.dataString)
        // Privacy leaves the sheet open, so the same sheet instance serves the cancel check.
        assertNotNull(home.dialog("MenuOptionSheet"))

        sheet.requireView().findViewById<View>(R.id.btn_cancel).performClick()
        idleMain()
        assertNull(home.dialog("MenuOptionSheet"))
    }

    @Test
    fun appOpenAdIsAskedForOnStartAndShownOverTheActivityOnReturn() {
        // the host's part: Android installs lifecycle-process' provider before the app starts
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, LIFECYCLE_AUTHORITY)
        // The manager is read from the application, so it already exists before any activity is
        // built here.
        val manager = (RuntimeEnvironment.getApplication() as ImageRecoveryApp).appOpenManager!!
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleMain()
        // The first start found no ad, so onStart only began a load, and the loaded ad is held
        // without being shown.
        val firstAd = manager.appOpenAd
        assertNotNull(firstAd)
        // The started and resumed callbacks have pointed currentActivity at the launched screen.
        assertSame(controller.get(), manager.currentActivity)

        // to the background (ProcessLifecycleOwner reports ON_STOP 700 ms later) and back
        controller.pause().stop()
        // Running the clock past that delay lets the process stop, so the restart is reported as a
        // new ON_START.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.restart().start().resume()
        idleMain()

        // the loaded ad was shown and dismissed, and the next one asked for
        assertNotNull(manager.appOpenAd)
        // Only a dismissal clears appOpenAd and lets fetchAd store a new ad, so a different
        // instance means the first ad was shown.
        assertNotSame(firstAd, manager.appOpenAd)
    }
}
