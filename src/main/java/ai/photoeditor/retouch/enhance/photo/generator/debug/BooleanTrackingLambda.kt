/*
 * Ignores its Boolean argument and shows a toast with a decoded message.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import strings.StringDecoder
import toast.ToastHelper

private val BooleanTrackingLambda = { _: Boolean -> ToastHelper.show(StringDecoder.decode("", "")) }
