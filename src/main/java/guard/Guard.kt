package guard

import android.app.Activity
import integrity.IntegrityChecker
import verifystate.VerifyState
import verifyutil.VerifyUtil

/** A screen's call to the app-signature check: it runs once per process, as the verified base runs it; a failure ends the screen. */
object Guard {
    fun check(activity: Activity) {
        if (VerifyState.checked) return
        VerifyState.checked = true
        if (!VerifyUtil.isValid(activity)) IntegrityChecker.fail()
    }
}
