package com.calbeza.premium.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * No state is held, so a single shared instance serves every caller.
 */
public final class SportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SportViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is created on first use of create(). JVM class initialization makes this thread-safe
   * without locking.
   */
  private static final class InstanceHolder {
    private static final SportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
