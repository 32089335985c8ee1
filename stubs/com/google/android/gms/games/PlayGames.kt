// Stand-in for Play Games Services: one client that signs in at once while online and keeps
// achievements and best scores in memory.
package com.google.android.gms.games

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import java.io.IOException
import com.google.android.gms.tasks.Tasks

object PlayGamesSdk {
  internal var initialized = false

  @JvmStatic
  fun initialize(context: Context) {
    initialized = true
  }
}

class AuthenticationResult(val isAuthenticated: Boolean)

object PlayGames {
  private var signedIn = false
  private lateinit var context: Context
  private val unlocked = mutableListOf<String>()
  private val best = mutableMapOf<String, Long>()

  private fun client() = apply { check(PlayGamesSdk.initialized) { "PlayGamesSdk is not initialized" } }

  @JvmStatic fun getGamesSignInClient(activity: Activity) = client().also { context = activity.applicationContext }
  @JvmStatic fun getAchievementsClient(activity: Activity) = client()
  @JvmStatic fun getLeaderboardsClient(activity: Activity) = client()

  private fun online() = context.getSystemService(ConnectivityManager::class.java)?.activeNetwork != null

  fun isAuthenticated() = Tasks.forResult(AuthenticationResult(signedIn && online()))

  fun signIn() = if (online()) apply { signedIn = true }.isAuthenticated() else Tasks.forException(IOException("offline"))

  /**
   * Unlocking an ID twice lists it twice here; Play Games unlocks an achievement only once.
   */
  fun unlock(id: String) = unlocked.add(id)

  val achievementsIntent
    get() = Tasks.forResult(Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putExtra("unlocked", unlocked.toTypedArray()))

  fun submitScore(id: String, score: Long) = best.merge(id, score, ::maxOf)

  fun getLeaderboardIntent(id: String) =
    Tasks.forResult(Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("score", best[id] ?: 0L))
}
