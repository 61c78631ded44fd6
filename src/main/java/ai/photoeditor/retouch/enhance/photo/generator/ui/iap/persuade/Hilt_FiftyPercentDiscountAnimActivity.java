/*
 * Adds Hilt injection to a view-binding activity. The constructor registers an injection listener,
 * and a lazily built component manager backs both the generated component and the saved-state
 * holder. The inherited ViewModel factory is wrapped so Hilt can supply ViewModels. onCreate must
 * call super first, then fetch the holder from the manager and give it creation extras if it
 * reports invalid. onDestroy clears that holder; both lifecycle methods are final, so subclasses
 * can't skip these steps.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade;

import listener.InjectionListener;

import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_FiftyPercentDiscountAnimActivity<T extends androidx.viewbinding.ViewBinding> extends ViewBindingActivity<T> implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    public dagger.hilt.android.internal.managers.SavedStateHandleHolder savedComponentHolder;

    public boolean injected = false;

    public Hilt_FiftyPercentDiscountAnimActivity() {
        // Registered in the constructor so the listener fires as soon as the activity's context
        // exists, during super.onCreate, before the holder set-up below runs.
        addOnContextAvailableListener(new InjectionListener(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    // Lazily creates the component manager with double-checked locking
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // The unlocked check keeps later calls cheap, and the volatile field makes a manager built
        // on one thread fully visible to other threads.
        if (componentManager == null) {
            Object lock = componentLock;
            synchronized (lock) {
                // Checked again under the lock so two threads that both saw null still create only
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
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        dagger.hilt.android.internal.managers.SavedStateHandleHolder holder = componentManager().getSavedStateHandleHolder();
        savedComponentHolder = holder;
        if (holder.isInvalid()) {
            // The extras come from the activity itself, so the holder is filled from the same
            // source the inherited ViewModel machinery uses.
            savedComponentHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (savedComponentHolder != null) {
            savedComponentHolder.clear();
        }
    }
}
