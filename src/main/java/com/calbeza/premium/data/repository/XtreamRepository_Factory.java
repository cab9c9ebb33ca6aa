package com.calbeza.premium.data.repository;

import android.content.Context;

import com.calbeza.premium.data.api.XtreamApi;
import com.calbeza.premium.utils.DataStore;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies XtreamRepository, which the EPG, main, movie detail and series detail view model
 * factories all request.
 */
public final class XtreamRepository_Factory implements Factory<XtreamRepository> {
  private final Provider<XtreamApi> apiProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public XtreamRepository_Factory(Provider<XtreamApi> apiProvider,
      Provider<DataStore> dataStoreProvider, Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.apiProvider = apiProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public XtreamRepository get() {
    // Each provider is resolved per call, so any single-instance guarantee must come from the
    // providers' scoping.
    return newInstance(apiProvider.get(), dataStoreProvider.get(), contextProvider.get(), gsonProvider.get());
  }

  public static XtreamRepository_Factory create(Provider<XtreamApi> apiProvider,
      Provider<DataStore> dataStoreProvider, Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new XtreamRepository_Factory(apiProvider, dataStoreProvider, contextProvider, gsonProvider);
  }

  /**
   * Parameter order follows the XtreamRepository constructor: api, dataStore, context, gson.
   */
  public static XtreamRepository newInstance(XtreamApi api, DataStore dataStore, Context context,
      Gson gson) {
    return new XtreamRepository(api, dataStore, context, gson);
  }
}
