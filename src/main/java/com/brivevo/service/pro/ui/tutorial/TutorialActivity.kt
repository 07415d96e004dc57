/*
 * Shows the tutorial layout; tapping the go button opens the system accessibility settings screen
 * and then finishes this activity, so the user does not come back to it.
 */
package com.brivevo.service.pro.ui.tutorial

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import base.BaseActivity
import com.brivevo.service.pro.R
import views.ViewIds

class TutorialActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)

        findViewById<Button>(ViewIds.buttonGo).setOnClickListener {
            startActivityForResult(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 0)
            finish()
        }
    }
}
