package icg.guice;

import android.app.Application;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.services.monitor.ServicesMonitor;
import icg.common.datasource.connection.DataSource;
import icg.common.datasource.transactions.ITransactionManager;
import icg.jni.Ring;
import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashTransaction.defaultValuesLoader.CashTransactionDefaultValuesLoader;
import icg.tpv.business.models.cashTransaction.defaultValuesLoader.ICashTransactionDefaultValuesLoader;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.IDatabaseManager;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.SaleDefaultValuesLoader;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.business.models.startAppValidation.StartAppValidation;
import icg.tpv.business.models.user.User;
import icg.tpv.business.models.user.UserLoader;

import javax.inject.Singleton;

/**
 * The program's Guice injector. StartActivity builds it; an activity the OS brings back in a new
 * process before that finds none (GuiceActivity.isKilledByOS). Its singletons are the ones Hilt's
 * activities get too, through Provider.
 */
public class Dependencies {

    private static Injector injector;
    private static Application owner;

    /** One injector per application (a new one when the host creates the application again). */
    public static synchronized void initialize(Application application) {
        if (injector == null || owner != application) {
            injector = Guice.createInjector(new Bindings(application));
            owner = application;
        }
    }

    public static boolean injectDependencies(Object object) {
        if (injector == null)
            return false;
        injector.injectMembers(object);
        return true;
    }

    public static <T> T getInstance(Class<T> type) {
        return injector.getInstance(type);
    }

    /** Each interface to the implementation the code names; one database, configuration and user. */
    private static class Bindings extends AbstractModule {
        private final Application application;

        Bindings(Application application) {
            this.application = application;
        }

        @Override
        protected void configure() {
            String path = application.getDatabasePath("BDFront").getAbsolutePath();
            bind(new com.google.inject.TypeLiteral<DataSource<?, ?>>() {}).toInstance(DataSource.forFile(path, Ring.getPassword1()));
            bind(ITransactionManager.class).to(GuiceTransactionManager.class);
            bind(IDatabaseManager.class).to(DatabaseManager.class);
            bind(IConfiguration.class).to(Configuration.class).in(Singleton.class);
            bind(Configuration.class).in(Singleton.class);
            bind(User.class).in(Singleton.class);
            bind(GlobalAuditManager.class).in(Singleton.class);
            bind(ServicesMonitor.class).in(Singleton.class);
            bind(IPaymentGatewayUtils.class).to(PaymentGatewayUtils.class).in(Singleton.class);
            // synchronization with the central server: import of tables, export of documents
            bind(icg.tpv.sync.dao.api.ISyncParametersDAO.class).to(icg.tpv.sync.dao.SyncParametersDAO.class);
            bind(icg.tpv.sync.dao.api.ISyncReportDAO.class).to(icg.tpv.sync.dao.SyncReportDAO.class);
            bind(icg.tpv.sync.dao.api.IGroupImportDAO.class).to(icg.tpv.sync.dao.GroupImportDAO.class);
            bind(icg.tpv.services.sync.api.IGroupImportDAO.class).to(icg.tpv.sync.dao.GroupImportDAO.class);
            bind(icg.tpv.sync.dao.api.ITableImportDAOBuilder.class).to(icg.tpv.sync.dao.TableImportDAOBuilder.class);
            bind(icg.tpv.sync.dao.api.IGroupExportDAOBuilder.class).to(icg.tpv.sync.dao.GroupExportDAOBuilder.class);
            bind(icg.tpv.sync.dao.api.ILogExportDAO.class).to(icg.tpv.sync.dao.LogExportDAO.class);
            bind(icg.tpv.sync.model.api.IDataSyncImport.class).to(icg.tpv.sync.model.DataSyncImport.class);
            bind(icg.tpv.sync.model.api.IDataSyncExport.class).to(icg.tpv.sync.model.DataSyncExport.class);
            bind(icg.tpv.sync.model.api.ISyncExportLauncher.class).to(icg.tpv.sync.model.SyncExportLauncher.class);
            bind(ICashTransactionDefaultValuesLoader.class).to(CashTransactionDefaultValuesLoader.class);
            bind(ISaleDefaultValuesLoader.class).to(SaleDefaultValuesLoader.class);
            bind(icg.tpv.business.models.printJobs.IKitchenPrintJobsBuilder.class).to(icg.android.services.KitchenPrintJobsBuilder.class);
            bind(icg.tpv.services.cloud.other.IKitchenScreenService.class).to(icg.tpv.services.cloud.other.KitchenScreenService.class);
            bind(icg.tpv.business.models.kitchenPrint.KitchenPrintManager.class).in(Singleton.class);
            bind(icg.tpv.business.models.kitchenScreen.KitchenScreenManager.class).in(Singleton.class);
        }
    }

