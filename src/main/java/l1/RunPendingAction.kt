package l1

class RunPendingAction(private val controller: BeautifyMenuGroupController) :
    () -> Unit {
    override fun invoke() {
        controller.exitMenu()
    }
}
