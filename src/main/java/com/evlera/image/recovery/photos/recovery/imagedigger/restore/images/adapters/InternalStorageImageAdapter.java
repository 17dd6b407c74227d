/*
 * Feeds a RecyclerView with a mixed list in which FrameLayout entries are ad slots and the rest
 * are InternalStorageImageModel images. getItemViewType picks the row type by runtime class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either requests a native
 * ad into the frame or shows the image thumbnail, name and size. Taps go to the listener's
 * viewFile and the share area to shareFile. The adapter holds the caller's list itself, so setData
 * rewrites that list in place and redraws. A static helper shares a file through a FileProvider
 * URI.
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
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils;
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.InternalStorageImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InternalStorageImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A copy of the entries taken once at construction; later setData calls leave it unchanged.
     */
    public List<Object> copiesFiles = new ArrayList<>();
    /**
     * The same list object the caller passed in; changes made here through setData are visible to
     * the caller and the reverse.
     */
    public List<Object> mFiles;
    public Context mContext;
    /**
     * View-type codes used by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    public static final int FILE_MIME_TYPE = 0;
    public static final int ADS_MIME_TYPE = 1;

    private final OnFileItemClickListener mOnClickListener;

    public interface OnFileItemClickListener {
        void viewFile(String path, int position);

        void shareFile(String path, int position);
    }

    public InternalStorageImageAdapter(Context context, List<Object> filesModelsList, OnFileItemClickListener onClickListener) {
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
            // The ad case returns earlier, so this holder always receives FILE_MIME_TYPE and
            // builds a file row.
            return new ImageCollectionViewHolder(view, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ADS_MIME_TYPE:
                // Each bind starts a new ad load, so the same slot can show a different ad after
                // scrolling.
                refreshAd(mContext, ((AdViewHolder) holder).adLayout);
                break;
            case FILE_MIME_TYPE:
            default:
                // Entries other than FrameLayout must be InternalStorageImageModel, or this cast
                // throws.
                InternalStorageImageModel file = (InternalStorageImageModel) mFiles.get(position);
                ImageCollectionViewHolder fileHolder = (ImageCollectionViewHolder) holder;
                fileHolder.mFileTitle.setText(file.getName());
                // The thumbnail and the row tap use getFilePath(), while the size and share button
                // read the filePath field directly.
                Glide.with(mContext).load(file.getFilePath()).into(fileHolder.mFileImage);
                fileHolder.mFileSize.setText(getFileSize(file.filePath));
                // The share lambda fixes the position at bind time; the row tap instead asks for
                // getAdapterPosition when clicked.
                fileHolder.shareView.setOnClickListener(itemView -> mOnClickListener.shareFile(((InternalStorageImageModel) mFiles.get(position)).filePath, position));
                break;
        }
    }

    /**
     * A missing file has length 0, so it shows the formatted size of zero bytes rather than
     * failing.
     */
    private String getFileSize(String path) {
        File file = new File(path);
        return ImageRecoveryUtils.getReadableFileSize(file.length());
    }

    /**
     * Passing mFiles itself as data empties the adapter, because clear runs before the copy.
     */
    public void setData(List<Object> data) {
        mFiles.clear();
        mFiles.addAll(data);
        InternalStorageImageAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }

    /**
     * Holds the frame into which refreshAd places the inflated ad view.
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
        // Ad slots are recognised only by being FrameLayout instances in the data list.
        if (mFiles.get(position) instanceof FrameLayout) {
            return ADS_MIME_TYPE;
        } else {
            return FILE_MIME_TYPE;
        }
    }

    /**
     * For file rows, looks up the row views and routes a tap to viewFile with the image's path.
     * The ad branch fills native ad fields, but onCreateViewHolder builds this holder only for
     * file rows.
     */
    public class ImageCollectionViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;
        private ImageView mFileType;
        private ImageView mFileImage;
        private TextView mFileTitle;
        private TextView mFileLastModified;
        private TextView mFileSize;
        private int viewtype;
        private ImageView mFileShare;
        private View shareView;

        public ImageCollectionViewHolder(@NonNull View itemView, int viewtype) {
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
                mFileShare = itemView.findViewById(R.id.file_share);
                shareView = itemView.findViewById(com.zoobiapps.datarecoverysoftware.deletedphotorecovery.R.id.share_view);
                itemView.setOnClickListener(view -> mOnClickListener.viewFile(((InternalStorageImageModel) mFiles.get(getAdapterPosition())).getFilePath(), getAdapterPosition()));
            }
        }
    }

    /**
     * Links the headline, body, call-to-action and icon views to the ad view before setting their
     * content. Absent body or call-to-action text leaves its view INVISIBLE, keeping the layout
     * height, while an absent icon is set GONE. setNativeAd comes last so the registered views are
     * linked to the ad.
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
     * Requests one native ad with the unit id from resources. When it loads, a small template is
     * inflated through the context cast to Activity, filled, and swapped in for the frame's
     * previous children. A failed load does nothing, so the frame keeps its old view or stays
     * empty.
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

        // Video creatives in the ad play with sound from the start.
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
     * Maps the path to a content URI through the app's FileProvider authority, grants read and
     * write URI access, and sets the MIME type the resolver reports. The chooser runs only when at
     * least one app accepts ACTION_SEND, and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start it. Any exception, such as a path the provider does not cover, ends in a short toast.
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
