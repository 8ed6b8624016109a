package com.renrivio.haku_x.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import compat.IntentExtras;

import com.renrivio.haku_x.R;

/**
 * Receives the result from `PackageInstaller.commit`. A PENDING_USER_ACTION
 * means the system wants to show its confirmation dialog: we launch the
 * intent it hands us and the user taps Install themselves.
 * Successful installation and a cancelled install are only logged.
 */
public final class UpdateInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing status defaults to STATUS_FAILURE, so it lands in the default branch and shows
        // the failure toast.
        int status = intent.getIntExtra(
                PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        switch (status) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                Object extra;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    extra = IntentExtras.getIntentExtra(intent);
                } else {
                    extra = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    // The older untyped lookup can return any Parcelable; anything that is not an
                    // Intent becomes null so the cast below cannot throw.
                    if (!(extra instanceof Intent)) {
                        extra = null;
                    }
                }
                Intent confirm = (Intent) extra;
                if (confirm != null) {
                    // A receiver's context is not an Activity, so the confirmation activity needs
                    // NEW_TASK to start.
                    context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            case PackageInstaller.STATUS_SUCCESS -> Log.i("hakuX-update", "installed");
            default -> {
                if (status == PackageInstaller.STATUS_FAILURE_ABORTED) {
                    // Aborted by the user - only logged, no toast.
                    Log.i("hakuX-update", "install cancelled");
                    return;
                }
                String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                // With no system message the toast shows, for example, "status 1".
                if (message == null) message = "status " + status;
                Log.w("hakuX-update", "install failed: " + message);
                Toast.makeText(context,
                        context.getString(R.string.update_install_failed, message),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

}
