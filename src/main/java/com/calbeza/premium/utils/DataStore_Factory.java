package com.calbeza.premium.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a DataStore from a Context. The Sport and Xtream repository factories and the
 * SportViewModel factory all request one.
 */
public final class DataStore_Factory implements Factory<DataStore> {
  private final Provider<Context> ctxProvider;

  public DataStore_Factory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public DataStore get() {
    // Constructs a new DataStore on every call. Any sharing must come from scoping around this
    // factory.
    return newInstance(ctxProvider.get());
  }

  public static DataStore_Factory create(Provider<Context> ctxProvider) {
    return new DataStore_Factory(ctxProvider);
  }

  public static DataStore newInstance(Context ctx) {
    return new DataStore(ctx);
  }
}
