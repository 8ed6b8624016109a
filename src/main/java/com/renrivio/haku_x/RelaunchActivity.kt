/*
 * Relaunch screen that picks the theme, fills the window with a cached frame, and optionally opens
 * a load-state dialog named by the intent. It then posts a restart task to the main-thread
 * handler. The handler and dialog are kept as fields so onDestroy can drop pending posts and
 * dismiss the dialog.
 */
package com.renrivio.haku_x

import android.app.Activity
import android.app.ActivityManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.WindowInsets
import android.widget.ImageView
import theme.ThemeHelper
import relaunch.LoadStateDialog
import relaunch.ProcessRestartTask
import insets.ImmersiveModeHelper
import java.io.File

/**
 * Shows the last saved frame full screen, optionally shows a load-state dialog,
 * and posts a task that restarts the app's `:native` process.
 */
class RelaunchActivity : Activity() {

    /**
     * Cleared in onDestroy, so a posted restart task that has not run yet is dropped.
     */
    val handler = Handler(Looper.getMainLooper())
    var loadDialog: LoadStateDialog? = null

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (ThemeHelper.isDarkTheme(this)) {
            // Must run before super.onCreate so the dark theme applies to the window.
            setTheme(R.style.Theme_HakuX_Game_Dark)
        }
        super.onCreate(savedInstanceState)

        // show the last saved frame, if one was cached
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        val frame = File(cacheDir, "relaunch_frame.jpg")
        // A missing file or a failed decode leaves bitmap null, and the view stays blank.
        val bitmap = frame.takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.path) }
        bitmap?.let { imageView.setImageBitmap(it) }
        setContentView(imageView)

        val localStatePath = intent.getStringExtra("loadstate")
        // Only an intent carrying a "loadstate" extra gets a dialog.
        loadDialog = if (localStatePath != null) {
            LoadStateDialog(this, localStatePath).apply { dialog.show() }
        } else null

        // insetsController exists from API 30, so older devices keep their system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.let {
                it.hide(WindowInsets.Type.systemBars())
                ImmersiveModeHelper.applySystemBarsBehavior(it)
            }
        }

        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val processName = packageName + ":native"
        val haltTime = SystemClock.uptimeMillis()
        ProcessRestartTask(am, haltTime, this, processName).also { handler.post(it) }
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        loadDialog?.let { it.dialog.dismiss() }
        super.onDestroy()
    }
}
