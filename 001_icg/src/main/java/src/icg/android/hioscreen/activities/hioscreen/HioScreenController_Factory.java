/*
 * Dagger factory that builds HioScreenController from three providers, for the configuration, the
 * screen order configuration DAO and the order list controller. The providers are stored at
 * construction and are only read when get() is called.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import dagger.internal.Factory;

import icg.tpv.business.models.configuration.IConfiguration;

import javax.inject.Provider;

import src.icg.android.hioscreen.controllers.Hsc__OrderListController;
import src.icg.android.hioscreen.database.DaoScreenOrderConfiguration;

public final class HioScreenController_Factory implements Factory<HioScreenController> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<DaoScreenOrderConfiguration> daoScreenOrderConfigurationProvider;

  private final Provider<Hsc__OrderListController> hscOrderListControllerProvider;

  public HioScreenController_Factory(Provider<IConfiguration> configurationProvider,
      Provider<DaoScreenOrderConfiguration> daoScreenOrderConfigurationProvider,
      Provider<Hsc__OrderListController> hscOrderListControllerProvider) {
    this.configurationProvider = configurationProvider;
    this.daoScreenOrderConfigurationProvider = daoScreenOrderConfigurationProvider;
    this.hscOrderListControllerProvider = hscOrderListControllerProvider;
  }

  @Override
  public HioScreenController get() {
    // Calls get() on each of the three providers every time, in constructor order, and then builds
    // a new controller from those values.
    return newInstance(configurationProvider.get(), daoScreenOrderConfigurationProvider.get(), hscOrderListControllerProvider.get());
  }

  /**
   * Only wraps the given providers; no dependency is resolved until get() is called on the
   * returned factory.
   */
  public static HioScreenController_Factory create(
      Provider<IConfiguration> configurationProvider,
      Provider<DaoScreenOrderConfiguration> daoScreenOrderConfigurationProvider,
      Provider<Hsc__OrderListController> hscOrderListControllerProvider) {
    return new HioScreenController_Factory(configurationProvider, daoScreenOrderConfigurationProvider, hscOrderListControllerProvider);
  }

  /**
   * Builds the controller straight from dependencies the caller already holds, with no provider
   * involved.
   */
  public static HioScreenController newInstance(IConfiguration configuration,
      DaoScreenOrderConfiguration daoScreenOrderConfiguration,
      Hsc__OrderListController hscOrderListController) {
    return new HioScreenController(configuration, daoScreenOrderConfiguration, hscOrderListController);
  }
}
