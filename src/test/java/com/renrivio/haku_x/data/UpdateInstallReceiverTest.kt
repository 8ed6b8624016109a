/*
 * Sends result broadcasts to UpdateInstallReceiver the way the package installer would, then
 * checks the toast or the started activity for each status. The main looper is idled after each
 * broadcast so the receiver has run before the assertions.
 */
package com.renrivio.haku_x.data

import android.content.Intent
import android.content.pm.PackageInstaller.*
import android.os.Looper
import com.renrivio.haku_x.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateInstallReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun send(status: Int?, extras: Intent.() -> Unit = {}) {
        val result = Intent(app, UpdateInstallReceiver::class.java).apply(extras)
        // A null status leaves EXTRA_STATUS out entirely, which covers a result with no status at
        // all.
        status?.let { result.putExtra(EXTRA_STATUS, it) }
        app.sendBroadcast(result)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun failed(message: String) = app.getString(R.string.update_install_failed, message)

    @Test
    fun failureShowsSystemMessage() {
        send(STATUS_FAILURE_STORAGE) { putExtra(EXTRA_STATUS_MESSAGE, "no space") }
        assertEquals(failed("no space"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun statusBranches() {
        send(STATUS_PENDING_USER_ACTION) { putExtra(Intent.EXTRA_INTENT, Intent("confirm")) }
        val started = shadowOf(app).nextStartedActivity
        assertEquals("confirm", started.action)
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // confirm intent is expected to carry it.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        send(STATUS_FAILURE_ABORTED)
        // Neither the pending result nor the aborted one is expected to raise any toast.
        assertNull(ShadowToast.getLatestToast())

        send(null)
        assertEquals(failed("status 1"), ShadowToast.getTextOfLatestToast())
    }
}
