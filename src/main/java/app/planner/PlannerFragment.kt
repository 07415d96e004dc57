/*
 * Shows and edits the cleaning schedule: a list of planned times, a repeat period and four task
 * checkboxes, all loaded from PlannerStore.settings when the activity is created. The current
 * choices live in Ref boxes that the click handlers flip and onSaveClick reads, while the list
 * lives in the PlannerAdapter and changes through the time picker or the adapter's edit and remove
 * callbacks. Saving writes everything back to PlannerStore.settings and hands a daily alarm one
 * minute ahead of now to PlannerScheduler. Toggling the battery or junk option first checks for
 * write-settings permission or the accessibility service and sends the user to the matching screen
 * when it is missing. Views are looked up through a cache that is emptied in onDestroyView.
 */
package app.planner

import android.Manifest
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivevo.service.pro.R
import com.brivevo.service.pro.plannerfeature.AlarmReceiver
import com.brivevo.service.pro.services.CleanService
import com.brivevo.service.pro.ui.tutorial.TutorialActivity
import views.ViewIds
import java.util.Calendar
import kotlin.jvm.internal.Ref
import planner.PlannerScheduler
import planner.PlannerStore
import permissions.PermissionChecker
import utils.ClipboardHelper
import utils.FeatureTab

class PlannerFragment : Fragment(R.layout.fragment_planner), FeatureTab {
    override fun getIconRes(): Int = R.drawable.menu_ads_selector
    override fun getTitle(): Int = R.string.a_ab8ec65e
    override fun getSummaryRes(): Int = R.string.a_0a050429

    private lateinit var adapter: PlannerAdapter
    /**
     * Maps a view id to the view found for it in the current view hierarchy; lookups that found
     * nothing are not stored.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    fun clearViews() { viewCache.clear() }
    /**
     * The lambda returns from findViewCached with null when there is no view or no match, so
     * nothing is cached and a later call looks again; a found view is reused until clearViews
     * runs.
     */
    fun findViewCached(viewId: Int): View? = viewCache.getOrPut(viewId) { view?.findViewById(viewId) ?: return null }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both callbacks receive a list position, which they use as an index into adapter.items.
        adapter = PlannerAdapter(::editTime, ::removeTime)

        (findViewCached(ViewIds.timesList) as RecyclerView).adapter = adapter
        (findViewCached(ViewIds.timesList) as RecyclerView).layoutManager = LinearLayoutManager(context)

        // Stored times are kept as "hour:minute" strings
        val mappedSettings = PlannerStore.settings.plannerTimes.map {
                // Each entry must hold a colon with integers on both sides, e.g. "9:5" becomes
                // PlannedTime(9, 5); an entry without a colon or with a non-number makes split or
                // toInt throw here.
                PlannedTime(it.split(":")[0].toInt(),it.split(":")[1].toInt())
            }

        adapter.submit(mappedSettings)

        (findViewCached(ViewIds.addTimeLayout) as ConstraintLayout).setOnClickListener { onAddTimeClick(it) }
        (findViewCached(ViewIds.plannerLayout) as ConstraintLayout).visibility = View.VISIBLE


        // These boxes are shared by the listeners set up below: each toggle handler flips its own
        // box, and onSaveClick reads the same boxes to decide whether any task is selected.
        val quickCleaning = Ref.BooleanRef()
        quickCleaning.element = PlannerStore.settings.isQuickEnabled
        val battery = Ref.BooleanRef()
        battery.element = PlannerStore.settings.isBatteryEnabled
        val cpu = Ref.BooleanRef()
        cpu.element = PlannerStore.settings.isCpuEnabled
        val junk = Ref.BooleanRef()
        junk.element = PlannerStore.settings.isJunkEnabled

        // A value of 0 means no period is chosen, and onSaveClick refuses to save while it stays
        // 0.
        val period = Ref.IntRef()
        period.element = PlannerStore.settings.period

        fun Button.disable() { isEnabled = false }