    /**
     * Hilt's module: hands Guice's objects to the Hilt generation, its singletons and the classes
     * only Guice can build (their constructors carry Guice's @Inject).
     */
    @Module
    @InstallIn(SingletonComponent.class)
    public static class Provider {
        @dagger.Provides
        public IConfiguration provideIConfiguration() {
            return getInstance(IConfiguration.class);
        }

        @dagger.Provides
        public User getSingletonComponent() {
            return getInstance(User.class);
        }

        @dagger.Provides
        public GlobalAuditManager getGlobalAudit() {
            return getInstance(GlobalAuditManager.class);
        }

        @dagger.Provides
        public ExternalModuleProvider getExternalModule() {
            return getInstance(ExternalModuleProvider.class);
        }

        @dagger.Provides
        public ServicesMonitor getServicesMonitor() {
            return getInstance(ServicesMonitor.class);
        }

        @dagger.Provides
        public ActionAuditManager getActionAuditManager() {
            return getInstance(ActionAuditManager.class);
        }

        @dagger.Provides
        public DocumentDataProvider getDocumentDataProvider() {
            return getInstance(DocumentDataProvider.class);
        }

        @dagger.Provides
        public icg.tpv.services.ServiceType.ServiceTypeManager getServiceTypeManager() {
            return getInstance(icg.tpv.services.ServiceType.ServiceTypeManager.class);
        }

        @dagger.Provides
        public IDatabaseManager getDatabaseManager() {
            return getInstance(IDatabaseManager.class);
        }

        @dagger.Provides
        public icg.tpv.sync.model.GroupExport getGroupExport() {
            return getInstance(icg.tpv.sync.model.GroupExport.class);
        }

        @dagger.Provides
        public icg.tpv.sync.dao.GroupExportDAOBuilder getGroupExportDAOBuilder() {
            return getInstance(icg.tpv.sync.dao.GroupExportDAOBuilder.class);
        }

        @dagger.Provides
        public StartAppValidation getStartAppValidation() {
            return getInstance(StartAppValidation.class);
        }

