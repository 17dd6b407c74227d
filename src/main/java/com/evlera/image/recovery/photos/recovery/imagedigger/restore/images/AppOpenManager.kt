/*
 * Holds at most one loaded app-open ad and shows it over the activity in front when the whole
 * process returns to the foreground. The per-activity callbacks keep currentActivity at the latest
 * started or resumed activity, and the process start event reads that field together with
 * appOpenAd. A first start finds no ad and only begins a load. The loaded ad waits for the next
 * return, and its dismissal begins the following load, while the two flags stop starts and loads
 * from overlapping.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryApp
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Shows an app-open ad each time the app comes to the foreground. ProcessLifecycleOwner calls
 * onStart through AppOpenManager_LifecycleAdapter; the activity callbacks track the activity the
 * ad is shown over.
 */
class AppOpenManager(private val myApplication: ImageRecoveryApp) : LifecycleObserver,
    Application.ActivityLifecycleCallbacks {

    /**
     * Set only when a load delivers an ad and cleared only on dismissal, so a non-null value is an
     * ad not yet shown.
     */
    var appOpenAd: AppOpenAd? = null
        private set
    var currentActivity: Activity? = null
        private set
    private var isLoadingAd = false
    /**
     * True from show until dismissal; a start in that window returns before touching the ad or
     * starting a load.
     */
    private var isShowingAd = false

    init {
        myApplication.registerActivityLifecycleCallbacks(this)
        // addObserver brings a new observer up to the current state at once, so if the process is
        // already started, onStart runs during construction.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * A loaded ad is shown over the current activity; without one, an ad is asked for so that the
     * next return to the app shows it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        val ad = appOpenAd
        val activity = currentActivity
        if (isShowingAd) {
            return
        }
        // Either one missing skips the show; an ad that is already held is kept for a later start,
        // since fetchAd leaves it in place.
        if (ad == null || activity == null) {
            fetchAd()
            return
        }
        isShowingAd = true
        ad.show(activity, object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // An app-open ad is shown once, so the next one is asked for right away.
                appOpenAd = null
                isShowingAd = false
                fetchAd()
            }
        })
    }

    private fun fetchAd() {
        // Keeps a second request from starting while one is in flight, and keeps a held ad from
        // being replaced before it is shown.
        if (isLoadingAd || appOpenAd != null) {
            return
        }
        isLoadingAd = true
        AppOpenAd.load(
            myApplication, myApplication.getString(R.string.app_open_ad_unit_id),
            AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                }
            })
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only the dying activity is cleared, so an activity that has already become current stays
        // current.
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
