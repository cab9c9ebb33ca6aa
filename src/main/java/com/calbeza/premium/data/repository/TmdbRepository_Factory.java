package com.calbeza.premium.data.repository;

import android.content.Context;

import com.calbeza.premium.data.api.TmdbApi;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies TmdbRepository. Its constructor takes context before gson, unlike the other
 * repositories.
 */
public final class TmdbRepository_Factory implements Factory<TmdbRepository> {
  private final Provider<TmdbApi> apiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public TmdbRepository_Factory(Provider<TmdbApi> apiProvider, Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public TmdbRepository get() {
    // All three providers are resolved again on every call, and nothing is cached here.
    return newInstance(apiProvider.get(), contextProvider.get(), gsonProvider.get());
  }

  public static TmdbRepository_Factory create(Provider<TmdbApi> apiProvider,
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new TmdbRepository_Factory(apiProvider, contextProvider, gsonProvider);
  }

  public static TmdbRepository newInstance(TmdbApi api, Context context, Gson gson) {
    return new TmdbRepository(api, context, gson);
  }
}
