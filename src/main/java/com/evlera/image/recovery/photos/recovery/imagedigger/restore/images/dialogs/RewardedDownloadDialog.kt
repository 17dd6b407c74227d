/*
 * Builds a one-button alert whose message formats REWARDED_DOWNLOAD_COUNT into a string resource.
 * OK has no listener, so pressing it only closes the dialog.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.dialogs

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Constants

/**
 * Shown when a rewarded video closes without its reward: only a video watched to the end earns
 * more recoveries.
 */
class RewardedDownloadDialog : DialogFragment() {

    companion object {
        fun newInstance(): RewardedDownloadDialog {
            return RewardedDownloadDialog()
        }
    }

    /**
     * The message is rebuilt here each time the dialog is created, including after recreation, so
     * nothing has to be saved.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.rewarded_download_message, Constants.REWARDED_DOWNLOAD_COUNT))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
