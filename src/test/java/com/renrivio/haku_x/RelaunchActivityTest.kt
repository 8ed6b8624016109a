/*
 * Drives RelaunchActivity under Robolectric and checks what it shows and how it treats the native
 * process. Each test seeds the shadow ActivityManager with processes named
 * "com.renrivio.haku_x:native", starts the activity through setup(), then advances the paused main
 * looper by set amounts so delayed work runs. Killed pids are read back from ShadowProcess, and
 * finishing is read from the activity.
 */
package com.renrivio.haku_x

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
import android.widget.ImageView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RelaunchActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call replaces the whole process list, so calling it with no pids empties the list and
     * the native process looks gone.
     */
    private fun listNative(vararg pids: Int) = shadowOf(app.getSystemService(ActivityManager::class.java))
        .setProcesses(pids.map { RunningAppProcessInfo("com.renrivio.haku_x:native", it, null) })

    private fun start(intent: Intent? = null) = Robolectric.buildActivity(RelaunchActivity::class.java, intent).setup()

    /**
     * Runs only the tasks that fall due within ms of looper time, so anything posted later does
     * not fire.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun relaunchShowsFrameAndRestartsNative() {
        File(app.cacheDir, "relaunch_frame.jpg").outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        listNative(4242)
        val activity = start().get()
        assertNotNull((shadowOf(activity).contentView as ImageView).drawable)
        assertEquals(BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, activity.window.insetsController!!.systemBarsBehavior)
        assertTrue(ShadowProcess.wasKilled(4242))
        assertFalse(activity.isFinishing)

        // Once the list is emptied, a single 100 ms step is enough for the activity to find no
        // native process and finish.
        listNative()
        idleFor(100)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loadStateShowsDialogUntilDestroyed() {
        val controller = start(Intent(app, RelaunchActivity::class.java).putExtra("loadstate", "/saves/slot1.state"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(shadowOf(dialog).message.contains("slot1.state"))

        controller.destroy()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun darkThemeOnlyInNightMode() {
        val isLight = { a: RelaunchActivity ->
            a.theme.obtainStyledAttributes(intArrayOf(android.R.attr.isLightTheme)).getBoolean(0, false)
        }
        assertTrue(isLight(start().get()))
        RuntimeEnvironment.setQualifiers("+night")
        assertFalse(isLight(start().get()))
    }

    @Test
    fun givesUpWhenNativeNeverGoes() {
        listNative(4242)
        val activity = start().get()
        // Pid 4242 stays listed the whole time, so the activity is expected to give up and finish
        // by 3100 ms even though the process never leaves.
        idleFor(3100)
        assertTrue(activity.isFinishing)
    }
}
