/*
 * Modal dialog whose confirm button hands control back to the hosting activity through
 * PermissionDialogListener, which is looked up in onCreate. onViewCreated wires the confirm and
 * cancel buttons, and onStart sizes the window once the dialog exists. The host activity must
 * implement the listener, and the confirm path calls it before dismissing.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.dialogs

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.DialogFragment

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R

class PermissionDialog : DialogFragment() {

    private var listener: PermissionDialogListener? = null

    companion object {
        fun newInstance(): PermissionDialog {
            return PermissionDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // The cast is to a nullable type, so a null activity leaves listener null. An activity
            // that does not implement the interface raises an exception that is rethrown with a
            // clearer message.
            listener = activity as PermissionDialogListener?
        } catch (e: Exception) {
            throw ClassCastException("Calling Fragment must implement PermissionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.permission_dialog_content, container)
    }

    override fun onStart() {
        super.onStart()
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels
        // Width is 85% of the screen, for example 1080 px becomes 918 px, while height wraps the
        // content. A transparent window background lets the layout's own shape show.
        dialog!!.window!!.setLayout((width * 0.85).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only outside touches are blocked here, since isCancelable is left at its default.
        dialog!!.setCanceledOnTouchOutside(false)

        val tvOpenPermission = view.findViewById<Button>(R.id.btn_gps_on)
        val tvCancel = view.findViewById<Button>(R.id.btn_gps_cancel)

        tvOpenPermission.setOnClickListener {
            // The callback runs before dismiss, so the host acts while the dialog is still
            // attached.
            listener!!.onTurnGpsOn()
            dialog!!.dismiss()
        }

        tvCancel.setOnClickListener {
            dialog!!.dismiss()
        }
    }

    interface PermissionDialogListener {
        fun onTurnGpsOn()
    }
}
