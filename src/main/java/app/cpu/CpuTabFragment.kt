/*
 * The CPU page of the main screen's pager gives its tab resources through FeatureTab and, once its
 * view exists, opens CpuScannerActivity from the scan button.
 */
package app.cpu

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.brivevo.service.pro.R
import com.brivevo.service.pro.ui.cpuscanner.CpuScannerActivity
import utils.FeatureTab
import views.ViewIds

class CpuTabFragment : Fragment(R.layout.fragment_cpu_tab), FeatureTab {
    override fun getIconRes(): Int = R.drawable.menu_temperature_selector
    override fun getTitle(): Int = R.string.tab_cpu
    /**
     * The summary reuses the title string.
     */
    override fun getSummaryRes(): Int = R.string.tab_cpu

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is set again on every onViewCreated, because each call brings a freshly
        // inflated view.
        view.findViewById<View>(ViewIds.cpu_scan_button).setOnClickListener {
            startActivity(Intent(activity, CpuScannerActivity::class.java))
        }
    }
}
