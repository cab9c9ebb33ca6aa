package com.calbeza.premium.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Adds SportViewModel to Hilt's view model map and key set.
 */
public final class SportViewModel_HiltModules {
  private SportViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * The map key must equal the KeyModule string and this class's fully qualified name. Update
     * both when the class moves.
     */
    @Binds
    @IntoMap
    @StringKey("com.calbeza.premium.viewmodels.SportViewModel")
    public abstract ViewModel binds(SportViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.calbeza.premium.viewmodels.SportViewModel";
    }
  }
}
