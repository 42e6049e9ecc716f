/*
 * Sets the injected fields of ProductFormatEditorActivity from twelve providers held by this
 * injector. The constructor, or the static create factory that wraps it, stores the providers.
 * injectMembers then calls get() on each provider in a fixed order and hands the result to a
 * setter. The first seven values go to base-class fields through the static setters of
 * GuiceActivity_MembersInjector. The last five go to the activity's own fields through static
 * methods here that assign them directly. The activity must already exist when injectMembers runs,
 * and the base-class fields are filled before the activity's own.
 */
package icg.android.productFormatsEditor;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.measuringFormat.MeasuringUnitLoader;
import icg.tpv.business.models.productFormatsEditor.ProductsFormatEditor;
import icg.android.database.models.productSize.ProductSizeSorter;
import icg.android.database.models.productSize.SizeConverterEditor;
import icg.tpv.business.models.user.User;
import icg.tpv.services.product.DaoFormat;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class ProductFormatEditorActivity_MembersInjector implements MembersInjector<ProductFormatEditorActivity> {
  /**
   * Read only inside injectMembers, which calls get() once per injection.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<ProductsFormatEditor> editorProvider;

  private final Provider<SizeConverterEditor> sizeConverterEditorProvider;

  private final Provider<MeasuringUnitLoader> measuringUnitLoaderProvider;

  private final Provider<ProductSizeSorter> sorterProvider;

  private final Provider<DaoFormat> daoFormatProvider;

  /**
   * Parameter order must match the call in create. Every provider has a different type argument,
   * so swapping two arguments does not compile.
   */
  public ProductFormatEditorActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ProductsFormatEditor> editorProvider,
      Provider<SizeConverterEditor> sizeConverterEditorProvider,
      Provider<MeasuringUnitLoader> measuringUnitLoaderProvider,
      Provider<ProductSizeSorter> sorterProvider, Provider<DaoFormat> daoFormatProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.editorProvider = editorProvider;
    this.sizeConverterEditorProvider = sizeConverterEditorProvider;
    this.measuringUnitLoaderProvider = measuringUnitLoaderProvider;
    this.sorterProvider = sorterProvider;
    this.daoFormatProvider = daoFormatProvider;
  }

  /**
   * Static factory that only forwards its arguments, in the same order, to the constructor.
   */
  public static MembersInjector<ProductFormatEditorActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ProductsFormatEditor> editorProvider,
      Provider<SizeConverterEditor> sizeConverterEditorProvider,
      Provider<MeasuringUnitLoader> measuringUnitLoaderProvider,
      Provider<ProductSizeSorter> sorterProvider, Provider<DaoFormat> daoFormatProvider) {
    return new ProductFormatEditorActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, editorProvider, sizeConverterEditorProvider, measuringUnitLoaderProvider, sorterProvider, daoFormatProvider);
  }

  @Override
  public void injectMembers(ProductFormatEditorActivity instance) {
    // These seven setters belong to the base activity's injector, so fields declared above
    // ProductFormatEditorActivity are filled the same way for every subclass.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // From here on the fields are those declared on ProductFormatEditorActivity itself.
    injectEditor(instance, editorProvider.get());
    injectSizeConverterEditor(instance, sizeConverterEditorProvider.get());
    injectMeasuringUnitLoader(instance, measuringUnitLoaderProvider.get());
    injectSorter(instance, sorterProvider.get());
    injectDaoFormat(instance, daoFormatProvider.get());
  }

  /**
   * Writes the field directly, so editor must stay accessible from this package, that is, not
   * private.
   */
  public static void injectEditor(ProductFormatEditorActivity instance,
      ProductsFormatEditor editor) {
    instance.editor = editor;
  }

  /**
   * Direct field assignment; the same visibility rule as injectEditor applies to
   * sizeConverterEditor.
   */
  public static void injectSizeConverterEditor(ProductFormatEditorActivity instance,
      SizeConverterEditor sizeConverterEditor) {
    instance.sizeConverterEditor = sizeConverterEditor;
  }

  /**
   * Direct field assignment of the measuring-unit loader into the activity.
   */
  public static void injectMeasuringUnitLoader(ProductFormatEditorActivity instance,
      MeasuringUnitLoader measuringUnitLoader) {
    instance.measuringUnitLoader = measuringUnitLoader;
  }

  /**
   * Assigns the size sorter straight into the activity's sorter field.
   */
  public static void injectSorter(ProductFormatEditorActivity instance, ProductSizeSorter sorter) {
    instance.sorter = sorter;
  }

  /**
   * Last member set by injectMembers; assigns the format data-access object directly.
   */
  public static void injectDaoFormat(ProductFormatEditorActivity instance, DaoFormat daoFormat) {
    instance.daoFormat = daoFormat;
  }
}
