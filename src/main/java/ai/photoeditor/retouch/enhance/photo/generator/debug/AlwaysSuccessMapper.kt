/*
 * Maps any ViewState to BooleanResult(true), ignoring the state entirely.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import state.BooleanResult
import state.ViewState

val AlwaysSuccessMapper = { _: ViewState -> BooleanResult(true) }
