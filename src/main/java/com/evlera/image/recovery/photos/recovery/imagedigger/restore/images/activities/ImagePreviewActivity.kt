/*
 * Shows one image full-screen and lets the user share it or, unless the screen was opened with
 * ACTION_RESTORED_IMG, recover it. Recovery is gated by a download counter stored in TinyDB. When
 * the counter is below 1, a rewarded video is shown, and its onRewarded callback refills the
 * counter and starts recovery. Otherwise an interstitial is shown, and recovery runs after it
 * closes, taking one from the counter. onCreate must run in its shown order: the layout is
 * inflated first, the views are bound, and the ad is created and loaded last.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.AsyncTask.RecoverPhotosAsyncTask
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.dialogs.RewardedDownloadDialog
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.AdsListener
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Constants
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryApp
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.TinyDB

import java.io.File

class ImagePreviewActivity : AppCompatActivity(), RewardedVideoAdListener {

    /**
     * Passed to RecoverPhotosAsyncTask; its handleMessage matches no message codes, so nothing it
     * receives changes this screen.
     */
    private var myDataHandler: RestoreDataHandler? = null
    /**
     * Path of the previewed file, taken from the intent extra; used for the title, display,
     * sharing and recovery.
     */
    lateinit var imagePath: String
    lateinit var rewardedVideoAd: RewardedVideoAd
    lateinit var activityAction: String

    companion object {

        const val KEY_PREVIEW_IMAGE: String = "preview_image"
        val ACTION_RESTORED_IMG: String = "restored"
        val ACTION_RECOVERED_IMG: String = "recovered"
        val KEY_IMG_POSITION: String = "img_position"
        val TAG: String = this::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_image_preview)
        // Both `!!` throw NullPointerException if the intent carries no action or no
        // KEY_PREVIEW_IMAGE extra.
        activityAction = intent.action!!
        imagePath = intent.getStringExtra(KEY_PREVIEW_IMAGE)!!
        myDataHandler = RestoreDataHandler()
        setViewOnActionBehalf()
        displayImage()
        setListener()
        // Loading starts at creation so that a video is usually ready by the time the recover view
        // is tapped; the callbacks below all land on this activity.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        rewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()

    }

    fun setViewOnActionBehalf() {
        // Only ACTION_RESTORED_IMG hides the recover button; any other action, including
        // ACTION_RECOVERED_IMG, shows it.
        if (activityAction.equals(ACTION_RESTORED_IMG)) {
            findViewById<LinearLayout>(R.id.recover_view).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.recover_view).visibility = View.VISIBLE
        }
    }

    fun setListener() {

        findViewById<TextView>(R.id.myapp_title).text = File(imagePath).name

        findViewById<LinearLayout>(R.id.recover_view).setOnClickListener {
            // For example, a counter of 0 plays a rewarded video, while a counter of 3 shows an
            // interstitial, then recovers and stores 2.
            if (downloadingCount() < 1) {
                showRewardedVideo()
            } else {
                ImageRecoveryApp.instance?.showInterstitial(object : AdsListener {
                    override fun onAdClosed() {
                        recoverImage()
                        setDownloadingReward(downloadingCount() - 1)
                    }

                })
            }
        }

        findViewById<LinearLayout>(R.id.share_view).setOnClickListener {
            ImageRecoveryUtils.shareImage(imagePath, this)
        }

        findViewById<View>(R.id.view_back).setOnClickListener {
            onBackPressed()
        }
    }

    fun displayImage() {
        Glide.with(this).load(imagePath).into(findViewById<PhotoView>(R.id.preview_image))
    }

    fun deleteImage() {
        val file: File = File(imagePath)
        if (file.exists())
            file.delete()
    }

    fun recoverImage() {
        // Runs the recovery in the background for the single file at imagePath, reporting to
        // myDataHandler.
        RecoverPhotosAsyncTask(this, imagePath, myDataHandler).execute()
    }

    inner class RestoreDataHandler : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            when (message.what) {
            }
        }
    }

    fun downloadingCount(): Int {
        // Stored in TinyDB rather than a field, so the remaining allowance persists across screens
        // and app launches.
        return TinyDB.getInstance(this).getInt(Constants.REWARDED_DOWNLOAD)
    }

    fun setDownloadingReward(count: Int) {
        TinyDB.getInstance(this).putInt(Constants.REWARDED_DOWNLOAD, count)
    }

    //=============Rewarded video ad START=================

    private fun loadRewardedVideoAd() {
        // Skipping the request when a video is already loaded lets showRewardedVideo and
        // onRewardedVideoAdClosed call this freely.
        if (!rewardedVideoAd.isLoaded) {
            rewardedVideoAd.loadAd(
                getString(R.string.rewarded_video_ad_unit_id),
                AdRequest.Builder().build()
            )
        }
    }

    fun showRewardedVideo() {

        if (rewardedVideoAd.isLoaded) {
            rewardedVideoAd.show()
        } else {
            // Nothing is queued here; after the load finishes, the user must tap recover again.
            loadRewardedVideoAd()
            Toast.makeText(
                this,
                "Turn on Internet to Restore more Files",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onRewardedVideoAdClosed() {
        // A counter still below 1 here means no reward was granted, for example because the video
        // was closed early, so the instruction dialog explains the process.
        if (downloadingCount() < 1) {
            showRewardInstructionDialog(this)
        }
        // Loads the next video at once, since a shown video cannot be shown again.
        loadRewardedVideoAd()
    }

    private fun showRewardInstructionDialog(activity: AppCompatActivity) {

        val dialog: RewardedDownloadDialog = RewardedDownloadDialog.newInstance()
        dialog.show(activity.supportFragmentManager, "RewardedInstruction")
    }

    override fun onRewardedVideoAdLeftApplication() {
        Log.e(TAG, "RewardVideo LeftApplication")
    }

    override fun onRewardedVideoAdOpened() {
        Log.e(TAG, "RewardVideo Opened")
    }

    override fun onRewardedVideoCompleted() {
        Log.e(TAG, "RewardVideo Completed")
    }

    override fun onRewarded(reward: RewardItem?) {
        Log.e(TAG, "RewardVideo OnRewarded")
        // The counter is set to the full allowance rather than added to, and this recovery does
        // not decrement it. With an allowance of N, the rewarded image is free and the next N taps
        // go through interstitials.
        setDownloadingReward(Constants.REWARDED_DOWNLOAD_COUNT)
        recoverImage()
    }

    override fun onRewardedVideoStarted() {
        Log.e(TAG, "RewardVideo Started")
    }

    override fun onRewardedVideoAdLoaded() {

    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Log.e(TAG, "RewardVideo Failed")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the ad resources tied to this activity's context.
        rewardedVideoAd.destroy(this)
    }
}
