package toast

import android.widget.Toast
import app.AppContext

/** Short toasts of the app's own texts. */
object ToastHelper {
    fun show(textRes: Int, iconRes: Int = 0) {
        Toast.makeText(AppContext.app, textRes, Toast.LENGTH_SHORT).show()
    }

    fun show(text: String) {
        Toast.makeText(AppContext.app, text, Toast.LENGTH_SHORT).show()
    }
}
