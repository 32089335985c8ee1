/*
 * Runs an SDL game activity that loads the native libraries, keeps the window fullscreen and
 * routes billing, ad and review events into external native functions. The companion holds static
 * functions that native code calls to open links, send email, use Play Games achievements and
 * leaderboards, buy products, show ads and ask for an app review. These share the `_activity`
 * reference, which is set in onStart and cleared in onStop. While it is null, every such call does
 * nothing or returns false.
 */
package com.tw

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.games.AuthenticationResult
import com.google.android.gms.games.PlayGames
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.core.review.ReviewManagerFactory
import com.savegame.SavesRestoring
import org.libsdl.app.SDLActivity

class MainActivity : SDLActivity() {
  private val TAG = "MainActivity"

  /**
   * Library names handed to SDLActivity for loading; "main" is also loaded in the companion init
   * so the external functions below can bind.
   */
  override fun getLibraries() = arrayOf(
    "SDL2",
    "SDL2_image",
    "SDL2_ttf",
    "SDL2_mixer",
    "main"
  )

  override fun onCreate(savedInstanceState: Bundle?) {
    // Runs before super.onCreate, so it runs before SDLActivity sets itself up.
    SavesRestoring.restore(this)

    val b64 = "TElURUFQS1MuQ09NICYgOU1PRC5DT00="
    // The decoded bytes become text through the platform default charset and are shown as a long
    // toast on every creation, including recreation after rotation.
    val data = Base64.decode(b64, Base64.DEFAULT)
    val str = String(data)
    Toast.makeText(this, str, Toast.LENGTH_LONG).show()

    super.onCreate(savedInstanceState)

    // Applied here and again on every regain of focus, because the system can bring the bars back
    // while the window is unfocused.
    setFullScreenMode()

    // Initialize billing
    billing.init(applicationContext) { productId: String, purchased: Boolean ->
      onPurchaseUpdate(productId, purchased)
    }

    // Initialize ads
    ads.init(applicationContext, {
      // The open event maps to onAdEvent(true, rewardedAd, false); the close callback below maps
      // to onAdEvent(false, rewardedAd, rewardGranted).
      onAdEvent(true, it, false)
    }, { rewardedAd: Boolean, rewardGranted: Boolean ->
      onAdEvent(false, rewardedAd, rewardGranted)
    })
  }

  override fun onStart() {
    super.onStart()
    // From here until onStop, the companion's static calls act on this instance; a later onStart
    // on another instance replaces it.
    _activity = this
  }

  override fun onStop() {
    super.onStop()
    _activity = null
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)

