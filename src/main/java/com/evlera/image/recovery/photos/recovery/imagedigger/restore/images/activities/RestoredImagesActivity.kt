/*
 * Shows a toolbar with an up arrow above a two-page pager, and the tab strip takes its tabs and
 * titles from the pager's adapter. Page 0 is built as the pictures fragment and any other position
 * as the videos fragment. The up arrow is handled as a back press.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.activities

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.R
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.fragments.RestoredImagesFragments
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.fragments.RestoredVideosFragment
import com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.ui.HackyViewPager
import com.google.android.material.tabs.TabLayout

/**
 * The recovered files: one page of pictures and one of videos.
 */
class RestoredImagesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restored_images)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.recovered_files)

        val viewPager = findViewById<HackyViewPager>(R.id.view_pager)
        // The adapter must be set before setupWithViewPager, which reads it to make one tab per
        // page, titled by getPageTitle.
        viewPager.adapter = RestoredPagerAdapter(supportFragmentManager)
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            // Returning true marks the up arrow as handled, so the superclass does not act on it
            // too.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, the page that is off screen is kept started, and
     * only the visible page is resumed.
     */
    private inner class RestoredPagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = 2

        /**
         * Called only when the fragment manager holds no fragment for the page, so a page that is
         * already built is reused. getCount must stay 2 to match these two branches.
         */
        override fun getItem(position: Int): Fragment =
            if (position == 0) RestoredImagesFragments() else RestoredVideosFragment()

        override fun getPageTitle(position: Int): CharSequence =
            getString(if (position == 0) R.string.photos else R.string.videos)
    }
}
