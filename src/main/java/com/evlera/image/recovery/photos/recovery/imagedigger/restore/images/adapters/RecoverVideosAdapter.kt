/*
 * Shows recovered video files in a RecyclerView whose single backing list mixes VideoData and
 * UnifiedAd entries. getItemViewType picks each row's type from the class of its entry,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills video rows with a
 * Glide thumbnail and a readable file size. Tapping a video row opens the preview activity with
 * the recover action, going through an interstitial first on even positions. Ad entries are drawn
 * as empty placeholder rows.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.adapters

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.VideoPreviewActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo.UnifiedAd
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo.VideoData
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.AdsListener
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryApp
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.NavigationUtils

import java.io.File

/**
 * children holds both VideoData and UnifiedAd entries, and every adapter position indexes straight
 * into it.
 */
class RecoverVideosAdapter(private val children: ArrayList<Any>, private val activity: Activity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        var TOP_COLOR_SEQUENCE: Int = 0
        val NATIVE_AD = 1
        val RECOVER_IMAGE = 3
        val RECOVER_EVEN_IMAGE = 4
        var COLOR_SEQUENCE: Int = 1
        val EMPTY = 9
    }


    /**
     * Holds the thumbnail and size label for video rows. For EMPTY rows the lateinit fields are
     * never assigned, so reading them on such a holder throws
     * UninitializedPropertyAccessException.
     */
    inner class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {

        lateinit var recoverImage: ImageView
        lateinit var recoverImageSize: TextView


        init {

            when (viewType) {
                RECOVER_IMAGE, RECOVER_EVEN_IMAGE -> {
                    recoverImage = itemView.findViewById(R.id.recover_img)
                    recoverImageSize = itemView.findViewById(R.id.recover_img_size)

                }
                EMPTY -> {


                }

            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            RECOVER_IMAGE -> {

                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.content_recover_video_item, parent, false)
                return ViewHolder(view, viewType)

            }
            RECOVER_EVEN_IMAGE -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.content_even_recover_img_item, parent, false)
                return ViewHolder(view, viewType)
            }
            NATIVE_AD -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.native_collection_grid_add, parent, false)
                return AdViewHolder(view)
            }
            else -> {

                // EMPTY and any other unhandled type code land here and get the empty_view layout
                // in a plain ViewHolder, so no child views are looked up.
                Log.e("Adapter :", "Ad Object oncreateView")
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.empty_view, parent, false)
                return ViewHolder(view, viewType)
            }

        }
    }

    /**
     * Every entry counts, ad placeholders included, so each ad takes a row of its own.
     */
    override fun getItemCount(): Int {

        return children.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val itemViewType = getItemViewType(position)

        when (itemViewType) {
            RECOVER_IMAGE, RECOVER_EVEN_IMAGE -> {
                // The cast holds because onCreateViewHolder builds a ViewHolder for both video row
                // types.
                val holder: ViewHolder = holder as ViewHolder

                // Entries that are not VideoData get no thumbnail, size text or click listener
                // here.
                if (children[position] is VideoData) {
                    val videoFile = children[position] as VideoData
                    Glide.with(activity).load(videoFile.filePath).into(holder.recoverImage)
                    holder.recoverImageSize.text = getFileSize(videoFile.filePath)

                    // The listener captures position at bind time. For example, a row bound at
                    // position 4 takes the interstitial path, while one bound at 3 opens the
                    // preview at once.
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // Items at even positions show an interstitial before opening the preview
                            if (position % 2 == 0) {
                                ImageRecoveryApp.getContext().showInterstitial(object : AdsListener {
                                    override fun onAdClosed() {
                                        // The entry is read again only after the ad closes, using
                                        // the same captured position.
                                        val videoFile = children[position] as VideoData
                                        NavigationUtils.navigateToVideoDetailActivity(
                                            activity,
                                            videoFile.filePath,
                                            VideoPreviewActivity.ACTION_RECOVER_VID
                                        )
                                    }
                                })
                            } else {
                                val videoFile = children[position] as VideoData
                                NavigationUtils.navigateToVideoDetailActivity(
                                    activity,
                                    videoFile.filePath,
                                    VideoPreviewActivity.ACTION_RECOVER_VID
                                )
                            }

                        }
                    })
                }

            }
            EMPTY -> {
                Log.e("Adapter :", "Ad Object bind")
                val holder: ViewHolder = holder as ViewHolder

            }

        }
    }

    /**
     * The byte count comes from File.length, which returns 0 for a missing or unreadable file, and
     * is then formatted by ImageRecoveryUtils.getReadableFileSize.
     */
    fun getFileSize(filepath: String): String {

        val file = File(filepath)
        return ImageRecoveryUtils.getReadableFileSize(file.length())


    }

    /**
     * Only UnifiedAd entries map to EMPTY. Every other entry, VideoData or not, maps to
     * RECOVER_IMAGE.
     */
    override fun getItemViewType(position: Int): Int {
        return if (children[position] is UnifiedAd) {
            Log.e("Adapter :", "Ad Object viewtype")
            EMPTY
        } else {

            RECOVER_IMAGE
        }
    }


    /**
     * Registers the media and call-to-action child views with the native ad view, so the ads SDK
     * knows which views show those assets.
     */
    private inner class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var adView: UnifiedNativeAdView

        init {

            this.adView = view.findViewById(R.id.ad_view)
            adView.mediaView = adView.findViewById(R.id.ad_media)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)

        }
    }


}
