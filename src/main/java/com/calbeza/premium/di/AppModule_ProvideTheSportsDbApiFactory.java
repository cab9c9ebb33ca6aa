package com.calbeza.premium.di;

import com.calbeza.premium.data.api.TheSportsDbApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Yields TheSportsDbApi, which SportRepository receives as its artwork API.
 */
public final class AppModule_ProvideTheSportsDbApiFactory implements Factory<TheSportsDbApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideTheSportsDbApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TheSportsDbApi get() {
    return provideTheSportsDbApi(retrofitProvider.get());
  }

  public static AppModule_ProvideTheSportsDbApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideTheSportsDbApiFactory(retrofitProvider);
  }

  public static TheSportsDbApi provideTheSportsDbApi(Retrofit retrofit) {
    // A null result from the module throws NullPointerException here rather than reaching
    // SportRepository.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTheSportsDbApi(retrofit));
  }
}
