package com.brivevo.service.pro.ui

import androidx.viewpager.widget.ViewPager
import o3.TabPagerAdapter
import utils.FeatureTab

class PageChangeListener(private val adapter: TabPagerAdapter) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * The adapter item at position must be a FeatureTab, or the cast throws.
     */
    override fun onPageSelected(position: Int) {
        MainActivity.signals.setTabTitle((adapter.getItem(position) as FeatureTab).title)
    }
}
