package l1

class SetDismissedAction(private val controller: BeautifyMenuGroupController) : () -> Unit {
    override fun invoke() {
        controller.dismissed = true
    }
}
