/*
 * An accessibility service with empty event and interrupt callbacks, so while enabled it takes no
 * action on any event.
 */
package com.brivevo.service.pro.services

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * The accessibility service the planner's junk task asks the user to enable.
 */
class CleanService : AccessibilityService() {
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}
}
