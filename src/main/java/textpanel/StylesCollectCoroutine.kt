/*
 * Handles each collected style tab by passing it to TextStylesFragment.applyTab.
 */
package textpanel

internal class StylesCollectCoroutine(private val owner: TextStylesFragment) {

    suspend operator fun invoke(tab: TextStyleTab) {
        TextStylesFragment.applyTab(owner, tab)
    }
}
