/*
 * Subclasses supply only a layout id, which this base inflates as the sheet's content while
 * BottomSheetDialogFragment provides the sheet itself.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet whose content is inflated from the layout that the subclass names.
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    abstract fun getLayoutResources(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        return inflater.inflate(getLayoutResources(), container, false)
    }
}
