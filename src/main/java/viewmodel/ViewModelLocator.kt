/*
 * Fetches an owner's view model through the default ViewModelProvider, so repeated calls on one
 * owner return the same stored instance.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass

/** Looks up the view model of [owner]: `ViewModelProvider(owner)[cls.java]`. */
object ViewModelLocator {
    fun <T : ViewModel> obtain(owner: ViewModelStoreOwner, cls: KClass<T>): T = ViewModelProvider(owner)[cls.java]
}

/**
 * Extension form of obtain for the receiving owner.
 */
fun <T : ViewModel> ViewModelStoreOwner.obtainActivityViewModel(cls: KClass<T>): T = ViewModelLocator.obtain(this, cls)
