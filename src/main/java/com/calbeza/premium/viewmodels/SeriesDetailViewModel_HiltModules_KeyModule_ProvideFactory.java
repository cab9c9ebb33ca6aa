package com.calbeza.premium.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The class is stateless, so create() always returns the same shared instance.
 */
public final class SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SeriesDetailViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy holder: INSTANCE is built on first use of create(), and JVM class initialization
   * guarantees a single thread-safe construction.
   */
  private static final class InstanceHolder {
    private static final SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
