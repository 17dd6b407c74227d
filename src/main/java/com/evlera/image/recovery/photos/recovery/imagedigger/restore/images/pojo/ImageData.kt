/*
 * Pairs an image file path with a selected flag that can be changed later.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.pojo

class ImageData(var filePath: String, var selection: Boolean) {

    fun setSelction(selection: Boolean){
        this.selection=selection
    }

}
