/*
 * Names layout view ids for the screens and the tests; each value is copied from R.id of the same
 * name when the object is first used.
 */
package views

import com.brivevo.service.pro.R

/**
 * View ids by name, each equal to R.id of the same name.
 */
object ViewIds {
    /**
     * The banner holder in MainActivity; AdsTest checks its first child.
     */
    val adContainer = R.id.adContainer
    val addTimeLayout = R.id.addTimeLayout
    val batteryAnimation = R.id.batteryAnimation
    val batteryCheckBox = R.id.batteryCheckBox
    val battery_image = R.id.battery_image
    val battery_time_text = R.id.battery_time_text
    /**
     * The main-page boost button; BoosterTest clicks it and reads its text.
     */
    val boost_button = R.id.boost_button
    val boosting_layout = R.id.boosting_layout
    val boosting_progress_bar = R.id.boosting_progress_bar
    val boosting_text = R.id.boosting_text
    val boosting_wave = R.id.boosting_wave
    val buttonGo = R.id.buttonGo
    val buyButton = R.id.buyButton
    val buyLayout = R.id.buyLayout
    val continueButton = R.id.continueButton
    val cpuAnimation = R.id.cpuAnimation
    val cpuCheckBox = R.id.cpuCheckBox
    /**
     * Used by CpuTabFragment to find its scan button.
     */
    val cpu_scan_button = R.id.cpu_scan_button
    val default_saver_button = R.id.default_saver_button
    val extremeAnimation = R.id.extremeAnimation
    val extreme_saver_button = R.id.extreme_saver_button
    val junkAnimation = R.id.junkAnimation
    val junkCheckBox = R.id.junkCheckBox
    /**
     * Used by JunkTabFragment to find its scan button.
     */
    val junk_scan_button = R.id.junk_scan_button
    /**
     * Memory figures after a non-pro boost, e.g. "3400 MB / 4000 MB" in BoosterTest.
     */
    val memory_text = R.id.memory_text
    val period1Button = R.id.period1Button
    val period2Button = R.id.period2Button
    val period3Button = R.id.period3Button
    val period7Button = R.id.period7Button
    val plannerLayout = R.id.plannerLayout
    /**
     * Memory figures shown in pro mode.
     */
    val pro_memory_text = R.id.pro_memory_text
    val pro_result_layout = R.id.pro_result_layout
    val pro_result_wave = R.id.pro_result_wave
    val quickCleaningCheckBox = R.id.quickCleaningCheckBox
    /**
     * Row child that PlannerAdapter binds to onRemove.
     */
    val remove_button = R.id.remove_button
    val result_label = R.id.result_label
    val result_layout = R.id.result_layout
    val result_wave = R.id.result_wave
    val saveButton = R.id.saveButton
    /**
     * BoosterTest expects this to be hidden while boosting and visible again afterwards.
     */
    val tabLayout = R.id.tabLayout
    /**
     * Row text that PlannerAdapter fills with the hour and minute.
     */
    val time_text = R.id.time_text
    val timesList = R.id.timesList
    val ultraAnimation = R.id.ultraAnimation
    val ultra_saver_button = R.id.ultra_saver_button
    val viewPager = R.id.viewPager
}
