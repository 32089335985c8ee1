/*
 * Robolectric tests that build MainActivity, call its static entry points and check the intents it
 * starts, the files it writes and the lines logged under the tag main. The library classes the app
 * uses answer at once or post their answers to the main looper. The tests therefore call idle,
 * directly or through nativeLog, before reading results that arrive later.
 */
package com.tw

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.WindowManager.LayoutParams
import android.widget.Toast
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  /**
   * setup runs the activity through create, start and resume until it is visible.
   */
  private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup()

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  // What the native stand-in logged, once the main thread is idle.
  private fun nativeLog(): List<String> {
    idle()
    return ShadowLog.getLogsForTag("main").map { it.msg }
  }

  @Test
  fun start() {
    val activity = launch().get()
    assertTrue(RuntimeEnvironment.getApplication() is TwApplication)
    // A long toast is expected once start-up finishes.
    assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    val shortEdges = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    assertEquals(shortEdges, activity.window.attributes.layoutInDisplayCutoutMode)
    // The cutout mode is cleared by hand, and regaining focus must set it back to short edges.
    activity.window.attributes = activity.window.attributes.also { it.layoutInDisplayCutoutMode = 0 }
    activity.onWindowFocusChanged(true)
    assertEquals(shortEdges, activity.window.attributes.layoutInDisplayCutoutMode)
  }

  @Test
  fun restoresBundledSavesAndKeepsThePlayersOwn() {
    val filesDir = RuntimeEnvironment.getApplication().filesDir
    // Written before launch so that restoring finds slot2 present and keeps it, while slot1 comes
    // from the bundled assets.
    File(filesDir, "slot2.sav").writeText("player's own")
    launch()
    assertEquals("bundled save 1\n", File(filesDir, "slot1.sav").readText())
    assertEquals("player's own", File(filesDir, "slot2.sav").readText())
  }

  @Test
  fun openUrl() {
    val activity = launch().get()
    MainActivity.openUrl("https://example.com/")
    val intent = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals("https://example.com/", intent.dataString)
  }

  @Test
  fun sendEmail() {
    val activity = launch().get()
    MainActivity.sendEmail("Subject", "Body")
    // The started intent wraps the email under EXTRA_INTENT, as a chooser does.
    val email = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    assertEquals(Intent.ACTION_SENDTO, email.action)
    assertEquals("Subject", email.getStringExtra(Intent.EXTRA_SUBJECT))
    assertEquals("Body", email.getStringExtra(Intent.EXTRA_TEXT))
    // With checkActivities on, starting an intent that nothing resolves throws, so the second send
    // passes only if that failure is handled.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
    MainActivity.sendEmail("Subject", "Body")
  }

  @Test
  fun showAchievements() {
    val activity = launch().get()
    MainActivity.unlockAchievement("first")
    MainActivity.unlockAchievement("second")
    MainActivity.showAchievements()
    idle()
    val started = shadowOf(activity).nextStartedActivityForResult
    assertEquals(9003, started.requestCode)
    assertEquals(listOf("first", "second"), started.intent.getStringArrayExtra("unlocked")!!.toList())
    shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
    MainActivity.showAchievements() // sign-in fails offline
    idle()
    assertNull(shadowOf(activity).nextStartedActivityForResult)
  }

  @Test
  fun showLeaderboard() {
    val activity = launch().get()
    // merge with maxOf keeps the best score: 120, then 300, then 300 again after 250.
    listOf(120, 300, 250).forEach { MainActivity.submitScore(it) }
    MainActivity.showLeaderboard()
    idle()
    val started = shadowOf(activity).nextStartedActivityForResult
    assertEquals(9004, started.requestCode)
    assertEquals(300L, started.intent.getLongExtra("score", 0))
  }

  @Test
  fun showAppReviewUi() {
    launch()
    MainActivity.showAppReviewUi()
    assertEquals(listOf("onRateAppEvent 1", "onRateAppEvent 0"), nativeLog())
  }

  @Test
  fun buyProduct() {
    launch()
    assertTrue(MainActivity.buyProduct("gold"))
    // The billing flow launches with OK, so the buy returns true, and the posted USER_CANCELED
    // answer reports gold with 0.
    assertEquals(listOf("onPurchaseUpdate gold 0"), nativeLog())
  }

  @Test
  fun buyProductAfterStopReachesNoStore() {
    // After stop no flow is launched, and even after idle nothing is logged.
    launch().pause().stop()
    assertFalse(MainActivity.buyProduct("gold"))
    assertEquals(listOf<String>(), nativeLog())
  }

  @Test
  fun showInterstitialAdTwice() {
    launch()
    assertTrue(MainActivity.showInterstitialAd())
    assertFalse(MainActivity.showInterstitialAd()) // the next ad loads when this one closes
    // nativeLog idles, which lets the posted dismissal run; it logs the close and reloads the ad,
    // so the third show succeeds.
    assertEquals(listOf("onAdEvent 1 0 0", "onAdEvent 0 0 0"), nativeLog())
    assertTrue(MainActivity.showInterstitialAd())
  }

  @Test
  fun showRewardedAd() {
    launch()
    assertTrue(MainActivity.showRewardedAd())
    // The ad runs the reward callback just before dismissal, so the close is reported with the
    // reward granted.
    assertEquals(listOf("onAdEvent 1 1 0", "onAdEvent 0 1 1"), nativeLog())
  }
}
