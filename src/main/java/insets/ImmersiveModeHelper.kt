package insets

import android.view.WindowInsetsController

object ImmersiveModeHelper {
    /** Hidden system bars come back only for a moment, on a swipe from the edge. */
    fun applySystemBarsBehavior(controller: WindowInsetsController) {
        controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
