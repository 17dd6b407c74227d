/*
 * Single-method callback for the moment an ad flow ends.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils

interface AdsListener {
    fun onAdClosed()
}
