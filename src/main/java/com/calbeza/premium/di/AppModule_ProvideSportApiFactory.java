package com.calbeza.premium.di;

import com.calbeza.premium.data.api.SportApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Yields the SportApi that AppModule.provideSportApi builds from the injected Retrofit.
 */
public final class AppModule_ProvideSportApiFactory implements Factory<SportApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideSportApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SportApi get() {
    return provideSportApi(retrofitProvider.get());
  }

  public static AppModule_ProvideSportApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideSportApiFactory(retrofitProvider);
  }

  public static SportApi provideSportApi(Retrofit retrofit) {
    // Throws NullPointerException if the module method returns null, so consumers never receive a
    // null SportApi.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSportApi(retrofit));
  }
}
