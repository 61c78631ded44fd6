package ai.photoeditor.retouch.enhance.photo.generator.ui.studio;

import injection.ComponentInjector;

import ai.photoeditor.retouch.enhance.photo.generator.ad.banner.BannerParentActivity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import viewmodel.ViewModelFactories;

public abstract class Hilt_StudioActivity<T extends binding.ActivityBinding> extends BannerParentActivity<T>
        implements component.ComponentHolder {
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public dagger.hilt.android.internal.managers.SavedStateHandleHolder savedComponentHolder;

    public Hilt_StudioActivity() {
        addOnContextAvailableListener(new ComponentInjector(this, 1));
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
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedComponentHolder = getComponentManager().getSavedStateHandleHolder();
        if (savedComponentHolder.isInvalid()) {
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
