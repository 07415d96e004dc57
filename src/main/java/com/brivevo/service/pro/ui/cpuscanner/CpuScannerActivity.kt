package com.brivevo.service.pro.ui.cpuscanner

import android.animation.Animator
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.brivevo.service.pro.R
import base.BaseActivity
import views.ViewIds
import ads2.AdsManager
import utils.AppStatus
import utils.MemoryInfo
import ads.delegate.AdsDelegate

/**
 * Back does nothing here. The activity ends only through onAdFinished.
 */
class CpuScannerActivity : BaseActivity(R.layout.activity_cpu_scanner), AdsDelegate {
    private val viewCache = mutableMapOf<Int, View>()

    private fun finishScan() {
        // The scan is marked done before any ad is shown.
        AppStatus.markCpuScanDone()
        AdsManager.showAdsWith(this)
    }

    private fun startScanAnimation() {
        MemoryInfo.refresh()
        (findViewCached(ViewIds.cpuAnimation) as LottieAnimationView).playAnimation()
        (findViewCached(ViewIds.cpuAnimation) as LottieAnimationView).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                finishScan()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 배너 광고
        AdsManager.loadBanner(findViewCached(ViewIds.adContainer) as FrameLayout)

        // initAdmob runs before startScanAnimation, so it always precedes the showAdsWith at animation
        // end.
        AdsManager.initAdmob(this, "ca-app-pub-0000000000000000/2222222222")

        startScanAnimation()
    }

    override fun onBackPressed() {
        // 뒤로가기 비활성화
    }

    override fun onAdFinished() {
        finish()
    }

    /**
     * A missing id returns null without being cached and is looked up again on the next call.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }
}
