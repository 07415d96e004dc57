/*
 * Walks the start-up chain, building each activity from the intent the previous one started and
 * idling long enough for its timers. It then writes the tab state and visible texts of the last
 * screen to standard output.
 */
package com.brivevo.service.pro

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.test.core.app.ApplicationProvider
import com.brivevo.service.pro.ui.MainActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import scan.ScanIntents
import scan.ScanType
import views.ViewIds
import java.time.Duration

/**
 * The README's start command: starts the manifest's launcher activity as Android would (with an
 * optional -Dscan=booster|battery|cpu|junk, as a notification shortcut sends it), lets the splash
 * run out and prints what the screen shows: the texts of views that take room on it. Fails unless
 * MainActivity is reached.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val context = ApplicationProvider.getApplicationContext<AppClass>()
        // The manifest's launcher intent. It is a var because the loop below replaces it with each
        // next intent.
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The -Dscan value must match a ScanType name exactly, as valueOf throws otherwise.
        System.getProperty("scan")?.let { ScanIntents.putScanType(intent!!, ScanType.valueOf(it)) }
        var shown: Activity? = null
        // Ends when an activity starts nothing more; shown keeps the last one built.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            shown = Robolectric.buildActivity(cls, intent).setup().get()
            println("Shown: ${cls.simpleName}")
            // Eleven seconds of looper time lets splash timers and delayed starts fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            intent = shadowOf(shown).nextStartedActivity
        }
        assertTrue("the app did not reach MainActivity", shown is MainActivity)
        val tabs = shown!!.findViewById<TabLayout>(ViewIds.tabLayout)
        // titleSignal holds a string resource id; its text is looked up, or null is printed.
        println("Tabs: ${tabs.tabCount}, selected ${tabs.selectedTabPosition}, title ${MainActivity.titleSignal.value?.let { shown.getString(it) }}")
        printTexts(shown.window.decorView)
    }

    private fun printTexts(view: View) {
        // Views that are not VISIBLE, or have zero width or height, are skipped together with all
        // their children.
        if (view.visibility != View.VISIBLE || view.width == 0 || view.height == 0) return
        if (view is TextView && view.text.isNotEmpty()) println("Text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
