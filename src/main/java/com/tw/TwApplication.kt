/*
 * Initializes the Play Games SDK once when the process starts, before any activity makes its games
 * calls.
 */
package com.tw

import android.app.Application
import android.util.Log
import com.google.android.gms.games.PlayGamesSdk

class TwApplication : Application() {
  override fun onCreate() {
    super.onCreate()
    Log.d("GamesServices", "Initialize.")
    PlayGamesSdk.initialize(this)
  }
}
