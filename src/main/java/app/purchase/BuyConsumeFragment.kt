/*
 * Shows the purchase layout, starts BillingManager's purchase flow when the buy button is clicked,
 * and writes the product price into the button text once BillingManager reports SKU details. Views
 * are looked up through a cache that is cleared in onDestroyView.
 */
package app.purchase

import ads.delegate.BillingManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.android.billingclient.api.SkuDetails
import com.brivevo.service.pro.R
import views.ViewIds
import utils.FeatureTab

class BuyConsumeFragment : Fragment(R.layout.fragment_buy_consume), FeatureTab {
    override fun getIconRes(): Int = R.drawable.menu_no_ads_selector
    override fun getTitle(): Int = R.string.a_ab8ec65e
    override fun getSummaryRes(): Int = R.string.a_890f57b4

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    fun clearViews() { viewCache.clear() }
    fun findViewCached(viewId: Int): View? = viewCache.getOrPut(viewId) { view?.findViewById(viewId) ?: return null }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupBuyButton()
    }
    override fun onDestroyView() { super.onDestroyView(); clearViews() }


    private fun setupBuyButton() {
        val btn = (findViewCached(ViewIds.buyButton) as Button)
        (findViewCached(ViewIds.buyLayout) as ConstraintLayout).visibility = View.VISIBLE

        btn.setOnClickListener {
            // activity is force-unwrapped, so a click is expected only while the fragment is
            // attached.
            BillingManager.launchPurchaseFlow(activity!!)
        }

        BillingManager.whenSkuDetailsReady { showPrice(it) }
    }


    private fun showPrice(details : SkuDetails?) {
        // The details may arrive after the fragment has been detached, when getString would throw,
        // so the update is skipped then; null details leave the button text unchanged.
        if(!isAdded)return
            if(details != null) {
                val s = details.price
                val btn = (findViewCached(ViewIds.buyButton) as Button)
                val text = getString(R.string.a_a53fd031, s)
                btn.text = text

        }
    }




}
