/*
 * Creates the shared PlannerPrefs on the first read of settings and returns that same instance
 * afterwards.
 */
package planner

import com.brivevo.service.pro.AppClass

object PlannerStore {
    private val settingsLazy = lazy { PlannerPrefs(AppClass.app) }
    val settings get() = settingsLazy.value
}
