/*
 * Builds or reuses a view model of a given class through a reflective factory. The provider calls
 * create only when the owner's store has no instance yet, and create prefers a public
 * SavedStateHandle constructor.
 */
package viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/** The view model [type] of [owner]; a constructor taking a SavedStateHandle gets the owner's. */
fun <T : ViewModel> obtainViewModel(owner: ViewModelStoreOwner, type: KClass<T>): T =
    ViewModelProvider(owner, object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>, extras: CreationExtras): VM =
            try {
                // The handle is built from the creation extras that the provider passes in.
                modelClass.getConstructor(SavedStateHandle::class.java).newInstance(extras.createSavedStateHandle())
            } catch (e: NoSuchMethodException) {
                // When there is no such constructor, the public no-argument one is used; any other
                // reflection failure propagates.
                modelClass.getConstructor().newInstance()
            }
    })[type.java]