        @dagger.Provides
        public UserLoader getUserLoader() {
            return getInstance(UserLoader.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.document.documentLoader.CloudDocumentLoader getCloudDocumentLoader() {
            return getInstance(icg.tpv.business.models.document.documentLoader.CloudDocumentLoader.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.reservationService.ReservationEditor getReservationEditor() {
            return getInstance(icg.tpv.business.models.reservationService.ReservationEditor.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.kiosk.KioskSelectLanguageEditor getKioskSelectLanguageEditor() {
            return getInstance(icg.tpv.business.models.kiosk.KioskSelectLanguageEditor.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.sellerSelection.SellerAuthentication getSellerAuthentication() {
            return getInstance(icg.tpv.business.models.sellerSelection.SellerAuthentication.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.customer.CustomerLoader getCustomerLoader() {
            return getInstance(icg.tpv.business.models.customer.CustomerLoader.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.country.CountryLoader getCountryLoader() {
            return getInstance(icg.tpv.business.models.country.CountryLoader.class);
        }

        @dagger.Provides
        public PaymentGatewayUtils getPaymentGatewayUtils() {
            return (PaymentGatewayUtils) getInstance(IPaymentGatewayUtils.class);
        }

        @dagger.Provides
        public ITransactionManager getTransactionManager() {
            return getInstance(ITransactionManager.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.currency.CurrencyEditor getCurrencyEditor() {
            return getInstance(icg.tpv.business.models.currency.CurrencyEditor.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.paymentMean.PaymentMeanEditor getPaymentMeanEditor() {
            return getInstance(icg.tpv.business.models.paymentMean.PaymentMeanEditor.class);
        }

        @dagger.Provides
        public icg.android.external.dynamic.DynamicProvider getDynamicProvider() {
            return getInstance(icg.android.external.dynamic.DynamicProvider.class);
        }

        @dagger.Provides
        public icg.tpv.services.pos.DaoPos getDaoPos() {
            return getInstance(icg.tpv.services.pos.DaoPos.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.pos.PosEditor getPosEditor() {
            return getInstance(icg.tpv.business.models.pos.PosEditor.class);
        }
    

        @dagger.Provides
        public icg.tpv.business.models.setup.AccountAccess getAccountAccess() {
            return getInstance(icg.tpv.business.models.setup.AccountAccess.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.validation.VersionValidator getVersionValidator() {
            return getInstance(icg.tpv.business.models.validation.VersionValidator.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.family.FamilyEditor getFamilyEditor() {
            return getInstance(icg.tpv.business.models.family.FamilyEditor.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.seller.SellerEditor getSellerEditor() {
            return getInstance(icg.tpv.business.models.seller.SellerEditor.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.shop.ShopEditor getShopEditor() {
            return getInstance(icg.tpv.business.models.shop.ShopEditor.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.product.old.ProductBuilder getOldProductBuilder() {
            return getInstance(icg.tpv.business.models.product.old.ProductBuilder.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.devices.DeviceController getDeviceController() {
            return getInstance(icg.tpv.business.models.devices.DeviceController.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.product.ProductLoader getProductLoader() {
            return getInstance(icg.tpv.business.models.product.ProductLoader.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.product.ProductLoaderCloud getProductLoaderCloud() {
            return getInstance(icg.tpv.business.models.product.ProductLoaderCloud.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.document.productSearch.ProductSearch getProductSearch() {
            return getInstance(icg.tpv.business.models.document.productSearch.ProductSearch.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.document.productSearch.ProductSearchCloud getProductSearchCloud() {
            return getInstance(icg.tpv.business.models.document.productSearch.ProductSearchCloud.class);
        }

        @dagger.Provides
        public icg.tpv.services.product.DaoPrices getDaoPrices() {
            return getInstance(icg.tpv.services.product.DaoPrices.class);
        }

        @dagger.Provides
        public icg.tpv.services.room.DaoRoom getDaoRoom() {
            return getInstance(icg.tpv.services.room.DaoRoom.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.roomEditor.RoomLoader getRoomLoader() {
            return getInstance(icg.tpv.business.models.roomEditor.RoomLoader.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.roomEditor.RoomEditor getRoomEditor() {
            return getInstance(icg.tpv.business.models.roomEditor.RoomEditor.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.roomEditor.RoomController getRoomController() {
            return getInstance(icg.tpv.business.models.roomEditor.RoomController.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.kitchenPrint.KitchenPrintManager getKitchenPrintManager() {
            return getInstance(icg.tpv.business.models.kitchenPrint.KitchenPrintManager.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.kitchenScreen.KitchenScreenManager getKitchenScreenManager() {
            return getInstance(icg.tpv.business.models.kitchenScreen.KitchenScreenManager.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.kitchenPrint.KitchenPrintersController getKitchenPrintersController() {
            return getInstance(icg.tpv.business.models.kitchenPrint.KitchenPrintersController.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.hioschedule.ScheduleMobileController getScheduleMobileController() {
            return getInstance(icg.tpv.business.models.hioschedule.ScheduleMobileController.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.pos.PosLoader getPosLoader() {
            return getInstance(icg.tpv.business.models.pos.PosLoader.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.shop.ShopListLoader getShopListLoader() {
            return getInstance(icg.tpv.business.models.shop.ShopListLoader.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.fiscalizer.Fiscalizer getFiscalizer() {
            return getInstance(icg.tpv.business.models.fiscalizer.Fiscalizer.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.invoicing.InvoicingModule getInvoicingModule() {
            return getInstance(icg.tpv.business.models.invoicing.InvoicingModule.class);
        }

        @dagger.Provides
        public icg.android.bakery.delivery.model.OrderProcessor getOrderProcessor() {
            return getInstance(icg.android.bakery.delivery.model.OrderProcessor.class);
        }

        @dagger.Provides
        public icg.tpv.services.shopWarehouse.DaoShopWarehouse getDaoShopWarehouse() {
            return getInstance(icg.tpv.services.shopWarehouse.DaoShopWarehouse.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.sellerSelection.SellerSelectionController getSellerSelectionController() {
            return getInstance(icg.tpv.business.models.sellerSelection.SellerSelectionController.class);
        }

        @dagger.Provides
        public icg.android.dallasKey.DallasKeyController getDallasKeyController() {
            return getInstance(icg.android.dallasKey.DallasKeyController.class);
        }

        @dagger.Provides
        public icg.tpv.services.DaoSeller getDaoSeller() {
            return getInstance(icg.tpv.services.DaoSeller.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.document.DocumentsCounter getDocumentsCounter() {
            return getInstance(icg.tpv.business.models.document.DocumentsCounter.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.schedule.ServicesCounter getServicesCounter() {
            return getInstance(icg.tpv.business.models.schedule.ServicesCounter.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.document.documentEditor.DocumentCloudEditor getDocumentCloudEditor() {
            return getInstance(icg.tpv.business.models.document.documentEditor.DocumentCloudEditor.class);
        }

        @dagger.Provides
        public icg.android.slide.SlideController getSlideController() {
            return getInstance(icg.android.slide.SlideController.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.audit.PrintAuditManager getPrintAuditManager() {
            return getInstance(icg.tpv.business.models.audit.PrintAuditManager.class);
        }

        @dagger.Provides
        public icg.tpv.services.external.DaoDynamicFields getDaoDynamicFields() {
            return getInstance(icg.tpv.services.external.DaoDynamicFields.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.paymentReceipt.PaymentReceiptEditor getPaymentReceiptEditor() {
            return getInstance(icg.tpv.business.models.paymentReceipt.PaymentReceiptEditor.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.document.documentLoader.LocalDocumentLoader getLocalDocumentLoader() {
            return getInstance(icg.tpv.business.models.document.documentLoader.LocalDocumentLoader.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.cashCountSummary.CashCountBuilder getCashCountBuilder() {
            return getInstance(icg.tpv.business.models.cashCountSummary.CashCountBuilder.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.cashCount.DepositEntryEditor getDepositEntryEditor() {
            return getInstance(icg.tpv.business.models.cashCount.DepositEntryEditor.class);
        }

        @dagger.Provides
        public icg.android.loyalty.LoyaltyPrerequisites getLoyaltyPrerequisites() {
            return getInstance(icg.android.loyalty.LoyaltyPrerequisites.class);
        }

        @dagger.Provides
        public icg.android.delivery.DeliveryPrerequisites getDeliveryPrerequisites() {
            return getInstance(icg.android.delivery.DeliveryPrerequisites.class);
        }

        @dagger.Provides
        public icg.android.posSqlExecution.PosSqlExecutionController getPosSqlExecutionController() {
            return getInstance(icg.android.posSqlExecution.PosSqlExecutionController.class);
        }

        @dagger.Provides
        public icg.tpv.services.product.DaoProduct getDaoProduct() {
            return getInstance(icg.tpv.services.product.DaoProduct.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.currency.CurrencyLoader getCurrencyLoader() {
            return getInstance(icg.tpv.business.models.currency.CurrencyLoader.class);
        }

        @dagger.Provides
        public icg.tpv.services.returnReasons.DaoReturnReasons getDaoReturnReasons() {
            return getInstance(icg.tpv.services.returnReasons.DaoReturnReasons.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.configuration.HubConfigLoader getHubConfigLoader() {
            return getInstance(icg.tpv.business.models.configuration.HubConfigLoader.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.consumption.ConsumptionApplier getConsumptionApplier() {
            return getInstance(icg.tpv.business.models.consumption.ConsumptionApplier.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.customer.CustomerEditor getCustomerEditor() {
            return getInstance(icg.tpv.business.models.customer.CustomerEditor.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.document.documentEditor.paymentMeanEditor.CurrencyChanger getCurrencyChanger() {
            return getInstance(icg.tpv.business.models.document.documentEditor.paymentMeanEditor.CurrencyChanger.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator getLineCalculator() {
            return getInstance(icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.documentReturn.ReturnEditor getReturnEditor() {
            return getInstance(icg.tpv.business.models.documentReturn.ReturnEditor.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.ePayment.EPaymentNumberFactory getEPaymentNumberFactory() {
            return getInstance(icg.tpv.business.models.ePayment.EPaymentNumberFactory.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.paymentMean.PaymentMeanLoader getPaymentMeanLoader() {
            return getInstance(icg.tpv.business.models.paymentMean.PaymentMeanLoader.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.reservation.SaleOrderController getSaleOrderController() {
            return getInstance(icg.tpv.business.models.reservation.SaleOrderController.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.total.TotalGenerator getTotalGenerator() {
            return getInstance(icg.tpv.business.models.total.TotalGenerator.class);
        }

        @dagger.Provides
        public icg.tpv.business.models.total.VoucherManager getVoucherManager() {
            return getInstance(icg.tpv.business.models.total.VoucherManager.class);
        }

        @dagger.Provides
        public icg.tpv.services.cashCount.DaoCashType getDaoCashType() {
            return getInstance(icg.tpv.services.cashCount.DaoCashType.class);
        }

        @dagger.Provides
        public icg.tpv.services.cashdrawer.DaoCashdrawerControl getDaoCashdrawerControl() {
            return getInstance(icg.tpv.services.cashdrawer.DaoCashdrawerControl.class);
        }

        @dagger.Provides
        public icg.tpv.services.discountReasons.DaoDiscountReasons getDaoDiscountReasons() {
            return getInstance(icg.tpv.services.discountReasons.DaoDiscountReasons.class);
        }

        @dagger.Provides
        public icg.tpv.services.mailing.EMailService getEMailService() {
            return getInstance(icg.tpv.services.mailing.EMailService.class);
        }

        @dagger.Provides
        public icg.tpv.services.paymentMean.DaoPaymentMean getDaoPaymentMean() {
            return getInstance(icg.tpv.services.paymentMean.DaoPaymentMean.class);
        }

        @dagger.Provides
        public icg.tpv.services.sale.DaoSale getDaoSale() {
            return getInstance(icg.tpv.services.sale.DaoSale.class);
        }

        @dagger.Provides
        public icg.tpv.services.taxes.DaoTax getDaoTax() {
            return getInstance(icg.tpv.services.taxes.DaoTax.class);
        }
    }
}
