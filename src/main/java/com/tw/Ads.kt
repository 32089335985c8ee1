/*
 * Holds at most one loaded ad of each kind, loading both in init, which must run before any show
 * because the context and callbacks are lateinit. A show hands out the held ad and empties its
 * slot. On dismissal the events callback reports the close and loads a replacement of that kind,
 * so shows of that kind return false until the replacement lands.
 */
package com.tw

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.RewardedAd

/**
 * Shows interstitial and rewarded ads, each loaded ahead of time, and reports their events.
 */
class Ads {
  private lateinit var context: Context
  private lateinit var onOpened: (Boolean) -> Unit
  private lateinit var onClosed: (Boolean, Boolean) -> Unit
  private var interstitialAd: InterstitialAd? = null
  private var rewardedAd: RewardedAd? = null

  fun init(context: Context, onOpened: (Boolean) -> Unit, onClosed: (Boolean, Boolean) -> Unit) {
    this.context = context
    this.onOpened = onOpened
    this.onClosed = onClosed
    load(false)
    load(true)
  }

  private fun load(rewarded: Boolean) {
    if (rewarded) RewardedAd.load(context) { rewardedAd = it } else InterstitialAd.load(context) { interstitialAd = it }
  }

  private fun events(rewarded: Boolean, rewardGranted: () -> Boolean) = object : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() = onOpened(rewarded)

    override fun onAdDismissedFullScreenContent() {
      onClosed(rewarded, rewardGranted())
      load(rewarded)
    }
  }

  fun showInterstitialAd(activity: Activity): Boolean {
    val ad = interstitialAd ?: return false
    // Emptied before showing so the same ad is never shown twice.
    interstitialAd = null
    ad.fullScreenContentCallback = events(false) { false }
    ad.show(activity)
    return true
  }

  fun showRewardedAd(activity: Activity): Boolean {
    val ad = rewardedAd ?: return false
    rewardedAd = null
    // Set by the reward callback and read only at dismissal, so a rewarded ad closed before its
    // reward reports false.
    var rewardGranted = false
    ad.fullScreenContentCallback = events(true) { rewardGranted }
    ad.show(activity) { rewardGranted = true }
    return true
  }
}
