package com.calbeza.premium.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Adds SeriesDetailViewModel to Hilt's view model map and key set.
 */
public final class SeriesDetailViewModel_HiltModules {
  private SeriesDetailViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Keep this key identical to the KeyModule string and the class's fully qualified name. A
     * mismatch breaks lookup by name.
     */
    @Binds
    @IntoMap
    @StringKey("com.calbeza.premium.viewmodels.SeriesDetailViewModel")
    public abstract ViewModel binds(SeriesDetailViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.calbeza.premium.viewmodels.SeriesDetailViewModel";
    }
  }
}
