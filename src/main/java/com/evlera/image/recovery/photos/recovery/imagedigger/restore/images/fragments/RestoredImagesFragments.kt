/*
 * Lists the images kept in the app-private "recoveredimages" directory. onViewCreated first builds
 * the RecyclerView with an empty adapter, then reads the directory on the calling thread, hides
 * the spinner, and either fills the adapter or shows the empty message. Item clicks come back
 * through OnFileItemClickListener: viewFile opens the preview, sometimes behind an interstitial,
 * and shareFile shares the image. setRecyclerView must run before anything touches
 * restoredAdapter.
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
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities.ImagePreviewActivity
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.adapters.InternalStorageImageAdapter
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.AdsListener
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.Config
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageModel
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryApp
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.ImageRecoveryUtils
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.InternalStorageImageModel
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.utils.NavigationUtils

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

/**
 * Bundle keys that newInstance writes and onCreate reads back into param1 and param2.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [RestoredImagesFragments.newInstance] factory method to
 * create an instance of this fragment.
 */
class RestoredImagesFragments : Fragment() , InternalStorageImageAdapter.OnFileItemClickListener {
    /**
     * Null unless the fragment was created through newInstance with arguments.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * This is set in setRecyclerView(). Reading it before that call throws.
     */
    lateinit var restoredAdapter:InternalStorageImageAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        return inflater.inflate(R.layout.fragment_restored_images_fragments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come first because the lines below read restoredAdapter and the spinner it makes
        // visible.
        setRecyclerView()

        val restoredImagesList = fetchRestoredImages()
        // The fetch is synchronous, so the spinner is hidden as soon as the directory has been
        // read.
        requireView().findViewById<ProgressBar>(R.id.loading_indicator).visibility = View.GONE

        // A non-empty list goes to the adapter and leaves no_file_error at its layout default. An
        // empty list only makes the message visible.
        if (restoredImagesList!!.size > 0) {
            restoredAdapter.setData(restoredImagesList as List<Any>)
        } else {
            setNoFileVisibility(restoredImagesList)
        }

    }

    /**
     * Shows the message for an empty list and hides it otherwise. A null list throws at the !!
     * before either branch runs.
     */
    fun setNoFileVisibility(medialist: List<InternalStorageImageModel>?) {
        if (medialist!!.size <= 0) {
            requireView().findViewById<TextView>(R.id.no_file_error).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.no_file_error).visibility = View.GONE
        }
    }

    /**
     * Needs the view to exist already, because of requireView. The adapter starts with an empty
     * list and this fragment as its click listener.
     */
    fun setRecyclerView() {


        requireView().findViewById<ProgressBar>(R.id.loading_indicator).visibility = View.VISIBLE

        requireView().findViewById<RecyclerView>(R.id.rv_restored_photos).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        restoredAdapter =
            InternalStorageImageAdapter(requireActivity(), ArrayList(), this)

        requireView().findViewById<RecyclerView>(R.id.rv_restored_photos).adapter = restoredAdapter
    }

    /**
     * getDir returns the private directory, creating it if needed. Every entry, subdirectories
     * included, becomes one model holding its name and absolute path, in the order listFiles
     * returns them. For example, a.jpg and b.png give two models. If listFiles returns null, the
     * !! throws.
     */
    fun fetchRestoredImages(): MutableList<InternalStorageImageModel>? {
        val images: MutableList<InternalStorageImageModel> = mutableListOf()
        val dir: File = requireContext().getDir("recoveredimages", Context.MODE_PRIVATE)
        val files = dir.listFiles()

        for (i in files!!.indices) {
            val imageModel = InternalStorageImageModel()
            imageModel.name = files[i].name
            imageModel.filePath = files[i].absolutePath
            images.add(imageModel)
        }
        return images
    }


    /**
     * Sorts the list in place, newest lastModified first, and returns that same list. For example,
     * values 300, 100, 200 end up as 300, 200, 100, and equal values compare as 0.
     */
    private fun sortMediaByLastCreated(imageModels: MutableList<ImageModel>): List<ImageModel> {
        Collections.sort(imageModels, object : Comparator<ImageModel> {
            override fun compare(model1: ImageModel, model2: ImageModel): Int {

                val firstValue = model1.lastModified
                val secondValue = model2.lastModified

                return if (firstValue > secondValue) {
                    -1
                } else if (firstValue < secondValue) {
                    1
                } else {
                    0
                }
            }
        })
        return imageModels
    }


    private fun getRestoredPhotoDirPath(): String {
        return Config.PHOTO_RECOVER_DIRECTORY
    }

    /**
     * True when the Config path exists as either a file or a directory.
     */
    private fun isRestoredPhotoDirectoryAvailable(): Boolean {
        val restoredPhotoDirPath = getRestoredPhotoDirPath()
        return File(restoredPhotoDirPath).exists()
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment RestoredImagesFragments.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RestoredImagesFragments().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun viewFile(path: String?, position: Int) {
        Log.e("RestoredActivity: ", "ViewFileClicked")

        // Every third item shows an interstitial before opening the preview
        if (position % 3 == 0) {
            // The preview opens only from onAdClosed, so navigation waits until the ad is closed.
            // Positions 0, 3, 6 take this path, while position 4 opens directly.
            ImageRecoveryApp.instance!!.showInterstitial(object : AdsListener {
                override fun onAdClosed() {
                    NavigationUtils.navigateToImageDetailActivity(
                        requireContext(),
                        path!!,
                        position,
                        ImagePreviewActivity.ACTION_RESTORED_IMG
                    )
                }
            })
        } else {
            NavigationUtils.navigateToImageDetailActivity(
                requireContext(),
                path!!,
                position,
                ImagePreviewActivity.ACTION_RESTORED_IMG
            )
        }
    }

    override fun shareFile(path: String?, position: Int) {
        Log.e("RestoredActivity: ", "Share File Clicked")
        // A null path throws at the !! before sharing starts.
        ImageRecoveryUtils.shareImage(path!!, requireContext())
    }
}
