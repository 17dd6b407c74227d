/*
 * Adapts a mixed list to a RecyclerView, where each entry is either an InternalStorageVideoModel
 * shown as a video row or a FrameLayout that marks an ad slot. getItemViewType picks the row kind
 * by instanceof, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it.
 * Video rows show the name, a Glide thumbnail and the on-disk size, and hand view and share taps
 * to the OnFileItemClickListener. Ad slots start a fresh native ad request on every bind, then
 * inflate, populate and swap the result into the slot. The static shareFile sends one file through
 * a FileProvider URI and a chooser.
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
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils;
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.InternalStorageVideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InternalStorageVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int FILE_MIME_TYPE = 0;
    public static final int ADS_MIME_TYPE = 1;
    /**
     * Holds the caller's list itself, not a copy, so setData and outside changes to that list act
     * on the same items.
     */
    public List<Object> mFiles;
    /**
     * Snapshot of the items given to the constructor; setData does not update it.
     */
    public List<Object> copiesFiles = new ArrayList<>();
    public Context mContext;

    private final OnFileItemClickListener mOnClickListener;

    /**
     * Both callbacks are passed the file path and the row's adapter position.
     */
    public interface OnFileItemClickListener {
        void viewFile(String filePath, int fileType);

        void shareFile(String filepath, int fileType);

    }

    public InternalStorageVideoAdapter(Context context, List<Object> files,
                                  OnFileItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
        mContext = context;
        mFiles = files;
        copiesFiles.addAll(files);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View itemView;
        // Ad slots get a layout whose FrameLayout with id ad_layout later receives the loaded ad;
        // every other type gets the video row layout.
        if (viewType == ADS_MIME_TYPE) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_frame, viewGroup, false);
            return new InternalStorageVideoAdapter.AdViewHolder(itemView);
        }

        // inflate layout
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_reovered_vid_item, viewGroup, false);
        return new InternalStorageVideoAdapter.DocCollectionViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Repeats the type check of onCreateViewHolder, so the casts below match the holder
        // created for this position.
        int viewType = getItemViewType(position);
        if (viewType == FILE_MIME_TYPE) {
            InternalStorageVideoModel file = (InternalStorageVideoModel) mFiles.get(position);
            DocCollectionViewHolder fileHolder = (DocCollectionViewHolder) holder;

            fileHolder.mFileTitle.setText(file.getName());
             // Glide decodes the thumbnail from the file path in the background, and into()
             // replaces any earlier request on this recycled ImageView.
             Glide.with(mContext).load(file.getFilePath()).into(fileHolder.mFileImage);
            fileHolder.mFileSize.setText(getFileSize(file.filePath));

            // The lambda reads mFiles at the bound position when tapped, so it uses whatever item
            // sits at that index at tap time.
            fileHolder.shareView.setOnClickListener(v -> mOnClickListener.shareFile(((InternalStorageVideoModel) mFiles.get(position)).filePath,position));
        }
        else if (viewType == ADS_MIME_TYPE) {
            InternalStorageVideoAdapter.AdViewHolder adHolder = (InternalStorageVideoAdapter.AdViewHolder) holder;
            // A new ad request goes out on each bind, so scrolling an ad slot off and back on
            // loads another ad.
            refreshAd(mContext, adHolder.adLayout);
        }

    }

    /**
     * File.length() yields 0 for a missing file, so a deleted video shows a zero size rather than
     * failing.
     */
    private String getFileSize(String filepath) {
        File file = new File(filepath);
        return ImageRecoveryUtils.getReadableFileSize(file.length());
    }

    public void setData(List<Object> files) {
        // If files is the same list object as mFiles, clear() empties both and the adapter ends up
        // with no items.
        mFiles.clear();
        mFiles.addAll(files);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any FrameLayout in the list is an ad slot, e.g. [video, FrameLayout, video] gives types
        // 0, 1, 0.
        return mFiles.get(position) instanceof FrameLayout ? ADS_MIME_TYPE : FILE_MIME_TYPE;
    }

    public class DocCollectionViewHolder extends RecyclerView.ViewHolder {

        private ImageView mFileImage;
        private TextView mFileTitle, mFileSize, mFileLastModified;
        private ImageView mFileType, mPlaybtn, mFileShare;

        private UnifiedNativeAdView adView;
        private int viewtype;
        private View shareView;


        public DocCollectionViewHolder(View itemView, int viewType) {
            super(itemView);

            viewtype = viewType;

            if (viewType == ADS_MIME_TYPE) {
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
                mPlaybtn=itemView.findViewById(R.id.play_btn);
                mFileShare=itemView.findViewById(R.id.file_share);
                shareView=itemView.findViewById(com.zoobiapps.datarecoverysoftware.deletedphotorecovery.R.id.share_view);

                // getAdapterPosition is read at tap time, so the tap follows the row's current
                // position after inserts or moves.
                itemView.setOnClickListener(v -> mOnClickListener.viewFile(((InternalStorageVideoModel)mFiles.get(getAdapterPosition())).getFilePath(),getAdapterPosition()));
            }
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adLayout;

        public AdViewHolder(View v) {
            super(v);
            adLayout = v.findViewById(R.id.ad_layout);
        }
    }


    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.primary));
        adView.setBodyView(adView.findViewById(R.id.secondary));
        adView.setCallToActionView(adView.findViewById(R.id.cta));
        adView.setIconView(adView.findViewById(R.id.icon));

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the template, while a missing icon below uses
            // GONE and frees its space.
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

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Builds a loader for the native ad unit id from resources and requests one ad; on success the
     * template is inflated, populated, and put into adLayout as its only child.
     */
    private void refreshAd(Context context, FrameLayout adLayout) {

        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            // OnUnifiedNativeAdLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The cast requires the adapter's context to be an Activity; the template is
                // inflated with no parent because addView below attaches it.
                UnifiedNativeAdView uadview = (UnifiedNativeAdView) ((Activity) context).getLayoutInflater().inflate(R.layout.native_small_template, null);

                populateUnifiedNativeAdView(unifiedNativeAd, uadview);

                // Clearing first keeps only the latest ad in the slot.
                adLayout.removeAllViews();
                adLayout.addView(uadview);

            }

        });

        // Video assets in the native ad start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        // Failed loads reach the empty onAdFailedToLoad, so the slot keeps whatever it showed
        // before.
        adLoader.loadAd(new AdRequest.Builder().build());

    }




    /**
     * Turns the path into a content URI through the app's FileProvider authority, grants read and
     * write access to the receiver, and opens a chooser titled Share to.
     */
    public static void shareFile(String filepath, Context context) {
        final Intent share = new Intent(android.content.Intent.ACTION_SEND);
        try {
            File finalFile=new File(filepath);

            Uri uri;

            // getUriForFile throws if the file lies outside the provider's configured paths; the
            // catch below turns that, and any other exception, into a toast.
            uri = FileProvider.getUriForFile(context, Constants.Companion.getAUTHORITY_APP(), finalFile);

            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // FLAG_ACTIVITY_NEW_TASK on both the share intent and the chooser lets this start from
            // a non-Activity context.
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The MIME type comes from the provider for this URI, so the offered apps match the
            // file's type.
            share.setType(context.getContentResolver().getType(uri));
            Intent chooser = Intent.createChooser(share, "Share to").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app can handle the share, nothing opens and no message is shown.
            if (share.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(chooser);
            }

        } catch (Exception e) {
            Toast.makeText(context,"The file doesn't exist in SD Card",Toast.LENGTH_SHORT).show();
        }
    }



}
