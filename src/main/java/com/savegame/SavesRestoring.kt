/*
 * Walks the listing of saves in the assets and streams each name missing from filesDir across,
 * with use closing both streams even when a copy throws.
 */
package com.savegame

import android.content.Context
import java.io.File

/**
 * Restores the saves bundled under the assets folder "saves" into filesDir, where the native game
 * reads them. A save that is already there is kept, so a player's progress is never overwritten.
 */
object SavesRestoring {
  @JvmStatic
  fun restore(context: Context) {
    // A null listing counts as empty, so nothing is copied.
    for (name in context.assets.list("saves").orEmpty()) {
      val file = File(context.filesDir, name)
      if (!file.exists()) {
        context.assets.open("saves/$name").use { input -> file.outputStream().use { input.copyTo(it) } }
      }
    }
  }
}
