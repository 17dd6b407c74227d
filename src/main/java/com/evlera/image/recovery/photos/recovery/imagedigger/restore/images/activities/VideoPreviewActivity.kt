/*
 * Plays a local video file with ExoPlayer and offers recover and share actions, with recovery
 * limited by a credit count earned through rewarded ads. onCreate reads the intent action and the
 * "fileUri" extra, shows or hides the recover button, wires the clicks, builds the player and
 * prepares a media source for the file, then loads a rewarded video ad. A recover tap spends one
 * credit after an interstitial closes; with no credits left it shows the rewarded ad instead, and
 * onRewarded refills the count and starts recovery. The count is read and written through TinyDB
 * under Constants.REWARDED_DOWNLOAD. The player is paused in onPause, resumed in onRestart and
 * released in onDestroy.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.AsyncTask.RecoverVideoAsyncTask
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.dialogs.RewardedDownloadDialog
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.AdsListener
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Constants
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryApp
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.TinyDB
import java.io.File

class VideoPreviewActivity : AppCompatActivity(), Player.EventListener,
    RewardedVideoAdListener {
    /**
     * Passed to every RecoverVideoAsyncTask; it is created in onCreate before any click listener
     * can start a recovery.
     */
    private var restoreVideoHandler: RestoreVideoHandler? = null

    /**
     * Handler() with no Looper argument binds to the looper of the creating thread; it is built in
     * onCreate, so its messages are handled on the main thread.
     */
    inner class RestoreVideoHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {


            }
        }
    }

    private val TAG = "ExoPlayerActivity"
    private val KEY_VIDEO_URI = "video_uri"

    var player: SimpleExoPlayer? = null
    lateinit var playerView :PlayerView
    lateinit var rewardedVideoAd: RewardedVideoAd
    lateinit var filepath:String
    var videoUri: String? = null

    var mHandler: Handler? = null
    var mRunnable: Runnable? = null
    lateinit var activityAction: String

    /**
     * Intent action values: ACTION_RESTORED_VID hides the recover button, and any other action,
     * ACTION_RECOVER_VID included, shows it.
     */
    companion object {
        val ACTION_RECOVER_VID: String = "recover"
        val ACTION_RESTORED_VID: String = "restored"
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_preview)

        // Both non-null assertions throw if the caller omits the action or the "fileUri" extra;
        // the extra is used as a plain file path, not a URI string.
        activityAction = intent.action!!
        playerView = findViewById(R.id.videoFullScreenPlayer)
        filepath = intent.getStringExtra("fileUri")!!

        restoreVideoHandler = RestoreVideoHandler()

        setViewOnActionBehalf()
        setListeners()
        // initializePlayer must run before buildMediaSource, which dereferences player with
        // non-null assertions.
        initializePlayer()
        val uri = Uri.fromFile(File(filepath))
        buildMediaSource(uri)

        // The listener is attached before the first load so that load and reward callbacks reach
        // this activity.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        rewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()


    }

    fun setViewOnActionBehalf() {
        if (activityAction.equals(ACTION_RESTORED_VID)){
            val recoverView: LinearLayout = findViewById(R.id.recover_view)
            recoverView.visibility = View.GONE
        }
        else{
            val recoverView: LinearLayout = findViewById(R.id.recover_view)
            recoverView.visibility = View.VISIBLE
        }
    }

    fun setListeners() {
        val titleView: TextView = findViewById(R.id.app_title)
        titleView.text = File(filepath).name

        val viewBack:View = findViewById(R.id.view_back)
        viewBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })

        val recoverView: LinearLayout = findViewById(R.id.recover_view)
        recoverView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With 0 credits the rewarded ad is offered; with 3, an interstitial is shown and,
                // once it closes, recovery starts and the count is rewritten as 2.
                if (downloadingCount()<1){
                    showRewardedVideo()
                }
                else{
                    // If the application instance is null, the safe call skips the interstitial,
                    // so no recovery runs and no credit is spent.
                    ImageRecoveryApp.instance?.showInterstitial(object : AdsListener {
                        override fun onAdClosed() {
                            recoverVideos()
                            // The count is read again at close time, so the decrement applies to
                            // whatever value is stored at that moment.
                            setDownloadingReward(downloadingCount()-1)
                        }

                    })
                }

            }

        })

        val shareView: LinearLayout = findViewById(R.id.share_view)
        shareView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ImageRecoveryUtils.shareVideoFile(filepath,this@VideoPreviewActivity)
            }

        })



    }

    fun recoverVideos() {
        RecoverVideoAsyncTask(this,filepath,restoreVideoHandler).execute()
    }


    private fun loadRewardedVideoAd() {
        // The request is skipped while an ad is already loaded, so a ready ad is never replaced.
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
            loadRewardedVideoAd()
            Toast.makeText(this, "Turn on Internet to Restore more Files", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initializePlayer() {
        // The null check means a player is built only once; a new one is built only after
        // releasePlayer has cleared the field.
        if (player == null) {

            // a factory to create an AdaptiveVideoTrackSelection
            val bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter()
            // Adaptive selection picks among the available video tracks using the bandwidth
            // meter's estimates.
            val videoTrackSelectionFactory: TrackSelection.Factory =
                AdaptiveTrackSelection.Factory(bandwidthMeter)
            val trackSelector: TrackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

            // Create the player
            player = ExoPlayerFactory.newSimpleInstance(
                DefaultRenderersFactory(this),
                trackSelector,
                DefaultLoadControl()
            )
            playerView.setPlayer(player)

        }

    }


    private fun buildMediaSource(mUri: Uri) {
        // The Uri comes from Uri.fromFile, so it uses the file scheme, which
        // DefaultDataSourceFactory reads from local storage; the user-agent string applies only to
        // HTTP requests.
        val dataSourceFactory: DataSource.Factory =
            DefaultDataSourceFactory(this, "exoplayer-Data-Digger", DefaultBandwidthMeter())


        var videoSource: MediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(mUri)

        // With playWhenReady set right after prepare, playback starts by itself as soon as enough
        // data is buffered.
        player!!.prepare(videoSource)
        player!!.playWhenReady = true


        // Set up a listener for playback state changes.
        player!!.addListener(this)
    }




    private fun releasePlayer() {
        player?.let {
            it.release()
            player = null
        }
    }

    private fun pausePlayer() {
        player?.let {
            it.playWhenReady = false
            it.playbackState
        }
    }

    private fun resumePlayer() {
        player?.let {
            it.playWhenReady = true
            it.playbackState
        }
    }




    /**
     * The player is paused but kept, so the loaded media and the playback position survive while
     * the activity is in the background.
     */
    override fun onPause() {
        super.onPause()
        pausePlayer()
        if (mRunnable != null) {
            mHandler!!.removeCallbacks(mRunnable!!)
        }
    }

    /**
     * Playback resumes in onRestart, not onResume, so it restarts only after the activity was
     * stopped; after a pause without a stop, such as a partly covering window, the video stays
     * paused.
     */
    override fun onRestart() {
        super.onRestart()
        resumePlayer()
    }

    /**
     * releasePlayer also clears the field, and the rewarded ad is destroyed together with the
     * activity that owns its listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        rewardedVideoAd.destroy(this)
    }

    /**
     * None of the player callbacks act; playback is controlled only by the lifecycle methods
     * above.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onPlayerError(e: ExoPlaybackException) {
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onSeekProcessed() {
    }

    override fun onTimelineChanged(timeline : Timeline, manifest : Any? , reason : Int) {
    }

    override fun onRepeatModeChanged(repeatMode : Int) {
    }

    override fun onTracksChanged(trackGroups : TrackGroupArray? , trackSelections : TrackSelectionArray?) {
    }



    /**
     * onRewarded refills the credits before the ad closes, so the instruction dialog appears only
     * when the ad was closed without a reward. A new ad is then loaded, because a rewarded ad that
     * has been shown cannot be shown again.
     */
    override fun onRewardedVideoAdClosed() {
        if (downloadingCount()<1){
            showRewardInstructionDialog(this)
        }
        loadRewardedVideoAd()
    }

    private fun showRewardInstructionDialog(activity: AppCompatActivity) {
        val newFragment = RewardedDownloadDialog.newInstance()
        newFragment.show(activity.supportFragmentManager, "RewardedInstruction")
    }

    override fun onRewardedVideoAdLeftApplication() {
        // These logs use ImagePreviewActivity's tag, so they appear under that tag, not under this
        // class's TAG.
        Log.e(ImagePreviewActivity.TAG, "RewardVideo LeftApplication")
    }

    override fun onRewardedVideoAdLoaded() {

    }

    override fun onRewardedVideoAdOpened() {
        Log.e(ImagePreviewActivity.TAG, "RewardVideo Opened")
    }

    override fun onRewardedVideoCompleted() {
        Log.e(ImagePreviewActivity.TAG, "RewardVideo Completed")
    }

    /**
     * The credit count is overwritten, not added to, and the recovery started here spends no
     * credit. If REWARDED_DOWNLOAD_COUNT were 3, the next three recover taps would go through the
     * interstitial and leave 0.
     */
    override fun onRewarded(reward: RewardItem?) {
        Log.e(ImagePreviewActivity.TAG, "RewardVideo OnRewarded")
        setDownloadingReward(Constants.REWARDED_DOWNLOAD_COUNT)
        recoverVideos()
    }

    override fun onRewardedVideoStarted() {
        Log.e(ImagePreviewActivity.TAG, "RewardVideo Started")
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Log.e(ImagePreviewActivity.TAG, "RewardVideo Failed")
    }


    /**
     * Both recover paths and the ad-close check depend on this stored value.
     */
    fun downloadingCount(): Int {
        return TinyDB.getInstance(this)
            .getInt(Constants.REWARDED_DOWNLOAD)
    }

    /**
     * Overwrites the stored count; callers compute the new value themselves, as the interstitial
     * path does with the current count minus one.
     */
    fun setDownloadingReward(count: Int) {
        TinyDB.getInstance(this).putInt(Constants.REWARDED_DOWNLOAD, count)
    }

}
