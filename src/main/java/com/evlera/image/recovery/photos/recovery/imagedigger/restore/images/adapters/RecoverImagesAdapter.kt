/*
 * Shows a grid whose entries are recovered images, recovered videos or ad placeholders, all kept
 * in one untyped list. getItemViewType maps each entry to a view type, onCreateViewHolder inflates
 * a layout for that type, and onBindViewHolder fills image holders with a Glide thumbnail and a
 * readable file size. Tapping an image opens the preview screen, and on even positions an
 * interstitial is shown first. The list passed to the constructor is the same one that refresh
 * later clears and refills, so the caller and the adapter share it.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.adapters

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.ImagePreviewActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo.ImageData
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo.UnifiedAd
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo.VideoData
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.AdsListener
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryApp
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.NavigationUtils

import java.io.File

class RecoverImagesAdapter(
    val children: ArrayList<Any>,
    val activity: Activity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val backgroundColors = intArrayOf(
        R.color.bag_light_green_color,
        R.color.bag_light_off_green_color,
        R.color.bag_light_orange_color,
        R.color.bag_light_white_color,
        R.color.bag_pink_color
    )

    private val topBackgroundColors = intArrayOf(
        R.color.bag_light_black_color,
        R.color.bag_light_purple_color,
        R.color.bag_light_yellow_color
    )

    /**
     * These view type codes are returned by getItemViewType and matched by equality in
     * onCreateViewHolder, onBindViewHolder and ViewHolder's init, so each one must stay distinct.
     */
    companion object {
        val NATIVE_AD = 1
        val RECOVER_IMAGE = 3
        val RECOVER_EVEN_IMAGE = 4
        val EMPTY = 9
        var TOP_COLOR_SEQUENCE = 0
        var COLOR_SEQUENCE = 1
    }

    /**
     * Each known type gets its own layout. Any other code, including EMPTY, falls through to the
     * empty view, which has no image or size views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == RECOVER_IMAGE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.content_recover_img_item, parent, false)
            return ViewHolder(view, viewType)
        } else if (viewType == RECOVER_EVEN_IMAGE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.content_even_recover_img_item, parent, false)
            return ViewHolder(view, viewType)
        } else if (viewType == NATIVE_AD) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.native_collection_grid_add, parent, false)
            return AdViewHolder(view)
        } else {
            Log.e("Adapter :", "Ad Object oncreateView")
            val view = LayoutInflater.from(parent.context).inflate(R.layout.empty_view, parent, false)
            return ViewHolder(view, viewType)
        }

    }

    override fun getItemCount(): Int {
        return children.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        when {
            itemViewType == RECOVER_IMAGE || itemViewType == RECOVER_EVEN_IMAGE -> {
                val holder = holder as ViewHolder
                // An image-type entry that is not ImageData is cast to VideoData below. Any entry
                // that is neither a UnifiedAd, ImageData nor VideoData therefore throws
                // ClassCastException.
                if (children[position] is ImageData) {
                    setItemDetail(holder, children[position] as ImageData)
                    holder.itemView.setOnClickListener {
                        // Even positions wait until the interstitial closes before navigating, and
                        // odd positions go straight to the preview. For example, position 0 shows
                        // the ad and position 1 does not. The index passed on is the position
                        // captured when the row was bound.
                        if (position % 2 == 0) {
                            ImageRecoveryApp.getContext().showInterstitial(object : AdsListener {
                                override fun onAdClosed() {
                                    NavigationUtils.navigateToImageDetailActivity(
                                        activity, (children[position] as ImageData).filePath,
                                        position, ImagePreviewActivity.ACTION_RECOVERED_IMG)
                                }
                            })
                        } else {
                            NavigationUtils.navigateToImageDetailActivity(
                                activity, (children[position] as ImageData).filePath,
                                position, ImagePreviewActivity.ACTION_RECOVERED_IMG)
                        }

                    }

                } else {
                    // Videos get the same thumbnail and size display as images, but this branch
                    // sets no click listener.
                    val videoData = children[position] as VideoData
                    Glide.with(activity)
                        .load(videoData.filePath)
                        .into(holder.recoverImage)

                    holder.recoverImageSize.text = getFileSize(videoData.filePath)

                }
            }
            // NATIVE_AD is 1 and EMPTY is 9, so this condition matches only EMPTY. Nothing is
            // bound here, because the EMPTY holder leaves its lateinit views unset.
            itemViewType != NATIVE_AD && itemViewType == EMPTY -> {
                //Its Ad time !!
                Log.e("Adapter :", "Ad Object bind")
                holder as ViewHolder

            }
            else -> {
            }
        }
    }

    fun setItemDetail(holder: ViewHolder, imageData: ImageData) {
        Glide.with(activity)
            .load(imageData.filePath)
            .into(holder.recoverImage)

        holder.recoverImageSize.text = getFileSize(imageData.filePath)


    }

    /**
     * File.length() returns 0 for a path that does not exist, so a deleted file shows the
     * formatted size of 0 instead of failing. A null path makes the File constructor throw
     * NullPointerException.
     */
    fun getFileSize(filepath: String?): String {
        val file = File(filepath)
        val fileSize = file.length()
        return ImageRecoveryUtils.getReadableFileSize(fileSize)
    }

    /**
     * Only UnifiedAd entries become EMPTY, and every other entry, image or video, gets
     * RECOVER_IMAGE.
     */
    override fun getItemViewType(position: Int): Int {
        if (children[position] is UnifiedAd) {
            Log.e("Adapter :", "Ad Object viewtype")
            return EMPTY
        }
        return RECOVER_IMAGE

    }

    /**
     * Replaces every entry with the contents of modellist and redraws all rows. Because children
     * is the constructor's list, the caller's list changes as well.
     */
    fun refresh(modellist: List<Any>) {
        if (!children.isEmpty()) {
            children.clear()
        }
        children.addAll(modellist)
        notifyDataSetChanged()
    }

    /**
     * Populates a [UnifiedNativeAdView] object with data from a given
     * [UnifiedNativeAd].
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView the view to be populated
     */
    private fun populateNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // Set the call to action (CTA) button text.
        (adView.callToActionView as Button).text = nativeAd.callToAction


        // Attach the native ad to the view.
        adView.setNativeAd(nativeAd)


    }

    /**
     * Registers the media and call-to-action views with the ad view. populateNativeAdView later
     * casts the call-to-action view to Button, so that layout id must be a Button.
     */
    private inner class AdViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var adView: UnifiedNativeAdView
        init {
            adView = v.findViewById(R.id.ad_view)

            adView.mediaView = adView.findViewById(R.id.ad_media)
            adView.callToActionView = adView.findViewById<View>(R.id.ad_call_to_action)

        }

    }


    /**
     * Both image view types look up the same two view ids. For EMPTY or any other type the
     * lateinit fields stay unset, and reading them throws UninitializedPropertyAccessException.
     */
    inner class ViewHolder(itemView: View, viewType: Int): RecyclerView.ViewHolder(itemView) {

        lateinit var recoverImage: ImageView
        lateinit var recoverImageSize: TextView

        init {
            when (viewType) {
                RECOVER_IMAGE -> {
                    recoverImage = itemView.findViewById(R.id.recover_img)
                    recoverImageSize = itemView.findViewById(R.id.recover_img_size)
                }
                RECOVER_EVEN_IMAGE -> {
                    recoverImage = itemView.findViewById(R.id.recover_img)
                    recoverImageSize = itemView.findViewById(R.id.recover_img_size)

                }
                EMPTY -> {

                }

            }

        }

    }


}
