// Stand-in for Play Games Services: one client that signs in at once and keeps achievements and
// best scores in memory.
package com.google.android.gms.games

import android.app.Activity
import android.content.Context
import android.content.Intent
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
  private val unlocked = mutableListOf<String>()
  private val best = mutableMapOf<String, Long>()

  private fun client() = apply { check(PlayGamesSdk.initialized) { "PlayGamesSdk is not initialized" } }

  @JvmStatic fun getGamesSignInClient(activity: Activity) = client()
  @JvmStatic fun getAchievementsClient(activity: Activity) = client()
  @JvmStatic fun getLeaderboardsClient(activity: Activity) = client()

  fun isAuthenticated() = Tasks.forResult(AuthenticationResult(signedIn))

  fun signIn() = apply { signedIn = true }.isAuthenticated()

  fun unlock(id: String) = unlocked.add(id)

  val achievementsIntent
    get() = Tasks.forResult(Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putExtra("unlocked", unlocked.toTypedArray()))

  fun submitScore(id: String, score: Long) = best.merge(id, score, ::maxOf)

  fun getLeaderboardIntent(id: String) =
    Tasks.forResult(Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("score", best[id] ?: 0L))
}
