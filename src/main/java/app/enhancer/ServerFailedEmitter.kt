/*
 * Emits Unit through the view model's serverFailedEvent when invoked, suspending while emitting.
 */
package app.enhancer

class ServerFailedEmitter(private val viewModel: EnhancerViewModel) {
    suspend operator fun invoke() {
        viewModel.serverFailedEvent.emit(Unit)
    }
}
