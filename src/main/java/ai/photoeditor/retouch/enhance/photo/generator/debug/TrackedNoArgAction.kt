/*
 * Takes no arguments and only shows a toast with a decoded message.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import strings.StringDecoder
import toast.ToastHelper

private val TrackedNoArgAction = { ToastHelper.show(StringDecoder.decode("", "")) }
