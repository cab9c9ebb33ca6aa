package com.calbeza.premium.viewmodels;

import com.calbeza.premium.data.repository.XtreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds MovieDetailViewModel, whose only dependency is the XtreamRepository.
 */
public final class MovieDetailViewModel_Factory implements Factory<MovieDetailViewModel> {
  private final Provider<XtreamRepository> repoProvider;

  public MovieDetailViewModel_Factory(Provider<XtreamRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public MovieDetailViewModel get() {
    // The provider is queried on each call instead of caching a repository instance.
    return newInstance(repoProvider.get());
  }

  public static MovieDetailViewModel_Factory create(Provider<XtreamRepository> repoProvider) {
    return new MovieDetailViewModel_Factory(repoProvider);
  }

  public static MovieDetailViewModel newInstance(XtreamRepository repo) {
    return new MovieDetailViewModel(repo);
  }
}
