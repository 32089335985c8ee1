/*
 * Static overloads of m each forward one platform call on the object passed in, giving a static
 * entry point to window cutout, pointer icon, audio device id and multi-window queries. None keeps
 * state or checks the OS version.
 */
package com.tw

import android.media.AudioDeviceInfo
import android.view.PointerIcon
import android.view.WindowManager
import org.libsdl.app.SDLActivity
import org.libsdl.app.SDLSurface

object ExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun m(layoutParams: WindowManager.LayoutParams, layoutInDisplayCutoutMode: Int) {
        // Writes the value straight into the params; it takes effect only when the caller hands
        // the params back to the window.
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
    }

    @JvmStatic
    fun m(surface: SDLSurface, pointerIcon: PointerIcon) {
        surface.setPointerIcon(pointerIcon)
    }

    @JvmStatic
    fun m(audioDeviceInfo: AudioDeviceInfo): Int {
        return audioDeviceInfo.getId()
    }

    @JvmStatic
    fun m(activity: SDLActivity): Boolean {
        return activity.isInMultiWindowMode()
    }
}
