/*
 * Feeds a RecyclerView with a mixed list in which FrameLayout entries mark ad slots and all other
 * entries are ImageModel files. getItemViewType tells the two apart by runtime class,
 * onCreateViewHolder inflates either the ad frame or the file row, and onBindViewHolder either
 * requests a native ad for the frame or fills the thumbnail, name, size and media icon. Row taps
 * call viewFile and the share area calls shareFile on the supplied listener. The adapter works
 * directly on the caller's list, so setData replaces that list's contents in place. The static
 * shareFile sends a file to other apps through a FileProvider URI.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R;
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Constants;
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageModel;
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A snapshot of the list as it was at construction; setData does not update it.
     */
    public List<Object> copiesFiles = new ArrayList<>();
    /**
     * The caller's own list object, not a copy, so setData's clear and addAll change the caller's
     * list as well.
     */
    public List<Object> mFiles;
    public Context mContext;
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int FILE_MIME_TYPE = 0;
    public static final int ADS_MIME_TYPE = 1;

    private final OnFileItemClickListener mOnClickListener;

    public interface OnFileItemClickListener {
        void viewFile(String path, int position);
        void shareFile(String path, int position);
    }

    public DocAdsAdapter(Context context, List<Object> filesModelsList, OnFileItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
        mContext = context;
        mFiles = filesModelsList;
        copiesFiles.addAll(filesModelsList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ADS_MIME_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_frame, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_reovered_img_item, parent, false);
            // The ad case has already returned above, so viewType here is always FILE_MIME_TYPE
            // and the holder takes its file-row branch.
            return new DocCollectionViewHolder(view, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ADS_MIME_TYPE:
                // A fresh ad request is made on every bind, so an ad slot that scrolls back into
                // view loads a new ad.
                refreshAd(mContext, ((AdViewHolder) holder).adLayout);
                break;
            case FILE_MIME_TYPE:
            default:
                // Every entry that is not a FrameLayout must be an ImageModel; any other type
                // throws ClassCastException here.
                ImageModel file = (ImageModel) mFiles.get(position);
                DocCollectionViewHolder fileHolder = (DocCollectionViewHolder) holder;
                // Both branches set the icon and play-button visibility because recycled holders
                // keep whatever the previous row left behind.
                if (file.isPlayableMedia()) {
                    fileHolder.mFileType.setImageDrawable(mContext.getDrawable(R.drawable.ic_baseline_videocam_24));
                    fileHolder.mPlaybtn.setVisibility(View.VISIBLE);
                } else {
                    fileHolder.mFileType.setImageDrawable(mContext.getDrawable(R.drawable.ic_image_black_24dp));
                    fileHolder.mPlaybtn.setVisibility(View.GONE);
                }
                fileHolder.mFileTitle.setText(file.getFileName());

                Glide.with(mContext).load(file.getCompletePath()).into(fileHolder.mFileImage);
                fileHolder.mFileSize.setText(getFileSize(file.getCompletePath()));
                // The lambda captures the position at bind time, while the row click set in the
                // holder reads getAdapterPosition at click time.
                fileHolder.shareView.setOnClickListener(itemView -> mOnClickListener.shareFile(((ImageModel) mFiles.get(position)).getCompletePath(), position));
                break;
        }
    }
    /**
     * File.length returns 0 for a missing file, so a deleted file shows the formatted size of zero
     * bytes.
     */
    private String getFileSize(String path) {
        File file = new File(path);
        return ImageRecoveryUtils.getReadableFileSize(file.length());
    }



    /**
     * data must be a different list from mFiles: passing the same instance clears it before
     * copying, which leaves the adapter empty.
     */
    public void setData(List<Object> data) {
        mFiles.clear();
        mFiles.addAll(data);
        DocAdsAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }

    /**
     * Holds only the frame that receives the inflated native ad view once an ad arrives.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adLayout;

        public AdViewHolder(View view) {
            super(view);
            adLayout = view.findViewById(R.id.ad_layout);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The runtime class alone decides the row type; no flag is stored on the entries.
        if (mFiles.get(position) instanceof FrameLayout) {
            return ADS_MIME_TYPE;
        } else {
            return FILE_MIME_TYPE;
        }
    }

    /**
     * For file rows, finds the row's views and wires a tap to viewFile. The ad branch binds fields
     * of a native ad view, but this adapter creates the holder only for file rows.
     */
    public class DocCollectionViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;
        private ImageView mFileType;
        private ImageView mFileImage;
        private TextView mFileTitle;
        private TextView mFileLastModified;
        private TextView mFileSize;
        private int viewtype;
        private ImageView mPlaybtn;
        private ImageView mFileShare;
        private View shareView;

        public DocCollectionViewHolder(@NonNull View itemView, int viewtype) {
            super(itemView);
            this.viewtype = viewtype;
            if (viewtype == ADS_MIME_TYPE) {
                adView = itemView.findViewById(R.id.native_ad_view);
                adView.setHeadlineView(adView.findViewById(R.id.primary));
                adView.setBodyView(adView.findViewById(R.id.secondary));
                adView.setCallToActionView(adView.findViewById(R.id.cta));
                adView.setIconView(adView.findViewById(R.id.icon));
            } else {
                mFileType = itemView.findViewById(R.id.view_type);
                mFileImage = itemView.findViewById(R.id.img_file);
                mFileTitle = itemView.findViewById(R.id.txt_fileName);
                mFileSize = itemView.findViewById(R.id.txt_fileSize);
                mPlaybtn = itemView.findViewById(R.id.play_btn);
                mFileShare = itemView.findViewById(R.id.file_share);
                shareView = itemView.findViewById(com.zoobiapps.datarecoverysoftware.deletedphotorecovery.R.id.share_view);

                itemView.setOnClickListener(view -> mOnClickListener.viewFile(((ImageModel) mFiles.get(getAdapterPosition())).getCompletePath(), getAdapterPosition()));
            }
        }
    }

    /**
     * Registers the asset views before filling them. A missing body or call-to-action becomes
     * INVISIBLE so its space is kept, while a missing icon becomes GONE and collapses. setNativeAd
     * runs last so it sees the registered views.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.primary));
        adView.setBodyView(adView.findViewById(R.id.secondary));
        adView.setCallToActionView(adView.findViewById(R.id.cta));
        adView.setIconView(adView.findViewById(R.id.icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds a loader with the ad unit id from resources; on success it inflates the small
     * template, fills it and replaces whatever the frame held. The context must be an Activity, or
     * the cast throws once the ad arrives. Load failures are ignored, so the frame keeps its
     * earlier content or stays empty.
     */
    private void refreshAd(final Context context, final FrameLayout adLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id));

        builder.forUnifiedNativeAd(nativeAd -> {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) ((Activity) context)
                    .getLayoutInflater()
                    .inflate(R.layout.native_small_template, null);

            populateUnifiedNativeAdView(nativeAd, adView);

            adLayout.removeAllViews();
            adLayout.addView(adView);
        });

        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Turns the path into a content URI under the app's FileProvider authority, grants read and
     * write access, and takes the MIME type from the content resolver. FLAG_ACTIVITY_NEW_TASK
     * allows a non-Activity context. The chooser starts only if some app can handle ACTION_SEND.
     * Any exception, for example a path outside the provider's configured folders, shows a toast
     * instead.
     */
    public static void shareFile(String path, Context mContext) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        try {
            Uri uri = FileProvider.getUriForFile(mContext, Constants.Companion.getAUTHORITY_APP(), new File(path));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType(mContext.getContentResolver().getType(uri));
            Intent chooser = Intent.createChooser(shareIntent, "Share to").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (shareIntent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(chooser);
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "The file doesn't exist in SD Card", Toast.LENGTH_SHORT).show();
        }
    }
}
