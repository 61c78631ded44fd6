/*
 * Handles exceptions that escape a coroutine this element is installed in: each is written to the
 * crash log, the activity's intercept layer is hidden, and a short toast tells the user.
 */
package editor

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.widget.Toast
import errors.ErrorReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** A failed save: reports it, takes the saving cover away and tells the user. */
class SaveErrorHandler(private val activity: StudioActivity) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ErrorReporter.report(exception)
        activity.hideInterceptLayer()
        // The toast falls back to the exception's class name when the exception has no message, so
        // its text is never null.
        Toast.makeText(activity, exception.message ?: exception.javaClass.simpleName, Toast.LENGTH_SHORT).show()
    }
}
