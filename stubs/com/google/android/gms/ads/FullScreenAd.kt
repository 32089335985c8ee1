// Stand-in for the Mobile Ads SDK: ads load at once; a shown ad opens, then closes on the main
// thread, a rewarded one watched to its end.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

open class FullScreenContentCallback {
  open fun onAdShowedFullScreenContent() {}

  open fun onAdDismissedFullScreenContent() {}
}

open class FullScreenAd {
  var fullScreenContentCallback: FullScreenContentCallback? = null

  protected fun play(onEnd: () -> Unit) {
    fullScreenContentCallback?.onAdShowedFullScreenContent()
    Handler(Looper.getMainLooper()).post {
      onEnd()
      fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }
  }
}

class InterstitialAd : FullScreenAd() {
  /**
   * The activity is ignored and nothing is drawn; the SDK shows the ad full screen.
   */
  fun show(activity: Activity) = play {}

  companion object {
    @JvmStatic
    fun load(context: Context, onLoaded: (InterstitialAd) -> Unit) = onLoaded(InterstitialAd())
  }
}

class RewardedAd : FullScreenAd() {
  fun show(activity: Activity, onUserEarnedReward: () -> Unit) = play(onUserEarnedReward)

  companion object {
    @JvmStatic
    fun load(context: Context, onLoaded: (RewardedAd) -> Unit) = onLoaded(RewardedAd())
  }
}
