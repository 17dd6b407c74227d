/*
 * Pairs a video file path with a selected flag; equality compares both fields.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo

data class VideoData(var filePath: String, var selection: Boolean)
