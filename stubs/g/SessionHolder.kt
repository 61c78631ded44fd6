// Stand-in for the in-house ad mediation: holds the onboarding's native-ad session.
package g

object SessionHolder {
    var instance: Any? = null
}
