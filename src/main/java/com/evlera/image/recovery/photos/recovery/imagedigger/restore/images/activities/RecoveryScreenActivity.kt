/*
 * Lists, in a three-column grid, the images found by a background scan whose mode is the intent's
 * action. onCreate builds the adapter on an empty list, then starts ScanImagesAsyncTask, which
 * posts results to MyDataHandler. UPDATE messages refresh the count text. A DATA message refills
 * the shared list in place, hides the progress view and fades out the progress bar. An
 * interstitial is requested on every resume, and onDestroy cancels the scan and drops any queued
 * messages.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.AsyncTask.ScanImagesAsyncTask
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.adapters.RecoverImagesAdapter
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo.ImageData
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.AdsListener
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Config
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryApp

class RecoveryScreenActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    /**
     * The adapter holds this same list object, so it must be changed in place with clear and
     * addAll; assigning a new list would leave the grid showing the old one.
     */
    private lateinit var alImageData: ArrayList<ImageData>
    private lateinit var recoverAdapter: RecoverImagesAdapter
    lateinit var actionTask: String
    private var myDataHandler: MyDataHandler? = null
    /**
     * Kept only so that onDestroy can cancel the scan.
     */
    private var scanTask: AsyncTask<String, Int, ArrayList<ImageData>>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_recovery_screen)
        setMyToolbar()
        // Throws if the intent has no action; the action string is the scan task's sole parameter.
        actionTask = intent.action!!
        alImageData = ArrayList<ImageData>()
        myDataHandler = MyDataHandler()
        setImageRecoveryAdapter()

        // execute returns the task itself, which is what makes the later cancel possible.
        scanTask = ScanImagesAsyncTask(this, myDataHandler).execute(actionTask)

    }


    //==================AdapterSetup START=====================//
    fun setImageRecoveryAdapter() {
        recyclerView = findViewById(R.id.rv_recover_imgs)
        recyclerView.setLayoutManager(
            GridLayoutManager(
                this,
                3, LinearLayout.VERTICAL, false
            )
        )
        // The unchecked cast passes the same list object, not a copy, which the in-place updates
        // in the handler rely on.
        recoverAdapter = RecoverImagesAdapter(alImageData as ArrayList<Any>, this)
        recyclerView.adapter = recoverAdapter
    }
    //==================AdapterSetup END=====================//


    //===============Actionbar START=================
    fun setMyToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Recover Photos")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }
    //===============Actionbar END=================

    override fun onResume() {
        super.onResume()
        // This also fires when returning from a preview screen; the empty onAdClosed means nothing
        // waits on the ad.
        ImageRecoveryApp.instance?.showInterstitial(object : AdsListener {
            override fun onAdClosed() {
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A closed or rotated screen stops its scan, and results still queued never reach it.
        scanTask?.cancel(true)
        myDataHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * The no-argument Handler binds to the looper of the creating thread, here the main thread, so
     * UI work in handleMessage is done there.
     */
    inner class MyDataHandler : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)

            // Config.DATA carries the final list from the scan and ends the progress display.
            // Config.UPDATE carries a count to show. Config.REPAIR is ignored.
            if (message.what == Config.DATA) {
                // Fades from fully opaque to fully transparent in 500 ms, and fillAfter keeps the
                // bar transparent afterwards.
                val animation = AlphaAnimation(1.0f, 0.0f)
                animation.duration = 500
                animation.fillAfter = true
                animation.setAnimationListener(AnimationHandlerClass())
                alImageData.clear()
                // obj must be an ArrayList<ImageData>; any other type throws ClassCastException.
                alImageData.addAll(message.obj as ArrayList<ImageData>)
                recoverAdapter.notifyDataSetChanged()
                findViewById<ConstraintLayout>(R.id.progress_view).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progressBar).clearAnimation()
                findViewById<ProgressBar>(R.id.progressBar).startAnimation(animation)
            } else if (message.what == Config.REPAIR) {

            } else if (message.what == Config.UPDATE) {
                // Any object is accepted and shown through toString, for example an Integer 12
                // becomes "12".
                val countStr: String = message.obj.toString()
                findViewById<TextView>(R.id.recover_img_count).text = countStr
            }
        }

        /**
         * Every callback is empty; the fade is purely visual and nothing follows its end.
         */
        inner class AnimationHandlerClass : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }

            override fun onAnimationStart(animation: Animation) {

            }
        }
    }
}
