package com.calbeza.premium.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Adds MainViewModel to Hilt's view model map and key set.
 */
public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * The map key and the KeyModule string must both equal this class's fully qualified name, or
     * lookup by name misses.
     */
    @Binds
    @IntoMap
    @StringKey("com.calbeza.premium.viewmodels.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.calbeza.premium.viewmodels.MainViewModel";
    }
  }
}
