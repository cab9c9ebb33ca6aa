package com.calbeza.premium.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Registers EpgViewModel in Hilt's view model map and key set.
 */
public final class EpgViewModel_HiltModules {
  private EpgViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * This key must stay identical to the KeyModule string and to the class's fully qualified
     * name. Rename or move the class and update both.
     */
    @Binds
    @IntoMap
    @StringKey("com.calbeza.premium.viewmodels.EpgViewModel")
    public abstract ViewModel binds(EpgViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.calbeza.premium.viewmodels.EpgViewModel";
    }
  }
}
