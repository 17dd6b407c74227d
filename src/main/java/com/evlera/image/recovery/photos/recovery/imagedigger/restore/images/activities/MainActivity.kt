/*
 * Wires the home screen's four buttons to navigation helpers and a menu sheet. On a fresh start it
 * shows PermissionDialog when any storage permission is missing. The dialog calls back through
 * PermissionDialogListener, and onTurnGpsOn then asks the system for the whole
 * READ_WRITE_PERMISSIONS set under STORAGE_PERMISSION_REQUEST.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.dialogs.MenuOptionSheetDialog
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.dialogs.PermissionDialog
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Constants
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.NavigationUtils

/**
 * The home screen: scan for pictures or videos, open the recovered files, or the menu. It asks for
 * the storage permissions while they are not granted.
 */
class MainActivity : AppCompatActivity(), PermissionDialog.PermissionDialogListener {

    companion object {
        const val STORAGE_PERMISSION_REQUEST = 100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<View>(R.id.btn_scan_photos).setOnClickListener {
            // Both scan buttons pass "deep_scan". For pictures this makes ScanImagesAsyncTask walk
            // the whole external storage root, not only the PhotosDigger folder.
            NavigationUtils.startRecoverScreenActivity(this, "deep_scan")
        }
        findViewById<View>(R.id.btn_scan_videos).setOnClickListener {
            NavigationUtils.startVideosRecoverActivity(this, "deep_scan")
        }
        findViewById<View>(R.id.btn_restored).setOnClickListener {
            NavigationUtils.navigateToRestoredActivity(this)
        }
        findViewById<View>(R.id.btn_menu).setOnClickListener {
            // The tag is how the sheet is found again in the fragment manager.
            MenuOptionSheetDialog().show(supportFragmentManager, "MenuOptionSheet")
        }

        // A recreated activity gets its dialog back from the fragment manager.
        if (savedInstanceState == null && !hasStoragePermissions()) {
            PermissionDialog.newInstance().show(supportFragmentManager, "PermissionDialog")
        }
    }

    private fun hasStoragePermissions(): Boolean {
        // One missing permission makes this false and brings up the dialog; it is true only when
        // every permission is granted.
        return Constants.READ_WRITE_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onTurnGpsOn() {
        // Every permission in the set is asked for in one request, including any that is already
        // granted.
        ActivityCompat.requestPermissions(this, Constants.READ_WRITE_PERMISSIONS, STORAGE_PERMISSION_REQUEST)
    }
}
