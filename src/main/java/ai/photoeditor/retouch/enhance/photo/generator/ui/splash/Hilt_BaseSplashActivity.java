package ai.photoeditor.retouch.enhance.photo.generator.ui.splash;

import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import viewmodel.ViewModelFactories;

public abstract class Hilt_BaseSplashActivity<T extends binding.ActivityBinding>  extends ViewBindingActivity<T>
        implements component.ComponentHolder {
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public dagger.hilt.android.internal.managers.SavedStateHandleHolder savedComponentHolder;

    public Hilt_BaseSplashActivity() {
        addOnContextAvailableListener(new listener.InjectionListener(this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    // Lazily creates the component manager with double-checked locking
    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }


    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        dagger.hilt.android.internal.managers.SavedStateHandleHolder h = getComponentManager().getSavedStateHandleHolder();
        savedComponentHolder = h;
        if (h.isInvalid()) {
            savedComponentHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (savedComponentHolder != null) {
            savedComponentHolder.extras = null;
        }
    }
}
