package db

import android.app.Activity
import integrity.IntegrityChecker
import verifyutil.VerifyUtil

/** A screen's security guard: the app-signature check; a mismatch ends the screen. */
object SecurityHelper {
    fun init(activity: Activity) {
        if (!VerifyUtil.isValid(activity)) IntegrityChecker.fail()
    }
}
