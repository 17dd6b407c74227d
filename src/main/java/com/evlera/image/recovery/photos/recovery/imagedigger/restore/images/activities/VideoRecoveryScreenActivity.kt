package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.AsyncTask.ScanVideoRecoverTask
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.adapters.RecoverVideosAdapter
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo.VideoData
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.AdsListener
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Config
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryApp

class VideoRecoveryScreenActivity : AppCompatActivity() {

    private lateinit var alVideoData: ArrayList<VideoData>
    private lateinit var recoverAdapter: RecoverVideosAdapter
    private var myDataHandler: VideoRecoveryHandler? = null
    private var scanTask: AsyncTask<String, Int, ArrayList<VideoData>>? = null
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_recovery_screen)


        // This list is created before the adapter because the adapter is built on this same list
        // object, and the handler later refills it in place.
        alVideoData=ArrayList()


        // The handler must exist before the scan task starts, since the task receives it to post
        // its results back.
        myDataHandler=VideoRecoveryHandler()

        setMyToolbar()
        setVideoRecoveryAdapter()
        // The scan starts only after the adapter is attached, so results arriving through the
        // handler always find a list and adapter to update.
        scanTask = ScanVideoRecoverTask(this@VideoRecoveryScreenActivity, myDataHandler).execute("deep_scan")
    }

    override fun onDestroy() {
        super.onDestroy()
        // A closed or rotated screen stops its scan, and results still queued never reach it.
        scanTask?.cancel(true)
        myDataHandler?.removeCallbacksAndMessages(null)
    }

    fun setVideoRecoveryAdapter(){

        /*giving a layout manager to recyclerview, this layout manager have,
         grid view layout with no of span is 2, and straight direction for vertical orientation.*/
        recyclerView = findViewById(R.id.rv_recover_videos)
        recyclerView.layoutManager = GridLayoutManager(
            this,
            2, GridLayoutManager.VERTICAL, false
        )
        //providing layout manager and adapter to recyclerview.

        recoverAdapter=RecoverVideosAdapter(
            alVideoData as ArrayList<Any>,
            this@VideoRecoveryScreenActivity
        )
        recyclerView.setAdapter(recoverAdapter)

    }

    private fun setMyToolbar() {
        //add my custom toolbar to main layout
        var myToolBar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolBar)
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setTitle("Recover Videos")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        when (item.itemId) {


            // This is the up arrow enabled in setMyToolbar, handled the same as the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates it. It is created in onCreate, so
     * messages run on the main thread where views may be touched. Config.DATA carries the final
     * video list, Config.UPDATE carries a running count, and Config.REPAIR is ignored.
     */
    inner class VideoRecoveryHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == Config.DATA) {
                //AsyncTask if completed it`s job

                //Fading out the progress bar from 1 to 0.
                var fadeOut = AlphaAnimation(1f, 0f)
                fadeOut.setDuration(500)
                fadeOut.setFillAfter(true)
                fadeOut.setAnimationListener(AnimationHandlerClass())


                // The list is cleared and refilled rather than replaced, because the adapter holds
                // a reference to this exact list.
                alVideoData.clear()
                alVideoData.addAll(msg.obj as ArrayList<VideoData>)

                recoverAdapter.notifyDataSetChanged()


                //hiding progressbar
                var progressLayout = findViewById<ConstraintLayout>(R.id.progress_view)
                progressLayout.visibility=View.GONE
                findViewById<ProgressBar>(R.id.progressBar).clearAnimation()
                findViewById<ProgressBar>(R.id.progressBar).startAnimation(fadeOut)

        } else if (msg.what == Config.REPAIR) {


        } else if (msg.what == Config.UPDATE) {

            //Updating images count view.
            var count=msg.obj.toString()

            // Whatever object arrives is shown through toString, so an Integer 42 displays as
            // "42".
            var countView=findViewById<TextView>(R.id.recover_img_count)
            countView.setText(count)
        }
        }
        inner class AnimationHandlerClass: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {

            }
        }

    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from other screens. If no app instance
        // exists, nothing is shown.
        ImageRecoveryApp.instance?.showInterstitial(object : AdsListener {
            override fun onAdClosed() {

            }
        })
    }
}
