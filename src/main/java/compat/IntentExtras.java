package compat;

import android.content.Intent;

/** Typed extra lookups of API 33 and later. */
public final class IntentExtras {
    private IntentExtras() {}

    public static Intent getIntentExtra(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }
}
