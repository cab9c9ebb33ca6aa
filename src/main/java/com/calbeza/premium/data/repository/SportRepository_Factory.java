package com.calbeza.premium.data.repository;

import android.content.Context;

import com.calbeza.premium.data.api.SportApi;
import com.calbeza.premium.data.api.TheSportsDbApi;
import com.calbeza.premium.utils.DataStore;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SportRepository from five providers. It holds only the providers, so no dependency is
 * resolved until get() runs.
 */
public final class SportRepository_Factory implements Factory<SportRepository> {
  private final Provider<SportApi> apiProvider;

  private final Provider<TheSportsDbApi> artworkApiProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Context> contextProvider;

  public SportRepository_Factory(Provider<SportApi> apiProvider,
      Provider<TheSportsDbApi> artworkApiProvider, Provider<DataStore> dataStoreProvider,
      Provider<Gson> gsonProvider, Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.artworkApiProvider = artworkApiProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.gsonProvider = gsonProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SportRepository get() {
    // Each call queries every provider once, in constructor order. Whether repeated calls share
    // instances depends on how those providers are scoped.
    return newInstance(apiProvider.get(), artworkApiProvider.get(), dataStoreProvider.get(), gsonProvider.get(), contextProvider.get());
  }

  public static SportRepository_Factory create(Provider<SportApi> apiProvider,
      Provider<TheSportsDbApi> artworkApiProvider, Provider<DataStore> dataStoreProvider,
      Provider<Gson> gsonProvider, Provider<Context> contextProvider) {
    return new SportRepository_Factory(apiProvider, artworkApiProvider, dataStoreProvider, gsonProvider, contextProvider);
  }

  /**
   * Argument order must match the SportRepository constructor. Callers of this method supply every
   * dependency themselves, outside injection.
   */
  public static SportRepository newInstance(SportApi api, TheSportsDbApi artworkApi,
      DataStore dataStore, Gson gson, Context context) {
    return new SportRepository(api, artworkApi, dataStore, gson, context);
  }
}
