package theme

import android.content.Context
import android.content.res.Configuration

object ThemeHelper {
    /** True when the context's configuration is in night mode. */
    fun isDarkTheme(context: Context) =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
}
