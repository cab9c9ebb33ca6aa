package com.calbeza.premium.viewmodels;

import com.calbeza.premium.data.repository.TmdbRepository;
import com.calbeza.premium.data.repository.XtreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds MainViewModel from the Xtream and TMDB repositories.
 */
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<XtreamRepository> repoProvider;

  private final Provider<TmdbRepository> tmdbRepoProvider;

  public MainViewModel_Factory(Provider<XtreamRepository> repoProvider,
      Provider<TmdbRepository> tmdbRepoProvider) {
    this.repoProvider = repoProvider;
    this.tmdbRepoProvider = tmdbRepoProvider;
  }

  @Override
  public MainViewModel get() {
    // Arguments follow the MainViewModel constructor, Xtream repository first and TMDB second.
    // Both providers are queried on each call.
    return newInstance(repoProvider.get(), tmdbRepoProvider.get());
  }

  public static MainViewModel_Factory create(Provider<XtreamRepository> repoProvider,
      Provider<TmdbRepository> tmdbRepoProvider) {
    return new MainViewModel_Factory(repoProvider, tmdbRepoProvider);
  }

  public static MainViewModel newInstance(XtreamRepository repo, TmdbRepository tmdbRepo) {
    return new MainViewModel(repo, tmdbRepo);
  }
}