        // The button of the stored period is disabled to mark it as the selected one; any value
        // other than 1, 2, 3 or 7 leaves all four buttons enabled.
        when (period.element) {
            1 -> (findViewCached(ViewIds.period1Button) as Button).disable()
            2 -> (findViewCached(ViewIds.period2Button) as Button).disable()
            3 -> (findViewCached(ViewIds.period3Button) as Button).disable()
            7 -> (findViewCached(ViewIds.period7Button) as Button).disable()
        }

        (findViewCached(ViewIds.batteryCheckBox) as CheckBox).isChecked = battery.element
        (findViewCached(ViewIds.quickCleaningCheckBox) as CheckBox).isChecked = quickCleaning.element
        (findViewCached(ViewIds.cpuCheckBox) as CheckBox).isChecked = cpu.element
        (findViewCached(ViewIds.junkCheckBox) as CheckBox).isChecked = junk.element

        (findViewCached(ViewIds.period1Button) as Button).setOnClickListener { onPeriodOneClick(period, it) }
        (findViewCached(ViewIds.period2Button) as Button).setOnClickListener { onPeriodTwoClick(period, it) }
        (findViewCached(ViewIds.period3Button) as Button).setOnClickListener { onPeriodThreeClick(period, it) }
        (findViewCached(ViewIds.period7Button) as Button).setOnClickListener { onPeriodSevenClick(period, it) }
        (findViewCached(ViewIds.batteryCheckBox) as CheckBox).setOnClickListener { onPowerToggleClick(battery, it) }
        (findViewCached(ViewIds.quickCleaningCheckBox) as CheckBox).setOnClickListener { onQuickCleaningToggle(quickCleaning, it) }
        (findViewCached(ViewIds.cpuCheckBox) as CheckBox).setOnClickListener { onCpuToggle(cpu, it) }
        (findViewCached(ViewIds.junkCheckBox) as CheckBox).setOnClickListener { onAccessibilityToggleClick(junk, it) }
        (findViewCached(ViewIds.saveButton) as Button).setOnClickListener {
            // The boxes are passed by reference, so the save sees every change the other handlers
            // made since the screen opened.
            onSaveClick(period, quickCleaning, cpu, battery, junk, it)
        }
    }

    /**
     * Clearing the cache drops the views of the destroyed hierarchy, so a new view gets fresh
     * lookups instead of stale ones.
     */
    override fun onDestroyView() { super.onDestroyView(); clearViews() }


    /**
     * Returns true when the accessibility service is on; otherwise opens TutorialActivity and
     * returns false. The fragment must be attached, since activity is force-unwrapped.
     */
    private fun ensureAccessibilityEnabled(): Boolean {
        if (isAccessibilityServiceEnabled(activity!!)) {
            return true
        }
        startActivity(Intent(activity, TutorialActivity::class.java))
        return false
    }

    private fun onAccessibilityToggleClick(junk : Ref.BooleanRef,view : View?){
        // The result is not checked, so the flag below flips whether or not the service is on.
        ensureAccessibilityEnabled()
        junk.element = !junk.element
    }

    private fun onCpuToggle(cpu : Ref.BooleanRef, view : View?){
        cpu.element = !cpu.element
    }

    private fun onQuickCleaningToggle(quickCleaning : Ref.BooleanRef, view: View?) {
        quickCleaning.element = !quickCleaning.element
    }

    /**
     * Each period handler disables its own button and enables the other three, so exactly one
     * stays disabled, and stores its number in the shared box.
     */
    private fun onPeriodOneClick(period : Ref.IntRef, view: View?) {
        (findViewCached(ViewIds.period1Button) as Button).isEnabled = false
        (findViewCached(ViewIds.period2Button) as Button).isEnabled = true
        (findViewCached(ViewIds.period3Button) as Button).isEnabled = true
        (findViewCached(ViewIds.period7Button) as Button).isEnabled = true
        period.element = 1
    }
    private fun onPeriodTwoClick(period : Ref.IntRef, view: View?) {
        (findViewCached(ViewIds.period1Button) as Button).isEnabled = true
        (findViewCached(ViewIds.period2Button) as Button).isEnabled = false
        (findViewCached(ViewIds.period3Button) as Button).isEnabled = true
        (findViewCached(ViewIds.period7Button) as Button).isEnabled = true
        period.element = 2
    }
    private fun onPeriodThreeClick(period : Ref.IntRef, view: View?) {
        (findViewCached(ViewIds.period1Button) as Button).isEnabled = true
        (findViewCached(ViewIds.period2Button) as Button).isEnabled = true
        (findViewCached(ViewIds.period3Button) as Button).isEnabled = false
        (findViewCached(ViewIds.period7Button) as Button).isEnabled = true
        period.element = 3
    }
    private fun onPeriodSevenClick(period : Ref.IntRef, view: View?) {
        (findViewCached(ViewIds.period1Button) as Button).isEnabled = true
        (findViewCached(ViewIds.period2Button) as Button).isEnabled = true
        (findViewCached(ViewIds.period3Button) as Button).isEnabled = true
        (findViewCached(ViewIds.period7Button) as Button).isEnabled = false
        period.element = 7
    }

    private fun editTime(position : Int){
        showTimePicker(position)
    }

    /**
     * Removes the item at position from adapter.items and submits that list back, so position must
     * be a valid index in it.
     */
    private fun removeTime(position : Int){
        val list = adapter.items
        list.removeAt(position)
        adapter.submit(list)
    }

    private fun onAddTimeClick(view: View?){
        showTimePicker()
    }

    /**
     * Below API 23 the permission state comes from PermissionChecker instead of
     * Settings.System.canWrite.
     */
    private fun onPowerToggleClick(battery : Ref.BooleanRef, view: View?) {
        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            Settings.System.canWrite(context)
        else
            context?.let { PermissionChecker.check(it, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED }

        // An unknown permission state (no context) is treated as not granted
        if (hasPermission != true) {
            requestWriteSettings()
        }
        // The flag flips even when permission is missing and the request screen has just been
        // opened.
        battery.element = !battery.element
    }

    /**
     * Request code 1 is used on both branches.
     */
    private fun requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            // The package URI makes the system open the write-settings page for this app rather
            // than the general list.
            intent.data = Uri.parse("package:" + context?.packageName)
            startActivityForResult(intent, 1)
        } else {
            ActivityCompat.requestPermissions(
                activity!!,
                arrayOf(Manifest.permission.WRITE_SETTINGS),
                1
            )
        }
        // A string resource is copied to the clipboard on every call, after the request has been
        // launched.
        ClipboardHelper.copy(getString(R.string.a_54c1d54c))
    }

    // position -1 adds a new time, otherwise the time at position is replaced
    private fun showTimePicker(position: Int = -1) {
        if (position == -1) {
            // A new time starts the picker at the current hour and minute.
            val cal: Calendar = Calendar.getInstance()

            // API 23 and later read hour and minute from the picker; older versions use
            // currentHour and currentMinute. Either way the new time is appended and the whole
            // list is resubmitted.
            val timeSetListener = TimePickerDialog.OnTimeSetListener { timePicker, _, _ ->
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    val list = adapter.items
                    val new = PlannedTime(timePicker.hour, timePicker.minute)
                    list.add(new)
                    adapter.submit(list)
                } else {
                    val list = adapter.items
                    val new : PlannedTime = PlannedTime(timePicker.currentHour, timePicker.currentMinute)
                    list.add(new)
                    adapter.submit(list)
                }
            }

            // The final false asks for a 12-hour view with AM/PM; the picked hour still arrives in
            // the 0 to 23 range.
            TimePickerDialog(
                context!!,
                R.style.DialogTheme,
                timeSetListener,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                false
            ).show()
        } else {
            // Replaces the entry at the same position, so the list keeps its length and order.
            val timeSetListener = TimePickerDialog.OnTimeSetListener { timePicker, _, _ ->
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    val list = adapter.items
                    val new = PlannedTime(timePicker.hour, timePicker.minute)
                    list[position] = new
                    adapter.submit(list)
                } else {
                    val list = adapter.items
                    val new : PlannedTime = PlannedTime(timePicker.currentHour, timePicker.currentMinute)
                    list[position] = new
                    adapter.submit(list)                }
            }

            // The picker starts at the stored time of the entry being edited.
            TimePickerDialog(
                context!!,
                R.style.DialogTheme,
                timeSetListener,
                adapter.items[position].getHour(),
                adapter.items[position].getMinute(),
                false
            ).show()
        }
    }

    /**
     * Saving needs a chosen period and at least one enabled task; otherwise only a toast is shown
     * and nothing is stored.
     */
    private fun onSaveClick(period : Ref.IntRef,quickCleaning : Ref.BooleanRef,cpu : Ref.BooleanRef, battery: Ref.BooleanRef,junk : Ref.BooleanRef, view: View?) {
            if ((period.element != 0) && (quickCleaning.element || cpu.element || battery.element || junk.element)) {

                val cal: Calendar = Calendar.getInstance()
                val hour = cal.get(Calendar.HOUR_OF_DAY)
                val minute = cal.get(Calendar.MINUTE)

                // The alarm time is one minute after now, e.g. 14:37 gives 14:38, 14:59 gives
                // 15:00 and 23:59 gives 0:00.
                val newMinute : Int = if(minute<59) {
                    minute + 1
                } else 0

                val newHour : Int = if(minute<59) {
                    hour
                } else (hour+1) % 24

                // The flags saved here are read from the checkboxes' checked state, not from the
                // Ref boxes used in the check above.
                PlannerStore.settings.isCpuEnabled = (findViewCached(ViewIds.cpuCheckBox) as CheckBox).isChecked
                PlannerStore.settings.isBatteryEnabled = (findViewCached(ViewIds.batteryCheckBox) as CheckBox).isChecked
                PlannerStore.settings.isJunkEnabled = (findViewCached(ViewIds.junkCheckBox) as CheckBox).isChecked
                PlannerStore.settings.isQuickEnabled = (findViewCached(ViewIds.quickCleaningCheckBox) as CheckBox).isChecked
                PlannerStore.settings.period = period.element

                // Times are stored unpadded as hour:minute, e.g. PlannedTime(9, 5) becomes "9:5",
                // which the parse in onActivityCreated reads back; equal times collapse into one
                // set entry.
                var set : MutableSet<String> = mutableSetOf()

                adapter.items.forEach {
                    set.add("${it.getHour()}:${it.getMinute()}")
                }
                PlannerStore.settings.plannerTimes = set
                // hour and minute receive the one-minute-ahead time computed above, not any of the
                // planned times.
                PlannerStore.settings.hour = newHour
                PlannerStore.settings.minute = newMinute

                // The scheduler gets that same time with AlarmReceiver as the target; context is
                // force-unwrapped, so this runs only while the fragment is attached.
                PlannerScheduler.scheduleDaily(context!!, AlarmReceiver::class.java, newHour, newMinute)

                Toast.makeText(context, getString(R.string.a_e302095f), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, getString(R.string.a_2d3024a7), Toast.LENGTH_LONG).show()
            }
    }


    /**
     * Builds the expected entry as package name, a slash and CleanService's canonical class name,
     * then looks for it in the system's colon-separated list of enabled accessibility services.
     */
    private fun isAccessibilityServiceEnabled(context: Context): Boolean {
        val expectedService = context.packageName + "/" + CleanService::class.java.canonicalName

        val accessibilityEnabled = try {
            Settings.Secure.getInt(context.applicationContext.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            // A missing ACCESSIBILITY_ENABLED setting counts as 0, which is treated as disabled.
            0
        }

        val colonSplitter = TextUtils.SimpleStringSplitter(':')

        if (accessibilityEnabled == 1) {
            val enabledServicesSetting = Settings.Secure.getString(
                context.applicationContext.contentResolver,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            )

            if (enabledServicesSetting != null) {
                colonSplitter.setString(enabledServicesSetting)

                while (colonSplitter.hasNext()) {
                    // Entries are compared ignoring case; e.g. "p/a.One:p/a.Two" yields "p/a.One"
                    // and then "p/a.Two", and the loop returns on the first match.
                    if (colonSplitter.next().equals(expectedService, ignoreCase = true)) return true
                }
            }
        }

        // Reached when accessibility is off, the service list is null or no entry matches.
        return false
    }
}
