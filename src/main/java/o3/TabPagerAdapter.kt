/*
 * Supplies the five pages of the main screen's ViewPager. The fifth page depends on whether
 * BillingManager reported a subscription when this adapter was built.
 */
package o3

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import ads.delegate.BillingManager
import app.battery.BatterySaverFragment
import app.booster.BoosterFragment
import app.cpu.CpuTabFragment
import app.junk.JunkTabFragment
import app.planner.PlannerFragment
import app.purchase.BuyConsumeFragment

/**
 * Pages in MainActivity.selectTab's order, then the premium page: Buy while unpaid, Planner once
 * subscribed.
 */
class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Read once per adapter, so a subscription bought later changes the fifth page only after a
     * new adapter is made.
     */
    private val subscribed = BillingManager.isSubscribed()

    override fun getCount() = 5

    /**
     * FragmentPagerAdapter calls this only for pages it cannot find by getItemId among fragments
     * it already holds.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> BoosterFragment()
        1 -> BatterySaverFragment()
        2 -> CpuTabFragment()
        3 -> JunkTabFragment()
        else -> if (subscribed) PlannerFragment() else BuyConsumeFragment()
    }

    // Pages are found again by id, so the Planner must not reuse the Buy page's id.
    override fun getItemId(position: Int) = if (position == 4 && subscribed) 5L else position.toLong()
}
