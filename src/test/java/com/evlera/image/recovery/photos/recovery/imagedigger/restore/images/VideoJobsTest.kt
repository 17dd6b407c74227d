/*
 * Robolectric tests of the video flow. They cover the external-storage scan started from the home
 * screen's video button, the preview screen and its player, recovery into the private
 * recoveredvideos folder, the credit count, closing the scan screen mid-scan, and sharing. The
 * scan and recovery run in the background, so tests wait on visible results with waitFor, while ad
 * callbacks on the main looper are run with idleMain. The preview's player is a SimpleExoPlayer
 * whose public fields record its source, play state, listeners and release. Credits are read from
 * TinyDB's "remaining_download" value.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.MainActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.VideoPreviewActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.VideoRecoveryScreenActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.adapters.RecoverVideosAdapter
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryApp
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.TinyDB
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {

    /**
     * The folder the scan searches; writeVideo files placed under it are the ones the scan should
     * find.
     */
    private val storage: File = Environment.getExternalStorageDirectory()
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        forgetEarlierTestsFileProviderRoots()
    }

    /** Starts the video scan as the home screen's video button does, and waits for the scan. */
    private fun scan(): VideoRecoveryScreenActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btn_scan_videos).performClick()
        val screen = Robolectric.buildActivity(VideoRecoveryScreenActivity::class.java,
            shadowOf(home).nextStartedActivity).setup().get()
        // The scan counts as finished once the progress view is gone.
        waitFor("the scan") { screen.findViewById<View>(R.id.progress_view).visibility == View.GONE }
        return screen
    }

    private fun VideoRecoveryScreenActivity.grid() = findViewById<RecyclerView>(R.id.rv_recover_videos)

    /**
     * Returns the controller rather than the activity, so a test can drive the lifecycle. idleMain
     * after setup runs what setup left on the main looper. The default action recovers; a caller
     * passes ACTION_RESTORED_VID for a file that is already recovered.
     */
    private fun preview(video: File, action: String = VideoPreviewActivity.ACTION_RECOVER_VID) =
        Robolectric.buildActivity(VideoPreviewActivity::class.java,
            Intent(app, VideoPreviewActivity::class.java).setAction(action).putExtra("fileUri", video.path))
            .also { it.setup(); idleMain() }

    /**
     * Credits left for recoveries, as the app stores them under "remaining_download".
     */
    private fun credits() = TinyDB.getInstance(app).getInt("remaining_download")

    @Test
    fun scanShowsEveryFileWithAVideoTrackWithItsSizeInATwoColumnGrid() {
        // Two files with a video track and listed extensions, one three folders deep and one at
        // the top, so the scan must go into subfolders.
        val nested = writeVideo(File(storage, "DCIM/Camera/trip.mp4"))
        val top = writeVideo(File(storage, "call.3gp"))
        // 100 plain bytes with no video track: its extension is searched, but the file must not be
        // listed.
        writeBytes(File(storage, "Movies/broken.mkv"), 100)
        // a skipped extension is never probed, whatever its content
        writeVideo(File(storage, "Pictures/looks_like.jpg"))

        val screen = scan()

        // A row that is not laid out gives null and fails the cast, so every position must be
        // bound.
        val found = (0 until screen.grid().adapter!!.itemCount).map {
            (screen.grid().findViewHolderForAdapterPosition(it) as RecoverVideosAdapter.ViewHolder)
        }
        // Four files were written; dropping the .mkv with no track and the .jpg leaves 2, trip.mp4
        // and call.3gp.
        assertEquals(2, found.size)
        assertEquals(2, (screen.grid().layoutManager as GridLayoutManager).spanCount)
        for (row in found) {
            // Each found file is 2500 bytes, so every row shows getReadableFileSize(2500).
            assertEquals(ImageRecoveryUtils.getReadableFileSize(2500), row.recoverImageSize.text.toString())
        }
        assertTrue(screen.findViewById<TextView>(R.id.recover_img_count).text.isNotEmpty())

        // The grid's order is not fixed, so position 1 may hold either video. It opens at once,
        // with the recover action.
        screen.grid().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(VideoPreviewActivity.ACTION_RECOVER_VID, opened.action)
        assertTrue(opened.getStringExtra("fileUri") in setOf(nested.path, top.path))

        // Position 0 waits for the interstitial to close, so nothing is started until idleMain
        // runs the ad callbacks.
        screen.grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertNull("waits for the interstitial to close", shadowOf(screen).nextStartedActivity)
        idleMain()
        assertNotNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun previewPlaysTheFilePausesRestartsAndReleasesThePlayer() {
        val video = writeVideo(File(storage, "Movies/trip.mp4"))
        val controller = preview(video)
        val screen = controller.get()
        // The preview must have made its player by the end of setup.
        val player = screen.player!!

        // The title shows the file's name, not its path.
        assertEquals("trip.mp4", screen.findViewById<TextView>(R.id.app_title).text.toString())
        assertSame(player, screen.findViewById<PlayerView>(R.id.videoFullScreenPlayer).player)
        // The player was prepared with a source for the file's own Uri, as Uri.fromFile builds it.
        assertEquals(Uri.fromFile(video), (player.mediaSource as ExtractorMediaSource).uri)
        assertTrue(player.playWhenReady)
        // The screen listens to its own player.
        assertTrue(screen in player.listeners)

        // Pausing turns playWhenReady off, and coming back through stop, restart, start and resume
        // turns it on again.
        controller.pause()
        assertFalse(player.playWhenReady)
        controller.stop().restart().start().resume()
        assertTrue(player.playWhenReady)
        // Destroying the screen releases the player and drops the screen's reference to it.
        controller.pause().stop().destroy()
        assertTrue(player.released)
        assertNull(screen.player)
        // The rewarded ad must not keep the screen as its listener after the screen is destroyed.
        assertNull("the rewarded ad lets go of the closed screen", screen.rewardedVideoAd.rewardedVideoAdListener)
    }

    @Test
    fun recoverCopiesTheVideoForARewardedVideoThenSpendsCreditsThroughTheInterstitial() {
        val video = writeVideo(File(storage, "Movies/trip.mp4"))
        val screen = preview(video).get()
        // Where the copy should land: the private recoveredvideos folder, under the source's name.
        val recovered = File(app.getDir("recoveredvideos", Context.MODE_PRIVATE), "trip.mp4")

        screen.findViewById<View>(R.id.recover_view).performClick()
        // A recovery after the rewarded video leaves 3 credits, so the test waits for both the
        // copy and that count.
        waitFor("the rewarded recovery") { recovered.exists() && credits() == 3 }
        // The copy must match the source byte for byte.
        assertTrue(video.readBytes().contentEquals(recovered.readBytes()))

        // Deleted so that the second recovery's copy can be seen to appear.
        recovered.delete()
        screen.findViewById<View>(R.id.recover_view).performClick()
        // This recovery spends one credit, so 3 becomes 2, and it runs through the interstitial.
        waitFor("the recovery for a credit") { recovered.exists() && credits() == 2 }

        // the reload after the closed interstitial fails: the recovery that waited on it is not run again
        val interstitial = ImageRecoveryApp::class.java.getDeclaredField("mInterstitialAd")
            .apply { isAccessible = true }.get(ImageRecoveryApp.instance) as InterstitialAd
        // Simulates the reload failing with no fill after the interstitial closed. Credits must
        // stay at 2, which shows the earlier recovery is not run again.
        interstitial.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
        idleMain()
        assertEquals(2, credits())

        // a source gone before the copy is reported as failed
        video.delete()
        screen.findViewById<View>(R.id.recover_view).performClick()
        waitFor("the failed recovery") { ShadowToast.getTextOfLatestToast() == "Restore failed" }
    }

    @Test
    fun closingTheScanScreenStopsItsScan() {
        writeVideo(File(storage, "DCIM/trip.mp4"))
        // the scan runs on AsyncTask's serial executor: held until the screen is gone, then waited for
        val screenGone = CountDownLatch(1)
        // SERIAL_EXECUTOR runs one task at a time in the order queued. This task is queued before
        // the screen exists, so the scan the screen starts waits behind it.
        AsyncTask.SERIAL_EXECUTOR.execute { screenGone.await() }
        val controller = Robolectric.buildActivity(VideoRecoveryScreenActivity::class.java).setup()
        controller.pause().stop().destroy()
        // Released only after destroy, so the scan starts on a screen that is already closed.
        screenGone.countDown()
        val scanEnded = CountDownLatch(1)
        // On the serial executor this task can only run after the scan's task ends, so the latch
        // shows the scan is over within 20 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute { scanEnded.countDown() }
        assertTrue(scanEnded.await(20, TimeUnit.SECONDS))
        idleMain()
        // Although a video exists, nothing reaches the grid, so closing the screen stopped the
        // scan.
        assertEquals(0, controller.get().grid().adapter!!.itemCount)
    }

    @Test
    fun rewardedVideoClosedWithoutRewardExplainsTheRewardAndRestoredActionHidesRecover() {
        val video = writeVideo(File(storage, "trip.mp4"))
        val screen = preview(video).get()
        // Calls the closed callback directly, with no reward earned before it.
        screen.onRewardedVideoAdClosed()
        idleMain()
        // Closing without a reward shows the fragment tagged "RewardedInstruction".
        assertNotNull(screen.supportFragmentManager.findFragmentByTag("RewardedInstruction"))
        // Recover stays available after an ad closed without a reward.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.recover_view).visibility)

        val restored = preview(video, VideoPreviewActivity.ACTION_RESTORED_VID).get()
        // Opening with ACTION_RESTORED_VID hides recover, because the file is already recovered.
        assertEquals(View.GONE, restored.findViewById<View>(R.id.recover_view).visibility)
    }

    @Test
    fun sharingAVideoSendsAContentUriFromTheAppsFileProvider() {
        val video = writeVideo(File(storage, "Movies/trip.mp4"))
        val screen = preview(video).get()
        // No app takes a video/mp4 share yet, so the click starts nothing.
        screen.findViewById<View>(R.id.share_view).performClick()
        assertNull(shadowOf(screen).nextStartedActivity)

        installShareTarget("video/mp4")
        screen.findViewById<View>(R.id.share_view).performClick()
        val share = sharedThroughChooser(shadowOf(screen).nextStartedActivity)
        assertEquals("video/mp4", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The share carries a content Uri from the app's FileProvider rather than a file Uri, so
        // the receiving app reads the file through the provider.
        assertEquals("content", uri.scheme)
        assertEquals("com.zoobiapps.datarecoverysoftware.deletedphotorecovery.provider", uri.authority)
    }
}
