package com.calbeza.premium.viewmodels;

import com.calbeza.premium.data.repository.TmdbRepository;
import com.calbeza.premium.data.repository.XtreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds SeriesDetailViewModel from the Xtream and TMDB repositories, the same pair MainViewModel
 * uses.
 */
public final class SeriesDetailViewModel_Factory implements Factory<SeriesDetailViewModel> {
  private final Provider<XtreamRepository> repoProvider;

  private final Provider<TmdbRepository> tmdbRepositoryProvider;

  public SeriesDetailViewModel_Factory(Provider<XtreamRepository> repoProvider,
      Provider<TmdbRepository> tmdbRepositoryProvider) {
    this.repoProvider = repoProvider;
    this.tmdbRepositoryProvider = tmdbRepositoryProvider;
  }

  @Override
  public SeriesDetailViewModel get() {
    // Both providers are queried per call, in constructor order: Xtream repository first, then
    // TMDB repository.
    return newInstance(repoProvider.get(), tmdbRepositoryProvider.get());
  }

  public static SeriesDetailViewModel_Factory create(Provider<XtreamRepository> repoProvider,
      Provider<TmdbRepository> tmdbRepositoryProvider) {
    return new SeriesDetailViewModel_Factory(repoProvider, tmdbRepositoryProvider);
  }

  public static SeriesDetailViewModel newInstance(XtreamRepository repo,
      TmdbRepository tmdbRepository) {
    return new SeriesDetailViewModel(repo, tmdbRepository);
  }
}
