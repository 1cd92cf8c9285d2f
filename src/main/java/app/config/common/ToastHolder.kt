package app.config.common

import android.widget.Toast

/** The last toast shown, so the next one can cancel it. */
object ToastHolder {
    var toast: Toast? = null
}
