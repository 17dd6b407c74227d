package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils;

/**
 * One recovered video in the app's private folder; it holds what a recovered picture holds.
 */
public class InternalStorageVideoModel extends InternalStorageImageModel {
}
