/*
 * Adds Hilt injection on top of the banner parent activity for a view-binding screen. Construction
 * queues an injection listener, and the first call to componentManager builds the manager that
 * yields the generated component and the saved-state holder. onCreate is final and takes the
 * holder only after super.onCreate, and onDestroy clears it. Because onDestroy stays overridable,
 * subclasses that override it must call super.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio;

import ai.photoeditor.retouch.enhance.photo.generator.ad.banner.BannerParentActivity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import listener.InjectionListener;

public abstract class Hilt_StudioActivity<T extends ViewBinding> extends BannerParentActivity<T>
        implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public SavedStateHandleHolder savedComponentHolder;

    public Hilt_StudioActivity() {
        // Must be added before onCreate, since context-available listeners are dispatched during
        // super.onCreate.
        addOnContextAvailableListener(new InjectionListener(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    // Lazily creates the component manager with double-checked locking
    public final ActivityComponentManager componentManager() {
        // A fast path without locking; the volatile field ensures a manager constructed elsewhere
        // is seen complete.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // Reached only by the first thread to hold the lock while the field is still
                    // null.
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory is layered over the banner parent's default factory, which still handles
        // ViewModels Hilt does not inject.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched after super.onCreate so the injection listener has already run.
        savedComponentHolder = componentManager().getSavedStateHandleHolder();
        if (savedComponentHolder.isInvalid()) {
            savedComponentHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips clearing if the holder was never assigned.
        if (savedComponentHolder != null) {
            savedComponentHolder.clear();
        }
    }
}
