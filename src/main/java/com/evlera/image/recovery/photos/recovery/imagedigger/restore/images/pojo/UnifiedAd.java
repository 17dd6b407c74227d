/*
 * Plain holder for one native ad and its state: the ad object, whether it has loaded and been
 * bound to a view, and a view type string. Flags start false, the ad null and viewtype "normal";
 * setters change them without checks.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class UnifiedAd {

    private boolean isLoaded = false;

    private boolean isBinded = false;

    public boolean isBinded() {
        return isBinded;
    }

    public void setBinded(boolean binded) {
        isBinded = binded;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    private UnifiedNativeAd nativeAd;

    private String viewtype="normal";

    public String getViewtype() {
        return viewtype;
    }

    public void setViewtype(String viewtype) {
        this.viewtype = viewtype;
    }
}
