package com.calbeza.premium.viewmodels;

import com.calbeza.premium.data.repository.SportRepository;
import com.calbeza.premium.utils.DataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds SportViewModel from a SportRepository and a DataStore.
 */
public final class SportViewModel_Factory implements Factory<SportViewModel> {
  private final Provider<SportRepository> repositoryProvider;

  private final Provider<DataStore> dataStoreProvider;

  public SportViewModel_Factory(Provider<SportRepository> repositoryProvider,
      Provider<DataStore> dataStoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public SportViewModel get() {
    // SportRepository also receives a DataStore. Whether both see the same instance depends on how
    // the DataStore provider is scoped.
    return newInstance(repositoryProvider.get(), dataStoreProvider.get());
  }

  public static SportViewModel_Factory create(Provider<SportRepository> repositoryProvider,
      Provider<DataStore> dataStoreProvider) {
    return new SportViewModel_Factory(repositoryProvider, dataStoreProvider);
  }

  public static SportViewModel newInstance(SportRepository repository, DataStore dataStore) {
    return new SportViewModel(repository, dataStore);
  }
}
