/*
 * The junk page of the main screen's pager gives its tab resources and launches
 * JunkScannerActivity, tagging the intent with the junk ScanType's name.
 */
package app.junk

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.brivevo.service.pro.R
import com.brivevo.service.pro.ui.junkscanner.JunkScannerActivity
import scan.ScanType
import utils.FeatureTab
import views.ViewIds

class JunkTabFragment : Fragment(R.layout.fragment_junk_tab), FeatureTab {
    override fun getIconRes(): Int = R.drawable.menu_trash_selector
    override fun getTitle(): Int = R.string.tab_junk
    override fun getSummaryRes(): Int = R.string.tab_junk

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // JunkScannerActivity saves its "junk" extra with its state.
        view.findViewById<View>(ViewIds.junk_scan_button).setOnClickListener {
            // The extra holds the enum constant's name, "junk", not the constant itself, so the
            // receiver has to map it back by name.
            startActivity(Intent(activity, JunkScannerActivity::class.java).putExtra("junk", ScanType.junk.name))
        }
    }
}
