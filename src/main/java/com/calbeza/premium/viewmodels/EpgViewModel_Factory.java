package com.calbeza.premium.viewmodels;

import com.calbeza.premium.data.repository.XtreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds EpgViewModel from an XtreamRepository provider.
 */
public final class EpgViewModel_Factory implements Factory<EpgViewModel> {
  private final Provider<XtreamRepository> repoProvider;

  public EpgViewModel_Factory(Provider<XtreamRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public EpgViewModel get() {
    // The repository is fetched per call, not captured once, so each view model gets whatever the
    // provider returns then.
    return newInstance(repoProvider.get());
  }

  public static EpgViewModel_Factory create(Provider<XtreamRepository> repoProvider) {
    return new EpgViewModel_Factory(repoProvider);
  }

  public static EpgViewModel newInstance(XtreamRepository repo) {
    return new EpgViewModel(repo);
  }
}
