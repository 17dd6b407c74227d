/*
 * Bottom sheet with share, privacy-policy and cancel actions, whose layout the base class gets
 * from getLayoutResources. onViewCreated wires the three buttons. Share launches and then
 * dismisses the sheet, privacy leaves the sheet open, and cancel only dismisses it.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils

class MenuOptionSheetDialog : BaseBottomSheetDialogFragment() {

    override fun getLayoutResources(): Int {
        return R.layout.menu_option_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.isCancelable = true

        requireView().findViewById<TextView>(R.id.btn_share).setOnClickListener {
            ImageRecoveryUtils.shareApp(requireContext())
            this.dismiss()
        }

        requireView().findViewById<TextView>(R.id.btn_privacy).setOnClickListener {
            ImageRecoveryUtils.openPrivacyPolicy(activity as Activity)
        }

        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            this.dismiss()
        }
    }
}
