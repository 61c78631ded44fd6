/*
 * Wraps one ProgressState value in a read-only property.
 */
package app.media

import progress.ProgressPage as ProgressState

internal class StateHolder(val state: ProgressState)
