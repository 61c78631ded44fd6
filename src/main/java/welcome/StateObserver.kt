/*
 * Copies each incoming ad loading state into the fragment's adState value.
 */
package welcome

import ads.WelcomeState

class StateObserver(
    private val fragment: PlainWelcomeFragment,
) : (state: WelcomeState) -> Unit {
    override fun invoke(state: WelcomeState) {
        fragment.adState.value = state
    }
}
