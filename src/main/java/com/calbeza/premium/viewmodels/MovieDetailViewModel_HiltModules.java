package com.calbeza.premium.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Adds MovieDetailViewModel to Hilt's view model map and key set.
 */
public final class MovieDetailViewModel_HiltModules {
  private MovieDetailViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * The key must match the KeyModule string and the class's full name. Moving or renaming the
     * class requires changing both.
     */
    @Binds
    @IntoMap
    @StringKey("com.calbeza.premium.viewmodels.MovieDetailViewModel")
    public abstract ViewModel binds(MovieDetailViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.calbeza.premium.viewmodels.MovieDetailViewModel";
    }
  }
}
