package com.calbeza.premium.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * This class holds no state, so one shared instance serves every caller of create().
 */
public final class EpgViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EpgViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EpgViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder defers creating INSTANCE until create() first runs. JVM class initialization makes
   * that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final EpgViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EpgViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
