package com.brivevo.service.pro.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.brivevo.service.pro.R
import com.google.android.material.tabs.TabLayout
import scan.ScanIntents
import scan.ScanType
import base.BaseActivity
import views.ViewIds
import ads2.AdsManager
import o3.TabPagerAdapter
import app.purchase.BuyConsumeFragment
import utils.FeatureTab
import ads.delegate.BillingManager

class MainActivity : BaseActivity(R.layout.activity_main) {
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Only found views are cached. The `return null` exits findViewCached itself, so no entry is
     * stored and a later call with the same id looks it up again.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }

    class ActivitySignals {
        fun setTabTitle(title: Int) {
            titleSignal.value = title
        }

        fun setTabsVisible(visible: Boolean) {
            tabsVisibleSignal.value = visible
        }
    }

    fun setupTabs() {
        val adapter = TabPagerAdapter(supportFragmentManager)
        (findViewCached(ViewIds.viewPager) as ViewPager).adapter = adapter
        (findViewCached(ViewIds.viewPager) as ViewPager).offscreenPageLimit = 5

        // Publish the selected tab's title; the listener of an earlier adapter is dropped first.
        (findViewCached(ViewIds.viewPager) as ViewPager).clearOnPageChangeListeners()
        (findViewCached(ViewIds.viewPager) as ViewPager).addOnPageChangeListener(PageChangeListener(adapter))

        (findViewCached(ViewIds.tabLayout) as TabLayout).setupWithViewPager(findViewCached(ViewIds.viewPager) as ViewPager)

        for (i in 0 until (findViewCached(ViewIds.tabLayout) as TabLayout).tabCount) {
            // The loop never passes adapter.count, so adapter.getItem(i) is only asked for indices below
            // it, even if the TabLayout holds more tabs.
            if (i >= adapter.count) break
            val tab = (findViewCached(ViewIds.tabLayout) as TabLayout).getTabAt(i)
            // adapter.getItem(i) must return a FeatureTab, or the cast throws ClassCastException. A null
            // tab is skipped.
            tab?.setIcon((adapter.getItem(i) as FeatureTab).iconRes)
        }
        // Page 0's title is published directly here. PageChangeListener publishes titles only from
        // its onPageSelected callback.
        signals.setTabTitle((adapter.getItem(0) as FeatureTab).title)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A fresh BuyConsumeFragment receives every result, whatever the requestCode.
        BuyConsumeFragment().onActivityResult(requestCode, resultCode, data)
        Log.i("FR3", "Fragment: " + null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AdsManager.release()
        // setTabsVisible writes tabsVisibleSignal, so false here feeds the observer registered below
        // that hides the tabs.
        signals.setTabsVisible(false)

        try {
            // If registering the observer throws, the exception is swallowed and the tab layout
            // never follows this signal.
            tabsVisibleSignal.observe(this, { on ->
                if (on) {
                    (findViewCached(ViewIds.tabLayout) as TabLayout).visibility = View.VISIBLE
                    // Only the visible branch ignores exceptions from endFakeDrag(). The hidden branch's beginFakeDrag()
                    // is unguarded.
                    try { (findViewCached(ViewIds.viewPager) as ViewPager).endFakeDrag() } catch (_: Exception) {}
                } else {
                    (findViewCached(ViewIds.tabLayout) as TabLayout).visibility = View.INVISIBLE
                    (findViewCached(ViewIds.viewPager) as ViewPager).beginFakeDrag()
                }
            })
        } catch (_: Exception) {}

        try {
            tabsShownSignal.observe(this, { enable ->
                if (enable)
                    (findViewCached(ViewIds.tabLayout) as TabLayout).visibility = View.VISIBLE
                else
                    (findViewCached(ViewIds.tabLayout) as TabLayout).visibility = View.INVISIBLE

            })
        } catch (_: Exception) {}

        // Ads
        AdsManager.loadBanner(findViewCached(ViewIds.adContainer) as FrameLayout)
        BillingManager.whenSubscribed {
            (findViewCached(ViewIds.adContainer) as FrameLayout).visibility = View.GONE
            // After a subscription, the tabs are rebuilt on a fresh TabPagerAdapter.
            setupTabs()
        }

        setupTabs()
        // This runs after setupTabs so the ViewPager already has an adapter when selectTab sets
        // currentItem.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the passed intent is parsed. getIntent() is not replaced here.
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        ScanIntents.parseScanType(intent)?.let { selectTab(it) }
    }

    private fun selectTab(type: ScanType) {
        // These indices assume the adapter's page order is booster, battery, cpu, junk. Other
        // types leave the current page unchanged, and so does a null parse result.
        val index = when (type) {
            ScanType.booster -> 0
            ScanType.battery -> 1
            ScanType.cpu -> 2
            ScanType.junk -> 3
            else -> return
        }
        (findViewCached(ViewIds.viewPager) as ViewPager).currentItem = index
    }

    companion object {
        val signals = ActivitySignals()

        /**
         * Companion values are shared by all MainActivity instances and outlive any one of them.
         */
        val titleSignal = MutableLiveData<Int>()
        val tabsVisibleSignal = MutableLiveData<Boolean>()
        private val tabsShownSignal = MutableLiveData<Boolean>()

    }
}
