/*
 * Shows the videos kept in the app's private "recoveredvideos" directory as a vertical list, and
 * sends taps on an item to a preview screen or a share action. Once the view exists, an empty
 * adapter is attached, the directory is read into InternalStorageVideoModel entries holding name
 * and absolute path, and that list goes to the adapter or, when empty, the no-file message is
 * shown. The loading indicator is made visible while the list is set up and hidden once the
 * directory has been read. The fragment is the adapter's click listener, so item callbacks come
 * back to viewFile and shareFile.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.VideoPreviewActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.adapters.InternalStorageVideoAdapter
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Config
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageModel
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.InternalStorageVideoModel
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.NavigationUtils

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

/**
 * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class RestoredVideosFragment : Fragment(), InternalStorageVideoAdapter.OnFileItemClickListener {
    /**
     * Null unless the fragment was given arguments containing the matching key.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * This fragment is passed to the adapter as its click listener, so item taps arrive in
     * viewFile and shareFile.
     */
    lateinit var restoredAdapter:InternalStorageVideoAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no arguments Bundle was set, both params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_restored_videos, container, false)
    }

    /**
     * setRecyclerView must run first because it assigns the lateinit restoredAdapter, and setData
     * on an unassigned adapter throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRecyclerView()
        // The directory is read synchronously within this call, so the indicator made visible in
        // setRecyclerView is hidden before the method returns.
        var medialist=fetchRestoredVideos()
        requireView().findViewById<ProgressBar>(R.id.loading_indicator).visibility=View.GONE
        requireView().findViewById<ProgressBar>(R.id.loading_indicator).visibility=View.GONE
        // A non-empty list is handed to the adapter; an empty one leaves the adapter's initial
        // empty list in place and shows the no-file message instead.
        if(medialist.size>0){
            restoredAdapter.setData(medialist as List<Any>)
        }else{
            setNoFileVisibility(medialist)
        }
    }

    /**
     * The no_file_error text is visible only for an empty list; onViewCreated calls this only when
     * the list is empty.
     */
    fun setNoFileVisibility(medialist: List<InternalStorageVideoModel>){
        if (medialist.size>0){
            requireView().findViewById<TextView>(R.id.no_file_error).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.no_file_error).visibility=View.VISIBLE
        }
    }

    fun setRecyclerView() {
        requireView().findViewById<ProgressBar>(R.id.loading_indicator).visibility=View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_restored_videos).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Starts with an empty list so the RecyclerView has an adapter before any data is read;
        // onViewCreated fills it later through setData.
        restoredAdapter = InternalStorageVideoAdapter(activity, ArrayList(), this)
        requireView().findViewById<RecyclerView>(R.id.rv_restored_videos).adapter =
            restoredAdapter
    }

    /**
     * Entries follow the order listFiles returns, with no sorting; a directory holding a.mp4 and
     * b.mp4 yields two entries, each with the file name and its absolute path.
     */
    fun fetchRestoredVideos():MutableList<InternalStorageVideoModel>{
        var vidData: MutableList<InternalStorageVideoModel> = ArrayList()
        // getDir creates the private directory if it does not exist yet, so a first run finds an
        // empty directory.
        val directory: File = requireContext().getDir("recoveredvideos", Context.MODE_PRIVATE)
        var listFile = directory.listFiles()
        for (i in listFile.indices) {
            val videoData = InternalStorageVideoModel()
            videoData.name = listFile[i].name
            videoData.filePath = listFile[i].absolutePath
            vidData.add(videoData)
        }
        return  vidData
    }

    /**
     * Sorts the given list in place, newest first: a larger lastModified returns -1 and comes
     * earlier. Timestamps 100, 300, 200 become 300, 200, 100, and equal ones return 0. The same
     * list object is returned.
     */
    private fun sortMediaByLastCreated(imageModels: List<ImageModel>): List<ImageModel> {
        Collections.sort(imageModels, Comparator<ImageModel> { imageModel, t1 ->

            if (imageModel.getLastModified() > t1!!.getLastModified()) {
                return@Comparator -1
            } else if (imageModel.getLastModified() < t1!!.getLastModified()) {
                return@Comparator 1
            }
            0
        })
        return imageModels
    }

    private fun getRestoredVideoDirPath(): String {
        return Config.VIDEO_RECOVER_DIRECTORY
    }

    private fun isRestoredVideoDirectoryAvailable(): Boolean {
        val dirPath: String = getRestoredVideoDirPath()
        val dir = File(dirPath)
        var isRestoredFileAvailable = false
        // File.exists is true for any entry at that path, not only a directory.
        if (dir.exists()) {
            isRestoredFileAvailable=true

        }
        return isRestoredFileAvailable
    }

    override fun viewFile(path: String?, position: Int) {
        Log.e("RestoredVideoFragment: ", "ViewFileClicked")
        // path must be non-null, since the !! throws otherwise; either parity of position opens
        // the preview with ACTION_RESTORED_VID.
        if(position%2==0){
            NavigationUtils.navigateToVideoDetailActivity(requireContext(), path!!, VideoPreviewActivity.ACTION_RESTORED_VID)
        }else{
            NavigationUtils.navigateToVideoDetailActivity(requireContext(), path!!, VideoPreviewActivity.ACTION_RESTORED_VID)
        }
    }

    override fun shareFile(path: String?, position: Int) {
        Log.e("RestoredVideoFragment: ", "Share File Clicked")
        // path must be non-null because of the !!; the sharing itself is left to
        // ImageRecoveryUtils.
        ImageRecoveryUtils.shareVideoFile(path!!,requireContext())
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment RestoredVideosFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RestoredVideosFragment().apply {
                // Fragment arguments are kept when the fragment is recreated, so onCreate can read
                // both params again.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
