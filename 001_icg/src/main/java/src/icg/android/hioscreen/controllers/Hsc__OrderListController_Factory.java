/*
 * Dagger Factory for Hsc__OrderListController, wired with providers for the order, order line and
 * order configuration DAOs. Each get() call pulls one instance from each provider and passes them
 * to newInstance, which calls the constructor, so a new controller comes back every time. create
 * builds the factory from the same three providers.
 */
package src.icg.android.hioscreen.controllers;

import dagger.internal.Factory;

import javax.inject.Provider;

import src.icg.android.hioscreen.database.DaoScreenOrder;
import src.icg.android.hioscreen.database.DaoScreenOrderConfiguration;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;

public final class Hsc__OrderListController_Factory implements Factory<Hsc__OrderListController> {
  private final Provider<DaoScreenOrder> daoScreenOrderProvider;

  private final Provider<DaoScreenOrderLine> daoOrderLineProvider;

  private final Provider<DaoScreenOrderConfiguration> daoScreenOrderConfigurationProvider;

  public Hsc__OrderListController_Factory(
      Provider<DaoScreenOrder> daoScreenOrderProvider,
      Provider<DaoScreenOrderLine> daoOrderLineProvider,
      Provider<DaoScreenOrderConfiguration> daoScreenOrderConfigurationProvider) {
    this.daoScreenOrderProvider = daoScreenOrderProvider;
    this.daoOrderLineProvider = daoOrderLineProvider;
    this.daoScreenOrderConfigurationProvider = daoScreenOrderConfigurationProvider;
  }

  @Override
  public Hsc__OrderListController get() {
    // Providers are asked on every call, so each controller receives whatever instances the
    // providers supply at that moment.
    return newInstance(daoScreenOrderProvider.get(), daoOrderLineProvider.get(), daoScreenOrderConfigurationProvider.get());
  }

  public static Hsc__OrderListController_Factory create(
      Provider<DaoScreenOrder> daoScreenOrderProvider,
      Provider<DaoScreenOrderLine> daoOrderLineProvider,
      Provider<DaoScreenOrderConfiguration> daoScreenOrderConfigurationProvider) {
    return new Hsc__OrderListController_Factory(daoScreenOrderProvider, daoOrderLineProvider, daoScreenOrderConfigurationProvider);
  }

  /**
   * Builds a controller directly from already resolved DAOs, without any provider.
   */
  public static Hsc__OrderListController newInstance(DaoScreenOrder daoScreenOrder,
      DaoScreenOrderLine daoOrderLine,
      DaoScreenOrderConfiguration daoScreenOrderConfiguration) {
    return new Hsc__OrderListController(daoScreenOrder, daoOrderLine, daoScreenOrderConfiguration);
  }
}
