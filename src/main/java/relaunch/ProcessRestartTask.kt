package relaunch

import android.app.ActivityManager
import android.os.Process
import android.os.SystemClock
import com.renrivio.haku_x.RelaunchActivity

/**
 * Kills [processName] while it is listed as running, at most [TIMEOUT_MS] from [haltTime],
 * then finishes the activity so that Android brings back the one beneath it.
 */
class ProcessRestartTask(
    private val am: ActivityManager,
    private val haltTime: Long,
    private val activity: RelaunchActivity,
    private val processName: String,
) : Runnable {

    companion object {
        const val RETRY_DELAY_MS = 100L
        const val TIMEOUT_MS = 3000L
    }

    override fun run() {
        val process = am.runningAppProcesses?.firstOrNull { it.processName == processName }
        if (process != null && SystemClock.uptimeMillis() - haltTime < TIMEOUT_MS) {
            Process.killProcess(process.pid)
            activity.handler.postDelayed(this, RETRY_DELAY_MS)
        } else {
            activity.finish()
        }
    }
}
