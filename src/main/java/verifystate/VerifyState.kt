package verifystate

/** The app-signature check runs once per process. */
object VerifyState {
    var checked = false
}
