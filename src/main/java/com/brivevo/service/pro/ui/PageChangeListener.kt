package com.brivevo.service.pro.ui

import androidx.viewpager.widget.ViewPager
import o3.TabPagerAdapter
import y3.FeatureTab

class PageChangeListener(private val adapter: TabPagerAdapter) : ViewPager.j_2 {
    override fun a(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun b(position: Int) {}

    /**
     * The adapter item at position must be a FeatureTab, or the cast throws.
     */
    override fun c(position: Int) {
        MainActivity.signals.setTabIndex((adapter.p(position) as FeatureTab).title)
    }
}
