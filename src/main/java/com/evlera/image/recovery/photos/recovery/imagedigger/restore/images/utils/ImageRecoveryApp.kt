package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils

import android.app.Application
import android.content.Context

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.AppOpenManager
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R

import kotlin.jvm.JvmStatic

class ImageRecoveryApp : Application() {

    private var adListener: AdsListener? = null
    var appOpenManager: AppOpenManager? = null

    override fun onCreate() {
        super.onCreate()
        // Set before any other setup. Either getter throws NullPointerException if called before
        // this runs.
        instance = this
        MobileAds.initialize(this, getString(R.string.adds_app_id))

        appOpenManager = AppOpenManager(this)
        initInterstitial()
        loadInterstitial()
    }

    private var mInterstitialAd: InterstitialAd? = null

    private fun initInterstitial() {
        mInterstitialAd = InterstitialAd(getContext())
        mInterstitialAd?.adUnitId = getString(R.string.interstitial_ad_unit_id)
        mInterstitialAd?.adListener = object : AdListener() {
            // A failed load also reports onAdClosed, so a caller waiting in showInterstitial still
            // proceeds.
            override fun onAdFailedToLoad(errorCode: Int) {
                notifyAdClosed()
            }

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded()
            }

            override fun onAdImpression() {
                // Code to be executed when the ad is displayed.
                super.onAdImpression()
            }

            override fun onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                super.onAdClosed()
                // Reloads right after closing so the next showInterstitial can find a loaded ad.
                loadInterstitial()

                notifyAdClosed()
            }
        }
    }

    /** Tells the waiting caller, if any, once: the listener is dropped before it is told. */
    private fun notifyAdClosed() {
        val listener = adListener ?: return
        adListener = null
        listener.onAdClosed()
    }

    /**
     * Does nothing before initInterstitial has run or while a load is in flight, so requests never
     * overlap.
     */
    fun loadInterstitial() {
        if (mInterstitialAd == null) {
            return
        }
        if (mInterstitialAd!!.isLoading) {
            return
        } else {
            val adRequest = AdRequest.Builder()
                .build()

            mInterstitialAd?.loadAd(adRequest)
        }
    }

    /**
     * With no loaded ad the listener fires synchronously before returning. Otherwise it is stored
     * and fires once, when the shown ad closes.
     */
    fun showInterstitial(adsListener: AdsListener) {
        if (mInterstitialAd == null) {
            adsListener.onAdClosed()
            return
        }
        if (mInterstitialAd!!.isLoaded) {
            this.adListener = adsListener
            mInterstitialAd!!.show()
        } else {
            adsListener.onAdClosed()
        }
    }

    companion object {
        const val PRO_VERSION_PRODUCT_ID = "pro_version"
        var instance: ImageRecoveryApp? = null
        fun getAppContext(): Context {
            return instance!!.getApplicationContext()
        }

        @JvmStatic
        fun getContext(): ImageRecoveryApp {
            return instance!!
        }
    }
}
