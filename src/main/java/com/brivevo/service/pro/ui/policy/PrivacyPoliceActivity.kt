/*
 * Shows the policy layout and opens MainActivity when the continue button is tapped; this screen
 * never calls finish, so it stays in the back stack.
 */
package com.brivevo.service.pro.ui.policy

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.brivevo.service.pro.R
import com.brivevo.service.pro.ui.MainActivity
import base.BaseActivity
import views.ViewIds

class PrivacyPoliceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_police)
        findViewById<Button>(ViewIds.continueButton).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }
}
