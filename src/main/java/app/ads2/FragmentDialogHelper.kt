/*
 * Runs onAllowed immediately when ViewFinder reports this context as unlocked. Otherwise it shows
 * an AdFragmentHelper dialog on the host FragmentActivity and forwards the dialog's dismiss or
 * allow callback to the matching lambda.
 */
package app.ads2

import ad.select.dialog.ViewFinder

import android.content.Context

import androidx.fragment.app.FragmentActivity

import dialogs.AdFragmentHelper

import app.template.AppUtils

fun Context.runWhenAdAllowed(onDismissed: (() -> Unit)?, onAllowed: () -> Unit) {
    if (ViewFinder.isUnlocked(this)) {
        onAllowed.invoke()
    } else {
        val activity =
            AppUtils.findActivity(this)
        // With no FragmentActivity behind this context, neither callback runs.
        if (activity !is FragmentActivity) return

        val listener: AdFragmentHelper.Listener = object : AdFragmentHelper.Listener {
            override fun onDismissed() {
                onDismissed?.invoke()
            }

            override fun onAllowed() {
                onAllowed.invoke()
            }
        }
        AdFragmentHelper.Shower.show(listener, activity.getSupportFragmentManager(), null)
    }
}
