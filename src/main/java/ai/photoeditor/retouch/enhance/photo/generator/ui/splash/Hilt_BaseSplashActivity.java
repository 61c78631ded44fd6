/*
 * Adds Hilt injection to the splash activity base, which implements the component manager
 * interface directly and exposes its manager through getComponentManager. A listener queued at
 * construction handles injection. The manager is built on first use and provides both the
 * component and the saved-state holder fetched in onCreate. Unlike onCreate, onDestroy is not
 * final, so an override must call super to keep the holder cleared.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.splash;

import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_BaseSplashActivity<T extends androidx.viewbinding.ViewBinding>  extends ViewBindingActivity<T>
        implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public dagger.hilt.android.internal.managers.SavedStateHandleHolder savedComponentHolder;

    public Hilt_BaseSplashActivity() {
        // Queued at construction so it fires once the context exists, inside super.onCreate.
        addOnContextAvailableListener(new listener.InjectionListener(this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    // Lazily creates the component manager with double-checked locking
    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        // Most calls return after this unlocked read; volatile guarantees a reader never sees a
        // half-built manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                // Re-checked while holding componentLock so concurrent first calls produce exactly
                // one manager.
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }


    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the inherited factory, keeping it as the fallback for ViewModels outside Hilt.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        dagger.hilt.android.internal.managers.SavedStateHandleHolder h = getComponentManager().getSavedStateHandleHolder();
        savedComponentHolder = h;
        // The extras are set on the field, which was just assigned the same holder that was
        // checked.
        if (h.isInvalid()) {
            savedComponentHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where onCreate ended before assigning the holder.
        if (savedComponentHolder != null) {
            savedComponentHolder.clear();
        }
    }
}