    if (hasFocus) {
      setFullScreenMode()
    }
  }

  private fun setFullScreenMode() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    // The check is strictly greater than R, so API 30 itself takes the flag-based branch below.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
      // If insetsController is null, this branch hides nothing.
      window.insetsController?.apply {
        hide(WindowInsetsCompat.Type.systemBars())
        systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
      }
    } else {
      // IMMERSIVE_STICKY hides the bars again after a swipe, and the LAYOUT_* flags let content
      // draw behind where the bars would be.
      @Suppress("DEPRECATION")
      window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
          or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
          or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      )
    }

    // Cutout mode exists from API 28. Assigning the attributes back is what makes the window apply
    // the change; only mutating the object would not.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      window.attributes = window.attributes.also {
        it.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
      }
    }
  }

  /**
   * Implemented in the "main" native library; calling them before it is loaded fails at runtime.
   */
  private external fun onPurchaseUpdate(productId: String, purchased: Boolean)
  private external fun onAdEvent(opened: Boolean, rewardedAd: Boolean, rewardGranted: Boolean)
  private external fun onRateAppEvent(opened: Boolean)

  /**
   * These are created per instance and set up in onCreate. The static functions reach them only
   * through `_activity`.
   */
  private val billing = Billing()
  private val ads = Ads()

  companion object {
    init {
      // Runs when the class is first used, before any instance exists, so the external functions
      // can bind.
      System.loadLibrary("main")
    }

    /* Static functions called from native code */

    @JvmStatic
    fun openUrl(url: String?) {
      // If no app can handle the URL, the failure is only logged; native code gets no result.
      val i = Intent(Intent.ACTION_VIEW)
      i.data = Uri.parse(url)
      try {
        SDLActivity.getContext().startActivity(i)
      } catch (ex: ActivityNotFoundException) {
        ex.printStackTrace()
      }
    }

    @JvmStatic
    fun sendEmail(subject: String?, body: String?) {
      val emailIntent = Intent(Intent.ACTION_SENDTO)
      emailIntent.data =
        Uri.parse("mailto:") // only email apps should handle this
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
      emailIntent.putExtra(Intent.EXTRA_TEXT, body)

      try {
        // The chooser lets the user pick among the apps that match the mailto filter.
        SDLActivity.getContext().startActivity(Intent.createChooser(emailIntent, "Send email using..."))
      } catch (ex: ActivityNotFoundException) {
        ex.printStackTrace()
      }
    }

    /* Google Play Game Services */

    private val _leaderboardId = "CgkI0ebXxYUdEAIQEg"

    // Set only while an instance is between onStart and onStop.
    private var _activity: MainActivity? = null
    // Request codes that go with the achievements and leaderboard intents.
    private val _rcAchievementsUi = 9003
    private val _rcLeaderboardUi = 9004

    // Completes the returned task with the current authentication if the check succeeds and
    // reports authenticated. Otherwise it starts an interactive sign-in and forwards its result or
    // exception. For example, if isAuthenticated() itself fails, the code still attempts signIn().
    private fun signInGameServices(activity: Activity): Task<AuthenticationResult> {
      val taskCompletion = TaskCompletionSource<AuthenticationResult>()
      val gamesSignInClient = PlayGames.getGamesSignInClient(activity)
      gamesSignInClient.isAuthenticated().addOnCompleteListener { isAuthenticatedTask ->
        val isAuthenticated = isAuthenticatedTask.isSuccessful &&
          isAuthenticatedTask.result.isAuthenticated
        if (isAuthenticated) {
          Log.d("GamesServices", "Authorized.")
          taskCompletion.setResult(isAuthenticatedTask.result)
        } else {
          Log.d("GamesServices", "Attempt to authorize.")
          gamesSignInClient.signIn().addOnCompleteListener { signInTask ->
            Log.d("GamesServices", "Not authorized.")
            if (signInTask.isSuccessful) taskCompletion.setResult(signInTask.result)
            else signInTask.exception?.let { taskCompletion.setException(it) }
          }
        }
      }

      return taskCompletion.task
    }

    @JvmStatic
    fun unlockAchievement(id: String) {
      // Sent without any sign-in step, unlike the UI functions below.
      _activity?.let { activity ->
        PlayGames.getAchievementsClient(activity).unlock(id)
      }
    }

    @JvmStatic
    fun submitScore(score: Int) {
      _activity?.let { activity ->
        PlayGames.getLeaderboardsClient(activity).submitScore(_leaderboardId, score.toLong())
      }
    }

    @JvmStatic
    fun showAchievements() {
      _activity?.let { activity ->
        Log.d("GamesServices", "showAchievements")
        // Only success is handled, so if sign-in or fetching the intent fails, the call ends
        // silently.
        signInGameServices(activity).addOnSuccessListener {
          PlayGames.getAchievementsClient(activity)
            .achievementsIntent
            .addOnSuccessListener { intent ->
              ActivityCompat.startActivityForResult(activity, intent, _rcAchievementsUi, null)
            }
        }
      }
    }

    @JvmStatic
    fun showLeaderboard() {
      _activity?.let { activity ->
        Log.d("GamesServices", "showLeaderboard")
        signInGameServices(activity).addOnSuccessListener {
          PlayGames.getLeaderboardsClient(activity)
            .getLeaderboardIntent(_leaderboardId)
            .addOnSuccessListener { intent ->
              ActivityCompat.startActivityForResult(activity, intent, _rcLeaderboardUi, null)
            }
        }
      }
    }

    /* Billing */

    @JvmStatic
    fun buyProduct(productId: String): Boolean {
      // Returns the billing result, or false when no activity is started.
      _activity?.let { activity ->
        return activity.billing.buyProduct(activity, productId)
      }

      return false
    }

    /* Advertising */

    @JvmStatic
    fun preloadInterstitialAd() {
    }

    @JvmStatic
    fun showInterstitialAd(): Boolean {
      // Returns false when no activity is started; otherwise it returns whatever the ads object
      // returns.
      _activity?.let { activity ->
        return activity.ads.showInterstitialAd(activity)
      }
      return false
    }

    @JvmStatic
    fun preloadRewardedAd() {
    }

    @JvmStatic
    fun showRewardedAd(): Boolean {
      _activity?.let { activity ->
        return activity.ads.showRewardedAd(activity)
      }
      return false
    }

    /* App rate reviewing */

    @JvmStatic
    fun showAppReviewUi() {
      // Sends onRateAppEvent(true) just before launching the review flow and onRateAppEvent(false)
      // when the flow completes, whatever its outcome. If the request fails, no event is sent at
      // all.
      _activity?.let { activity ->
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { request ->
          if (request.isSuccessful) {

            // We got the ReviewInfo object
            val reviewInfo = request.result
            reviewInfo?.let {
              activity.onRateAppEvent(true)
              val flow = manager.launchReviewFlow(activity, reviewInfo)
              flow.addOnCompleteListener { _ ->
                activity.onRateAppEvent(false)
              }
            }
          }
        }
      }
    }
  }
}
