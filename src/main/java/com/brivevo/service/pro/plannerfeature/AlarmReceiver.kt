/*
 * Every broadcast delivered here runs the planner through PlannerScheduler.runPlanner with
 * MainActivity's class; the intent's action and extras are never read.
 */
package com.brivevo.service.pro.plannerfeature

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brivevo.service.pro.ui.MainActivity
import planner.PlannerScheduler

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PlannerScheduler.runPlanner(context, MainActivity::class.java)
    }
}
