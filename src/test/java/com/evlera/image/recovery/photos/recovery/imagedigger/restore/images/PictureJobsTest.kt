/*
 * Robolectric tests of the picture path end to end. They cover scanning external storage into a
 * grid, tapping results, previewing a file, and recovering it into the private recoveredimages
 * folder. They also cover spending and refilling credits, and sharing through a content URI. Tests
 * write real files under the external storage directory, the same root that ScanImagesAsyncTask
 * walks, so each scan's result follows from what the test wrote. Credits sit in TinyDB under
 * remaining_download and are read fresh through credits(). Checks that depend on a scan or a copy
 * finishing go through waitFor rather than being made once.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.ImagePreviewActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.MainActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.RecoveryScreenActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.adapters.RecoverImagesAdapter
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo.ImageData
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.TinyDB

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
class PictureJobsTest {

    private val storage: File = Environment.getExternalStorageDirectory()
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        forgetEarlierTestsFileProviderRoots()
    }

    /** Starts the scan screen as the home screen's picture button does, and waits for the scan. */
    private fun scan(action: String? = null): RecoveryScreenActivity {
        // With no action, the intent is the one the real picture button started, carrying
        // "deep_scan"; otherwise the given action goes straight into a new intent.
        val intent = if (action == null) {
            val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            home.findViewById<View>(R.id.btn_scan_photos).performClick()
            shadowOf(home).nextStartedActivity
        } else {
            Intent(app, RecoveryScreenActivity::class.java).setAction(action)
        }
        val screen = Robolectric.buildActivity(RecoveryScreenActivity::class.java, intent).setup().get()
        // The progress view going away is taken as the end of the scan.
        waitFor("the scan") { screen.findViewById<View>(R.id.progress_view).visibility == View.GONE }
        return screen
    }

    private fun RecoveryScreenActivity.grid() = findViewById<RecyclerView>(R.id.rv_recover_imgs)

    /**
     * Compared as a set because the walk follows listFiles, whose order is not guaranteed.
     */
    private fun RecoveryScreenActivity.foundPaths() =
        (grid().adapter as RecoverImagesAdapter).children.map { (it as ImageData).filePath }.toSet()

    /**
     * Opens the preview for one file, by default with the recovered action, under which the
     * recover button is visible.
     */
    private fun preview(picture: File, action: String = ImagePreviewActivity.ACTION_RECOVERED_IMG) =
        Robolectric.buildActivity(ImagePreviewActivity::class.java,
            Intent(app, ImagePreviewActivity::class.java).setAction(action)
                .putExtra(ImagePreviewActivity.KEY_PREVIEW_IMAGE, picture.path)).setup().get()
            .also { idleMain() }

    /**
     * A key that was never written reads as 0, so a fresh test starts with no credits.
     */
    private fun credits() = TinyDB.getInstance(app).getInt("remaining_download")

    @Test
    fun deepScanShowsEveryPictureWithItsSizeInAThreeColumnGrid() {
        val nested = writePicture(File(storage, "DCIM/Camera/holiday.jpg"))
        val top = writePicture(File(storage, "shot.png"))
        // Non-pictures must be walked and counted but never listed.
        writeBytes(File(storage, "Documents/notes.txt"), 300)
        writeBytes(File(storage, "Movies/clip.mp4"), 2000)

        val screen = scan()

        assertEquals(setOf(nested.path, top.path), screen.foundPaths())
        assertEquals(3, (screen.grid().layoutManager as GridLayoutManager).spanCount)
        // every entry walked is counted from 0, folders included
        val walked = storage.walkTopDown().count() - 1
        // With only these files, the entries are shot.png, DCIM, Camera, holiday.jpg, Documents,
        // notes.txt, Movies and clip.mp4. That makes walked 8, and the label shows 7.
        assertEquals("${walked - 1}", screen.findViewById<TextView>(R.id.recover_img_count).text.toString())
        val row = screen.grid().findViewHolderForAdapterPosition(0) as RecoverImagesAdapter.ViewHolder
        val shown = File((screen.grid().adapter as RecoverImagesAdapter).children[0].let { (it as ImageData).filePath })
        // The size label is the file's byte length in readable form, checked on whichever picture
        // came first.
        assertEquals(ImageRecoveryUtils.getReadableFileSize(shown.length()), row.recoverImageSize.text.toString())
    }

    @Test
    fun anyOtherActionScansOnlyThePhotosDiggerFolderAndAMissingOneGivesAnEmptyGrid() {
        writePicture(File(storage, "shot.png"))
        // The folder does not exist yet, so its listing is null and the grid stays empty even
        // though shot.png is a picture.
        assertEquals(emptySet<String>(), scan("from_folder").foundPaths())

        val kept = writePicture(File(storage, "PhotosDigger/kept.png"))
        assertEquals(setOf(kept.path), scan("from_folder").foundPaths())
    }

    @Test
    fun tappingAnEvenItemOpensThePreviewAfterTheInterstitialAndAnOddOneAtOnce() {
        writePicture(File(storage, "a/one.png"))
        writePicture(File(storage, "b/two.png"))
        // quick_scan walks the whole root, as deep_scan does.
        val screen = scan("quick_scan")
        val paths = (screen.grid().adapter as RecoverImagesAdapter).children.map { (it as ImageData).filePath }

        screen.grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Position 0 waits for the interstitial, so nothing has started before idleMain.
        assertNull("waits for the interstitial to close", shadowOf(screen).nextStartedActivity)
        idleMain()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ImagePreviewActivity.ACTION_RECOVERED_IMG, opened.action)
        assertEquals(paths[0], opened.getStringExtra(ImagePreviewActivity.KEY_PREVIEW_IMAGE))

        screen.grid().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Position 1 starts the preview at once, with no idle between the tap and the check.
        assertEquals(paths[1], shadowOf(screen).nextStartedActivity.getStringExtra(ImagePreviewActivity.KEY_PREVIEW_IMAGE))
    }

    @Test
    fun previewShowsThePictureAndRecoversItForARewardedVideo() {
        val picture = writePicture(File(storage, "DCIM/lost.jpg"))
        val screen = preview(picture)
        // The title is the file name, not its full path.
        assertEquals("lost.jpg", screen.findViewById<TextView>(R.id.myapp_title).text.toString())
        waitFor("the picture") { screen.findViewById<android.widget.ImageView>(R.id.preview_image).drawable != null }

        screen.findViewById<View>(R.id.recover_view).performClick()
        val recovered = File(app.getDir("recoveredimages", Context.MODE_PRIVATE), "lost.jpg")
        // The copy keeps the file name inside the private recoveredimages folder, and the toast
        // confirms it.
        waitFor("the copy") { recovered.exists() && ShadowToast.getTextOfLatestToast() == "Restored successfully" }
        assertTrue(picture.readBytes().contentEquals(recovered.readBytes()))
        // Starting from no stored credits, this recovery leaves the count at 3, the number a
        // reward sets.
        assertEquals(3, credits())

        // a copy that can't be written is reported as failed
        recovered.delete()
        // A folder with the copy's name stops the output file from being written.
        recovered.mkdir()
        screen.findViewById<View>(R.id.recover_view).performClick()
        waitFor("the failed copy") { ShadowToast.getTextOfLatestToast() == "Restore failed" }
    }

    @Test
    fun creditsAreSpentThroughTheInterstitialThenARewardedVideoIsAskedForAgain() {
        val screen = preview(writePicture(File(storage, "a.png")))
        val recovered = File(app.getDir("recoveredimages", Context.MODE_PRIVATE), "a.png")
        // With three credits, each of the next three taps spends one, leaving 2, then 1, then 0.
        TinyDB.getInstance(app).putInt("remaining_download", 3)

        for (left in 2 downTo 0) {
            // Deleted each round so that exists() waits for this round's copy, not the previous
            // one.
            recovered.delete()
            screen.findViewById<View>(R.id.recover_view).performClick()
            waitFor("recovery with $left credits left") { recovered.exists() && credits() == left }
        }
        // with none left, the rewarded video plays and its reward sets three credits again
        screen.findViewById<View>(R.id.recover_view).performClick()
        idleMain()
        // With 0 left, the fourth tap refills the count to 3 instead of spending below zero.
        assertEquals(3, credits())
    }

    @Test
    fun rewardedVideoClosedWithoutRewardExplainsTheRewardAndRestoredActionHidesRecover() {
        val picture = writePicture(File(storage, "a.png"))
        val screen = preview(picture)
        // Calls the close callback directly, with no reward earned.
        screen.onRewardedVideoAdClosed()
        idleMain()
        // The explanation dialog is found by its tag, and the recover button stays visible.
        assertNotNull(screen.supportFragmentManager.findFragmentByTag("RewardedInstruction"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.recover_view).visibility)

        val restored = preview(picture, ImagePreviewActivity.ACTION_RESTORED_IMG)
        // Only the action differs from the preview above, and the restored action hides the
        // recover button.
        assertEquals(View.GONE, restored.findViewById<View>(R.id.recover_view).visibility)
    }

    @Test
    fun sharingAPictureSendsAContentUriFromTheAppsFileProvider() {
        val external = writePicture(File(storage, "DCIM/a.png"))
        val recovered = writePicture(File(app.getDir("recoveredimages", Context.MODE_PRIVATE), "b.png"))

        // no app takes it: nothing starts, nothing crashes
        val screen = preview(external)
        screen.findViewById<View>(R.id.share_view).performClick()
        // With no app able to take the share, the tap starts nothing and throws nothing.
        assertNull(shadowOf(screen).nextStartedActivity)

        installShareTarget("image/*")
        // An external file and a file in the private folder both share through the same provider.
        for (picture in listOf(external, recovered)) {
            val shown = preview(picture)
            shown.findViewById<View>(R.id.share_view).performClick()
            val share = sharedThroughChooser(shadowOf(shown).nextStartedActivity)
            assertEquals("image/*", share.type)
            val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("content", uri.scheme)
            assertEquals("com.zoobiapps.datarecoverysoftware.deletedphotorecovery.provider", uri.authority)
            // Only the end of the path is checked, because the prefix depends on which provider
            // root holds the file.
            assertTrue(uri.path!!.endsWith(picture.name))
        }
    }
}
