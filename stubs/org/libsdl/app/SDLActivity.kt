// Stand-in for SDL's Java side: loads the libraries that the activity names and shows an
// empty SDL surface; SDL's real code needs its native libraries.
package org.libsdl.app

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.SurfaceView

open class SDLActivity : Activity() {
  protected open fun getLibraries(): Array<String> = arrayOf("SDL2", "main")

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    getLibraries().forEach { System.loadLibrary(it) }
    context = this
    setContentView(SDLSurface(this))
  }

  companion object {
    private lateinit var context: Context

    @JvmStatic
    fun getContext(): Context = context
  }
}

/**
 * A bare SurfaceView here; SDL's SDLSurface also handles touch, keys and sensors.
 */
class SDLSurface(context: Context) : SurfaceView(context)
