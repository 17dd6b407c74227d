/*
 * Robolectric tests of the screen that lists recovered pictures and videos, opened the way the
 * home screen's restored button opens it. Files reach the app's private recoveredimages and
 * recoveredvideos folders in one of two ways: through the recover buttons of the image and video
 * previews, or by being written there directly. Each test then reads the two fragment pages'
 * lists, rows and status views through the page, list and row helpers. Started activities are
 * never launched; each is read back from the starting activity's shadow and, where needed, built
 * by hand from that intent. Every test first clears FileProvider's cached roots, because share
 * Uris must be built against this test's folders.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.ImagePreviewActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.MainActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.RestoredImagesActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.VideoPreviewActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.fragments.RestoredImagesFragments
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.fragments.RestoredVideosFragment
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.InternalStorageImageModel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecoveredFilesTest {

    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * getDir creates the folder when it is missing. The recovery screens are expected to copy into
     * these same two folders, under the source file's name.
     */
    private val recoveredImages = app.getDir("recoveredimages", Context.MODE_PRIVATE)
    private val recoveredVideos = app.getDir("recoveredvideos", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        forgetEarlierTestsFileProviderRoots()
    }

    /** Opens the recovered files as the home screen's button does. */
    private fun openRecovered(): RestoredImagesActivity {
        // setup() takes the activity through create, start and resume, so its button listeners
        // exist before the click.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btn_restored).performClick()
        // The click only records the intent on the home screen's shadow. Building the screen from
        // that intent gives it the same action and extras the app passes.
        val screen = Robolectric.buildActivity(RestoredImagesActivity::class.java,
            shadowOf(home).nextStartedActivity).setup().get()
        // Runs main-looper work left after setup, such as fragment transactions, so both pages
        // exist before page() looks for them.
        idleMain()
        return screen
    }

    /**
     * single() fails the test when no fragment, or more than one, of the type is attached.
     * requireView() fails when its view has not been created yet.
     */
    private inline fun <reified T : Fragment> RestoredImagesActivity.page(): View =
        supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    private fun View.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the !! fails
     * the test here instead of at a later null access.
     */
    private fun View.row(id: Int, position: Int) = list(id).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun filesRecoveredThroughThePreviewsAreListedWithNameAndSize() {
        val picture = writePicture(File(Environment.getExternalStorageDirectory(), "DCIM/lost.png"))
        // ACTION_RECOVERED_IMG marks a picture not yet recovered, and the picture's path travels
        // under KEY_PREVIEW_IMAGE.
        val pictureScreen = Robolectric.buildActivity(ImagePreviewActivity::class.java,
            Intent(app, ImagePreviewActivity::class.java).setAction(ImagePreviewActivity.ACTION_RECOVERED_IMG)
                .putExtra(ImagePreviewActivity.KEY_PREVIEW_IMAGE, picture.path)).setup().get()
        idleMain()
        pictureScreen.findViewById<View>(R.id.recover_view).performClick()
        // The copy runs in the background, so the test polls until the file the screen should
        // write, recoveredimages/lost.png, appears.
        waitFor("the picture's recovery") { File(recoveredImages, "lost.png").exists() }

        // Unlike writeBytes, writeVideo also makes media metadata report a video track for this
        // file.
        val video = writeVideo(File(Environment.getExternalStorageDirectory(), "Movies/trip.mp4"))
        val videoScreen = Robolectric.buildActivity(VideoPreviewActivity::class.java,
            Intent(app, VideoPreviewActivity::class.java).setAction(VideoPreviewActivity.ACTION_RECOVER_VID)
                .putExtra("fileUri", video.path)).setup().get()
        idleMain()
        videoScreen.findViewById<View>(R.id.recover_view).performClick()
        waitFor("the video's recovery") { File(recoveredVideos, "trip.mp4").exists() }

        val screen = openRecovered()
        // Each Triple holds a page, the id of its list and the source file whose copy it should
        // show, so both pages go through the same checks.
        for ((page, list, file) in listOf(
            Triple(screen.page<RestoredImagesFragments>(), R.id.rv_restored_photos, picture),
            Triple(screen.page<RestoredVideosFragment>(), R.id.rv_restored_videos, video))) {
            assertEquals(1, page.list(list).adapter!!.itemCount)
            val row = page.row(list, 0)
            assertEquals(file.name, row.findViewById<TextView>(R.id.txt_fileName).text.toString())
            // The size text is compared with the source's length, so the check holds only when the
            // copy keeps that size. For the video, that is getReadableFileSize(2500).
            assertEquals(ImageRecoveryUtils.getReadableFileSize(file.length()),
                row.findViewById<TextView>(R.id.txt_fileSize).text.toString())
            // Once a file is listed, both the loading indicator and the no-file text must be
            // hidden.
            assertEquals(View.GONE, page.findViewById<View>(R.id.loading_indicator).visibility)
            assertEquals(View.GONE, page.findViewById<View>(R.id.no_file_error).visibility)
        }
    }

    @Test
    fun emptyFoldersShowTheNoFileText() {
        // Nothing is written into either folder in this test, so both lists start empty.
        val screen = openRecovered()
        for (page in listOf(screen.page<RestoredImagesFragments>(), screen.page<RestoredVideosFragment>())) {
            assertEquals(View.VISIBLE, page.findViewById<View>(R.id.no_file_error).visibility)
            assertEquals(View.GONE, page.findViewById<View>(R.id.loading_indicator).visibility)
        }
    }

    @Test
    fun tappingOpensThePreviewsAsRestoredAndShareSendsTheFile() {
        // Written straight into the recovered folders, so the list shows them without any recovery
        // step.
        writePicture(File(recoveredImages, "one.png"))
        writePicture(File(recoveredImages, "two.png"))
        // These are 100 plain bytes with no video metadata, yet because the file sits in the
        // videos folder it is still listed and opened as a video.
        val video = writeBytes(File(recoveredVideos, "trip.mp4"), 100)
        // Without an activity that takes ACTION_SEND for these types, a share click starts
        // nothing, as the sharing test in VideoJobsTest shows.
        installShareTarget("image/*")
        installShareTarget("video/mp4")
        val screen = openRecovered()
        val pictures = screen.page<RestoredImagesFragments>()
        // The test does not fix the order of one.png and two.png, so it reads the adapter's own
        // list to learn which path each position holds.
        val shown = (pictures.list(R.id.rv_restored_photos).adapter as
            com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.adapters.InternalStorageImageAdapter)
            .mFiles.map { (it as InternalStorageImageModel).filePath }

        // position 0 opens only once the interstitial closes, position 1 at once
        pictures.row(R.id.rv_restored_photos, 0).performClick()
        // The interstitial has not closed yet, so nothing has been started.
        assertNull(shadowOf(screen).nextStartedActivity)
        // Runs the ad callbacks due on the main looper. The preview is started only once they have
        // run.
        idleMain()
        var opened = shadowOf(screen).nextStartedActivity
        // Opening from this screen uses ACTION_RESTORED_IMG rather than the recover action, with
        // the row's path as KEY_PREVIEW_IMAGE.
        assertEquals(ImagePreviewActivity.ACTION_RESTORED_IMG, opened.action)
        assertEquals(shown[0], opened.getStringExtra(ImagePreviewActivity.KEY_PREVIEW_IMAGE))
        // Position 1 starts the preview during the click itself, so no idle is needed.
        pictures.row(R.id.rv_restored_photos, 1).performClick()
        assertEquals(shown[1], shadowOf(screen).nextStartedActivity.getStringExtra(ImagePreviewActivity.KEY_PREVIEW_IMAGE))

        val videos = screen.page<RestoredVideosFragment>()
        // The video row also starts its preview without an idle, using ACTION_RESTORED_VID and
        // passing the file's absolute path under "fileUri".
        videos.row(R.id.rv_restored_videos, 0).performClick()
        opened = shadowOf(screen).nextStartedActivity
        assertEquals(VideoPreviewActivity.ACTION_RESTORED_VID, opened.action)
        assertEquals(video.absolutePath, opened.getStringExtra("fileUri"))

        pictures.row(R.id.rv_restored_photos, 1).findViewById<View>(R.id.share_view).performClick()
        // The share click starts a chooser, and sharedThroughChooser checks the ACTION_SEND intent
        // held inside it.
        var share = sharedThroughChooser(shadowOf(screen).nextStartedActivity)
        assertEquals("image/*", share.type)
        // EXTRA_STREAM is compared only by its last path segment, which must be the shared file's
        // name.
        assertEquals(File(shown[1]).name, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        videos.row(R.id.rv_restored_videos, 0).findViewById<View>(R.id.share_view).performClick()
        share = sharedThroughChooser(shadowOf(screen).nextStartedActivity)
        assertEquals("video/mp4", share.type)
        assertEquals("trip.mp4", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
    }
}
