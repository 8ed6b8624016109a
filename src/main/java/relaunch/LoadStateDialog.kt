package relaunch

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import com.renrivio.haku_x.R
import java.io.File

/** Says that the saved state at [path] is being loaded. */
class LoadStateDialog(activity: Activity, path: String) {
    val dialog: Dialog = AlertDialog.Builder(activity)
        .setMessage(activity.getString(R.string.loading_state, File(path).name))
        .create()
}
