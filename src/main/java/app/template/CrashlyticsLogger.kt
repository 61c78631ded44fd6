/*
 * Writes debug, verbose and warning messages to Android's log under one tag, gating each on
 * isLoggable. A companion helper registers an a0_2 observer on a TemplateResult, and f calls
 * container.a with gh.a_2's class before returning a new gh.b_2.
 */
package app.template

import am.l_2
import android.util.Log
import androidx.lifecycle.t_2
import df.f_2
import df.x_2
import e3.TemplateResult
import e3.a0_2

class CrashlyticsLogger : f_2 {
	fun logDebug(message: String) {
		if (isLoggable(Log.DEBUG)) {
			Log.d(TAG, message, null)
		}
	}

	fun logVerbose(message: String) {
		if (isLoggable(Log.VERBOSE)) {
			Log.v(TAG, message, null)
		}
	}

	fun logWarning(message: String, throwable: Exception) {
		if (isLoggable(Log.WARN)) {
			Log.w(TAG, message, throwable)
		}
	}

	/**
	 * INFO and higher always pass, while DEBUG and VERBOSE pass only when Log.isLoggable enables
	 * the tag.
	 */
	fun isLoggable(level: Int) = Log.INFO <= level || Log.isLoggable(TAG, level)

	override fun f(container: x_2): Any {
		container.a(gh.a_2::class.java)
		return gh.b_2()
	}

	companion object {
		private const val TAG = "FirebaseCrashlytics"

		@JvmField
		val defaultLogger = CrashlyticsLogger()

		/**
		 * A separate instance that behaves exactly like defaultLogger.
		 */
		@JvmField
		val verboseLogger = CrashlyticsLogger()

		/** Registers [callback] on [source]; bit 1 of [flags] drops [owner], bit 2 sets the observer's flag. */
		@JvmStatic
		fun addObserver(source: TemplateResult, owner: t_2?, callback: l_2, flags: Int) {
			var lifecycleOwner = owner
			// flags 3 drops the owner and sets the flag, so the observer goes to source.b.
			if (flags and 1 != 0) {
				lifecycleOwner = null
			}
			val flag = flags and 2 != 0
			val observer = a0_2(callback, flag)
			if (lifecycleOwner != null) {
				source.a(lifecycleOwner, observer)
			} else {
				source.b(observer)
			}
		}
	}
}
