// Stand-in for the in-house ad mediation: holds the onboarding's native-ad controller.
package g

object ControllerHolder {
    var instance: WelcomeController? = null
}
