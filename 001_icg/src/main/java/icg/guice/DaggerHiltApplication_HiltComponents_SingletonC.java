package icg.guice;
import android.view.View;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.internal.Preconditions;
import icg.android.cashcount.frames.ControlFrame;
import icg.android.cashcount.frames.ControlFrame_MembersInjector;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenu_MembersInjector;
import icg.android.controls.sizeSelector.SizeSelector;
import icg.android.controls.sizeSelector.SizeSelector_MembersInjector;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.CurrencySelector_MembersInjector;
import icg.android.customerScreen.CustomerScreenDocumentView;
import icg.android.customerScreen.CustomerScreenDocumentView_MembersInjector;
import icg.tpv.business.models.family.FamilyProductLoader;
import icg.android.database.models.priceList.PriceListLoaderCloud;
import icg.android.database.models.productSize.ProductSizeLoader;
import icg.android.database.models.schedule.HistoryProductsLoader;
import icg.android.database.services.cashOutReasons.DaoCashOutReasons;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.returnReasons.DaoReturnReasons;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.services.shopWarehouse.DaoShopWarehouse;
import icg.android.document.cashOutReasonsPopup.CashOutReasonsPopup;
import icg.android.document.cashOutReasonsPopup.CashOutReasonsPopup_MembersInjector;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup_MembersInjector;
import icg.android.document.productSelector.FamilyViewer;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.productSelector.ProductSelector_MembersInjector;
import icg.android.document.productSelector.ScaleProductSelector;
import icg.android.document.productSelector.ScaleProductSelector_MembersInjector;
import icg.android.document.receipt.ReceiptFooter;
import icg.android.document.receipt.ReceiptHeader;
import icg.android.document.receipt.ReceiptHeader_MembersInjector;
import icg.android.document.receipt.ReceiptMinimized;
import icg.android.document.referenceSelector.ReferenceSelector;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup_MembersInjector;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup_MembersInjector;
import icg.android.document.shrinkage.ShrinkageReasonsPopup;
import icg.android.document.shrinkage.ShrinkageReasonsPopup_MembersInjector;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.DocumentViewer_MembersInjector;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.FamilySelectorPopup_MembersInjector;
import icg.android.modifierSelection.controls.ModifierGroupsListBox;
import icg.android.modifiers.groupSelection.ModifiersGroupSelector;
import icg.android.modifiers.groupSelection.ModifiersGroupSelector_MembersInjector;
import icg.android.paymentMeanSelection.PaymentMeanSelector;
import icg.android.paymentMeanSelection.PaymentMeanSelector_MembersInjector;
import icg.android.posList.MainMenuPosList;
import icg.android.posList.MainMenuPosList_MembersInjector;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerPart_MembersInjector;
import icg.android.posList.posViewer.PosHioScreenConfiguration;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.priceListSelection.PriceListSelector_MembersInjector;
import icg.android.productSizesSelection.ProductSizesSelector;
import icg.android.productSizesSelection.ProductSizesSelector_MembersInjector;
import icg.android.roomSelector.RoomSelector;
import icg.android.roomSelector.RoomSelector_MembersInjector;
import icg.android.setup.frames.FrameSynchronize;
import icg.android.setup.frames.FrameSynchronize_MembersInjector;
import icg.android.shop.ShopFileFrame;
import icg.android.shop.ShopFileFrame_MembersInjector;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;

import java.util.Map;

import javax.inject.Provider;
import icg.android.dallasKey.DallasKeyController;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.Configuration;
import icg.android.database.models.dynamic.DynamicSync;
import icg.tpv.business.models.kitchenPrint.KitchenPrintManager;
import icg.tpv.business.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.business.models.user.User;
import icg.android.database.services.sync.ActionAuditTableExportDAO;
import icg.android.database.services.sync.AddressTableImportDAO;
import icg.android.database.services.sync.AreaTableImportDAO;
import icg.android.database.services.sync.BarCodeTableImportDAO;
import icg.android.database.services.sync.BonusProductSizeTableImportDAO;
import icg.android.database.services.sync.CancellationReasonTableImportDAO;
import icg.android.database.services.sync.CashCountersTableImportDAO;
import icg.android.database.services.sync.CashCountsGroupExportDAO;
import icg.android.database.services.sync.CashInsGroupExportDAO;
import icg.android.database.services.sync.CashOutReasonTableImportDAO;
import icg.android.database.services.sync.CashOutsGroupExportDAO;
import icg.android.database.services.sync.CashdrawerCtrlGroupExportDAO;
import icg.tpv.services.sync.ChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumableCategoryTranslationTableImportDAO;
import icg.tpv.services.sync.ConsumptionExportDAO;
import icg.tpv.services.sync.ConsumptionTypeImportDAO;
import icg.tpv.services.sync.ContactAddressTableImportDAO;
import icg.android.database.services.sync.ContactTaxesTableImportDAO;
import icg.tpv.services.sync.ContainerChangeTableExportDAO;
import icg.tpv.services.sync.CurrencyCoinTableImportDAO;
import icg.tpv.services.sync.CurrencyTableImportDAO;
import icg.tpv.services.sync.CustomerChargeDiscountTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTranslationTableImportDAO;
import icg.android.database.services.sync.CustomerPaymentConditionTableImportDAO;
import icg.tpv.services.sync.CustomerScreenResourceTableImportDAO;
import icg.tpv.services.sync.CustomerScreenTableImportDAO;
import icg.tpv.services.sync.CustomerTableImportDAO;
import icg.tpv.services.sync.CustomerTypeTableImportDAO;
import icg.tpv.services.sync.DayGroupTableImportDAO;
import icg.tpv.services.sync.DefaultRoomProductTableImportDAO;
import icg.tpv.services.sync.DefaultShopTaxTableImportDAO;
import icg.tpv.services.sync.DeletedServicesGroupExportDAO;
import icg.tpv.services.sync.DeviceConfigurationTableImportDAO;
import icg.tpv.services.sync.DeviceTableImportDAO;
import icg.android.database.services.sync.DimensionValueTableImportDAO;
import icg.android.database.services.sync.DiscountReasonTableImportDAO;
import icg.android.database.services.sync.DiscountReasonTranslationTableImportDAO;
import icg.android.database.services.sync.DocTypeTableImportDAO;
import icg.android.database.services.sync.DocumentAPITranslationTableImportDAO;
import icg.android.database.services.sync.DocumentTypeTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTranslateTableImportDAO;
import icg.android.database.services.sync.FamilyDiscountReasonTableImportDAO;
import icg.android.database.services.sync.FamilyProductTableImportDAO;
import icg.android.database.services.sync.FamilyTableImportDAO;
import icg.android.database.services.sync.FamilyTranslationTableImportDAO;
import icg.android.database.services.sync.FingerprintTableImportDAO;
import icg.android.database.services.sync.GlobalAuditTableExportDAO;
import icg.android.database.services.sync.HiddenFamilyTableImportDAO;
import icg.android.database.services.sync.HioScreenOrderConfigurationImportDAO;
import icg.android.database.services.sync.HscScreenTableImportDAO;
import icg.android.database.services.sync.InformationLinkTableImportDAO;
import icg.android.database.services.sync.InventoriesGroupExportDAO;
import icg.android.database.services.sync.IssueTableImportDAO;
import icg.android.database.services.sync.KitchenOrderTableImportDAO;
import icg.android.database.services.sync.LabelDesignFieldTableImportDAO;
import icg.android.database.services.sync.LabelDesignTableImportDAO;
import icg.android.database.services.sync.LabelTemplateTableImportDAO;
import icg.android.database.services.sync.LogGroupExportDAO;
import icg.android.database.services.sync.MeasuringFamilyTableImportDAO;
import icg.android.database.services.sync.MeasuringFamilyTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringUnitTableImportDAO;
import icg.android.database.services.sync.MenuOrderProductTableImportDAO;
import icg.android.database.services.sync.MenuOrderTableImportDAO;
import icg.android.database.services.sync.MenuOrderTranslationTableImportDAO;
import icg.android.database.services.sync.ModifierPriceTableImportDAO;
import icg.android.database.services.sync.ModifierTableImportDAO;
import icg.android.database.services.sync.ModifiersGroupTableImportDAO;
import icg.android.database.services.sync.ModifiersGroupTranslationTableImportDAO;
import icg.android.database.services.sync.NoSaleReasonTableImportDAO;
import icg.android.database.services.sync.OfferTableImportDAO;
import icg.tpv.services.sync.OrderTicketExportDAO;
import icg.tpv.services.sync.PaymentConditionLineTableImportDAO;
import icg.tpv.services.sync.PaymentConditionTableImportDAO;
import icg.tpv.services.sync.PaymentMeanTableImportDAO;
import icg.tpv.services.sync.PaymentMeanTranslationTableImportDAO;
import icg.tpv.services.sync.PaymentReceiptExportDAO;
import icg.tpv.services.sync.PosCashBoxTableImportDAO;
import icg.tpv.services.sync.PosConfigurationTableImportDAO;
import icg.android.database.services.sync.PosRoomTableImportDAO;
import icg.tpv.services.sync.PosSharedDeviceTableImportDAO;
import icg.tpv.services.sync.PosTableImportDAO;
import icg.android.database.services.sync.PosTypeConfigurationDetailTableImportDao;
import icg.tpv.services.sync.PosTypeConfigurationTableImportDAO;
import icg.android.database.services.sync.PosTypePaymentMeanTableImportDAO;
import icg.tpv.services.sync.PosTypeTableImportDAO;
import icg.tpv.services.sync.PriceListTableImportDAO;
import icg.tpv.services.sync.PriceTableImportDAO;
import icg.tpv.services.sync.PrintAuditTableExportDAO;
import icg.tpv.services.sync.PrintCountCtrlGroupExportDAO;
import icg.android.database.services.sync.ProductAssociationImportDao;
import icg.android.database.services.sync.ProductConfirmationTypeTableImportDAO;
import icg.tpv.services.sync.ProductExtraTableImportDAO;
import icg.tpv.services.sync.ProductImageTableImportDAO;
import icg.tpv.services.sync.ProductModifiersGroupTableImportDAO;
import icg.tpv.services.sync.ProductSituationTableImportDAO;
import icg.tpv.services.sync.ProductSizeChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ProductSizeDepositTableImportDAO;
import icg.tpv.services.sync.ProductSizeTableImportDAO;
import icg.tpv.services.sync.ProductTableImportDAO;
import icg.tpv.services.sync.ProductTaxTableImportDAO;
import icg.tpv.services.sync.ProductTranslationTableImportDAO;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.theftControl.TheftControlManager;
import icg.webservice.central.client.facades.SyncRemote;
import icg.tpv.business.models.cashTransaction.defaultValuesLoader.CashTransactionDefaultValuesLoader;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.SaleDefaultValuesLoader;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentType.DocumentTypeLoader;
import icg.tpv.business.models.document.documentType.DocumentTypeSelector;
import icg.tpv.business.models.documentDesign.ReceiptDesignLoader;
import icg.android.database.models.documentReturn.IICGDocumentReturnManager;
import icg.tpv.business.models.gateway.loader.PaymentGatewayLoader;
import icg.tpv.business.models.modules.ModuleLoader;
import icg.tpv.business.models.product.CostCalculator;
import icg.tpv.business.models.product.old.ProductBuilder;
import icg.android.database.models.sync.SyncParametersManager;
import icg.android.database.models.sync.ThreadDataSyncExport;
import icg.android.database.models.sync.ThreadDataSyncImport;
import icg.tpv.business.models.validation.LicenseValidator;
import icg.tpv.services.ServiceType.DaoServiceType;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.audit.DaoGlobalAudit;
import icg.tpv.services.cashCount.DaoCashCountGetter;
import icg.tpv.services.cashCount.DaoCashCountSetter;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.chargeDiscount.DaoChargeDiscount;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.device.DaoDevice;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.documentDesign.DaoDocumentDesign;
import icg.tpv.services.external.DaoDynamicFields;
import icg.tpv.services.hub.DaoHub;
import icg.android.database.services.hub.SalesOnHoldServiceLocal;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.tpv.services.kitchenScreen.DaoHioScreen;
import icg.tpv.services.log.DaoLog;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.print.DaoPrintManager;
import icg.tpv.services.product.DaoBarCode;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoModifier;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.room.DaoRoomState;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.shift.DaoShift;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.services.sync.ProductWeightTableImportDAO;
import icg.tpv.services.sync.PromoProductTableImportDAO;
import icg.tpv.services.sync.PromoTableImportDAO;
import icg.tpv.services.sync.PromoTypeTableImportDAO;
import icg.tpv.services.sync.PromoWhatTableImportDAO;
import icg.tpv.services.sync.ProviderChargeDiscountTableImportDAO;
import icg.android.database.services.sync.PurchasesGroupExportDAO;
import icg.android.database.services.sync.ReceiptDesignConditionTableImportDAO;
import icg.android.database.services.sync.ReceiptDesignTableImportDAO;
import icg.android.database.services.sync.ReceiptQrDesignTableImportDAO;
import icg.android.database.services.sync.ReferenceTableImportDAO;
import icg.android.database.services.sync.ReturnReasonTableImportDAO;
import icg.android.database.services.sync.RoomElementTableImportDAO;
import icg.android.database.services.sync.RoomTableImportDAO;
import icg.android.database.services.sync.RouteCustomerTableImportDAO;
import icg.android.database.services.sync.RouteHistoricalExportDAO;
import icg.android.database.services.sync.RouteTableImportDAO;
import icg.tpv.services.sync.SalesGroupExportDAO;
import icg.tpv.services.sync.SellerGroupByProductTableImportDAO;
import icg.tpv.services.sync.SellerGroupBySellerTableImportDAO;
import icg.android.database.services.sync.SellerGroupTableImportDAO;
import icg.android.database.services.sync.SellerImageTableImportDAO;
import icg.android.database.services.sync.SellerProfileDashboardTableImportDAO;
import icg.android.database.services.sync.SellerProfileDiscountReasonTableImportDAO;
import icg.android.database.services.sync.SellerProfilePermissionTableImportDAO;
import icg.android.database.services.sync.SellerProfileTableImportDAO;
import icg.android.database.services.sync.SellerScheduleExceptionTableImportDAO;
import icg.android.database.services.sync.SellerScheduleTableImportDAO;
import icg.android.database.services.sync.SellerTableImportDAO;
import icg.android.database.services.sync.SerieTableImportDAO;
import icg.android.database.services.sync.ServiceTableImportDAO;
import icg.android.database.services.sync.ServiceTypeImageTableImportDAO;
import icg.tpv.services.sync.ServiceTypeTableImportDAO;
import icg.tpv.services.sync.ServiceTypeTranslationTableImportDAO;
import icg.tpv.services.sync.ServicesGroupExportDAO;
import icg.tpv.services.sync.ShiftExceptionTableImportDAO;
import icg.tpv.services.sync.ShiftScheduleTableImportDAO;
import icg.tpv.services.sync.ShiftTableImportDAO;
import icg.android.database.services.sync.ShopAddressRequiredAttributeTableImportDAO;
import icg.tpv.services.sync.ShopCancellationReasonTableImportDAO;
import icg.tpv.services.sync.ShopCashBoxTableImportDAO;
import icg.tpv.services.sync.ShopCashOutReasonTableImportDAO;
import icg.android.database.services.sync.ShopChargeDiscountTableImportDAO;
import icg.tpv.services.sync.ShopConfigurationTableImportDAO;
import icg.tpv.services.sync.ShopDiscountReasonTableImportDAO;
import icg.tpv.services.sync.ShopKioskFamilyTableImportDAO;
import icg.tpv.services.sync.ShopLanguageTableImportDAO;
import icg.tpv.services.sync.ShopPaymentConditionTableImportDAO;
import icg.tpv.services.sync.ShopPaymentMeanTableImportDAO;
import icg.tpv.services.sync.ShopReturnReasonTableImportDAO;
import icg.tpv.services.sync.ShopSituationDeviceTableImportDAO;
import icg.tpv.services.sync.ShopTableImportDAO;
import icg.tpv.services.sync.ShopVehicleTableImportDAO;
import icg.android.database.services.sync.ShopWarehouseTableImportDao;
import icg.tpv.services.sync.ShopZoneTableImportDAO;
import icg.tpv.services.sync.SittingTranslationTableImportDAO;
import icg.tpv.services.sync.SituationByTableTableImportDAO;
import icg.tpv.services.sync.SituationTableImportDAO;
import icg.tpv.services.sync.SubtotalsGroupExportDAO;
import icg.tpv.services.sync.TaxTableImportDAO;
import icg.tpv.services.sync.TimeClocksGroupExportDAO;
import icg.tpv.services.sync.UnavailableFamiliesTableImportDAO;
import icg.tpv.services.sync.UnavailableProductsTableImportDAO;
import icg.android.database.services.sync.VehicleSellerTableImportDAO;
import icg.android.database.services.sync.VehicleTableImportDAO;
import icg.android.database.services.sync.ZoneCoordinateTableImportDAO;
import icg.android.database.services.sync.ZonePostalCodeTableImportDAO;
import icg.android.database.services.sync.ZoneTableImportDAO;
import icg.tpv.services.taxes.DaoTax;
import icg.tpv.services.translation.DaoTranslation;
import icg.android.document.ICGDocument.ICGDocumentBuilder;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModuleLoader;
import icg.android.external.module.ExternalModuleUpdater;
import icg.android.services.KitchenPrintJobsBuilder;
import icg.tpv.business.models.ServiceType.ServiceTypeLoader;
import icg.tpv.business.models.configuration.PriceListGetter;
import icg.tpv.business.models.cost.CostLoader;
import icg.android.database.models.devices.CardReaderEditor;
import icg.android.database.models.devices.CashDrawerEditor;
import icg.android.database.models.devices.DeviceController;
import icg.android.database.models.devices.DisplayEditor;
import icg.android.database.models.devices.GatewayEditor;
import icg.android.database.models.devices.InvoicePrinterEditor;
import icg.android.database.models.devices.LabelsPrinterEditor;
import icg.android.database.models.devices.LedDisplayEditor;
import icg.android.database.models.devices.PosDeviceEditor;
import icg.tpv.business.models.devices.PrinterEditor;
import icg.tpv.business.models.devices.RFIDCardReaderEditor;
import icg.tpv.business.models.devices.RFIDEditor;
import icg.android.database.models.devices.ScaleEditor;
import icg.android.database.models.devices.ScannerEditor;
import icg.tpv.business.models.document.ChargeDiscountEditor;
import icg.tpv.business.models.document.DocumentLineGrouper;
import icg.tpv.business.models.document.DocumentResolutionNumbers;
import icg.tpv.business.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.tpv.business.models.document.documentEditor.PricesCalculator;
import icg.tpv.business.models.document.documentEditor.ProRatedPricesCalculator;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.SummaryLinesCalculator;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.DocumentCopy;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.saleCombine.SaleCombineEditor;
import icg.tpv.business.models.document.split.SplitDocumentEditor;
import icg.tpv.business.models.family.FamilyEditor;
import icg.tpv.business.models.pos.PosEditor;
import icg.android.database.models.product.allergen.ProductAllergensEditor;
import icg.tpv.business.models.roomEditor.RoomLoader;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.LocalProxy;
import icg.tpv.business.models.saleOnHold.SaleRestorer;
import icg.tpv.business.models.seller.SellerEditor;
import icg.tpv.business.models.shop.ShopEditor;
import icg.android.database.models.sync.SyncReportRequest;
import icg.tpv.services.bonus.DaoBonus;
import icg.tpv.services.consumption.DaoConsumption;
import icg.tpv.services.document.DaoDocType;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoTimeBilling;
import icg.tpv.services.purchase.DaoPurchase;
import icg.tpv.services.service.DaoService;
import icg.tpv.services.sync.DaoSync;
import icg.tpv.services.sync.DynamicDocumentGroupExportDAO;
import icg.android.database.services.sync.GroupExportDAOBuilder;
import icg.android.setup.SetupController;
import icg.tpv.business.models.document.split.SplitTablesEditor;
import icg.tpv.business.models.migration.MigrationManager;
import icg.android.database.models.saleOnHold.HubSaleUtils;
import icg.tpv.business.models.saleOnHold.hubSynchronizer.HubInitializer;
import icg.android.database.models.sync.DataSyncExport;
import icg.android.database.models.sync.DataSyncImport;
import icg.android.database.models.sync.GroupExport;
import icg.tpv.business.models.sync.GroupImport;
import icg.android.database.models.sync.LanguageDownloader;
import icg.android.database.models.sync.ProgressMonitor;
import icg.android.database.models.sync.SyncExportLauncher;
import icg.tpv.services.cashCount.DaoCashTransaction;
import icg.android.database.services.distribution.DaoRoute;
import icg.android.database.services.sync.GroupImportDAO;
import icg.android.database.services.sync.InitializationDAO;
import icg.android.database.services.sync.LogExportDAO;
import icg.tpv.services.sync.TableImportDAOBuilder;
import icg.android.reservationNew.models.ChannelsManager;
import icg.android.services.CloudConnectionMonitor;
import dagger.internal.DoubleCheck;
import com.google.common.collect.ImmutableSet;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import icg.android.external.module.externalApi.LogExternalApiReceiver;
import icg.android.external.module.externalApi.LogExternalApiReceiver_MembersInjector;
import icg.android.startup.LogApiFiscalReceiver;
import icg.android.startup.LogApiFiscalReceiver_MembersInjector;
import java.util.Set;
import android.app.Service;
import icg.tpv.business.models.cashBox.CashBoxDescriptor;
import icg.tpv.business.models.cashdro.CashdroOpenOperationManager;
import icg.tpv.business.models.currency.CurrencyLoader;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.document.documentLoader.LocalDocumentLoader;
import icg.tpv.business.models.documentReturn.ReturnEditor;
import icg.android.database.models.doorControl.DoorControlProxy;
import icg.tpv.business.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.modifierFile.ModifierGroupsLoader;
import icg.tpv.business.models.reservation.SaleOrderEditor;
import icg.tpv.business.models.saleOnHold.NetServerProxy;
import icg.tpv.business.models.saleOnHold.hubSynchronizer.HubSynchronizer;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.tpv.business.models.total.VoucherManager;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.tpv.services.shop.DaoCashBox;
import icg.android.database.services.subtotal.DaoSubTotal;
import icg.tpv.services.timeClock.DaoTimeClock;
import icg.android.documentList.raw.generator.RawDocumentGenerator;
import icg.android.nanohttpd.LocalServer;
import android.app.Activity;
import androidx.fragment.app.Fragment;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import icg.tpv.business.models.audit.ActionAuditManager;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.hairdresser.SyncHairDresserLauncher;
import icg.tpv.business.models.hub.SyncHubLauncher;
import icg.android.database.models.mailing.EMailService;
import icg.tpv.business.models.message.MessageLauncher;
import icg.android.database.models.product.AdvancedPaymentProductEditor;
import icg.tpv.business.models.reservation.SaleOrderController;
import icg.tpv.business.models.saleOnHold.hubChecker.HubChecker;
import icg.android.database.services.audit.DaoAudit;
import icg.android.documentReturn.DocumentReturnController;
import icg.android.documentReturn.ICGDocumentReturn.ICGDocumentReturnManager;
import icg.android.nanohttpd.DoorControlServer;
import icg.android.services.CashdroOpenOperationService;
import icg.android.services.CashdroOpenOperationService_MembersInjector;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.CloudConnectionMonitorService_MembersInjector;
import icg.android.services.HubServerService;
import icg.android.services.HubServerService_MembersInjector;
import icg.android.services.PortalRestMonitor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.services.PortalRestOrdersService;
import icg.android.services.PortalRestOrdersService_MembersInjector;
import icg.android.services.PrintManagerMonitor;
import icg.android.services.PrintManagerService;
import icg.android.services.PrintManagerService_MembersInjector;
import icg.android.services.SendMessageService;
import icg.android.services.SendMessageService_MembersInjector;
import icg.android.services.SyncExportService;
import icg.android.services.SyncExportService_MembersInjector;
import icg.android.services.SyncHairDresserService;
import icg.android.services.SyncHairDresserService_MembersInjector;
import icg.android.services.SyncHubService;
import icg.android.services.SyncHubService_MembersInjector;
import icg.android.statistics.FragmentFilters;
import icg.android.statistics.FragmentFilters_MembersInjector;
import icg.android.statistics.FragmentMenu;
import icg.android.statistics.FragmentMenu_MembersInjector;
import icg.android.statistics.FragmentReportBase;
import icg.android.statistics.FragmentReportBase_MembersInjector;
import icg.android.statistics.FragmentTimeSales;
import icg.android.statistics.FragmentTimeSales_MembersInjector;
import icg.android.bakery.delivery.DeliveryController;
import icg.android.bakery.delivery.model.OrderProcessor;
import icg.android.blindReception.ProductHelperBatches;
import icg.android.carrierSelection.CarrierLoader;
import icg.android.database.models.area.AreaEditor;
import icg.android.database.models.area.AreaLoader;
import icg.android.database.models.barDocuments.BarDocumentsController;
import icg.android.database.models.barcode.BarcodeConfigurationController;
import icg.android.database.models.barcode.DocumentBarcodeConfigurationController;
import icg.android.database.models.barcode.ProductBarcodeConfigurationController;
import icg.android.database.models.blinOrderReception.OrderReceptionModule;
import icg.tpv.business.models.bonus.BonusEditor;
import icg.tpv.business.models.bonus.BonusLoader;
import icg.android.database.models.cancellationReason.CancellationReasonEditor;
import icg.android.database.models.cashBox.CashBoxAdjustController;
import icg.tpv.business.models.cashOutReason.CashOutReasonEditor;
import icg.tpv.business.models.cashOutReason.CashOutReasonLoader;
import icg.tpv.business.models.cashTransaction.CashTransactionController;
import icg.tpv.business.models.cashTransaction.CashTransactionEditor;
import icg.android.database.models.cashdro.CashdroStandaloneOperationsBuilder;
import icg.tpv.business.models.customer.CustomerEditor;
import icg.tpv.business.models.customer.CustomerLoader;
import icg.tpv.business.models.devices.ProductLabelPrintingConfigEditor;
import icg.android.database.models.document.documentLoader.CloudDocumentUpdater;
import icg.android.database.models.document.productLocator.PriceGetter;
import icg.tpv.business.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.tpv.business.models.documentReturn.ReturnFactory;
import icg.tpv.business.models.ePayment.EPaymentNumberFactory;
import icg.tpv.business.models.family.FamilyLoader;
import icg.tpv.business.models.paymentMean.PaymentMeanLoader;
import icg.tpv.business.models.pos.PosLoader;
import icg.android.database.models.priceList.PriceListLoader;
import icg.tpv.business.models.shop.ShopListLoader;
import icg.android.database.services.cloud.central.CustomersLocalService;
import icg.tpv.services.room.DaoArea;
import icg.tpv.services.zone.DaoZone;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.tpv.business.models.audit.PrintAuditManager;
import icg.android.database.models.bonus.BonusConsumptionManager;
import icg.android.database.models.brokenSale.BrokenSaleController;
import icg.tpv.business.models.cashCount.DepositEntryEditor;
import icg.tpv.business.models.cashCountSummary.CashCountChecker;
import icg.android.database.models.consumption.ConsumptionBuilder;
import icg.android.database.models.deposit.DepositConsumptionChecker;
import icg.android.database.models.deposit.DepositConsumptionGenerator;
import icg.android.database.models.document.ApplyCustomerTaxes;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.tpv.business.models.document.DocumentController;
import icg.tpv.business.models.document.DocumentMerger;
import icg.android.database.models.document.LostSalesRecover;
import icg.android.database.models.document.PurchaseReceptionManager;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.TaxesManager;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.productLocator.ProductSetter;
import icg.android.database.models.document.queuedOrder.QueuedOrderLoader;
import icg.android.database.models.document.stockchecker.StockChecker;
import icg.android.database.models.document.stockchecker.StockSynchronizer;
import icg.tpv.business.models.documentModifier.DocumentModifierController;
import icg.android.database.models.lostSale.LostSaleController;
import icg.tpv.business.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.modifierSelection.CommentTreeBuilder;
import icg.tpv.business.models.modifierSelection.ModifierTreeBuilder;
import icg.tpv.business.models.orderReceive.OrderToReceiveEditor;
import icg.tpv.business.models.orderTicket.OrderTicketEditor;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.tpv.business.models.saleOnHold.TimeClockProxy;
import icg.android.database.models.seller.SellerLoader;
import icg.tpv.business.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.sellerSelection.SellerRegister;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.timeBilling.TimeBillingModel;
import icg.android.database.models.total.TableMinAmountTester;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.TotalSplitter;
import icg.tpv.services.cashCount.DaoCashCountCalculator;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.cashdro.DaoCashdroInbox;
import icg.android.database.services.label.DaoLabel;
import icg.tpv.services.orderTicket.DaoOrderTicket;
import icg.tpv.services.product.DaoUnavailableProducts;
import icg.android.database.services.product.ProductAssociationManager;
import icg.android.discountReason.DiscountReasonChecker;
import icg.android.document.EPaymentReturnController;
import icg.android.document.HairDresserLogic;
import icg.android.document.deposit.DepositManager;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.logs.LogHelper;
import icg.android.purchase.logic.PurchaseProductLocator;
import icg.android.sale.documentLineBuilder.DocumentLineBuilder;
import icg.android.sale.model.productImageLoader.ProductImageLoader;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.tpv.business.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.tpv.business.models.KioskModifierSelection.KioskModifierTreeBuilder;
import icg.android.database.models.KioskModifierSelection.MenuAvailableChecker;
import icg.tpv.business.models.ServiceType.ServiceTypeEditor;
import icg.tpv.business.models.configuration.HUBConfigEditor;
import icg.android.database.models.devices.GatewayConfigController;
import icg.android.database.models.devices.HotelConfigController;
import icg.android.database.models.devices.HotelDeviceEditor;
import icg.android.database.models.document.ebtCalculator.EBTCalculator;
import icg.android.database.models.document.productSearch.ProductImageSearch;
import icg.tpv.business.models.document.saleOrder.SaleOrderLoader;
import icg.tpv.business.models.document.taxFreeReceiptEditor.TaxFreeReceiptEditor;
import icg.android.database.models.documentReceive.DocumentReceiveController;
import icg.android.database.models.documentReturn.purchase.PurchaseReturnEditor;
import icg.tpv.business.models.documentReturn.purchase.SaleOrderReturnController;
import icg.android.database.models.documentTracking.DocumentTracking;
import icg.android.database.models.exchangeRates.ExchangeRatesEditor;
import icg.android.database.models.fileExport.FileExporter;
import icg.android.database.models.fileimport.FileImportController;
import icg.tpv.business.models.fiscalizer.Fiscalizer;
import icg.android.database.models.giftReceipt.GiftReceiptBuilder;
import icg.android.database.models.giftReceipt.GiftReceiptController;
import icg.tpv.business.models.invoiceBuilder.InvoiceBuilder;
import icg.tpv.business.models.invoicing.InvoiceGenerator;
import icg.tpv.business.models.invoicing.InvoicingModule;
import icg.tpv.business.models.invoicing.ReturnGenerator;
import icg.android.database.models.issue.IssueEditor;
import icg.tpv.business.models.kiosk.KioskConfigurationEditor;
import icg.android.database.models.kiosk.KioskSelectLanguageEditor;
import icg.android.database.models.measuringFormat.MeasuringFormatEditor;
import icg.android.database.models.product.ExternalProductBuilder;
import icg.android.database.models.provider.ProviderLoader;
import icg.android.database.services.cashCount.DaoLoyaltyBalance;
import icg.tpv.services.filesystem.FileSystemService;
import icg.tpv.services.product.DaoFormat;
import icg.android.database.services.requiredFields.DaoRequiredFields;
import icg.android.database.services.sale.LocalSalesService;
import icg.android.documentTransferReception.TransferReceptionController;
import icg.android.drivers.DriversController;
import icg.android.drivers.VehiclesController;
import icg.android.external.module.fiscalprinter.FiscalPrinterHelper;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.external.receipt.ExternalReceiptProcessor;
import icg.android.hioScale.ScaleLineBuilder;
import icg.android.hioScale.ScaleSaleController;
import icg.android.invoicing.InvoicingController;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.customerActivity.KioskCustomerController;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerController;
import icg.android.kioskApp.KioskCashdroImporter;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import icg.android.addressSelection.AddressSelectionActivity;
import icg.android.area.AreaActivity;
import icg.android.areaList.AreaListActivity;
import icg.android.bakery.BakeryActivity;
import icg.android.bakery.delivery.DeliveryActivity;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity;
import icg.android.bakery.production.ProductionActivity;
import icg.android.barDocuments.BarDocumentsActivity;
import icg.android.barcode.BarcodeConfigurationActivity;
import icg.android.barcode.ean13.EAN13ConfigurationActivity;
import icg.android.cashdroPayment.CashTransactionGenerator;
import icg.android.database.models.ServiceType.ServiceTypeController;
import icg.tpv.business.models.country.CountryLoader;
import icg.tpv.business.models.customer.screen.CustomerScreenEditor;
import icg.android.database.models.document.BrokenSalesCleaner;
import icg.tpv.business.models.document.DocumentsCounter;
import icg.android.database.models.document.productSearch.ProductBatchSearch;
import icg.android.database.models.document.productSearch.ProductSerialNumberSearch;
import icg.tpv.business.models.document.saleOnHoldAccess.LockEraser;
import icg.tpv.business.models.fiscalModule.FiscalModuleController;
import icg.android.database.models.hioschedule.ScheduleMobileController;
import icg.android.database.models.measuringFormat.MeasuringFormatLoader;
import icg.android.database.models.paymentCondition.PaymentConditionBuilder;
import icg.android.database.models.product.ProductExpirationDaysLoader;
import icg.android.database.models.salesGoals.SalesGoalsEditor;
import icg.android.database.models.salesOnHoldConflicts.SalesOnHoldConflictsController;
import icg.android.database.models.scaleConfiguration.ScaleConfigurationController;
import icg.android.database.models.schedule.ScheduleController;
import icg.android.database.models.schedule.ScheduleEditor;
import icg.tpv.business.models.schedule.ServicesCounter;
import icg.android.database.models.seller.SellerGroupEditor;
import icg.android.database.models.seller.SellerProfileEditor;
import icg.tpv.business.models.setup.AccountAccess;
import icg.android.database.models.shift.EmployeePlanningEditor;
import icg.android.database.models.shift.ShiftEditor;
import icg.android.database.models.shift.ShiftExceptionEditor;
import icg.tpv.business.models.shop.ShopGroupEditor;
import icg.tpv.business.models.shop.ShopListController;
import icg.android.database.models.shrinkageReason.ShrinkageReasonEditor;
import icg.android.database.models.shrinkageReason.ShrinkageReasonLoader;
import icg.tpv.business.models.sizeTable.SizeTableEditor;
import icg.tpv.business.models.sizeTable.SizeTableLoader;
import icg.tpv.business.models.startAppValidation.StartAppValidation;
import icg.tpv.business.models.statistics.ReportFactory;
import icg.android.database.models.systemConfiguration.ProfileFrameController;
import icg.android.database.models.tax.TaxEditor;
import icg.android.database.models.tax.TaxLoader;
import icg.android.database.models.timeclock.TimeClockEditor;
import icg.tpv.business.models.total.TotalController;
import icg.android.database.models.transferReason.TransferReasonEditor;
import icg.android.database.models.transferReason.TransferReasonLoader;
import icg.tpv.business.models.translation.TranslationEditor;
import icg.android.database.models.unavailableproducts.UnavailableProductsController;
import icg.tpv.business.models.validation.VersionValidator;
import icg.android.database.models.vehicle.VehicleEditor;
import icg.android.database.models.zone.ZoneEditor;
import icg.android.database.models.zone.ZoneLoader;
import icg.tpv.services.cancellationReasons.DaoCancellationReasons;
import icg.android.database.services.modules.DaoModules;
import icg.android.database.services.paymentCondition.DaoPaymentCondition;
import icg.tpv.services.posSqlExecution.DaoPosSqlExecution;
import icg.tpv.services.product.DaoMenu;
import icg.tpv.services.product.DaoModifiersGroup;
import icg.tpv.services.vehicle.DaoVehicle;
import icg.android.delivery.DeliveryPrerequisites;
import icg.android.posSqlExecution.PosSqlExecutionController;
import icg.android.saleOrderProcessor.SaleOrderProcessorController;
import icg.android.saleRegister.SaleRegisterController;
import icg.android.schedule.WeekViewController;
import icg.android.selfCheckout.weightInput.WeightInputController;
import icg.android.shiftConfiguration.employeePlanning.AbsencesController;
import icg.android.shiftConfiguration.employeePlanning.DeletePlanningController;
import icg.android.shiftConfiguration.employeePlanning.PlanningController;
import icg.android.timeBilling.TimeBillingEditor;
import icg.android.totalization.riskModel.RiskModel;
import src.icg.android.hioscreen.activities.hioscreen.HioScreenController;
import src.icg.android.hioscreen.controllers.Hsc__OrderListController;
import src.icg.android.hioscreen.database.DaoScreenOrder;
import src.icg.android.hioscreen.database.DaoScreenOrderConfiguration;
import src.icg.android.hioscreen.database.DaoScreenOrderHeader;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;
import src.icg.android.hioscreen.database.DaoScreenOrderLineModifier;
import icg.android.barcode.ean13Document.EAN13DocumentConfigurationActivity;
import icg.android.blindReception.BlindReceptionActivity;
import icg.android.bonus.BonusActivity;
import icg.android.bonus.BonusListActivity;
import icg.android.cancellationReasonList.CancellationReasonListActivity;
import icg.android.carrier.CarrierActivity;
import icg.android.carrierSelection.CarrierSelectionActivity;
import icg.android.cashBoxAdjust.CashBoxAdjustActivity;
import icg.android.cashCountList.CashCountListActivity;
import icg.android.cashOutReason.CashOutReasonActivity;
import icg.android.cashOutReasonList.CashOutReasonListActivity;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashTransactionList.CashTransactionListActivity;
import icg.android.cashcount.CashCountDeclarationActivity;
import icg.android.cashcount.CashCountXActivity;
import icg.android.cashcount.CashCountZActivity;
import icg.android.cashdro.CashdroConfigurationActivity;
import icg.android.cashdro.CashdroCurrentStateActivity;
import icg.android.cashdro.CashdroManagerActivity;
import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.chargeDiscount.ChargeDiscountActivity;
import icg.android.chargeDiscountList.ChargeDiscountListActivity;
import icg.android.cloudImageSelection.CloudImageSelectionActivity;
import icg.android.companyConfiguration.CompanyConfigurationActivity;
import icg.android.surfaceConfig.ConfigurationActivity;
import icg.android.configuration.legalDocuments.LegalDocumentViewerActivity;
import icg.android.consumptionType.ConsumptionTypeActivity;
import icg.android.consumptionType.ConsumptionTypeListActivity;
import icg.android.containerChange.ContainerChangeActivity;
import icg.android.currency.CurrencyActivity;
import icg.android.currencyList.CurrencyListActivity;
import icg.android.customSelections.CustomCodedSelectionAcivity;
import icg.android.customer.CustomerActivity;
import icg.android.customer.requiredFields.CustomerRequiredFieldsActivity;
import icg.android.customer.requiredFields.attributeSelection.CustomerAttributeSelectionActivity;
import icg.android.customer.requiredFields.translations.CustomerRequiredFieldsTranslationsActivity;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.dailyCashCount.DailyCashCountActivity;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.deliverManagement.DeliverManagementActivity;
import icg.android.deliveryDriver.DeliveryMenActivity;
import icg.android.demoScreen.DemoScreenActivity;
import icg.android.dimension.DimensionActivity;
import icg.android.dimensionGroup.DimensionGroupGroupActivity;
import icg.android.dimensionGroupList.DimensionGroupListActivity;
import icg.android.dimensionList.DimensionListActivity;
import icg.android.discountReason.DiscountReasonActivity;
import icg.android.discountReasonList.DiscountReasonListActivity;
import icg.android.distribution.main.DistributionActivity;
import icg.android.document.DocumentActivity;
import icg.android.document.HioStockMenuActivity;
import icg.android.documentList.DocumentListActivity;
import icg.android.documentModifier.DocumentModifierActivity;
import icg.android.documentReceive.DocumentReceiveActivity;
import icg.android.documentReturn.DocumentReturnActivity;
import icg.android.documentReturn.DocumentReturnLinesActivity;
import icg.android.documentReturn.SaleOrderReturnActivity;
import icg.android.documentTracking.DocumentTrackingActivity;
import icg.android.documentTransferReception.TransferReceptionActivity;
import icg.android.drivers.DriversActivity;
import icg.android.ebtPayment.EBTPaymentActivity;
import icg.android.erp.Selector.EntitySelector;
import icg.android.erp.Selector.GenericSelector;
import icg.android.erp.dashboards.Dashboards;
import icg.android.exchangeRates.ExchangeRatesActivity;
import icg.android.external.module.config.ExternalModulesConfigActivity;
import icg.android.fileExport.FileExportActivity;
import icg.android.fileimport.FileImportActivity;
import icg.android.filenavigation.FileNavigationActivity;
import icg.android.fiscalInspector.FiscalInspectorActivity;
import icg.android.fiscalPrinterErrors.FiscalPrinterErrorsActivity;
import icg.android.format.FormatActivity;
import icg.android.gatewayConfig.GatewayConfigActivity;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.genericDocEditor.GenericDocEditorActivity;
import icg.android.giftReceipt.GiftReceiptActivity;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.hioBot.configuration.HioBotSoundConfigurationActivity;
import icg.android.hioScale.ScaleSaleActivity;
import icg.android.hubConfiguration.HubConfigurationActivity;
import icg.android.inject.SetupInject;
import icg.android.invoicing.InvoicingActivity;
import icg.android.issueList.IssueListActivity;
import icg.android.keyboardFormattedInput.KeyboardFormattedInputActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kiosk.configuration.KioskConfigurationActivity;
import icg.android.kiosk.customerActivity.KioskCustomerActivity;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerActivity;
import icg.android.kiosk.kioskGenericPasswordsActivity.KioskGenericPasswordsActivity;
import icg.android.kiosk.noticeCustomerActivity.KioskNoticeCustomerActivity;
import icg.android.kiosk.webApi.WebApiActivity;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kit.KitActivity;
import icg.android.kitchenPrinters.KitchenPrintersActivity;
import icg.android.label.design.LabelDesignActivity;
import icg.android.label.list.LabelDesignListActivity;
import icg.android.labelsList.LabelsListActivity;
import icg.android.license.LicenseAgreementActivity;
import icg.android.login.LoginActivity;
import icg.android.loyalty.management.LoyaltyCardActivity;
import icg.android.loyalty.management.LoyaltyCardSelectionActivity;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity;
import icg.android.loyalty.pointsRedeem.PointsRedeemSelectionActivity;
import icg.android.menu.MenuActivity;
import icg.android.menuList.MenuListActivity;
import icg.android.modSelection.ModSelectionActivity;
import icg.android.modifierEditor.ModifierEditorActivity;
import icg.android.modifierList.ModifierListActivity;
import icg.android.modifierSelection.ModifierSelectionActivity;
import icg.android.modifiers.modifiersFile.ModifiersFileActivity;
import icg.android.modifiersGroupList.ModifiersGroupListActivity;
import icg.android.notificationsConfiguration.NotificationsConfigurationActivity;
import icg.android.omnichanel.OmnichannelActivity;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersToDeliverActivity;
import icg.android.orderNoticerApp.OrderNoticerAppActivity;
import icg.android.ordersToDeliver.OrdersToDeliverActivity;
import icg.android.paymentMean.PaymentMeanActivity;
import icg.android.paymentMeanAliasList.PaymentMeanAliasListActivity;
import icg.android.paymentMeanList.PaymentMeanListActivity;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.pickingTeam.PickingTeamActivity;
import icg.android.pickingTeamList.PickingTeamListActivity;
import icg.android.portalRest.PortalRestActivity;
import icg.android.posList.PosListActivity;
import icg.android.posSituations.PosSituationsActivity;
import icg.android.posType.PosTypeActivity;
import icg.android.posTypePaymentMean.PosTypePaymentMeanActivity;
import icg.android.priceListEditor.PriceListEditorActivity;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.print.jobs.management.PrintJobsManagementActivity;
import icg.android.product.ProductCardActivity;
import icg.android.productBrowser.ProductBrowserActivity;
import icg.android.productDepositSelection.ProductDepositSelectionActivity;
import icg.android.productDimension.ProductDimensionActivity;
import icg.android.productEditor.ProductEditorActivity;
import icg.android.productFormatsEditor.ProductFormatEditorActivity;
import icg.android.productGallery.ProductGalleryActivity;
import icg.android.productMultiSelection.ProductMultiSelectionActivity;
import icg.android.productPicker.ProductPickerActivity;
import icg.android.productProperties.productPropertiesEditor.ProductPropertiesEditorActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.productionTeam.ProductionTeamActivity;
import icg.android.productionTeamList.ProductionTeamListActivity;
import icg.android.programLock.ProgramLockActivity;
import icg.android.provider.ProviderActivity;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.purchase.PurchaseActivity;
import icg.android.purchaseBySize.PurchaseBySizeActivity;
import icg.android.purchaseList.PurchaseListActivity;
import icg.android.purchaseOrder.PurchaseOrderActivity;
import icg.android.purchaseOrderReception.PurchaseOrderReceptionActivity;
import icg.android.purchaseReturn.PurchaseReturnActivity;
import icg.android.queuedOrderList.QueuedOrderListActivity;
import icg.android.receiptDesign.ReceiptDesignActivity;
import icg.android.receiptDesign.ReceiptDesignConditionActivity;
import icg.android.reports.comprobanteDiario.ComprobanteDiarioActivity;
import icg.android.reports.export.SendReportActivity;
import icg.android.reports.genericReport.GenericReportActivity;
import icg.android.reservationList.NewReservationActivity;
import icg.android.reservationList.ReservationListActivity;
import icg.android.reservationNew.ReservationActivity;
import icg.android.resolutionNumbers.NewResolutionNumberActivity;
import icg.android.resolutionNumbers.ResolutionNumbersActivity;
import icg.android.returnReason.ReturnReasonActivity;
import icg.android.returnReasonList.ReturnReasonListActivity;
import icg.android.rfidAlarm.RFIDAlarmActivity;
import icg.android.rfidInventory.RFIDInventoryActivity;
import icg.android.rfidPurchaseReception.RFIDPurchaseReceptionActivity;
import icg.android.rfidPurchaseReturn.RFIDPurchaseReturnActivity;
import icg.android.rfidSalesDeliveryNote.RFIDSalesDeliveryNoteActivity;
import icg.android.rfidTagWriter.TagWriterActivity;
import icg.android.rfidTransfer.RFIDTransferActivity;
import icg.android.room.RoomActivity;
import icg.android.room.TableSelectorActivity;
import icg.android.roomEditor.RoomEditorActivity;
import icg.android.roomList.RoomListActivity;
import icg.android.rquiosk.RQuioskActivity;
import icg.android.sale.SaleActivity;
import icg.android.saleCombine.SaleCombineActivity;
import icg.android.saleList.SaleListActivity;
import icg.android.saleOrder.SaleOrderActivity;
import icg.android.saleOrder.SaleOrderToInvoiceActivity;
import icg.android.saleOrderList.SaleOrderListActivity;
import icg.android.saleOrderProcessor.SaleOrderProcessorActivity;
import icg.android.saleRegister.SaleRegisterActivity;
import icg.android.salesGoalsEditor.SalesGoalsEditorActivity;
import icg.android.salesOnHoldConflict.SalesOnHoldConflictActivity;
import icg.android.scaleConfiguration.ScaleConfigurationActivity;
import icg.android.schedule.ScheduleActivity;
import icg.android.schedule.ScheduleMobileActivity;
import icg.android.selfCheckout.weightInput.WeightInputActivity;
import icg.android.selfQuiosk.SelfQuioskActivity;
import icg.android.seller.SellerActivity;
import icg.android.sellerGroupList.SellerGroupListActivity;
import icg.android.sellerList.SellerListActivity;
import icg.android.sellerProfile.SellerProfileActivity;
import icg.android.sellerSelection.InterventorSelectionActivity;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.serialNumber.SerialNumberActivity;
import icg.android.serviceList.ServiceListActivity;
import icg.android.serviceType.ServiceTypeActivity;
import icg.android.serviceTypeEditor.ServiceTypeEditorActivity;
import icg.android.serviceTypeList.ServiceTypeListActivity;
import icg.android.setup.SetupMainActivity;
import icg.android.shiftConfiguration.ShiftConfigurationActivity;
import icg.android.shiftConfiguration.employeePlanning.EmployeePlanningActivity;
import icg.android.shiftSelection.ShiftSelectionActivity;
import icg.android.shop.ShopActivity;
import icg.android.shopGroup.ShopGroupActivity;
import icg.android.shopList.ShopListActivity;
import icg.android.shrinkageReason.ShrinkageReasonActivity;
import icg.android.shrinkageReasonList.ShrinkageReasonListActivity;
import icg.android.sitting.configuration.SittingConfigurationActivity;
import icg.android.sittingApp.SittingAppActivity;
import icg.android.sizeTable.SizeTableActivity;
import icg.android.sizeTableList.SizeTableListActivity;
import icg.android.split.SplitActivity;
import icg.android.start.StartActivity;
import icg.android.addressSelection.AddressSelectionActivity_MembersInjector;
import icg.android.area.AreaActivity_MembersInjector;
import icg.android.areaList.AreaListActivity_MembersInjector;
import icg.android.bakery.BakeryActivity_MembersInjector;
import icg.android.bakery.delivery.DeliveryActivity_MembersInjector;
import icg.android.bakery.production.ProductionActivity_MembersInjector;
import icg.android.barDocuments.BarDocumentsActivity_MembersInjector;
import icg.android.barcode.BarcodeConfigurationActivity_MembersInjector;
import icg.android.barcode.ean13.EAN13ConfigurationActivity_MembersInjector;
import icg.android.barcode.ean13Document.EAN13DocumentConfigurationActivity_MembersInjector;
import icg.android.blindReception.BlindReceptionActivity_MembersInjector;
import icg.android.statistics.StatisticsActivity;
import icg.android.stockReport.StockReportActivity;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.tableRangeSelector.TableRangeSelectorActivity;
import icg.android.tableShift.TableShiftActivity;
import icg.android.tax.TaxActivity;
import icg.android.taxAssignment.TaxAssignmentActivity;
import icg.android.taxList.TaxListActivity;
import icg.android.testSignatureFrance.TestSignatureFranceActivity;
import icg.android.theftControl.TheftControlActivity;
import icg.android.timeBilling.TimeBillingActivity;
import icg.android.timeClockEditor.TimeClockEditorActivity;
import icg.android.tipsSelector.TipsSelectorActivity;
import icg.android.totalization.TotalizationActivity;
import icg.android.transferOrder.TransferOrderActivity;
import icg.android.transferReason.TransferReasonActivity;
import icg.android.transferReasonList.TransferReasonListActivity;
import icg.android.translationEditor.TranslationEditorActivity;
import icg.android.unavailableProducts.UnavailableProductsActivity;
import icg.android.vehicle.VehicleActivity;
import icg.android.vehicleList.VehicleListActivity;
import icg.android.warehouseSelection.WarehouseSelectionActivity;
import icg.android.web.CustomWebActivity;
import icg.android.zone.ZoneActivity;
import icg.android.zoneList.ZoneListActivity;
import src.icg.android.hioscreen.activities.configuration.HioScreenConfigurationActivity;
import src.icg.android.hioscreen.activities.hioscreen.HioScreenActivity;
import src.icg.android.hioscreen.activities.start.HioScreenStartActivity;
import icg.android.database.models.loyalty.pointsRedeem.PointsRedeemSelectionController;
import icg.android.kiosk.webApi.WebApiActivity_MembersInjector;
import icg.android.kioskApp.KioskAppActivity_MembersInjector;
import icg.android.kit.KitActivity_MembersInjector;
import icg.android.kitchenPrinters.KitchenPrintersActivity_MembersInjector;
import icg.android.label.design.LabelDesignActivity_MembersInjector;
import icg.android.label.list.LabelDesignListActivity_MembersInjector;
import icg.android.labelsList.LabelsListActivity_MembersInjector;
import icg.android.login.LoginActivity_MembersInjector;
import icg.android.loyalty.management.LoyaltyCardActivity_MembersInjector;
import icg.android.loyalty.management.LoyaltyCardSelectionActivity_MembersInjector;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity_MembersInjector;
import icg.android.loyalty.pointsRedeem.PointsRedeemSelectionActivity_MembersInjector;
import icg.tpv.business.models.pendingPayments.PendingPaymentsFiscalEditor;
import icg.android.pendingPayments.PendingPaymentsActivity_MembersInjector;
import icg.android.pickingTeam.PickingTeamActivity_MembersInjector;
import icg.android.pickingTeamList.PickingTeamListActivity_MembersInjector;
import icg.android.portalRest.PortalRestActivity_MembersInjector;
import icg.android.posList.PosListActivity_MembersInjector;
import icg.android.posSituations.PosSituationsActivity_MembersInjector;
import icg.android.posType.PosTypeActivity_MembersInjector;
import icg.android.posTypePaymentMean.PosTypePaymentMeanActivity_MembersInjector;
import icg.android.priceListEditor.PriceListEditorActivity_MembersInjector;
import icg.android.priceListSelection.PriceListSelectionActivity_MembersInjector;
import icg.android.print.jobs.management.PrintJobsManagementActivity_MembersInjector;
import icg.android.product.ProductCardActivity_MembersInjector;
import icg.android.productBrowser.ProductBrowserActivity_MembersInjector;

/**
 * Application-level component. Child components built from it hold references to every enclosing
 * component (singleton, activity-retained, activity, fragment) and resolve each dependency from
 * the component that owns its lifetime.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * No instances are made; the static builder() and create() methods are the only entry points.
   */
  private DaggerHiltApplication_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a new Builder, so settings on one builder never affect another.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Equivalent to builder().build() with nothing set on the builder.
   */
  public static HiltApplication_HiltComponents.SingletonC create() {
    // This implementation creates and wires the application-scoped object graph.
    return new Builder().build();
  }

  /**
   * Builds the component for a view hosted in a fragment. The four parent components are fixed
   * when the builder is made; only the view is supplied later, and it is required.
   */
  private static final class ViewWithFragmentCBuilder implements HiltApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // A null view fails here with a NullPointerException, at the call that passed it, rather
      // than later in build().
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ViewWithFragmentC build() {
      // Throws IllegalStateException if view() was never called, so the component never exists
      // without its view.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds a ViewModel component from the singleton and activity-retained parents. Both the
   * saved-state handle and the lifecycle must be set before build().
   */
  private static final class ViewModelCBuilder implements HiltApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle is rejected at once, not deferred to build().
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ViewModelC build() {
      // A missing handle is reported before a missing lifecycle because the checks run in this
      // order. Either one aborts the build with IllegalStateException.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builds the component for a view hosted directly in an activity. The view is required, as in
   * the fragment variant.
   */
  private static final class ViewCBuilder implements HiltApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ViewC build() {
      // Throws IllegalStateException if view() was never called.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Member injection for activity-hosted views. Values taken from singletonCImpl are
   * application-level, and values taken from activityCImpl belong to the hosting activity. Each
   * method sets only the members listed in it; anything else on the view is left as it was.
   */
  private static final class ViewCImpl extends HiltApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    private ControlFrame injectControlFrame2(ControlFrame instance) {
      ControlFrame_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private MainMenu injectMainMenu2(MainMenu instance) {
      MainMenu_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private SizeSelector injectSizeSelector2(SizeSelector instance) {
      SizeSelector_MembersInjector.injectProductLoader(instance, activityCImpl.productLoader());
      return instance;
    }

    private CurrencySelector injectCurrencySelector2(CurrencySelector instance) {
      CurrencySelector_MembersInjector.injectCurrencyLoader(instance, activityCImpl.currencyLoader());
      return instance;
    }

    private CustomerScreenDocumentView injectCustomerScreenDocumentView2(CustomerScreenDocumentView instance) {
      CustomerScreenDocumentView_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private CashOutReasonsPopup injectCashOutReasonsPopup2(CashOutReasonsPopup instance) {
      // The DAO is created with new for each injection, so every popup instance gets its own DAO
      // and never shares it with another view.
      CashOutReasonsPopup_MembersInjector.injectDaoCashOutReasons(instance, new DaoCashOutReasons());
      CashOutReasonsPopup_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private DiscountReasonsPopup injectDiscountReasonsPopup2(DiscountReasonsPopup instance) {
      DiscountReasonsPopup_MembersInjector.injectDaoDiscountReasons(instance, new DaoDiscountReasons());
      DiscountReasonsPopup_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      // DaoSeller is likewise a fresh object per popup, separate from the one made inside
      // historyProductsLoader().
      DiscountReasonsPopup_MembersInjector.injectDaoSeller(instance, new DaoSeller());
      DiscountReasonsPopup_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      return instance;
    }

    private ProductSelector injectProductSelector2(ProductSelector instance) {
      // The product and history loaders come from local factory methods that build a new object
      // per call. ProductSelector and ScaleProductSelector therefore never share a
      // FamilyProductLoader.
      ProductSelector_MembersInjector.injectProductLoader(instance, familyProductLoader());
      ProductSelector_MembersInjector.injectServicesLoader(instance, activityCImpl.servicesLoader());
      ProductSelector_MembersInjector.injectHistoryLoader(instance, historyProductsLoader());
      ProductSelector_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      ProductSelector_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      ProductSelector_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      return instance;
    }

    private ScaleProductSelector injectScaleProductSelector2(ScaleProductSelector instance) {
      ScaleProductSelector_MembersInjector.injectProductLoader(instance, familyProductLoader());
      ScaleProductSelector_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      ScaleProductSelector_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      return instance;
    }

    private ReceiptHeader injectReceiptHeader2(ReceiptHeader instance) {
      ReceiptHeader_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      // serviceTypeManager() is called once per injection. DocumentViewer makes its own call
      // below.
      ReceiptHeader_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private ReturnReasonsPopup injectReturnReasonsPopup2(ReturnReasonsPopup instance) {
      ReturnReasonsPopup_MembersInjector.injectDaoReturnReasons(instance, new DaoReturnReasons());
      return instance;
    }

    private ShopWarehousesPopup injectShopWarehousesPopup2(ShopWarehousesPopup instance) {
      ShopWarehousesPopup_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      ShopWarehousesPopup_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private ShrinkageReasonsPopup injectShrinkageReasonsPopup2(ShrinkageReasonsPopup instance) {
      // The loaders in the single-call methods below come from the activity component, so they
      // follow the activity's lifetime rather than the application's.
      ShrinkageReasonsPopup_MembersInjector.injectShrinkageReasonLoader(instance, activityCImpl.shrinkageReasonLoader());
      return instance;
    }

    private DocumentViewer injectDocumentViewer2(DocumentViewer instance) {
      DocumentViewer_MembersInjector.injectDataProvider(instance, activityCImpl.documentDataProvider());
      DocumentViewer_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      DocumentViewer_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private FamilySelectorPopup injectFamilySelectorPopup2(FamilySelectorPopup instance) {
      FamilySelectorPopup_MembersInjector.injectFamilyLoader(instance, activityCImpl.familyLoader());
      return instance;
    }

    private ModifiersGroupSelector injectModifiersGroupSelector2(ModifiersGroupSelector instance) {
      ModifiersGroupSelector_MembersInjector.injectModifiersGroupLoader(instance, activityCImpl.modifiersGroupLoader());
      return instance;
    }

    private PaymentMeanSelector injectPaymentMeanSelector2(PaymentMeanSelector instance) {
      PaymentMeanSelector_MembersInjector.injectPaymentMeanLoader(instance, activityCImpl.paymentMeanLoader());
      return instance;
    }

    private MainMenuPosList injectMainMenuPosList2(MainMenuPosList instance) {
      // MainMenuPosList is passed to MainMenu's injector as well as its own, so it must stay
      // assignable to MainMenu. The inherited configuration member is set first, then the
      // subclass's own; removing either call leaves that member unassigned.
      MainMenu_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      MainMenuPosList_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private ViewerPart injectViewerPart2(ViewerPart instance) {
      ViewerPart_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PosHioScreenConfiguration injectPosHioScreenConfiguration2(PosHioScreenConfiguration instance) {
      // PosHioScreenConfiguration goes through ViewerPart's injector, so it must stay assignable
      // to ViewerPart. Only the configuration member it shares with ViewerPart is set.
      ViewerPart_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PriceListSelector injectPriceListSelector2(PriceListSelector instance) {
      PriceListSelector_MembersInjector.injectPriceListLoader(instance, activityCImpl.priceListLoader());
      // The local price list loader and the cloud loader are both set. The cloud loader is built
      // fresh from the configuration on every injection.
      PriceListSelector_MembersInjector.injectPriceListLoaderCloud(instance, priceListLoaderCloud());
      return instance;
    }

    private ProductSizesSelector injectProductSizesSelector2(ProductSizesSelector instance) {
      ProductSizesSelector_MembersInjector.injectProductSizeLoader(instance, productSizeLoader());
      return instance;
    }

    private RoomSelector injectRoomSelector2(RoomSelector instance) {
      RoomSelector_MembersInjector.injectRoomLoader(instance, activityCImpl.roomLoader());
      return instance;
    }

    private FrameSynchronize injectFrameSynchronize2(FrameSynchronize instance) {
      // The sync importer comes from the singleton component; the audit manager comes from its
      // provider.
      FrameSynchronize_MembersInjector.injectDataSync(instance, singletonCImpl.dataSyncImport());
      FrameSynchronize_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private ShopFileFrame injectShopFileFrame2(ShopFileFrame instance) {
      ShopFileFrame_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    /**
     * Builds a new loader on every call from application-level dependencies. Nothing here caches
     * it, so each injected view owns its loader.
     */
    private FamilyProductLoader familyProductLoader() {
      return new FamilyProductLoader(singletonCImpl.daoFamily(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private HistoryProductsLoader historyProductsLoader() {
      // Each history loader gets its own new DaoSeller.
      return new HistoryProductsLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private PriceListLoaderCloud priceListLoaderCloud() {
      return new PriceListLoaderCloud(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductSizeLoader productSizeLoader() {
      // The size loader reuses the same daoProduct() source that the product selectors receive
      // directly.
      return new ProductSizeLoader(singletonCImpl.daoProduct());
    }

    /**
     * The public entry points delegate to the private versions. Their returned instance is
     * discarded; the call matters only for the members it sets on the argument.
     */
    @Override
    public void injectControlFrame(ControlFrame controlFrame) {
      injectControlFrame2(controlFrame);
    }

    @Override
    public void injectMainMenu(MainMenu mainMenu) {
      injectMainMenu2(mainMenu);
    }

    @Override
    public void injectSizeSelector(SizeSelector sizeSelector) {
      injectSizeSelector2(sizeSelector);
    }

    @Override
    public void injectCurrencySelector(CurrencySelector currencySelector) {
      injectCurrencySelector2(currencySelector);
    }

    @Override
    public void injectCustomerScreenDocumentView(CustomerScreenDocumentView customerScreenDocumentView) {
      injectCustomerScreenDocumentView2(customerScreenDocumentView);
    }

    @Override
    public void injectCashOutReasonsPopup(CashOutReasonsPopup cashOutReasonsPopup) {
      injectCashOutReasonsPopup2(cashOutReasonsPopup);
    }

    @Override
    public void injectDiscountReasonsPopup(DiscountReasonsPopup discountReasonsPopup) {
      injectDiscountReasonsPopup2(discountReasonsPopup);
    }

    @Override
    public void injectProductSelector(ProductSelector productSelector) {
      injectProductSelector2(productSelector);
    }

    @Override
    public void injectScaleProductSelector(ScaleProductSelector scaleProductSelector) {
      injectScaleProductSelector2(scaleProductSelector);
    }

    @Override
    public void injectReceiptHeader(ReceiptHeader receiptHeader) {
      injectReceiptHeader2(receiptHeader);
    }

    @Override
    public void injectReturnReasonsPopup(ReturnReasonsPopup returnReasonsPopup) {
      injectReturnReasonsPopup2(returnReasonsPopup);
    }

    @Override
    public void injectShopWarehousesPopup(ShopWarehousesPopup shopWarehousesPopup) {
      injectShopWarehousesPopup2(shopWarehousesPopup);
    }

    @Override
    public void injectShrinkageReasonsPopup(ShrinkageReasonsPopup shrinkageReasonsPopup) {
      injectShrinkageReasonsPopup2(shrinkageReasonsPopup);
    }

    @Override
    public void injectDocumentViewer(DocumentViewer documentViewer) {
      injectDocumentViewer2(documentViewer);
    }

    @Override
    public void injectFamilySelectorPopup(FamilySelectorPopup familySelectorPopup) {
      injectFamilySelectorPopup2(familySelectorPopup);
    }

    @Override
    public void injectModifiersGroupSelector(ModifiersGroupSelector modifiersGroupSelector) {
      injectModifiersGroupSelector2(modifiersGroupSelector);
    }

    @Override
    public void injectPaymentMeanSelector(PaymentMeanSelector paymentMeanSelector) {
      injectPaymentMeanSelector2(paymentMeanSelector);
    }

    @Override
    public void injectMainMenuPosList(MainMenuPosList mainMenuPosList) {
      injectMainMenuPosList2(mainMenuPosList);
    }

    @Override
    public void injectViewerPart(ViewerPart viewerPart) {
      injectViewerPart2(viewerPart);
    }

    @Override
    public void injectPosHioScreenConfiguration(PosHioScreenConfiguration posHioScreenConfiguration) {
      injectPosHioScreenConfiguration2(posHioScreenConfiguration);
    }

    @Override
    public void injectPriceListSelector(PriceListSelector priceListSelector) {
      injectPriceListSelector2(priceListSelector);
    }

    @Override
    public void injectProductSizesSelector(ProductSizesSelector productSizesSelector) {
      injectProductSizesSelector2(productSizesSelector);
    }

    @Override
    public void injectRoomSelector(RoomSelector roomSelector) {
      injectRoomSelector2(roomSelector);
    }

    @Override
    public void injectFrameSynchronize(FrameSynchronize frameSynchronize) {
      injectFrameSynchronize2(frameSynchronize);
    }

    @Override
    public void injectShopFileFrame(ShopFileFrame shopFileFrame) {
      injectShopFileFrame2(shopFileFrame);
    }

    /**
     * No members are set for this and the following view types; the call leaves the argument
     * unchanged.
     */
    @Override
    public void injectCustomerScreenTotalizationFrame(
        CustomerScreenTotalizationFrame customerScreenTotalizationFrame) {
    }

    @Override
    public void injectFamilyViewer(FamilyViewer familyViewer) {
    }

    @Override
    public void injectModifierGroupsListBox(ModifierGroupsListBox modifierGroupsListBox) {
    }

    @Override
    public void injectReceiptFooter(ReceiptFooter receiptFooter) {
    }

    @Override
    public void injectReceiptMinimized(ReceiptMinimized receiptMinimized) {
    }

    @Override
    public void injectReferenceSelector(ReferenceSelector referenceSelector) {
    }
  }

  /**
   * ViewModel component whose lookup maps are both empty, so no ViewModel key resolves through it.
   */
  private static final class ViewModelCImpl extends HiltApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // An empty Guava ImmutableMap: get() returns null for any key, and any attempt to modify it
      // throws UnsupportedOperationException.
      return ImmutableMap.<String, Provider<ViewModel>>of();
    }

    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      // Same behaviour for assisted ViewModel lookups: every key is absent and the map is
      // read-only.
      return ImmutableMap.<String, Object>of();
    }
  }

  /**
   * Fragment-hosted view component. It keeps references to all four parent components and declares
   * no injection methods of its own.
   */
  private static final class ViewWithFragmentCImpl extends HiltApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

    /**
     * This is the application-wide component implementation, holding one provider field per
     * binding in the singleton scope. The fields are not final and none is assigned where it is
     * declared, so each reads as null until something stores a provider in it. Anything that reads
     * a field must run after that assignment.
     */
    private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
        /**
         * The type is spelled out as dagger.internal.Provider because javax.inject.Provider is
         * also imported under the simple name Provider. A bare Provider here would resolve to the
         * javax interface and change every field's type. The same applies to every field below.
         */
        private dagger.internal.Provider<ActionAuditTableExportDAO> actionAuditTableExportDAOProvider;

        /**
         * The field order is alphabetical by field name and has no effect at runtime. A new
         * provider can go anywhere, but keeping the order makes duplicates easy to spot; a second
         * field of the same type would be a separate, unrelated provider.
         */
        private dagger.internal.Provider<AddressTableImportDAO> addressTableImportDAOProvider;

        private dagger.internal.Provider<AreaTableImportDAO> areaTableImportDAOProvider;

        private dagger.internal.Provider<BarCodeTableImportDAO> barCodeTableImportDAOProvider;

        private dagger.internal.Provider<BonusProductSizeTableImportDAO> bonusProductSizeTableImportDAOProvider;

        private dagger.internal.Provider<CancellationReasonTableImportDAO> cancellationReasonTableImportDAOProvider;

        private dagger.internal.Provider<CashCountersTableImportDAO> cashCountersTableImportDAOProvider;

        private dagger.internal.Provider<CashCountsGroupExportDAO> cashCountsGroupExportDAOProvider;

        private dagger.internal.Provider<CashInsGroupExportDAO> cashInsGroupExportDAOProvider;

        private dagger.internal.Provider<CashOutReasonTableImportDAO> cashOutReasonTableImportDAOProvider;

        private dagger.internal.Provider<CashOutsGroupExportDAO> cashOutsGroupExportDAOProvider;

        private dagger.internal.Provider<CashdrawerCtrlGroupExportDAO> cashdrawerCtrlGroupExportDAOProvider;

        private dagger.internal.Provider<ChargeDiscountTableImportDAO> chargeDiscountTableImportDAOProvider;

        /**
         * Configuration and DallasKeyController are held the same way as the table classes, one
         * provider per type. Injecting either one twice in this scope goes through this single
         * field.
         */
        private dagger.internal.Provider<Configuration> configurationProvider;

        private dagger.internal.Provider<ConfirmationTypeTableImportDAO> confirmationTypeTableImportDAOProvider;

        private dagger.internal.Provider<ConfirmationTypeTranslationTableImportDAO> confirmationTypeTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ConsumableCategoryTranslationTableImportDAO> consumableCategoryTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ConsumptionExportDAO> consumptionExportDAOProvider;

        private dagger.internal.Provider<ConsumptionTypeImportDAO> consumptionTypeImportDAOProvider;

        private dagger.internal.Provider<ContactAddressTableImportDAO> contactAddressTableImportDAOProvider;

        private dagger.internal.Provider<ContactTaxesTableImportDAO> contactTaxesTableImportDAOProvider;

        private dagger.internal.Provider<ContainerChangeTableExportDAO> containerChangeTableExportDAOProvider;

        private dagger.internal.Provider<CurrencyCoinTableImportDAO> currencyCoinTableImportDAOProvider;

        private dagger.internal.Provider<CurrencyTableImportDAO> currencyTableImportDAOProvider;

        private dagger.internal.Provider<CustomerChargeDiscountTableImportDAO> customerChargeDiscountTableImportDAOProvider;

        private dagger.internal.Provider<CustomerFieldTableImportDAO> customerFieldTableImportDAOProvider;

        private dagger.internal.Provider<CustomerFieldTranslationTableImportDAO> customerFieldTranslationTableImportDAOProvider;

        private dagger.internal.Provider<CustomerPaymentConditionTableImportDAO> customerPaymentConditionTableImportDAOProvider;

        private dagger.internal.Provider<CustomerScreenResourceTableImportDAO> customerScreenResourceTableImportDAOProvider;

        private dagger.internal.Provider<CustomerScreenTableImportDAO> customerScreenTableImportDAOProvider;

        private dagger.internal.Provider<CustomerTableImportDAO> customerTableImportDAOProvider;

        private dagger.internal.Provider<CustomerTypeTableImportDAO> customerTypeTableImportDAOProvider;

        private dagger.internal.Provider<DallasKeyController> dallasKeyControllerProvider;

        private dagger.internal.Provider<DayGroupTableImportDAO> dayGroupTableImportDAOProvider;

        private dagger.internal.Provider<DefaultRoomProductTableImportDAO> defaultRoomProductTableImportDAOProvider;

        private dagger.internal.Provider<DefaultShopTaxTableImportDAO> defaultShopTaxTableImportDAOProvider;

        private dagger.internal.Provider<DeletedServicesGroupExportDAO> deletedServicesGroupExportDAOProvider;

        private dagger.internal.Provider<DeviceConfigurationTableImportDAO> deviceConfigurationTableImportDAOProvider;

        private dagger.internal.Provider<DeviceTableImportDAO> deviceTableImportDAOProvider;

        private dagger.internal.Provider<DimensionValueTableImportDAO> dimensionValueTableImportDAOProvider;

        private dagger.internal.Provider<DiscountReasonTableImportDAO> discountReasonTableImportDAOProvider;

        private dagger.internal.Provider<DiscountReasonTranslationTableImportDAO> discountReasonTranslationTableImportDAOProvider;

        private dagger.internal.Provider<DocTypeTableImportDAO> docTypeTableImportDAOProvider;

        private dagger.internal.Provider<DocumentAPITranslationTableImportDAO> documentAPITranslationTableImportDAOProvider;

        private dagger.internal.Provider<DocumentTypeTableImportDAO> documentTypeTableImportDAOProvider;

        private dagger.internal.Provider<ExternalModuleActionTableImportDAO> externalModuleActionTableImportDAOProvider;

        private dagger.internal.Provider<ExternalModuleActionTranslateTableImportDAO> externalModuleActionTranslateTableImportDAOProvider;

        private dagger.internal.Provider<FamilyDiscountReasonTableImportDAO> familyDiscountReasonTableImportDAOProvider;

        private dagger.internal.Provider<FamilyProductTableImportDAO> familyProductTableImportDAOProvider;

        private dagger.internal.Provider<FamilyTableImportDAO> familyTableImportDAOProvider;

        private dagger.internal.Provider<FamilyTranslationTableImportDAO> familyTranslationTableImportDAOProvider;

        private dagger.internal.Provider<FingerprintTableImportDAO> fingerprintTableImportDAOProvider;

        /**
         * The get...Provider fields cover bindings that are not table import/export classes, such
         * as managers, utilities, the sync remote and User. Their names follow their own pattern
         * rather than the type name, so look them up by type when wiring a new dependency.
         */
        private dagger.internal.Provider<CashCountBuilder> getCashCountBuilderProvider;

        private dagger.internal.Provider<DynamicSync> getDynamicSyncProvider;

        private dagger.internal.Provider<ExternalModuleProvider> getExternalModuleProvider;

        private dagger.internal.Provider<GlobalAuditManager> getGlobalAuditProvider;

        private dagger.internal.Provider<KitchenPrintManager> getKitchenPrintManagerProvider;

        private dagger.internal.Provider<KitchenScreenManager> getKitchenScreenManagerProvider;

        private dagger.internal.Provider<PaymentGatewayUtils> getPaymentGatewayUtilsProvider;

        private dagger.internal.Provider<ServicesMonitor> getServicesMonitorProvider;

        /**
         * This field supplies User and is used under this name as it stands. Renaming it means
         * renaming every read and write of the field.
         */
        private dagger.internal.Provider<User> getSingletonComponentProvider;

        private dagger.internal.Provider<SyncRemote> getSyncRemoteProvider;

        private dagger.internal.Provider<TheftControlManager> getTheftControlManagerProvider;

        private dagger.internal.Provider<GlobalAuditTableExportDAO> globalAuditTableExportDAOProvider;

        private dagger.internal.Provider<HiddenFamilyTableImportDAO> hiddenFamilyTableImportDAOProvider;

        private dagger.internal.Provider<HioScreenOrderConfigurationImportDAO> hioScreenOrderConfigurationImportDAOProvider;

        private dagger.internal.Provider<HscScreenTableImportDAO> hscScreenTableImportDAOProvider;

        private dagger.internal.Provider<InformationLinkTableImportDAO> informationLinkTableImportDAOProvider;

        private dagger.internal.Provider<InventoriesGroupExportDAO> inventoriesGroupExportDAOProvider;

        private dagger.internal.Provider<IssueTableImportDAO> issueTableImportDAOProvider;

        private dagger.internal.Provider<KitchenOrderTableImportDAO> kitchenOrderTableImportDAOProvider;

        private dagger.internal.Provider<LabelDesignFieldTableImportDAO> labelDesignFieldTableImportDAOProvider;

        private dagger.internal.Provider<LabelDesignTableImportDAO> labelDesignTableImportDAOProvider;

        private dagger.internal.Provider<LabelTemplateTableImportDAO> labelTemplateTableImportDAOProvider;

        private dagger.internal.Provider<LogGroupExportDAO> logGroupExportDAOProvider;

        private dagger.internal.Provider<MeasuringFamilyTableImportDAO> measuringFamilyTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFamilyTranslationTableImportDAO> measuringFamilyTranslationTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFormatTableImportDAO> measuringFormatTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFormatTranslationTableImportDAO> measuringFormatTranslationTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringUnitTableImportDAO> measuringUnitTableImportDAOProvider;

        private dagger.internal.Provider<MenuOrderProductTableImportDAO> menuOrderProductTableImportDAOProvider;

        private dagger.internal.Provider<MenuOrderTableImportDAO> menuOrderTableImportDAOProvider;

        private dagger.internal.Provider<MenuOrderTranslationTableImportDAO> menuOrderTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ModifierPriceTableImportDAO> modifierPriceTableImportDAOProvider;

        private dagger.internal.Provider<ModifierTableImportDAO> modifierTableImportDAOProvider;

        private dagger.internal.Provider<ModifiersGroupTableImportDAO> modifiersGroupTableImportDAOProvider;

        private dagger.internal.Provider<ModifiersGroupTranslationTableImportDAO> modifiersGroupTranslationTableImportDAOProvider;

        private dagger.internal.Provider<NoSaleReasonTableImportDAO> noSaleReasonTableImportDAOProvider;

        private dagger.internal.Provider<OfferTableImportDAO> offerTableImportDAOProvider;

        private dagger.internal.Provider<OrderTicketExportDAO> orderTicketExportDAOProvider;

        private dagger.internal.Provider<PaymentConditionLineTableImportDAO> paymentConditionLineTableImportDAOProvider;

        private dagger.internal.Provider<PaymentConditionTableImportDAO> paymentConditionTableImportDAOProvider;

        private dagger.internal.Provider<PaymentMeanTableImportDAO> paymentMeanTableImportDAOProvider;

        private dagger.internal.Provider<PaymentMeanTranslationTableImportDAO> paymentMeanTranslationTableImportDAOProvider;

        private dagger.internal.Provider<PaymentReceiptExportDAO> paymentReceiptExportDAOProvider;

        private dagger.internal.Provider<PosCashBoxTableImportDAO> posCashBoxTableImportDAOProvider;

        private dagger.internal.Provider<PosConfigurationTableImportDAO> posConfigurationTableImportDAOProvider;

        private dagger.internal.Provider<PosRoomTableImportDAO> posRoomTableImportDAOProvider;

        private dagger.internal.Provider<PosSharedDeviceTableImportDAO> posSharedDeviceTableImportDAOProvider;

        private dagger.internal.Provider<PosTableImportDAO> posTableImportDAOProvider;

        /**
         * The field name copies the type's "Dao" casing, as ProductAssociationImportDao does
         * further down. If either type is renamed, the field name has to follow for the fields to
         * stay in step with their types.
         */
        private dagger.internal.Provider<PosTypeConfigurationDetailTableImportDao> posTypeConfigurationDetailTableImportDaoProvider;

        private dagger.internal.Provider<PosTypeConfigurationTableImportDAO> posTypeConfigurationTableImportDAOProvider;

        private dagger.internal.Provider<PosTypePaymentMeanTableImportDAO> posTypePaymentMeanTableImportDAOProvider;

        private dagger.internal.Provider<PosTypeTableImportDAO> posTypeTableImportDAOProvider;

        private dagger.internal.Provider<PriceListTableImportDAO> priceListTableImportDAOProvider;

        private dagger.internal.Provider<PriceTableImportDAO> priceTableImportDAOProvider;

        private dagger.internal.Provider<PrintAuditTableExportDAO> printAuditTableExportDAOProvider;

        private dagger.internal.Provider<PrintCountCtrlGroupExportDAO> printCountCtrlGroupExportDAOProvider;

        private dagger.internal.Provider<ProductAssociationImportDao> productAssociationImportDaoProvider;

        private dagger.internal.Provider<ProductConfirmationTypeTableImportDAO> productConfirmationTypeTableImportDAOProvider;

        private dagger.internal.Provider<ProductExtraTableImportDAO> productExtraTableImportDAOProvider;

        private dagger.internal.Provider<ProductImageTableImportDAO> productImageTableImportDAOProvider;

        private dagger.internal.Provider<ProductModifiersGroupTableImportDAO> productModifiersGroupTableImportDAOProvider;

        private dagger.internal.Provider<ProductSituationTableImportDAO> productSituationTableImportDAOProvider;

        private dagger.internal.Provider<ProductSizeChargeDiscountTableImportDAO> productSizeChargeDiscountTableImportDAOProvider;

        private dagger.internal.Provider<ProductSizeDepositTableImportDAO> productSizeDepositTableImportDAOProvider;

        private dagger.internal.Provider<ProductSizeTableImportDAO> productSizeTableImportDAOProvider;

        private dagger.internal.Provider<ProductTableImportDAO> productTableImportDAOProvider;

        private dagger.internal.Provider<ProductTaxTableImportDAO> productTaxTableImportDAOProvider;

        private dagger.internal.Provider<ProductTranslationTableImportDAO> productTranslationTableImportDAOProvider;

    private dagger.internal.Provider<ProductWeightTableImportDAO> productWeightTableImportDAOProvider;

    private dagger.internal.Provider<PromoProductTableImportDAO> promoProductTableImportDAOProvider;

    private dagger.internal.Provider<PromoTableImportDAO> promoTableImportDAOProvider;

    private dagger.internal.Provider<PromoTypeTableImportDAO> promoTypeTableImportDAOProvider;

    private dagger.internal.Provider<PromoWhatTableImportDAO> promoWhatTableImportDAOProvider;

    /**
     * Most builders below take their IConfiguration from here. The value is fetched on every call,
     * not held, so each builder gets whatever this provider returns at that moment.
     */
    private dagger.internal.Provider<IConfiguration> provideIConfigurationProvider;

    private dagger.internal.Provider<SyncParametersManager> provideSyncParametersManagerProvider;

    private dagger.internal.Provider<ProviderChargeDiscountTableImportDAO> providerChargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<PurchasesGroupExportDAO> purchasesGroupExportDAOProvider;

    private dagger.internal.Provider<ReceiptDesignConditionTableImportDAO> receiptDesignConditionTableImportDAOProvider;

    private dagger.internal.Provider<ReceiptDesignTableImportDAO> receiptDesignTableImportDAOProvider;

    private dagger.internal.Provider<ReceiptQrDesignTableImportDAO> receiptQrDesignTableImportDAOProvider;

    private dagger.internal.Provider<ReferenceTableImportDAO> referenceTableImportDAOProvider;

    private dagger.internal.Provider<ReturnReasonTableImportDAO> returnReasonTableImportDAOProvider;

    private dagger.internal.Provider<RoomElementTableImportDAO> roomElementTableImportDAOProvider;

    private dagger.internal.Provider<RoomTableImportDAO> roomTableImportDAOProvider;

    private dagger.internal.Provider<RouteCustomerTableImportDAO> routeCustomerTableImportDAOProvider;

    private dagger.internal.Provider<RouteHistoricalExportDAO> routeHistoricalExportDAOProvider;

    private dagger.internal.Provider<RouteTableImportDAO> routeTableImportDAOProvider;

    private dagger.internal.Provider<SalesGroupExportDAO> salesGroupExportDAOProvider;

    private dagger.internal.Provider<SellerGroupByProductTableImportDAO> sellerGroupByProductTableImportDAOProvider;

    private dagger.internal.Provider<SellerGroupBySellerTableImportDAO> sellerGroupBySellerTableImportDAOProvider;

    private dagger.internal.Provider<SellerGroupTableImportDAO> sellerGroupTableImportDAOProvider;

    private dagger.internal.Provider<SellerImageTableImportDAO> sellerImageTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfileDashboardTableImportDAO> sellerProfileDashboardTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfileDiscountReasonTableImportDAO> sellerProfileDiscountReasonTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfilePermissionTableImportDAO> sellerProfilePermissionTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfileTableImportDAO> sellerProfileTableImportDAOProvider;

    private dagger.internal.Provider<SellerScheduleExceptionTableImportDAO> sellerScheduleExceptionTableImportDAOProvider;

    private dagger.internal.Provider<SellerScheduleTableImportDAO> sellerScheduleTableImportDAOProvider;

    private dagger.internal.Provider<SellerTableImportDAO> sellerTableImportDAOProvider;

    private dagger.internal.Provider<SerieTableImportDAO> serieTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTableImportDAO> serviceTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTypeImageTableImportDAO> serviceTypeImageTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTypeTableImportDAO> serviceTypeTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTypeTranslationTableImportDAO> serviceTypeTranslationTableImportDAOProvider;

    private dagger.internal.Provider<ServicesGroupExportDAO> servicesGroupExportDAOProvider;

    private dagger.internal.Provider<ShiftExceptionTableImportDAO> shiftExceptionTableImportDAOProvider;

    private dagger.internal.Provider<ShiftScheduleTableImportDAO> shiftScheduleTableImportDAOProvider;

    private dagger.internal.Provider<ShiftTableImportDAO> shiftTableImportDAOProvider;

    private dagger.internal.Provider<ShopAddressRequiredAttributeTableImportDAO> shopAddressRequiredAttributeTableImportDAOProvider;

    private dagger.internal.Provider<ShopCancellationReasonTableImportDAO> shopCancellationReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopCashBoxTableImportDAO> shopCashBoxTableImportDAOProvider;

    private dagger.internal.Provider<ShopCashOutReasonTableImportDAO> shopCashOutReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopChargeDiscountTableImportDAO> shopChargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<ShopConfigurationTableImportDAO> shopConfigurationTableImportDAOProvider;

    private dagger.internal.Provider<ShopDiscountReasonTableImportDAO> shopDiscountReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopKioskFamilyTableImportDAO> shopKioskFamilyTableImportDAOProvider;

    private dagger.internal.Provider<ShopLanguageTableImportDAO> shopLanguageTableImportDAOProvider;

    private dagger.internal.Provider<ShopPaymentConditionTableImportDAO> shopPaymentConditionTableImportDAOProvider;

    private dagger.internal.Provider<ShopPaymentMeanTableImportDAO> shopPaymentMeanTableImportDAOProvider;

    private dagger.internal.Provider<ShopReturnReasonTableImportDAO> shopReturnReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopSituationDeviceTableImportDAO> shopSituationDeviceTableImportDAOProvider;

    private dagger.internal.Provider<ShopTableImportDAO> shopTableImportDAOProvider;

    private dagger.internal.Provider<ShopVehicleTableImportDAO> shopVehicleTableImportDAOProvider;

    private dagger.internal.Provider<ShopWarehouseTableImportDao> shopWarehouseTableImportDaoProvider;

    private dagger.internal.Provider<ShopZoneTableImportDAO> shopZoneTableImportDAOProvider;

    private dagger.internal.Provider<SittingTranslationTableImportDAO> sittingTranslationTableImportDAOProvider;

    private dagger.internal.Provider<SituationByTableTableImportDAO> situationByTableTableImportDAOProvider;

    private dagger.internal.Provider<SituationTableImportDAO> situationTableImportDAOProvider;

    private dagger.internal.Provider<SubtotalsGroupExportDAO> subtotalsGroupExportDAOProvider;

    private dagger.internal.Provider<TaxTableImportDAO> taxTableImportDAOProvider;

    private dagger.internal.Provider<ThreadDataSyncExport> threadDataSyncExportProvider;

    private dagger.internal.Provider<ThreadDataSyncImport> threadDataSyncImportProvider;

    private dagger.internal.Provider<TimeClocksGroupExportDAO> timeClocksGroupExportDAOProvider;

    private dagger.internal.Provider<UnavailableFamiliesTableImportDAO> unavailableFamiliesTableImportDAOProvider;

    private dagger.internal.Provider<UnavailableProductsTableImportDAO> unavailableProductsTableImportDAOProvider;

    private dagger.internal.Provider<VehicleSellerTableImportDAO> vehicleSellerTableImportDAOProvider;

    private dagger.internal.Provider<VehicleTableImportDAO> vehicleTableImportDAOProvider;

    private dagger.internal.Provider<ZoneCoordinateTableImportDAO> zoneCoordinateTableImportDAOProvider;

    private dagger.internal.Provider<ZonePostalCodeTableImportDAO> zonePostalCodeTableImportDAOProvider;

    private dagger.internal.Provider<ZoneTableImportDAO> zoneTableImportDAOProvider;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * This module instance is passed as the first argument to the static factory calls in
     * lineCalculator, iICGDocumentReturnManager, productBuilder and salesOnHoldServiceLocal.
     */
    private final Dependencies.Provider provider;

    private SingletonCImpl(Dependencies.Provider providerParam) {

      // The module is stored before initialize runs, so any helper reached while the providers are
      // being set up already sees a non-null module.
      this.provider = providerParam;
      // Both initialize steps must finish before the constructor returns, because the helpers
      // dereference the provider fields directly.
      initialize(providerParam);
      initialize2(providerParam);

    }

    /**
     * Every helper in this class builds a new object on each call and caches nothing. Two calls
     * return two distinct instances, each with its own DAOs.
     */
    private ReceiptDesignLoader receiptDesignLoader() {
      return new ReceiptDesignLoader(new DaoDocumentDesign());
    }

    private ModuleLoader moduleLoader() {
      return new ModuleLoader(new DaoDevice());
    }

    private HubConfigLoader hubConfigLoader() {
      return new HubConfigLoader(new DaoShop(), new DaoConfiguration());
    }

    private ServiceTypeManager serviceTypeManager() {
      return new ServiceTypeManager(new DaoServiceType());
    }

    private ExternalModuleLoader externalModuleLoader() {
      return new ExternalModuleLoader(new DaoDevice(), provideIConfigurationProvider.get());
    }

    /**
     * The audit manager comes from getGlobalAuditProvider at call time. It is not built from a new
     * DaoGlobalAudit the way daoSale does it.
     */
    private ExternalModuleUpdater externalModuleUpdater() {
      return new ExternalModuleUpdater(getGlobalAuditProvider.get());
    }

    private DaoDynamicFields daoDynamicFields() {
      return new DaoDynamicFields(new DaoCustomer());
    }

    /**
     * daoDynamicFields() builds a new DaoCustomer on every call, so this provider does not share a
     * customer DAO with any other helper.
     */
    private DynamicProvider dynamicProvider() {
      return new DynamicProvider(daoDynamicFields(),
                  getDynamicSyncProvider.get());
    }

    /**
     * daoProduct calls this, so every DaoProduct carries its own DaoFamily and its own DaoPrices.
     */
    private DaoFamily daoFamily() {
      return new DaoFamily(new DaoPrices());
    }

    private DaoProduct daoProduct() {
      return new DaoProduct(daoFamily(), new DaoTax());
    }

    private DaoSale daoSale() {
      // Java evaluates these arguments left to right, so the DAO constructors run in the listed
      // order. Reordering them changes the order of any constructor side effects. One call creates
      // two DaoTax objects and two DaoCustomer-free chains: one DaoTax is passed directly and one
      // sits inside daoProduct().
      return new DaoSale(new DaoDocumentType(), new DaoCurrency(), new DaoPaymentMean(), new DaoCustomer(), new DaoPos(), new DaoSeller(), daoProduct(), new DaoCashType(), new DaoGlobalAudit(), new DaoTax(), serviceTypeManager(), new DaoShopWarehouse());
    }

    private PaymentGatewayLoader paymentGatewayLoader() {
      return new PaymentGatewayLoader(provideIConfigurationProvider.get(), new DaoDevice(), new DaoPaymentMean());
    }

    /**
     * The object comes from the static factory with the module instance, not from a direct
     * constructor call. The module therefore decides which LineCalculator is returned.
     */
    private LineCalculator lineCalculator() {
      return Dependencies_Provider_GetLineCalculatorFactory.getLineCalculator(provider, new DaoTax(), provideIConfigurationProvider.get());
    }

    private LicenseValidator licenseValidator() {
      return new LicenseValidator(provideIConfigurationProvider.get(), new DaoPos(), new DaoConfiguration());
    }

    private DaoKitchenPrint daoKitchenPrint() {
      return new DaoKitchenPrint(new DaoShift());
    }

    /**
     * One call creates two DaoTax objects, one passed directly and one inside daoProduct(). A new
     * ServiceTypeManager is also built rather than shared with daoSale.
     */
    private KitchenPrintJobsBuilder kitchenPrintJobsBuilder() {
      return new KitchenPrintJobsBuilder(provideIConfigurationProvider.get(), daoProduct(), new DaoPrintManager(), new DaoLog(), new DaoRoom(), daoKitchenPrint(), new DaoModifier(), new DaoTax(), serviceTypeManager());
    }

    private SaleDefaultValuesLoader saleDefaultValuesLoader() {
      return new SaleDefaultValuesLoader(new DaoCashType(), provideIConfigurationProvider.get());
    }

    private CashTransactionDefaultValuesLoader cashTransactionDefaultValuesLoader() {
      return new CashTransactionDefaultValuesLoader(provideIConfigurationProvider.get(), new DaoCashType());
    }

    /**
     * DaoHub gets its own DaoProduct chain and its own DaoCustomer, separate from those built by
     * any other helper.
     */
    private DaoHub daoHub() {
      return new DaoHub(new DaoCustomer(), daoProduct(), new DaoCashCountGetter(), new DaoCashCountSetter(), new DaoRoomState(), new DaoHioScreen(), new DaoCashType());
    }

    private ICGDocumentBuilder iCGDocumentBuilder() {
      return new ICGDocumentBuilder(provideIConfigurationProvider.get());
    }

    /**
     * The declared type is an interface, so the concrete class comes from the factory and the
     * module, not from this method. The ICGDocumentBuilder passed in is new on each call.
     */
    private IICGDocumentReturnManager iICGDocumentReturnManager() {
      return Dependencies_Provider_GetICGDocumentReturnManagerFactory.getICGDocumentReturnManager(provider, provideIConfigurationProvider.get(), iCGDocumentBuilder());
    }

    private CostCalculator costCalculator() {
      return new CostCalculator(provideIConfigurationProvider.get());
    }

    /**
     * Worked count for one call: daoProduct() brings one DaoFamily and one DaoPrices, daoFamily()
     * brings a second pair, and a third DaoPrices is passed directly. The result is two DaoFamily,
     * three DaoPrices and two DaoTax objects. Code that expects these arguments to share state
     * would not get it.
     */
    private ProductBuilder productBuilder() {
      return Dependencies_Provider_GetProductBuilderFactory.getProductBuilder(provider, provideIConfigurationProvider.get(), daoProduct(), daoFamily(), new DaoTax(), new DaoBarCode(), new DaoPrices(), new DaoTranslation(), new DaoModifier(), new DaoChargeDiscount(), costCalculator());
    }

    /**
     * daoSale() and daoHub() each build their own DaoProduct. This service therefore receives two
     * unrelated product DAOs, plus the one that daoSale's own arguments hold.
     */
    private SalesOnHoldServiceLocal salesOnHoldServiceLocal() {
      return Dependencies_Provider_GetSalesOnHoldServiceLocalFactory.getSalesOnHoldServiceLocal(provider, daoSale(), daoHub());
    }

    private DocumentTypeLoader documentTypeLoader() {
      return new DocumentTypeLoader(new DaoDocumentType(), provideIConfigurationProvider.get());
    }

    /**
     * DaoDocumentType is created twice here: once directly and once inside documentTypeLoader().
     * ServiceTypeManager is also new for this selector.
     */
    private DocumentTypeSelector documentTypeSelector() {
      return new DocumentTypeSelector(new DaoDocumentType(), documentTypeLoader(), new DaoCustomer(), serviceTypeManager());
    }

    private CurrencyChanger currencyChanger() {
      return new CurrencyChanger(new DaoCurrency());
    }

    /**
     * A new CurrencyChanger and a new DaoProduct chain are built on every call. DaoTax appears
     * twice, once directly and once inside daoProduct(). The configuration and the User are both
     * read from their providers when this method runs, not when the component is constructed.
     */
    private TotalsCalculator totalsCalculator() {
      return new TotalsCalculator(provideIConfigurationProvider.get(), currencyChanger(), new DaoPaymentMean(), getSingletonComponentProvider.get(), new DaoTax(), new DaoDiscountReasons(), daoProduct());
    }

    private SaleRestorer saleRestorer() {
      // A new DaoSeller and a new DaoRoom are created per restorer. Nothing here shares DAO
      // instances between consumers.
      return new SaleRestorer(provideIConfigurationProvider.get(), daoSale(), new DaoSeller(), new DaoRoom());
    }

    private DaoService daoService() {
      return new DaoService(new DaoCustomer());
    }

    private PaymentMeanEditor paymentMeanEditor() {
      // currencyChanger() and serviceTypeManager() are called again for every editor, so each
      // PaymentMeanEditor gets its own instances of both.
      return new PaymentMeanEditor(new DaoPaymentMean(), currencyChanger(), provideIConfigurationProvider.get(), getGlobalAuditProvider.get(), serviceTypeManager());
    }

    private CostLoader costLoader() {
      return new CostLoader(provideIConfigurationProvider.get());
    }

    private RoomLoader roomLoader() {
      return new RoomLoader(provideIConfigurationProvider.get(), new DaoRoom());
    }

    private FiscalPrinterTotalizationHelper fiscalPrinterTotalizationHelper() {
      return new FiscalPrinterTotalizationHelper(new DaoDocumentType(), new DaoSeller(), new DaoShop(), provideIConfigurationProvider.get());
    }

    private PriceListGetter priceListGetter() {
      return new PriceListGetter(provideIConfigurationProvider.get(), new DaoRoom(), new DaoShift(), new DaoPrices(), serviceTypeManager());
    }

    private CloudDocumentLoader cloudDocumentLoader() {
      return new CloudDocumentLoader(provideIConfigurationProvider.get(), new DaoDiscountReasons(), serviceTypeManager(), new DaoConsumption());
    }

    private DocumentCopy documentCopy() {
      return new DocumentCopy(cloudDocumentLoader(), new DaoTax(), provideIConfigurationProvider.get());
    }

    private PricesCalculator pricesCalculator() {
      return new PricesCalculator(new DaoPrices(), new DaoModifier());
    }

    private ProRatedPricesCalculator proRatedPricesCalculator() {
      return new ProRatedPricesCalculator(pricesCalculator(), provideIConfigurationProvider.get());
    }

    private ChargeDiscountEditor chargeDiscountEditor() {
      return new ChargeDiscountEditor(provideIConfigurationProvider.get(), new DaoChargeDiscount(), new DaoTax(), daoProduct());
    }

    private ServiceTypeLoader serviceTypeLoader() {
      return new ServiceTypeLoader(provideIConfigurationProvider.get(), new DaoServiceType());
    }

    private SummaryLinesCalculator summaryLinesCalculator() {
      return new SummaryLinesCalculator(new DaoTax(), provideIConfigurationProvider.get());
    }

    private DocumentResolutionNumbers documentResolutionNumbers() {
      return new DocumentResolutionNumbers(provideIConfigurationProvider.get(), new DaoDocumentType());
    }

    private LineBuilder lineBuilder() {
      // Arguments are positional and must match the LineBuilder constructor order exactly.
      // priceListGetter() builds its own serviceTypeManager(), separate from the one passed last
      // here.
      return new LineBuilder(daoProduct(), new DaoDeposit(), new DaoTimeBilling(), new DaoModifier(), new DaoPrices(), new DaoTax(), new DaoBonus(), new DaoDocType(), provideIConfigurationProvider.get(), getSingletonComponentProvider.get(), priceListGetter(), lineCalculator(), new DaoDiscountReasons(), serviceTypeManager());
    }

    /**
     * This builds the largest graph in the component. Every call creates new PaymentMeanEditor,
     * PriceListGetter, DocumentCopy (with its CloudDocumentLoader), LineBuilder and the other
     * helpers, so call it only where a fresh SaleEditor is wanted.
     */
    private SaleEditor saleEditor() {
      // Forty positional arguments. Several are DAOs of distinct types, so a reordering that swaps
      // two of the same type would still compile. Keep the order aligned with the SaleEditor
      // constructor.
      return new SaleEditor(daoSale(), new DaoTax(), new DaoPrices(), new DaoModifier(), new DaoRoom(), new DaoDocumentType(), new DaoDiscountReasons(), new DaoCustomer(), new DaoPaymentMean(), new DaoCashType(), new DaoSeller(), daoService(), paymentMeanEditor(), documentTypeSelector(), provideIConfigurationProvider.get(), totalsCalculator(), getSingletonComponentProvider.get(), costLoader(), roomLoader(), daoProduct(), new DaoTimeBilling(), new DaoCurrency(), fiscalPrinterTotalizationHelper(), priceListGetter(), documentCopy(), getGlobalAuditProvider.get(), getCashCountBuilderProvider.get(), saleDefaultValuesLoader(), proRatedPricesCalculator(), pricesCalculator(), chargeDiscountEditor(), new DaoBonus(), serviceTypeLoader(), lineCalculator(), summaryLinesCalculator(), new DaoShift(), new DaoShopWarehouse(), documentResolutionNumbers(), lineBuilder(), serviceTypeManager());
    }

    private DocumentLineGrouper documentLineGrouper() {
      // Calls saleEditor(), so every DocumentLineGrouper, and every HubProxy built through it,
      // carries its own full SaleEditor graph.
      return new DocumentLineGrouper(daoSale(), saleEditor(), lineCalculator(), provideIConfigurationProvider.get());
    }

    private HubProxy hubProxy() {
      // Builds both saleRestorer() and documentLineGrouper(), so one HubProxy holds a separate
      // SaleRestorer and SaleEditor from any other object in this component.
      return new HubProxy(provideIConfigurationProvider.get(), getSingletonComponentProvider.get(), daoHub(), daoSale(), saleRestorer(), new DaoHioScreen(), new DaoCurrency(), documentLineGrouper(), getGlobalAuditProvider.get());
    }

    private LocalProxy localProxy() {
      // This SaleRestorer is distinct from the one inside hubProxy(), even when both proxies are
      // built for the same saleCombineEditor() call.
      return new LocalProxy(daoSale(), saleRestorer());
    }

    private SaleCombineEditor saleCombineEditor() {
      // hubProxy() and localProxy() each create their own SaleRestorer, so one SaleCombineEditor
      // ends up with two restorers and one SaleEditor inside the hub proxy's grouper.
      return Dependencies_Provider_GetSaleCombineEditorFactory.getSaleCombineEditor(provider, provideIConfigurationProvider.get(), daoSale(), new DaoCurrency(), new DaoDocumentType(), new DaoTax(), new DaoPrices(), documentTypeSelector(), lineCalculator(), totalsCalculator(), hubProxy(), localProxy(), daoService());
    }

    private ProductAllergensEditor productAllergensEditor() {
      return new ProductAllergensEditor(daoProduct(), provideIConfigurationProvider.get());
    }

    private FamilyEditor familyEditor() {
      // productAllergensEditor() calls daoProduct() again, so the family editor and its allergens
      // editor each receive their own daoProduct() result.
      return new FamilyEditor(provideIConfigurationProvider.get(), daoFamily(), daoProduct(), new DaoPrices(), new DaoTranslation(), productAllergensEditor());
    }

    private SellerEditor sellerEditor() {
      return new SellerEditor(provideIConfigurationProvider.get(), new DaoSeller(), getSingletonComponentProvider.get());
    }

    private PosEditor posEditor() {
      return new PosEditor(provideIConfigurationProvider.get(), getSingletonComponentProvider.get(), new DaoDocumentType(), new DaoPos(), getGlobalAuditProvider.get());
    }

    private PosDeviceEditor posDeviceEditor() {
      return new PosDeviceEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private PrinterEditor printerEditor() {
      return new PrinterEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private CashDrawerEditor cashDrawerEditor() {
      return new CashDrawerEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private DisplayEditor displayEditor() {
      return new DisplayEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private ScannerEditor scannerEditor() {
      return new ScannerEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private GatewayEditor gatewayEditor() {
      return new GatewayEditor(provideIConfigurationProvider.get(), new DaoDevice(), paymentGatewayLoader());
    }

    private CardReaderEditor cardReaderEditor() {
      return new CardReaderEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private LabelsPrinterEditor labelsPrinterEditor() {
      return new LabelsPrinterEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private ScaleEditor scaleEditor() {
      return new ScaleEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private InvoicePrinterEditor invoicePrinterEditor() {
      return new InvoicePrinterEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private LedDisplayEditor ledDisplayEditor() {
      return new LedDisplayEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private RFIDEditor rFIDEditor() {
      return new RFIDEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private RFIDCardReaderEditor rFIDCardReaderEditor() {
      return new RFIDCardReaderEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private DeviceController deviceController() {
      // Positional arguments follow the DeviceController constructor order. Each editor method
      // returns a new instance, so every slot receives its own object, including the two
      // printerEditor() calls.
      return new DeviceController(provideIConfigurationProvider.get(), posDeviceEditor(), printerEditor(), cashDrawerEditor(), displayEditor(), scannerEditor(), gatewayEditor(), cardReaderEditor(), labelsPrinterEditor(), scaleEditor(), invoicePrinterEditor(), ledDisplayEditor(), rFIDEditor(), rFIDCardReaderEditor(), printerEditor());
    }

    private ShopEditor shopEditor() {
      return new ShopEditor(provideIConfigurationProvider.get());
    }

    private SetupController setupController() {
      // getGalleryLoader is called per setupController() call, so each SetupController gets the
      // loader the module returns at that moment. Each one also triggers a full deviceController()
      // build with fourteen editors.
      return Dependencies_Provider_GetSetupControllerFactory.getSetupController(provider, provideIConfigurationProvider.get(), Dependencies_Provider_GetGalleryLoaderFactory.getGalleryLoader(provider), productBuilder(), familyEditor(), sellerEditor(), posEditor(), deviceController(), shopEditor(), getExternalModuleProvider.get());
    }

    private DynamicDocumentGroupExportDAO dynamicDocumentGroupExportDAO() {
      return new DynamicDocumentGroupExportDAO(daoDynamicFields());
    }

    private DaoPurchase daoPurchase() {
      return new DaoPurchase(new DaoDocumentType(), new DaoDocType(), new DaoCurrency());
    }

    private GroupExportDAOBuilder groupExportDAOBuilder() {
      // Passes the Provider objects themselves, not instances, so the builder decides when, and
      // whether, each export DAO is obtained. The order here differs from the field order and must
      // match the GroupExportDAOBuilder constructor. With 21 parameters of distinct Provider
      // types, a swap of two same-typed ones cannot happen, but any added group needs a new
      // position here.
      return new GroupExportDAOBuilder(timeClocksGroupExportDAOProvider, salesGroupExportDAOProvider, purchasesGroupExportDAOProvider, cashInsGroupExportDAOProvider, cashOutsGroupExportDAOProvider, cashCountsGroupExportDAOProvider, inventoriesGroupExportDAOProvider, logGroupExportDAOProvider, cashdrawerCtrlGroupExportDAOProvider, servicesGroupExportDAOProvider, deletedServicesGroupExportDAOProvider, actionAuditTableExportDAOProvider, printAuditTableExportDAOProvider, subtotalsGroupExportDAOProvider, globalAuditTableExportDAOProvider, containerChangeTableExportDAOProvider, orderTicketExportDAOProvider, consumptionExportDAOProvider, printCountCtrlGroupExportDAOProvider, paymentReceiptExportDAOProvider, routeHistoricalExportDAOProvider);
    }

    private SplitDocumentEditor splitDocumentEditor() {
      // Holds two separate SaleEditor graphs: one passed directly as the last argument and one
      // inside hubProxy() via documentLineGrouper(). State changed through one editor is not
      // visible through the other unless they share it through objects obtained from the Provider
      // fields.
      return Dependencies_Provider_GetSplitDocumentEditorFactory.getSplitDocumentEditor(provider, daoSale(), new DaoCurrency(), new DaoDocumentType(), new DaoTax(), new DaoPrices(), documentTypeSelector(), lineCalculator(), totalsCalculator(), hubProxy(), new DaoPos(), provideIConfigurationProvider.get(), getSingletonComponentProvider.get(), saleEditor());
    }

    private SyncReportRequest syncReportRequest() {
      // Both Provider values are read once here, so the request keeps the SyncParametersManager
      // and SyncRemote current at construction time. A new DaoSync is created per request.
      return new SyncReportRequest(provideSyncParametersManagerProvider.get(), getSyncRemoteProvider.get(), new DaoSync());
    }

        /**
         * Builds the table import DAO builder from the providers of every table import DAO.
         */
        private TableImportDAOBuilder tableImportDAOBuilder() {
            // Arguments are positional and must follow the TableImportDAOBuilder constructor's
            // parameter order exactly. Each argument is a provider, not an instance, so no table
            // import DAO is created here; the builder decides when, and whether, to ask for each
            // one. A new builder is returned on every call.
            return new TableImportDAOBuilder(shopTableImportDAOProvider, shopConfigurationTableImportDAOProvider, posTypeTableImportDAOProvider, posTypeConfigurationTableImportDAOProvider,
                    posTableImportDAOProvider, documentTypeTableImportDAOProvider, serieTableImportDAOProvider, cashCountersTableImportDAOProvider, shopLanguageTableImportDAOProvider,
                    shopKioskFamilyTableImportDAOProvider, posConfigurationTableImportDAOProvider, hscScreenTableImportDAOProvider, shopCashBoxTableImportDAOProvider,
                    posCashBoxTableImportDAOProvider, deviceTableImportDAOProvider, deviceConfigurationTableImportDAOProvider, posSharedDeviceTableImportDAOProvider,
                    currencyTableImportDAOProvider, currencyCoinTableImportDAOProvider, taxTableImportDAOProvider, defaultShopTaxTableImportDAOProvider, paymentMeanTableImportDAOProvider,
                    shopPaymentMeanTableImportDAOProvider, paymentConditionTableImportDAOProvider, paymentConditionLineTableImportDAOProvider, shopPaymentConditionTableImportDAOProvider, paymentMeanTranslationTableImportDAOProvider,
                    customerPaymentConditionTableImportDAOProvider, posTypePaymentMeanTableImportDAOProvider, contactTaxesTableImportDAOProvider, discountReasonTableImportDAOProvider, discountReasonTranslationTableImportDAOProvider,
                    shopDiscountReasonTableImportDAOProvider, returnReasonTableImportDAOProvider, shopReturnReasonTableImportDAOProvider, familyTableImportDAOProvider, productTableImportDAOProvider,
                    familyProductTableImportDAOProvider, productImageTableImportDAOProvider, productExtraTableImportDAOProvider, informationLinkTableImportDAOProvider, productSizeTableImportDAOProvider, barCodeTableImportDAOProvider,
                    menuOrderTableImportDAOProvider, menuOrderProductTableImportDAOProvider, modifiersGroupTableImportDAOProvider, modifierTableImportDAOProvider, productModifiersGroupTableImportDAOProvider, priceListTableImportDAOProvider,
                    priceTableImportDAOProvider, modifierPriceTableImportDAOProvider, hiddenFamilyTableImportDAOProvider, productTaxTableImportDAOProvider, referenceTableImportDAOProvider, productSituationTableImportDAOProvider,
                    familyTranslationTableImportDAOProvider, productTranslationTableImportDAOProvider, menuOrderTranslationTableImportDAOProvider, modifiersGroupTranslationTableImportDAOProvider, shiftTableImportDAOProvider, shiftScheduleTableImportDAOProvider,
                    shiftExceptionTableImportDAOProvider, roomTableImportDAOProvider, posRoomTableImportDAOProvider, roomElementTableImportDAOProvider, defaultRoomProductTableImportDAOProvider, situationTableImportDAOProvider,
                    shopSituationDeviceTableImportDAOProvider, sellerProfileTableImportDAOProvider, sellerTableImportDAOProvider, fingerprintTableImportDAOProvider, sellerImageTableImportDAOProvider, sellerScheduleTableImportDAOProvider,
                    sellerScheduleExceptionTableImportDAOProvider, kitchenOrderTableImportDAOProvider, serviceTypeTableImportDAOProvider, serviceTypeTranslationTableImportDAOProvider, serviceTypeImageTableImportDAOProvider,
                    receiptDesignTableImportDAOProvider, labelDesignTableImportDAOProvider, labelDesignFieldTableImportDAOProvider, customerScreenTableImportDAOProvider, customerScreenResourceTableImportDAOProvider,
                    sellerGroupTableImportDAOProvider, sellerGroupByProductTableImportDAOProvider, sellerGroupBySellerTableImportDAOProvider, unavailableFamiliesTableImportDAOProvider, unavailableProductsTableImportDAOProvider,
                    customerTableImportDAOProvider, serviceTableImportDAOProvider, measuringFamilyTableImportDAOProvider, measuringFamilyTranslationTableImportDAOProvider, measuringUnitTableImportDAOProvider,
                    measuringFormatTableImportDAOProvider, measuringFormatTranslationTableImportDAOProvider, promoTypeTableImportDAOProvider, promoTableImportDAOProvider, promoProductTableImportDAOProvider,
                    promoWhatTableImportDAOProvider, dayGroupTableImportDAOProvider, offerTableImportDAOProvider, dimensionValueTableImportDAOProvider, bonusProductSizeTableImportDAOProvider, productWeightTableImportDAOProvider,
                    cancellationReasonTableImportDAOProvider, shopCancellationReasonTableImportDAOProvider, cashOutReasonTableImportDAOProvider, shopCashOutReasonTableImportDAOProvider, vehicleTableImportDAOProvider, shopVehicleTableImportDAOProvider,
                    vehicleSellerTableImportDAOProvider, zoneTableImportDAOProvider, shopZoneTableImportDAOProvider, zonePostalCodeTableImportDAOProvider, zoneCoordinateTableImportDAOProvider, addressTableImportDAOProvider,
                    contactAddressTableImportDAOProvider, sittingTranslationTableImportDAOProvider, issueTableImportDAOProvider, docTypeTableImportDAOProvider, documentAPITranslationTableImportDAOProvider, situationByTableTableImportDAOProvider,
                    consumptionTypeImportDAOProvider, customerTypeTableImportDAOProvider, areaTableImportDAOProvider, chargeDiscountTableImportDAOProvider, productSizeChargeDiscountTableImportDAOProvider, customerChargeDiscountTableImportDAOProvider,
                    providerChargeDiscountTableImportDAOProvider, shopChargeDiscountTableImportDAOProvider, routeTableImportDAOProvider, routeCustomerTableImportDAOProvider, noSaleReasonTableImportDAOProvider,
                    confirmationTypeTableImportDAOProvider, productConfirmationTypeTableImportDAOProvider, confirmationTypeTranslationTableImportDAOProvider, customerFieldTableImportDAOProvider, customerFieldTranslationTableImportDAOProvider,
                    productSizeDepositTableImportDAOProvider, labelTemplateTableImportDAOProvider, shopWarehouseTableImportDaoProvider, sellerProfilePermissionTableImportDAOProvider, sellerProfileDiscountReasonTableImportDAOProvider,
                    shopAddressRequiredAttributeTableImportDAOProvider, receiptDesignConditionTableImportDAOProvider, receiptQrDesignTableImportDAOProvider, posTypeConfigurationDetailTableImportDaoProvider,
                    externalModuleActionTableImportDAOProvider, externalModuleActionTranslateTableImportDAOProvider, sellerProfileDashboardTableImportDAOProvider, productAssociationImportDaoProvider, consumableCategoryTranslationTableImportDAOProvider,
                    hioScreenOrderConfigurationImportDAOProvider, familyDiscountReasonTableImportDAOProvider);
        }

        private InitializationDAO initializationDAO() {
            // Each InitializationDAO receives its own DaoLog.
            return new InitializationDAO(new DaoLog());
        }

        private DaoCashTransaction daoCashTransaction() {
            // Each DaoCashTransaction receives its own DaoCashType.
            return new DaoCashTransaction(new DaoCashType());
        }

        private GroupImport groupImport() {
            // Each GroupImport gets its own TableImportDAOBuilder, InitializationDAO,
            // DaoCashTransaction, GroupImportDAO and DaoRoute. The sync parameters manager,
            // configuration and audit come from provider fields, so whether they are shared
            // depends on how those providers are scoped.
            return new GroupImport(provideSyncParametersManagerProvider.get(), new GroupImportDAO(), tableImportDAOBuilder(),
                    initializationDAO(), daoSale(), daoCashTransaction(),
                    new DaoRoute(), provideIConfigurationProvider.get(), getGlobalAuditProvider.get());
        }

        private HubInitializer hubInitializer() {
            // A new DaoCashCountSetter is created per HubInitializer; the hub config loader and
            // hub DAO come from their own factory methods.
            return new HubInitializer(hubConfigLoader(), daoHub(), new DaoCashCountSetter());
        }

        private LanguageDownloader languageDownloader() {
            return new LanguageDownloader(provideIConfigurationProvider.get());
        }

        private DataSyncImport dataSyncImport() {
            // threadDataSyncImportProvider is passed as the provider itself, not through get(), so
            // DataSyncImport obtains that object only when it asks for it, and may ask more than
            // once. The ProgressMonitor, by contrast, is a new instance tied to this one
            // DataSyncImport.
            return new DataSyncImport(provideSyncParametersManagerProvider.get(), syncReportRequest(), new ProgressMonitor(), threadDataSyncImportProvider);
        }

        private SplitTablesEditor splitTablesEditor() {
            // Goes through the static factory with the module instance as the first argument, and
            // the remaining arguments must keep the factory's parameter order. The DAOs created
            // with new here belong to this editor alone.
            return Dependencies_Provider_GetSplitTablesEditorFactory.getSplitTablesEditor(
                    provider,
                    daoSale(),
                    new DaoCurrency(),
                    new DaoRoom(),
                    new DaoDocumentType(),
                    new DaoTax(),
                    new DaoPrices(),
                    documentTypeSelector(),
                    lineCalculator(),
                    totalsCalculator(),
                    hubProxy(),
                    saleDefaultValuesLoader(),
                    roomLoader(),
                    getSingletonComponentProvider.get(),
                    getKitchenScreenManagerProvider.get(),
                    getKitchenPrintManagerProvider.get(),
                    provideIConfigurationProvider.get(),
                    getGlobalAuditProvider.get(),
                    new DaoRoomState()
            );
        }

        private HubSaleUtils hubSaleUtils() {
            // Called from cloudConnectionMonitor(), so each monitor gets its own HubSaleUtils.
            return new HubSaleUtils(daoHub(), daoSale(), hubConfigLoader());
        }

        private MigrationManager migrationManager() {
            // Each MigrationManager gets new DaoConfiguration, DaoSync, DaoPos and DaoDevice
            // instances; only the configuration object comes from a provider.
            return new MigrationManager(new DaoConfiguration(), new DaoSync(), new DaoPos(), new DaoDevice(), provideIConfigurationProvider.get());
        }

        private ChannelsManager channelsManager() {
            // Called from cloudConnectionMonitor(), so each monitor gets its own ChannelsManager.
            return new ChannelsManager(provideIConfigurationProvider.get(), getGlobalAuditProvider.get());
        }

        private CloudConnectionMonitor cloudConnectionMonitor() {
            // This call builds new HubSaleUtils, MigrationManager and ChannelsManager objects.
            // DaoConfiguration is constructed twice: once here and once inside migrationManager().
            // The monitor and its MigrationManager therefore never share that instance.
            return Dependencies_Provider_GetCloudConnectionMonitorFactory.getCloudConnectionMonitor(
                    provider,
                    provideIConfigurationProvider.get(),
                    getCashCountBuilderProvider.get(),
                    hubSaleUtils(),
                    new DaoConfiguration(),migrationManager(),
                    channelsManager()
            );
        }

        private GroupExport groupExport() {
            // A new LogExportDAO is created per GroupExport; the table-level export DAOs come from
            // groupExportDAOBuilder().
            return new GroupExport(provideSyncParametersManagerProvider.get(), new LogExportDAO(), groupExportDAOBuilder());
        }

        private DataSyncExport dataSyncExport() {
            // As with the import side, threadDataSyncExportProvider is handed over unresolved, so
            // DataSyncExport controls when that object is obtained.
            return new DataSyncExport(provideSyncParametersManagerProvider.get(), threadDataSyncExportProvider);
        }

        private SyncExportLauncher syncExportLauncher() {
            // The launcher wraps a DataSyncExport built on this same call, so two launchers never
            // share one.
            return new SyncExportLauncher(dataSyncExport(), getGlobalAuditProvider.get());
        }

    // Creates the providers by switch id; singleton-scoped ones are wrapped in DoubleCheck.
    private void initialize(final Dependencies.Provider dependenciesProvider) {
      // The DoubleCheck wrapper goes into provideIConfigurationProvider, while
      // configurationProvider keeps the raw SwitchingProvider with id 1. A get() on
      // configurationProvider therefore does not go through the cached instance held by the
      // wrapper.
      this.provideIConfigurationProvider = DoubleCheck.provider(this.configurationProvider = new SwitchingProvider(singletonCImpl, 1));
      // DoubleCheck.provider only wraps the provider. The User is built on the first get() and
      // that same instance is returned afterwards, with one-time creation under concurrent calls.
      // The order of these assignments therefore does not set the order of construction.
      this.getSingletonComponentProvider = DoubleCheck.provider(new SwitchingProvider<User>(singletonCImpl, 2));
      // The switch id, not the position in this method, picks what each provider builds. Here id 0
      // comes third and ids 3 to 5 are assigned out of order. The generic type on the left is not
      // checked against the id, so an id must not be reused or shifted between fields.
      this.getGlobalAuditProvider = DoubleCheck.provider(new SwitchingProvider<GlobalAuditManager>(singletonCImpl, 0));
      this.provideSyncParametersManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 5));
      this.getDynamicSyncProvider = DoubleCheck.provider(new SwitchingProvider<DynamicSync>(singletonCImpl, 4));
      this.getExternalModuleProvider = DoubleCheck.provider(new SwitchingProvider<ExternalModuleProvider>(singletonCImpl, 3));
      this.getPaymentGatewayUtilsProvider = DoubleCheck.provider(new SwitchingProvider<PaymentGatewayUtils>(singletonCImpl, 6));
      this.getServicesMonitorProvider = DoubleCheck.provider(new SwitchingProvider<ServicesMonitor>(singletonCImpl, 7));
      this.getCashCountBuilderProvider = DoubleCheck.provider(new SwitchingProvider<CashCountBuilder>(singletonCImpl, 8));
      this.getKitchenPrintManagerProvider = DoubleCheck.provider(new SwitchingProvider<KitchenPrintManager>(singletonCImpl, 9));
      this.getKitchenScreenManagerProvider = DoubleCheck.provider(new SwitchingProvider<KitchenScreenManager>(singletonCImpl, 10));
      // Dallas key controller is the last of the cached managers created at the start of
      // initialize. Everything assigned from ids 0 to 11 hands out one shared instance per
      // component.
      this.dallasKeyControllerProvider = DoubleCheck.provider(new SwitchingProvider<DallasKeyController>(singletonCImpl, 11));
      // From here on, providers without DoubleCheck keep no instance in this class. Each get()
      // goes back to the switch, so two callers are not guaranteed to share an object.
      this.timeClocksGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 12);
      this.salesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 13);
      this.purchasesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 14);
      // Export DAO providers use ids 15 to 32 and are not wrapped, so each get() goes back to the
      // switch for the object.
      this.cashInsGroupExportDAOProvider = new SwitchingProvider<CashInsGroupExportDAO>(singletonCImpl, 15);
      this.cashOutsGroupExportDAOProvider = new SwitchingProvider<CashOutsGroupExportDAO>(singletonCImpl, 16);
      this.cashCountsGroupExportDAOProvider = new SwitchingProvider<CashCountsGroupExportDAO>(singletonCImpl, 17);
      this.inventoriesGroupExportDAOProvider = new SwitchingProvider<InventoriesGroupExportDAO>(singletonCImpl, 18);
      this.logGroupExportDAOProvider = new SwitchingProvider<LogGroupExportDAO>(singletonCImpl, 19);
      this.cashdrawerCtrlGroupExportDAOProvider = new SwitchingProvider<CashdrawerCtrlGroupExportDAO>(singletonCImpl, 20);
      this.servicesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 21);
      this.deletedServicesGroupExportDAOProvider = new SwitchingProvider<DeletedServicesGroupExportDAO>(singletonCImpl, 22);
      this.actionAuditTableExportDAOProvider = new SwitchingProvider<ActionAuditTableExportDAO>(singletonCImpl, 23);
      this.printAuditTableExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 24);
      this.subtotalsGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 25);
      this.globalAuditTableExportDAOProvider = new SwitchingProvider<GlobalAuditTableExportDAO>(singletonCImpl, 26);
      this.containerChangeTableExportDAOProvider = new SwitchingProvider<ContainerChangeTableExportDAO>(singletonCImpl, 27);
      this.orderTicketExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 28);
      this.consumptionExportDAOProvider = new SwitchingProvider<ConsumptionExportDAO>(singletonCImpl, 29);
      this.printCountCtrlGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 30);
      this.paymentReceiptExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 31);
      this.routeHistoricalExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 32);
      // SyncRemote is the only cached provider among the DAO providers. Every caller that obtains
      // it through this field shares one instance, whichever DAO provider is assigned before or
      // after it.
      this.getSyncRemoteProvider = DoubleCheck.provider(new SwitchingProvider<SyncRemote>(singletonCImpl, 33));
      // Import DAO providers start at id 35 and continue consecutively up to 99 at the end of the
      // method. Each one is unwrapped, like the export DAO providers.
      this.shopTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 35);
      this.shopConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 36);
      this.posTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 37);
      this.posTypeConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 38);
      this.posTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 39);
      this.documentTypeTableImportDAOProvider = new SwitchingProvider<DocumentTypeTableImportDAO>(singletonCImpl, 40);
      this.serieTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 41);
      this.cashCountersTableImportDAOProvider = new SwitchingProvider<CashCountersTableImportDAO>(singletonCImpl, 42);
      this.shopLanguageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 43);
      this.shopKioskFamilyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 44);
      this.posConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 45);
      this.hscScreenTableImportDAOProvider = new SwitchingProvider<HscScreenTableImportDAO>(singletonCImpl, 46);
      this.shopCashBoxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 47);
      this.posCashBoxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 48);
      this.deviceTableImportDAOProvider = new SwitchingProvider<DeviceTableImportDAO>(singletonCImpl, 49);
      this.deviceConfigurationTableImportDAOProvider = new SwitchingProvider<DeviceConfigurationTableImportDAO>(singletonCImpl, 50);
      this.posSharedDeviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 51);
      this.currencyTableImportDAOProvider = new SwitchingProvider<CurrencyTableImportDAO>(singletonCImpl, 52);
      this.currencyCoinTableImportDAOProvider = new SwitchingProvider<CurrencyCoinTableImportDAO>(singletonCImpl, 53);
      this.taxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 54);
      this.defaultShopTaxTableImportDAOProvider = new SwitchingProvider<DefaultShopTaxTableImportDAO>(singletonCImpl, 55);
      this.paymentMeanTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 56);
      this.shopPaymentMeanTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 57);
      this.paymentConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 58);
      this.paymentConditionLineTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 59);
      this.shopPaymentConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 60);
      this.paymentMeanTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 61);
      this.customerPaymentConditionTableImportDAOProvider = new SwitchingProvider<CustomerPaymentConditionTableImportDAO>(singletonCImpl, 62);
      this.posTypePaymentMeanTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 63);
      this.contactTaxesTableImportDAOProvider = new SwitchingProvider<ContactTaxesTableImportDAO>(singletonCImpl, 64);
      this.discountReasonTableImportDAOProvider = new SwitchingProvider<DiscountReasonTableImportDAO>(singletonCImpl, 65);
      this.discountReasonTranslationTableImportDAOProvider = new SwitchingProvider<DiscountReasonTranslationTableImportDAO>(singletonCImpl, 66);
      this.shopDiscountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 67);
      this.returnReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 68);
      this.shopReturnReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 69);
      this.familyTableImportDAOProvider = new SwitchingProvider<FamilyTableImportDAO>(singletonCImpl, 70);
      this.productTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 71);
      this.familyProductTableImportDAOProvider = new SwitchingProvider<FamilyProductTableImportDAO>(singletonCImpl, 72);
      this.productImageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 73);
      this.productExtraTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 74);
      this.informationLinkTableImportDAOProvider = new SwitchingProvider<InformationLinkTableImportDAO>(singletonCImpl, 75);
      this.productSizeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 76);
      this.barCodeTableImportDAOProvider = new SwitchingProvider<BarCodeTableImportDAO>(singletonCImpl, 77);
      this.menuOrderTableImportDAOProvider = new SwitchingProvider<MenuOrderTableImportDAO>(singletonCImpl, 78);
      this.menuOrderProductTableImportDAOProvider = new SwitchingProvider<MenuOrderProductTableImportDAO>(singletonCImpl, 79);
      this.modifiersGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 80);
      this.modifierTableImportDAOProvider = new SwitchingProvider<ModifierTableImportDAO>(singletonCImpl, 81);
      this.productModifiersGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 82);
      this.priceListTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 83);
      this.priceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 84);
      this.modifierPriceTableImportDAOProvider = new SwitchingProvider<ModifierPriceTableImportDAO>(singletonCImpl, 85);
      this.hiddenFamilyTableImportDAOProvider = new SwitchingProvider<HiddenFamilyTableImportDAO>(singletonCImpl, 86);
      this.productTaxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 87);
      this.referenceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 88);
      this.productSituationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 89);
      this.familyTranslationTableImportDAOProvider = new SwitchingProvider<FamilyTranslationTableImportDAO>(singletonCImpl, 90);
      this.productTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 91);
      this.menuOrderTranslationTableImportDAOProvider = new SwitchingProvider<MenuOrderTranslationTableImportDAO>(singletonCImpl, 92);
      this.modifiersGroupTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 93);
      this.shiftTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 94);
      this.shiftScheduleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 95);
      this.shiftExceptionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 96);
      this.roomTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 97);
      this.posRoomTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 98);
      this.roomElementTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 99);
    }

    /**
     * Fills in the provider fields for ids 100 to 190. It only builds provider objects and builds
     * none of the DAOs, so the assignment order inside has no effect on when or how any DAO gets
     * created.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final Dependencies.Provider providerParam) {
      // The ids run from 100 to 188 in field order. Each must stay unique, because the id is the
      // only thing telling these SwitchingProvider instances apart.
      this.defaultRoomProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 100);
      this.situationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 101);
      this.shopSituationDeviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 102);
      this.sellerProfileTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 103);
      this.sellerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 104);
      this.fingerprintTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 105);
      this.sellerImageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 106);
      this.sellerScheduleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 107);
      this.sellerScheduleExceptionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 108);
      this.kitchenOrderTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 109);
      this.serviceTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 110);
      this.serviceTypeTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 111);
      this.serviceTypeImageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 112);
      this.receiptDesignTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 113);
      this.labelDesignTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 114);
      this.labelDesignFieldTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 115);
      this.customerScreenTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 116);
      this.customerScreenResourceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 117);
      this.sellerGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 118);
      this.sellerGroupByProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 119);
      this.sellerGroupBySellerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 120);
      this.unavailableFamiliesTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 121);
      this.unavailableProductsTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 122);
      this.customerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 123);
      this.serviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 124);
      this.measuringFamilyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 125);
      this.measuringFamilyTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 126);
      this.measuringUnitTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 127);
      this.measuringFormatTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 128);
      this.measuringFormatTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 129);
      this.promoTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 130);
      this.promoTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 131);
      this.promoProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 132);
      this.promoWhatTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 133);
      this.dayGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 134);
      this.offerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 135);
      this.dimensionValueTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 136);
      this.bonusProductSizeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 137);
      this.productWeightTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 138);
      this.cancellationReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 139);
      this.shopCancellationReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 140);
      this.cashOutReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 141);
      this.shopCashOutReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 142);
      this.vehicleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 143);
      this.shopVehicleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 144);
      this.vehicleSellerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 145);
      this.zoneTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 146);
      this.shopZoneTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 147);
      this.zonePostalCodeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 148);
      this.zoneCoordinateTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 149);
      this.addressTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 150);
      this.contactAddressTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 151);
      this.sittingTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 152);
      this.issueTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 153);
      this.docTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 154);
      this.documentAPITranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 155);
      this.situationByTableTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 156);
      this.consumptionTypeImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 157);
      this.customerTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 158);
      this.areaTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 159);
      this.chargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 160);
      this.productSizeChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 161);
      this.customerChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 162);
      this.providerChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 163);
      this.shopChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 164);
      this.routeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 165);
      this.routeCustomerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 166);
      this.noSaleReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 167);
      this.confirmationTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 168);
      this.productConfirmationTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 169);
      this.confirmationTypeTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 170);
      this.customerFieldTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 171);
      this.customerFieldTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 172);
      this.productSizeDepositTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 173);
      this.labelTemplateTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 174);
      this.shopWarehouseTableImportDaoProvider = new SwitchingProvider<>(singletonCImpl, 175);
      this.sellerProfilePermissionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 176);
      this.sellerProfileDiscountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 177);
      this.shopAddressRequiredAttributeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 178);
      this.receiptDesignConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 179);
      this.receiptQrDesignTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 180);
      this.posTypeConfigurationDetailTableImportDaoProvider = new SwitchingProvider<>(singletonCImpl, 181);
      this.externalModuleActionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 182);
      this.externalModuleActionTranslateTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 183);
      this.sellerProfileDashboardTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 184);
      this.productAssociationImportDaoProvider = new SwitchingProvider<>(singletonCImpl, 185);
      this.consumableCategoryTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 186);
      this.hioScreenOrderConfigurationImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 187);
      this.familyDiscountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 188);
      // This id falls outside the 100 to 190 run, so the ids do not follow the order of
      // assignment. When adding a binding, check that its id is not already used anywhere, not
      // just here.
      this.threadDataSyncImportProvider = new SwitchingProvider<>(singletonCImpl, 34);
      // DoubleCheck.provider caches the first value its delegate returns and gives back that same
      // object on later calls, locking so that concurrent first calls still get one instance. Id
      // 189 is therefore asked for at most once through this field.
      this.getTheftControlManagerProvider = DoubleCheck.provider(new SwitchingProvider<TheftControlManager>(singletonCImpl, 189));
      // Id 190 follows 189, so the sequence picks up again after the out-of-order 34.
      this.threadDataSyncExportProvider = new SwitchingProvider<>(singletonCImpl, 190);
    }

    @Override
    public void injectHiltApplication(HiltApplication hiltApplication) {
    }

    /**
     * An empty set means no binding contributes a value for this flag, so the library's default
     * handling of fragment getContext applies. Adding a Boolean to this set would change that
     * behaviour for every fragment.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // This returns an immutable set, so a caller that tries to add to it gets an
      // UnsupportedOperationException.
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call returns a fresh builder tied to this component. The retained component it builds
     * can reach every singleton binding held here.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Like retainedComponentBuilder, this returns a new builder per call, with the service
     * component parented to this instance.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * This delegates to the private variant, which also returns the instance. The interface method
     * is void, so that return value is dropped here.
     */
    @Override
    public void injectLogExternalApiReceiver(LogExternalApiReceiver arg0) {
      injectLogExternalApiReceiver2(arg0);
    }

    @Override
    public void injectLogApiFiscalReceiver(LogApiFiscalReceiver arg0) {
      injectLogApiFiscalReceiver2(arg0);
    }

    /**
     * The audit manager is fetched from getGlobalAuditProvider on every injection, not once per
     * component. Whether two receivers share one manager depends on that provider's scoping.
     */
    private LogExternalApiReceiver injectLogExternalApiReceiver2(
        LogExternalApiReceiver instance) {
      // This reads getGlobalAuditProvider, so it must run after the field is assigned. Injecting a
      // receiver before the component is fully initialised would fail.
      LogExternalApiReceiver_MembersInjector.injectGlobalAuditManager(instance, getGlobalAuditProvider.get());
      return instance;
    }

    /**
     * Uses the same audit manager source as injectLogExternalApiReceiver2. Both receivers change
     * together if the GlobalAudit binding changes.
     */
    private LogApiFiscalReceiver injectLogApiFiscalReceiver2(LogApiFiscalReceiver instance) {
      LogApiFiscalReceiver_MembersInjector.injectGlobalAuditManager(instance, getGlobalAuditProvider.get());
      return instance;
    }

    /**
     * A single provider class stands in for many bindings, each instance identified only by the id
     * it holds. Its fields are final, so the id never changes after construction.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      /**
       * Stores the parent component and id and does nothing else. Creating one is cheap and can't
       * fail, which is why initialize2 can build them in any order.
       */
      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

			// Ids are split into blocks of 100, each block served by its own getN method.
			@SuppressWarnings("unchecked")
			@Override public T get()
			{
				// Integer division picks the block. For example, id 185 gives 1 and goes to get1,
				// and id 42 gives 0 and goes to get0. Any id whose quotient is neither 0 nor 1,
				// such as 200 or above, fails here with the id in the error.
				switch(id / 100)
				{
					case 0: return get0();
					case 1: return get1();
					default: throw new AssertionError(id);
				}
			}
			/**
			 * Each call builds and returns a new object, and the switch keeps no reference to it.
			 * Any reuse across calls has to come from whatever wraps this provider, not from this
			 * method.
			 */
			@SuppressWarnings("unchecked")
			private T get1()
			{
				switch(id)
				{
					// The cast to T is unchecked and erased at runtime. If an id is paired with
					// the wrong type where the provider is created, nothing fails here. The
					// ClassCastException appears later, at the caller that uses the result.
					case 100:
						return (T)(new DefaultRoomProductTableImportDAO());
					case 101:
						return (T)(new SituationTableImportDAO());
					case 102:
						return (T)(new ShopSituationDeviceTableImportDAO());
					case 103:
						return (T)(new SellerProfileTableImportDAO());
					case 104:
						return (T)(new SellerTableImportDAO());
					case 105:
						return (T)(new FingerprintTableImportDAO());
					case 106:
						return (T)(new SellerImageTableImportDAO());
					case 107:
						return (T)(new SellerScheduleTableImportDAO());
					case 108:
						return (T)(new SellerScheduleExceptionTableImportDAO());
					case 109:
						return (T)(new KitchenOrderTableImportDAO());
					case 110:
						return (T)(new ServiceTypeTableImportDAO());
					case 111:
						return (T)(new ServiceTypeTranslationTableImportDAO());
					case 112:
						return (T)(new ServiceTypeImageTableImportDAO());
					case 113:
						return (T)(new ReceiptDesignTableImportDAO());
					case 114:
						return (T)(new LabelDesignTableImportDAO());
					case 115:
						return (T)(new LabelDesignFieldTableImportDAO());
					case 116:
						return (T)(new CustomerScreenTableImportDAO());
					case 117:
						return (T)(new CustomerScreenResourceTableImportDAO());
					case 118:
						return (T)(new SellerGroupTableImportDAO());
					case 119:
						return (T)(new SellerGroupByProductTableImportDAO());
					case 120:
						return (T)(new SellerGroupBySellerTableImportDAO());
					case 121:
						return (T)(new UnavailableFamiliesTableImportDAO());
					case 122:
						return (T)(new UnavailableProductsTableImportDAO());
					case 123:
						return (T)(new CustomerTableImportDAO());
					case 124:
						return (T)(new ServiceTableImportDAO());
					case 125:
						return (T)(new MeasuringFamilyTableImportDAO());
					case 126:
						return (T)(new MeasuringFamilyTranslationTableImportDAO());
					case 127:
						return (T)(new MeasuringUnitTableImportDAO());
					case 128:
						return (T)(new MeasuringFormatTableImportDAO());
					case 129:
						return (T)(new MeasuringFormatTranslationTableImportDAO());
					case 130:
						return (T)(new PromoTypeTableImportDAO());
					case 131:
						return (T)(new PromoTableImportDAO());
					case 132:
						return (T)(new PromoProductTableImportDAO());
					case 133:
						return (T)(new PromoWhatTableImportDAO());
					case 134:
						return (T)(new DayGroupTableImportDAO());
					case 135:
						return (T)(new OfferTableImportDAO());
					case 136:
						return (T)(new DimensionValueTableImportDAO());
					case 137:
						return (T)(new BonusProductSizeTableImportDAO());
					case 138:
						return (T)(new ProductWeightTableImportDAO());
					case 139:
						return (T)(new CancellationReasonTableImportDAO());
					case 140:
						return (T)(new ShopCancellationReasonTableImportDAO());
					case 141:
						return (T)(new CashOutReasonTableImportDAO());
					case 142:
						return (T)(new ShopCashOutReasonTableImportDAO());
					case 143:
						return (T)(new VehicleTableImportDAO());
					case 144:
						return (T)(new ShopVehicleTableImportDAO());
					case 145:
						return (T)(new VehicleSellerTableImportDAO());
					case 146:
						return (T)(new ZoneTableImportDAO());
					case 147:
						return (T)(new ShopZoneTableImportDAO());
					case 148:
						return (T)(new ZonePostalCodeTableImportDAO());
					case 149:
						return (T)(new ZoneCoordinateTableImportDAO());
					case 150:
						return (T)(new AddressTableImportDAO());
					case 151:
						return (T)(new ContactAddressTableImportDAO());
					case 152:
						return (T)(new SittingTranslationTableImportDAO());
					case 153:
						return (T)(new IssueTableImportDAO());
					case 154:
						return (T)(new DocTypeTableImportDAO());
					case 155:
						return (T)(new DocumentAPITranslationTableImportDAO());
					case 156:
						return (T)(new SituationByTableTableImportDAO());
					case 157:
						return (T)(new ConsumptionTypeImportDAO());
					case 158:
						return (T)(new CustomerTypeTableImportDAO());
					case 159:
						return (T)(new AreaTableImportDAO());
					case 160:
						return (T)(new ChargeDiscountTableImportDAO());
					case 161:
						return (T)(new ProductSizeChargeDiscountTableImportDAO());
					case 162:
						return (T)(new CustomerChargeDiscountTableImportDAO());
					case 163:
						return (T)(new ProviderChargeDiscountTableImportDAO());
					case 164:
						return (T)(new ShopChargeDiscountTableImportDAO());
					case 165:
						return (T)(new RouteTableImportDAO());
					case 166:
						return (T)(new RouteCustomerTableImportDAO());
					case 167:
						return (T)(new NoSaleReasonTableImportDAO());
					case 168:
						return (T)(new ConfirmationTypeTableImportDAO());
					case 169:
						return (T)(new ProductConfirmationTypeTableImportDAO());
					case 170:
						return (T)(new ConfirmationTypeTranslationTableImportDAO());
					case 171:
						return (T)(new CustomerFieldTableImportDAO());
					case 172:
						return (T)(new CustomerFieldTranslationTableImportDAO());
					case 173:
						return (T)(new ProductSizeDepositTableImportDAO());
					case 174:
						return (T)(new LabelTemplateTableImportDAO());
					case 175:
						return (T)(new ShopWarehouseTableImportDao());
					case 176:
						return (T)(new SellerProfilePermissionTableImportDAO());
					case 177:
						return (T)(new SellerProfileDiscountReasonTableImportDAO());
					case 178:
						return (T)(new ShopAddressRequiredAttributeTableImportDAO());
					case 179:
						return (T)(new ReceiptDesignConditionTableImportDAO());
					case 180:
						return (T)(new ReceiptQrDesignTableImportDAO());
					case 181:
						return (T)(new PosTypeConfigurationDetailTableImportDao());
					case 182:
						return (T)(new ExternalModuleActionTableImportDAO());
					case 183:
						return (T)(new ExternalModuleActionTranslateTableImportDAO());
					case 184:
						return (T)(new SellerProfileDashboardTableImportDAO());
					case 185:
						// Unlike the other import DAOs in this block, this one needs a product
						// DAO. That DAO comes from singletonCImpl.daoProduct(), evaluated on every
						// call to this case.
						return (T)(new ProductAssociationImportDao(singletonCImpl.daoProduct()));
					case 186:
						return (T)(new ConsumableCategoryTranslationTableImportDAO());
					case 187:
						return (T)(new HioScreenOrderConfigurationImportDAO());
					case 188:
						return (T)(new FamilyDiscountReasonTableImportDAO());
					case 189:
						// The configuration value is read through get() at the moment this case
						// runs, not when the provider was built. A change in what that provider
						// returns is seen by the next call.
						return (T)(Dependencies_Provider_GetTheftControlManagerFactory.getTheftControlManager(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get()));
					case 190:
						// groupExport() and the dynamic sync provider are resolved on each call,
						// and a new LogExportDAO is created for each ThreadDataSyncExport.
						return (T)(new ThreadDataSyncExport(singletonCImpl.groupExport(), singletonCImpl.getDynamicSyncProvider.get(), new LogExportDAO()));
					// Ids 191 to 199 fall in this block but have no binding, so requesting them
					// throws with the id.
					default: throw new AssertionError(id);
				}
			}

    }
    }

	/**
	 * Service-level component. It builds service-side objects on demand from the bindings of the
	 * singleton component it holds, with no caching of its own.
	 */
	private static final class ServiceCImpl extends HiltApplication_HiltComponents.ServiceC
	{
		private CashdroOpenOperationManager cashdroOpenOperationManager()
		{
			// Arguments are bound by position to the CashdroOpenOperationManager constructor, so
			// their order must follow its parameter list. DAO arguments are new instances, while
			// the provider-backed ones come from the singleton component.
			return new CashdroOpenOperationManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoSeller(), new DaoCashdro(), new DaoCurrency(), singletonCImpl.daoCashTransaction(), new DaoPaymentMean(), singletonCImpl.cashTransactionDefaultValuesLoader(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get());
		}
		private HubSynchronizer hubSynchronizer()
		{
			return new HubSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoHub(), new DaoCashCountGetter(), new DaoCashCountSetter(), new DaoHioScreen(), singletonCImpl.hubConfigLoader(), new DaoSync());
		}
		private NetServerProxy netServerProxy()
		{
			// The DaoCashCountGetter, DaoCashCountSetter and DaoHioScreen passed here are separate
			// instances from the ones inside the HubSynchronizer created by hubSynchronizer().
			// State held in one is not visible through the other.
			return new NetServerProxy(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoHub(), new DaoShop(), new DaoCashCountGetter(), new DaoCashCountSetter(), new DaoTimeClock(), hubSynchronizer(), new DaoHioScreen(), new DaoConsumption(), singletonCImpl.hubConfigLoader(), singletonCImpl.getGlobalAuditProvider.get());
		}
		private DoorControlProxy doorControlProxy()
		{
			return new DoorControlProxy(new DaoSeller(), singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
		}
		private LocalServer localServer()
		{
			// Builds a whole new chain on every call. netServerProxy() creates its own
			// HubSynchronizer, so two LocalServer instances never share a NetServerProxy,
			// DoorControlProxy or HubSynchronizer built here.
			return new LocalServer(netServerProxy(), doorControlProxy(), singletonCImpl.provideIConfigurationProvider.get());
		}
		private CashBoxDescriptor cashBoxDescriptor()
		{
			return new CashBoxDescriptor(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashBox());
		}
		private ModifierGroupsLoader modifierGroupsLoader()
		{
			return new ModifierGroupsLoader(new DaoModifier());
		}
		private CurrencyLoader currencyLoader()
		{
			return new CurrencyLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency());
		}
		private DocumentDataProvider documentDataProvider()
		{
			// cashBoxDescriptor(), modifierGroupsLoader() and currencyLoader() each run here, so
			// every DocumentDataProvider gets its own loaders. DaoCurrency is created twice in one
			// call, once directly and once inside currencyLoader().
			return new DocumentDataProvider(singletonCImpl.daoSale(), singletonCImpl.daoProduct(), new DaoRoom(), new DaoTax(), new DaoCurrency(), cashBoxDescriptor(), new DaoShop(), new DaoDocType(), new DaoSeller(), new DaoPaymentMean(), modifierGroupsLoader(), currencyLoader(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.lineCalculator(), singletonCImpl.currencyChanger(), new DaoDiscountReasons(), singletonCImpl.serviceTypeLoader(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.serviceTypeManager(), singletonCImpl.daoDynamicFields(), new DaoDocumentType());
		}
		private RawDocumentGenerator rawDocumentGenerator()
		{
			// Each generator triggers a full DocumentDataProvider build with all of its DAOs and
			// loaders. Repeated calls repeat that cost.
			return new RawDocumentGenerator(documentDataProvider());
		}
		private SubTotalEditor subTotalEditor()
		{
			// Arguments are matched to the SubTotalEditor constructor by position. Swapping two of
			// the same type would still compile but bind them wrongly.
			return new SubTotalEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), new DaoSubTotal(), new DaoTax(), singletonCImpl.daoSale(), singletonCImpl.fiscalPrinterTotalizationHelper(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoDynamicFields());
		}
		private VoucherManager voucherManager()
		{
			return new VoucherManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
		}
		private LoyaltyCardLoader loyaltyCardLoader()
		{
			return new LoyaltyCardLoader(singletonCImpl.provideIConfigurationProvider.get());
		}
		private ReturnEditor returnEditor()
		{
			// voucherManager() and loyaltyCardLoader() are built fresh for each ReturnEditor. All
			// other collaborators are taken by position in the order the ReturnEditor constructor
			// declares.
			return new ReturnEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), singletonCImpl.totalsCalculator(), singletonCImpl.documentTypeLoader(), singletonCImpl.daoSale(), new DaoPaymentMean(), singletonCImpl.daoCashTransaction(), new DaoTax(), new DaoSeller(), singletonCImpl.fiscalPrinterTotalizationHelper(), singletonCImpl.daoProduct(), new DaoCurrency(), new DaoDocumentType(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.documentResolutionNumbers(), singletonCImpl.proRatedPricesCalculator(), singletonCImpl.currencyChanger(), new DaoShift(), singletonCImpl.summaryLinesCalculator(), singletonCImpl.serviceTypeManager(), voucherManager(), loyaltyCardLoader());
		}
		private LocalDocumentLoader localDocumentLoader()
		{
			return new LocalDocumentLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), singletonCImpl.serviceTypeManager());
		}
		private SaleOrderEditor saleOrderEditor()
		{
			// The totals calculator, line calculator and line grouper are requested from the
			// singleton component each time a SaleOrderEditor is built.
			return new SaleOrderEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType(), new DaoDiscountReasons(), singletonCImpl.totalsCalculator(), singletonCImpl.lineCalculator(), singletonCImpl.documentLineGrouper());
		}
		private final SingletonCImpl singletonCImpl;
		private final ServiceCImpl serviceCImpl;
		/**
		 * The service argument is accepted but not stored by this constructor.
		 */
		private ServiceCImpl(SingletonCImpl singletonCImpl, Service service)
		{
			// Must be assigned before any factory method runs, because every one of them reads
			// singletonCImpl.
			this.singletonCImpl = singletonCImpl;
			// Self-reference so code in this class can name the service component through a field,
			// the same way it names the singleton component.
			this.serviceCImpl = this;
		}

    @Override
    public void injectCashdroOpenOperationService(CashdroOpenOperationService service) {
      injectCashdroOpenOperationService2(service);
    }

    @Override
    public void injectCloudConnectionMonitorService(CloudConnectionMonitorService service) {
      injectCloudConnectionMonitorService2(service);
    }

    @Override
    public void injectHubServerService(HubServerService service) {
      injectHubServerService2(service);
    }

    @Override
    public void injectPortalRestOrdersService(PortalRestOrdersService service) {
      injectPortalRestOrdersService2(service);
    }

    @Override
    public void injectPrintManagerService(PrintManagerService service) {
      injectPrintManagerService2(service);
    }

    @Override
    public void injectSendMessageService(SendMessageService service) {
      injectSendMessageService2(service);
    }

    @Override
    public void injectSyncExportService(SyncExportService service) {
      injectSyncExportService2(service);
    }

    @Override
    public void injectSyncHairDresserService(SyncHairDresserService service) {
      injectSyncHairDresserService2(service);
    }

    @Override
    public void injectSyncHubService(SyncHubService service) {
      injectSyncHubService2(service);
    }

    private CashdroOpenOperationService injectCashdroOpenOperationService2(
        CashdroOpenOperationService instance) {
      CashdroOpenOperationService_MembersInjector.injectManager(instance, cashdroOpenOperationManager());
      return instance;
    }

    private CloudConnectionMonitorService injectCloudConnectionMonitorService2(
        CloudConnectionMonitorService instance) {
      CloudConnectionMonitorService_MembersInjector.injectMonitor(instance, singletonCImpl.cloudConnectionMonitor());
      return instance;
    }

    private HubServerService injectHubServerService2(HubServerService instance) {
      // Fields are injected in this order: local server first, then the audit manager, then
      // configuration.
      HubServerService_MembersInjector.injectLocalServer(instance, localServer());
      HubServerService_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      HubServerService_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PortalRestOrdersService injectPortalRestOrdersService2(
        PortalRestOrdersService instance) {
      // Each injection builds a whole new chain: PortalRestMonitor, then PortalRestOrderProcessor,
      // then DocumentReturnController, then SaleOrderController, then
      // AdvancedPaymentProductEditor. Nothing in this chain is reused between services.
      PortalRestOrdersService_MembersInjector.injectMonitor(instance, portalRestMonitor());
      return instance;
    }

    private PrintManagerService injectPrintManagerService2(PrintManagerService instance) {
      PrintManagerService_MembersInjector.injectManager(instance, printManagerMonitor());
      return instance;
    }

    private SendMessageService injectSendMessageService2(SendMessageService instance) {
      SendMessageService_MembersInjector.injectMessageLauncher(instance, messageLauncher());
      SendMessageService_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private SyncExportService injectSyncExportService2(SyncExportService instance) {
      SyncExportService_MembersInjector.injectSyncExportLauncher(instance, singletonCImpl.syncExportLauncher());
      // Each SyncExportService gets its own DoorControlServer built around a new doorControlProxy.
      SyncExportService_MembersInjector.injectDoorControlServer(instance, doorControlServer());
      return instance;
    }

    private SyncHairDresserService injectSyncHairDresserService2(SyncHairDresserService instance) {
      SyncHairDresserService_MembersInjector.injectSyncHairDresserLauncher(instance, syncHairDresserLauncher());
      return instance;
    }

    private SyncHubService injectSyncHubService2(SyncHubService instance) {
      SyncHubService_MembersInjector.injectSyncHubLauncher(instance, syncHubLauncher());
      return instance;
    }

    private DoorControlServer doorControlServer() {
      return new DoorControlServer(doorControlProxy());
    }

    private SyncHairDresserLauncher syncHairDresserLauncher() {
      return new SyncHairDresserLauncher(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoService(), new DaoSync());
    }

    private SyncHubLauncher syncHubLauncher() {
      return new SyncHubLauncher(singletonCImpl.provideIConfigurationProvider.get(), hubSynchronizer(), singletonCImpl.hubConfigLoader());
    }

    private ConsumptionApplier consumptionApplier() {
      return new ConsumptionApplier(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption(), new DaoPrices(), singletonCImpl.totalsCalculator(), new DaoModifier(), singletonCImpl.lineCalculator(), singletonCImpl.daoProduct());
    }

    private ICGDocumentReturnManager iCGDocumentReturnManager() {
      return new ICGDocumentReturnManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.iCGDocumentBuilder());
    }

    private DocumentReturnController documentReturnController() {
      // Arguments are positional and must follow the DocumentReturnController constructor order.
      // saleOrderController, consumptionApplier and iCGDocumentReturnManager each build fresh
      // sub-graphs on every call.
      return new DocumentReturnController(singletonCImpl.provideIConfigurationProvider.get(), returnEditor(), singletonCImpl.cloudDocumentLoader(), localDocumentLoader(), singletonCImpl.daoSale(), new DaoPaymentMean(), new DaoReturnReasons(), voucherManager(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), saleOrderController(), consumptionApplier(), iCGDocumentReturnManager(), singletonCImpl.lineCalculator(), singletonCImpl.totalsCalculator());
    }

    private AdvancedPaymentProductEditor advancedPaymentProductEditor() {
      return new AdvancedPaymentProductEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    private SaleOrderController saleOrderController() {
      return new SaleOrderController(saleOrderEditor(), advancedPaymentProductEditor(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    /**
     * Mirrors ActivityCImpl.actionAuditManager: same arguments, same order.
     */
    private ActionAuditManager actionAuditManager() {
      return new ActionAuditManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoAudit(), new DaoDocumentType());
    }

    private PortalRestOrderProcessor portalRestOrderProcessor() {
      // Arguments are positional, 21 in total. One call here also calls documentReturnController
      // and actionAuditManager, so building a processor creates two new DaoDocumentType instances
      // directly: one here and one in the audit manager. It creates more through the return
      // controller's graph.
      return new PortalRestOrderProcessor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), new DaoCashType(), new DaoCurrency(), new DaoPrintManager(), rawDocumentGenerator(), singletonCImpl.kitchenPrintJobsBuilder(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.fiscalPrinterTotalizationHelper(), subTotalEditor(), singletonCImpl.saleEditor(), singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), documentReturnController(), actionAuditManager(), singletonCImpl.hubProxy(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.documentResolutionNumbers(), singletonCImpl.serviceTypeManager());
    }

    private PortalRestMonitor portalRestMonitor() {
      return new PortalRestMonitor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getExternalModuleProvider.get(), portalRestOrderProcessor(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private EMailService eMailService() {
      return new EMailService(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PrintManagerMonitor printManagerMonitor() {
      return new PrintManagerMonitor(singletonCImpl.provideIConfigurationProvider.get(), eMailService(), new DaoPrintManager(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private HubChecker hubChecker() {
      return new HubChecker(singletonCImpl.provideIConfigurationProvider.get());
    }

    private MessageLauncher messageLauncher() {
      return new MessageLauncher(singletonCImpl.provideIConfigurationProvider.get(), hubChecker());
    }
	}


  /**
   * Builder for the root component. Apart from the deprecated module setter, only the dependency
   * provider can be set, and it is optional.
   */
  public static final class Builder {
    private Dependencies.Provider provider;

    private Builder() {
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // The argument is only checked and then dropped. A null still throws NullPointerException,
      // so callers cannot pass null even though the module is unused.
      Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public Builder provider(Dependencies.Provider provider) {
      // Null throws NullPointerException here instead of silently triggering the default in build.
      this.provider = Preconditions.checkNotNull(provider);
      return this;
    }

    /**
     * A missing provider falls back to a default Dependencies.Provider. The setter rejects null,
     * so the fallback covers only the case where provider was never called. Calling build twice
     * gives two SingletonCImpl instances sharing the same provider object.
     */
    public HiltApplication_HiltComponents.SingletonC build() {
      if (provider == null) {
        this.provider = new Dependencies.Provider();
      }
      return new SingletonCImpl(provider);
    }
  }

  /**
   * Activity-level component that keeps references to its singleton and retained parents. Its
   * factory methods cache nothing: each call builds a fresh object graph with new DAO instances.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    private CashBoxDescriptor cashBoxDescriptor() {
      return new CashBoxDescriptor(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashBox());
    }

    private ModifierGroupsLoader modifierGroupsLoader() {
      return new ModifierGroupsLoader(new DaoModifier());
    }

    private CurrencyLoader currencyLoader() {
      return new CurrencyLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency());
    }

    private CurrencyChanger currencyChanger() {
      return new CurrencyChanger(new DaoCurrency());
    }

    private ServiceTypeLoader serviceTypeLoader() {
      return new ServiceTypeLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoServiceType());
    }

    private DocumentDataProvider documentDataProvider() {
      // Arguments are positional and must follow the DocumentDataProvider constructor order; there
      // are 21 of them. DaoCurrency is created three times per call: once directly, once inside
      // currencyLoader and once inside currencyChanger. These are three separate instances.
      return new DocumentDataProvider(singletonCImpl.daoSale(), singletonCImpl.daoProduct(), new DaoRoom(), new DaoTax(), new DaoCurrency(), cashBoxDescriptor(), new DaoShop(), new DaoDocType(), new DaoSeller(), new DaoPaymentMean(), modifierGroupsLoader(), currencyLoader(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.lineCalculator(), currencyChanger(), new DaoDiscountReasons(), serviceTypeLoader(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.serviceTypeManager(), singletonCImpl.daoDynamicFields(), new DaoDocumentType());
    }

    /**
     * Built the same way as ServiceCImpl.actionAuditManager. A change to one graph usually needs
     * the same change in the other to keep activities and services consistent.
     */
    private ActionAuditManager actionAuditManager() {
      return new ActionAuditManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoAudit(), new DaoDocumentType());
    }

    /**
     * The configuration is taken from the singleton provider on each call, not captured once.
     * Whether repeated get() calls return the same instance is decided by that provider's binding.
     */
    private CarrierLoader carrierLoader() {
      return new CarrierLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private AreaEditor areaEditor() {
      return new AreaEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoArea());
    }

    private AreaLoader areaLoader() {
      return new AreaLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoArea());
    }

    private TotalsCalculator totalsCalculator() {
      // Arguments are positional and must follow the TotalsCalculator constructor order. Several
      // parameters have related types (configuration, DAOs), so a swapped argument might not fail
      // at compile time.
      return new TotalsCalculator(singletonCImpl.provideIConfigurationProvider.get(), currencyChanger(), new DaoPaymentMean(), singletonCImpl.getSingletonComponentProvider.get(), new DaoTax(), new DaoDiscountReasons(), singletonCImpl.daoProduct());
    }

    private OrderProcessor orderProcessor() {
      // Builds its own TotalsCalculator through totalsCalculator(), so calculator state is not
      // shared with any other consumer built here.
      return new OrderProcessor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(), new DaoDocumentType(), singletonCImpl.daoSale(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private DeliveryController deliveryController() {
      // Each call also builds a new OrderProcessor and TotalsCalculator.
      return new DeliveryController(orderProcessor());
    }

    private CustomersLocalService customersLocalService() {
      return new CustomersLocalService(new DaoCustomer());
    }

    private CustomerLoader customerLoader() {
      return new CustomerLoader(singletonCImpl.provideIConfigurationProvider.get(), customersLocalService());
    }

    private CloudDocumentLoader cloudDocumentLoader() {
      return new CloudDocumentLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoDiscountReasons(), singletonCImpl.serviceTypeManager(), new DaoConsumption());
    }

    private CloudDocumentUpdater cloudDocumentUpdater() {
      return new CloudDocumentUpdater(singletonCImpl.provideIConfigurationProvider.get());
    }

    private LocalDocumentLoader localDocumentLoader() {
      return new LocalDocumentLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), singletonCImpl.serviceTypeManager());
    }

    private DocumentTypeLoader documentTypeLoader() {
      return new DocumentTypeLoader(new DaoDocumentType(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private DocumentResolutionNumbers documentResolutionNumbers() {
      return new DocumentResolutionNumbers(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType());
    }

    private ReturnFactory returnFactory() {
      // Builds a separate TotalsCalculator, DocumentTypeLoader and DocumentResolutionNumbers for
      // this ReturnFactory. Each of these owns its own new DaoDocumentType instance.
      return new ReturnFactory(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), documentTypeLoader(), singletonCImpl.daoSale(), new DaoTax(), new DaoPaymentMean(), singletonCImpl.getGlobalAuditProvider.get(), documentResolutionNumbers(), singletonCImpl.serviceTypeManager());
    }

    private FiscalPrinterTotalizationHelper fiscalPrinterTotalizationHelper() {
      return new FiscalPrinterTotalizationHelper(new DaoDocumentType(), new DaoSeller(), new DaoShop(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private CustomerEditor customerEditor() {
      return new CustomerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices(), new DaoCustomer(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoDynamicFields());
    }

    /**
     * Fully qualified because the imported DeliveryController lives in a different package. The
     * "2" suffix keeps this method apart from deliveryController().
     */
    private icg.android.delivery.DeliveryController deliveryController2() {
      // Argument order must match the icg.android.delivery.DeliveryController constructor. Among
      // the direct arguments, a new DaoCustomer is passed alongside customerEditor(), which
      // creates another DaoCustomer of its own.
      return new icg.android.delivery.DeliveryController(customerLoader(), cloudDocumentLoader(), cloudDocumentUpdater(), localDocumentLoader(), returnFactory(), fiscalPrinterTotalizationHelper(), new DaoShift(), singletonCImpl.provideIConfigurationProvider.get(), new DaoCustomer(), customerEditor(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getCashCountBuilderProvider.get(), new DaoZone(), singletonCImpl.serviceTypeManager());
    }

    /**
     * Fully qualified name, kept as it stands. productSearch() and documentAPIEditor() each call
     * this and get distinct loader instances.
     */
    private icg.tpv.business.models.modifierSelection.ModifierGroupsLoader modifierGroupsLoader2() {
      return new icg.tpv.business.models.modifierSelection.ModifierGroupsLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoModifier());
    }

    private ProductSearch productSearch() {
      return new ProductSearch(singletonCImpl.daoProduct(), new DaoBarCode(), singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices(), new DaoModifier(), modifierGroupsLoader2());
    }

    private DaoService daoService() {
      return new DaoService(new DaoCustomer());
    }

    private PaymentMeanEditor paymentMeanEditor() {
      return new PaymentMeanEditor(new DaoPaymentMean(), currencyChanger(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.serviceTypeManager());
    }

    private DocumentTypeSelector documentTypeSelector() {
      return new DocumentTypeSelector(new DaoDocumentType(), documentTypeLoader(), new DaoCustomer(), singletonCImpl.serviceTypeManager());
    }

    private CostLoader costLoader() {
      return new CostLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private RoomLoader roomLoader() {
      return new RoomLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom());
    }

    private PriceListGetter priceListGetter() {
      // Takes fresh DaoRoom, DaoShift and DaoPrices instances. saleEditor() and lineBuilder() each
      // get their own PriceListGetter.
      return new PriceListGetter(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom(), new DaoShift(), new DaoPrices(), singletonCImpl.serviceTypeManager());
    }

    private DocumentCopy documentCopy() {
      return new DocumentCopy(cloudDocumentLoader(), new DaoTax(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PricesCalculator pricesCalculator() {
      return new PricesCalculator(new DaoPrices(), new DaoModifier());
    }

    private ProRatedPricesCalculator proRatedPricesCalculator() {
      return new ProRatedPricesCalculator(pricesCalculator(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private ChargeDiscountEditor chargeDiscountEditor() {
      return new ChargeDiscountEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoChargeDiscount(), new DaoTax(), singletonCImpl.daoProduct());
    }

    private SummaryLinesCalculator summaryLinesCalculator() {
      return new SummaryLinesCalculator(new DaoTax(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private LineBuilder lineBuilder() {
      // Gets its own priceListGetter(). A LineBuilder built inside saleEditor() does not share
      // that getter with the SaleEditor's own.
      return new LineBuilder(singletonCImpl.daoProduct(), new DaoDeposit(), new DaoTimeBilling(), new DaoModifier(), new DaoPrices(), new DaoTax(), new DaoBonus(), new DaoDocType(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), priceListGetter(), singletonCImpl.lineCalculator(), new DaoDiscountReasons(), singletonCImpl.serviceTypeManager());
    }

    private SaleEditor saleEditor() {
      // The largest graph in this class, with constructor arguments that must stay in the declared
      // order. One call constructs many objects indirectly. For example, DaoTax is created six
      // times: directly, and inside totalsCalculator(), documentCopy(), chargeDiscountEditor(),
      // summaryLinesCalculator() and lineBuilder(). Adding a parameter here means adding it at the
      // matching position.
      return new SaleEditor(singletonCImpl.daoSale(), new DaoTax(), new DaoPrices(), new DaoModifier(), new DaoRoom(), new DaoDocumentType(), new DaoDiscountReasons(), new DaoCustomer(), new DaoPaymentMean(), new DaoCashType(), new DaoSeller(), daoService(), paymentMeanEditor(), documentTypeSelector(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.getSingletonComponentProvider.get(), costLoader(), roomLoader(), singletonCImpl.daoProduct(), new DaoTimeBilling(), new DaoCurrency(), fiscalPrinterTotalizationHelper(), priceListGetter(), documentCopy(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.saleDefaultValuesLoader(), proRatedPricesCalculator(), pricesCalculator(), chargeDiscountEditor(), new DaoBonus(), serviceTypeLoader(), singletonCImpl.lineCalculator(), summaryLinesCalculator(), new DaoShift(), new DaoShopWarehouse(), documentResolutionNumbers(), lineBuilder(), singletonCImpl.serviceTypeManager());
    }

    private DocumentAPIEditor documentAPIEditor() {
      // Calls saleEditor(), so every DocumentAPIEditor carries its own complete SaleEditor graph.
      return new DocumentAPIEditor(productSearch(), saleEditor(), customerLoader(), modifierGroupsLoader2(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoPaymentMean(), singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), singletonCImpl.lineCalculator(), singletonCImpl.serviceTypeManager());
    }

    private DocumentApiController documentApiController() {
      // Its constructor is reached through documentAPIEditor(), so each DocumentApiController
      // builds a full SaleEditor graph as well.
      return new DocumentApiController(singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), documentAPIEditor(), localDocumentLoader(), customerEditor(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private ShopListLoader shopListLoader() {
      return new ShopListLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private DaoHub daoHub() {
      // Every collaborator is created inline except the product DAO, which comes from
      // singletonCImpl.daoProduct().
      return new DaoHub(new DaoCustomer(), singletonCImpl.daoProduct(), new DaoCashCountGetter(), new DaoCashCountSetter(), new DaoRoomState(), new DaoHioScreen(), new DaoCashType());
    }

    private SaleRestorer saleRestorer() {
      return new SaleRestorer(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoSeller(), new DaoRoom());
    }

    private DocumentLineGrouper documentLineGrouper() {
      // Builds a new SaleEditor for each DocumentLineGrouper; it is not the SaleEditor used by any
      // other object here.
      return new DocumentLineGrouper(singletonCImpl.daoSale(), saleEditor(), singletonCImpl.lineCalculator(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private HubProxy hubProxy() {
      // Goes through documentLineGrouper(), so one HubProxy call builds a full SaleEditor graph
      // plus a separate DaoHub and SaleRestorer.
      return new HubProxy(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), daoHub(), singletonCImpl.daoSale(), saleRestorer(), new DaoHioScreen(), new DaoCurrency(), documentLineGrouper(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private BarDocumentsController barDocumentsController() {
      // Creating a BarDocumentsController pulls in hubProxy(), and therefore the whole SaleEditor
      // graph as well.
      return new BarDocumentsController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoSale(), hubProxy());
    }

    private BarcodeConfigurationController barcodeConfigurationController() {
      return new BarcodeConfigurationController(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
    }

    private ProductLabelPrintingConfigEditor productLabelPrintingConfigEditor() {
      return new ProductLabelPrintingConfigEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
    }

    private ProductBarcodeConfigurationController productBarcodeConfigurationController() {
      // The controller receives its own ProductLabelPrintingConfigEditor. That editor and
      // barcodeConfigurationController() each hold a different DaoDevice.
      return new ProductBarcodeConfigurationController(singletonCImpl.provideIConfigurationProvider.get(), productLabelPrintingConfigEditor());
    }

    private DocumentBarcodeConfigurationController documentBarcodeConfigurationController() {
      return new DocumentBarcodeConfigurationController(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PriceGetter priceGetter() {
      return new PriceGetter(new DaoPrices());
    }

    private ProductLocator productLocator() {
      // PriceGetter gets one DaoPrices and ProductLocator gets another. The two do not share a DAO
      // instance.
      return new ProductLocator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoBarCode(), new DaoPrices(), priceGetter(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private OrderReceptionModule orderReceptionModule() {
      // Each OrderReceptionModule builds a new ProductLocator and PriceGetter.
      return new OrderReceptionModule(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), productLocator());
    }

    private ProductHelperBatches productHelperBatches() {
      return new ProductHelperBatches(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    private BonusEditor bonusEditor() {
      return new BonusEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoBonus(), new DaoPrices(), singletonCImpl.daoProduct(), new DaoTranslation());
    }

    private BonusLoader bonusLoader() {
      return new BonusLoader(new DaoBonus(), singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private FamilyLoader familyLoader() {
      return new FamilyLoader(singletonCImpl.daoFamily(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PriceListLoader priceListLoader() {
      return new PriceListLoader(new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private CancellationReasonEditor cancellationReasonEditor() {
      return new CancellationReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DaoPurchase daoPurchase() {
      // DaoPurchase is built from three fresh DAOs, so it shares no DAO with sale-side objects.
      return new DaoPurchase(new DaoDocumentType(), new DaoDocType(), new DaoCurrency());
    }

    private CashBoxAdjustController cashBoxAdjustController() {
      return new CashBoxAdjustController(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private PosLoader posLoader() {
      return new PosLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CashOutReasonEditor cashOutReasonEditor() {
      return new CashOutReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CashOutReasonLoader cashOutReasonLoader() {
      return new CashOutReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DaoCashTransaction daoCashTransaction() {
      // Each call wraps a new DaoCashType. cashTransactionEditor() and
      // cashdroStandaloneOperationsBuilder() therefore never share a DaoCashTransaction.
      return new DaoCashTransaction(new DaoCashType());
    }

    private CashTransactionEditor cashTransactionEditor() {
      // Default values come from singletonCImpl.cashTransactionDefaultValuesLoader(). The
      // totalization helper is a new instance, separate from the one inside any SaleEditor.
      return new CashTransactionEditor(new DaoCurrency(), new DaoPaymentMean(), daoCashTransaction(), new DaoSeller(), singletonCImpl.cashTransactionDefaultValuesLoader(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), fiscalPrinterTotalizationHelper(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private PaymentMeanLoader paymentMeanLoader() {
      // The payment gateway utilities come from a singleton provider, while the gateway loader
      // comes from a singletonCImpl method call.
      return new PaymentMeanLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.paymentGatewayLoader());
    }

    private CashTransactionController cashTransactionController() {
      // Builds a new CashTransactionEditor and PaymentMeanLoader on every call.
      return new CashTransactionController(singletonCImpl.provideIConfigurationProvider.get(), cashTransactionEditor(), paymentMeanLoader(), new DaoCashBox());
    }

    private CashdroStandaloneOperationsBuilder cashdroStandaloneOperationsBuilder() {
      // Uses its own daoCashTransaction() and DaoCashdro. Argument order must match the
      // constructor, which takes several DAOs in a row.
      return new CashdroStandaloneOperationsBuilder(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), new DaoCurrency(), new DaoSeller(), new DaoCashdro(), singletonCImpl.cashTransactionDefaultValuesLoader(), daoCashTransaction(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private EPaymentNumberFactory ePaymentNumberFactory() {
      // Each factory gets its own DaoCashType; it is not shared with daoCashTransaction() or
      // daoHub().
      return new EPaymentNumberFactory(new DaoCashType(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private EMailService eMailService() {
      return new EMailService(singletonCImpl.provideIConfigurationProvider.get());
    }

        /**
         * Each ConsumptionBuilder gets its own DaoConsumption. Only the configuration and audit
         * values come from the singleton side.
         */
        private ConsumptionBuilder consumptionBuilder() {
            return new ConsumptionBuilder(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private DepositConsumptionGenerator depositConsumptionGenerator() {
            return new DepositConsumptionGenerator(singletonCImpl.provideIConfigurationProvider.get(), new DaoDeposit(), new DaoConsumption());
        }

        /**
         * Heaviest builder in this class. One call also builds a ConsumptionBuilder, a
         * DepositConsumptionGenerator and several other helpers, plus new DAO objects. Arguments
         * are positional, so reordering them must follow the constructor's parameter list exactly.
         */
        private TotalGenerator totalGenerator() {
            // Takes the return manager from singletonCImpl.iICGDocumentReturnManager(), not from
            // this class's iCGDocumentReturnManager(). A TotalGenerator and a
            // DocumentReturnController built here therefore do not share that object through this
            // code.
            return new TotalGenerator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), totalValidator(), hubChecker(), documentLineGrouper(), new DaoPaymentMean(), new DaoDocumentType(), new DaoTax(), new DaoCashType(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), singletonCImpl.daoDynamicFields(), singletonCImpl.getGlobalAuditProvider.get(), mixAndMatchERP(), saleOrderController(), consumptionBuilder(), documentResolutionNumbers(), summaryLinesCalculator(), singletonCImpl.iICGDocumentReturnManager(), depositConsumptionGenerator(), new DaoCurrency());
        }

        private OrderTicketEditor orderTicketEditor() {
            return new OrderTicketEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoOrderTicket(), new DaoCashType(), new DaoDocumentType(), singletonCImpl.lineCalculator());
        }

        private ConsumptionApplier consumptionApplier() {
            return new ConsumptionApplier(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption(), new DaoPrices(), totalsCalculator(), new DaoModifier(), singletonCImpl.lineCalculator(), singletonCImpl.daoProduct());
        }

        private DocumentMerger documentMerger() {
            return new DocumentMerger(singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator());
        }

        private OrderToReceiveEditor orderToReceiveEditor() {
            return new OrderToReceiveEditor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private ModifierTreeBuilder modifierTreeBuilder() {
            return new ModifierTreeBuilder(new DaoModifier(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoTax(), singletonCImpl.provideIConfigurationProvider.get(), modifierGroupsLoader2(), new CommentTreeBuilder(), productLocator(), singletonCImpl.getSingletonComponentProvider.get());
        }

        /**
         * Builds its own TotalGenerator by calling totalGenerator() again. A TotalSplitter never
         * shares its generator with another caller.
         */
        private TotalSplitter totalSplitter() {
            return new TotalSplitter(totalGenerator(), singletonCImpl.getGlobalAuditProvider.get(), new DaoPaymentMean(), singletonCImpl.lineCalculator(), totalsCalculator(), singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private BrokenSalesRecover brokenSalesRecover() {
            return new BrokenSalesRecover(singletonCImpl.daoSale(), new DaoCashdroInbox(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private ProductSetter productSetter() {
            return new ProductSetter(singletonCImpl.provideIConfigurationProvider.get(), productLocator(), singletonCImpl.daoProduct(), singletonCImpl.getSingletonComponentProvider.get());
        }

        private ApplyCustomerTaxes applyCustomerTaxes() {
            return new ApplyCustomerTaxes(new DaoTax());
        }

        private VoucherManager voucherManager() {
            return new VoucherManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
        }

        private StockChecker stockChecker() {
            return new StockChecker(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale());
        }

        private StockSynchronizer stockSynchronizer() {
            return new StockSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), new DaoUnavailableProducts(), new DaoSync());
        }

        private TimeBillingModel timeBillingModel() {
            return new TimeBillingModel(singletonCImpl.provideIConfigurationProvider.get(), new DaoTimeBilling(), new DaoPrices());
        }

        private BonusConsumptionManager bonusConsumptionManager() {
            return new BonusConsumptionManager(singletonCImpl.provideIConfigurationProvider.get());
        }

        private ProductAssociationManager productAssociationManager() {
            return new ProductAssociationManager(singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * A single DocumentController call creates many separate helpers. totalGenerator() runs
         * once directly and once more inside totalSplitter(), so the controller and its splitter
         * hold two distinct TotalGenerator instances. State kept in one is not seen by the other.
         */
        private DocumentController documentController() {
            // The argument list is positional and long. Several entries are fresh DAO objects of
            // the same kind that other helpers in this list also create, such as DaoPrices, DaoTax
            // and DaoCashType. Each helper ends up with its own copy.
            return new DocumentController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), splitManager(), saleEditor(), purchaseEditor(), inventoryEditor(), transferEditor(), barCodeEditor(), productSearchCloud(), productLoader(), lineBuilder(), customerLoader(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getKitchenScreenManagerProvider.get(), documentBlender(), labelDesignLoader(), labelsListEditor(), loyaltyCardLoader(), loyaltyCardEditor(), new DaoCashdrawerControl(), new DaoDiscountReasons(), new DaoSeller(), new DaoPos(), new DaoPrices(), new DaoTax(), singletonCImpl.daoSale(), singletonCImpl.getGlobalAuditProvider.get(), actionAuditManager(), cloudCustomerInfoLoader(), new DaoPaymentMean(), warehouseLoader(), hubProxy(), localProxy(), totalGenerator(), singletonCImpl.getCashCountBuilderProvider.get(), fiscalPrinterTotalizationHelper(), modifierGroupsLoader2(), orderTicketEditor(), consumptionApplier(), documentMerger(), orderToReceiveEditor(), new DaoCashType(), productLocator(), cloudDocumentLoader(), localDocumentLoader(), modifierTreeBuilder(), totalSplitter(), singletonCImpl.daoProduct(), brokenSalesRecover(), productSetter(), applyCustomerTaxes(), new DaoRoom(), voucherManager(), stockChecker(), stockSynchronizer(), timeBillingModel(), new DaoLabel(), new DaoDocumentType(), bonusConsumptionManager(), singletonCImpl.serviceTypeManager(), productAssociationManager());
        }

        private LogHelper logHelper() {
            return new LogHelper(new DaoLog());
        }

        private SellerLoader sellerLoader() {
            return new SellerLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
        }

        private TimeClockProxy timeClockProxy() {
            return new TimeClockProxy(singletonCImpl.provideIConfigurationProvider.get(), new DaoTimeClock());
        }

        /**
         * The SellerRegister gets one DaoTimeClock directly. The TimeClockProxy it receives builds
         * a second one, so the two hold different DaoTimeClock objects.
         */
        private SellerRegister sellerRegister() {
            return new SellerRegister(new DaoSeller(), singletonCImpl.provideIConfigurationProvider.get(), new DaoTimeClock(), timeClockProxy());
        }

        private SellerAuthentication sellerAuthentication() {
            return new SellerAuthentication(new DaoSeller());
        }

        /**
         * sellerRegister() and this call each create a DaoSeller, so a SellerSelectionController
         * and its register do not share one through this code. The same holds for
         * sellerAuthentication().
         */
        private SellerSelectionController sellerSelectionController() {
            return new SellerSelectionController(sellerRegister(), sellerAuthentication(), new DaoSeller(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private SubTotalEditor subTotalEditor() {
            return new SubTotalEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), new DaoSubTotal(), new DaoTax(), singletonCImpl.daoSale(), fiscalPrinterTotalizationHelper(), singletonCImpl.getSingletonComponentProvider.get(), totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoDynamicFields());
        }

        private HairDresserLogic hairDresserLogic() {
            return new HairDresserLogic(customerLoader(), hubProxy(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private MixAndMatch mixAndMatch() {
            return new MixAndMatch(new DaoPrices(), documentLineGrouper(), totalsCalculator(), singletonCImpl.lineCalculator(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private LoyaltyModuleController loyaltyModuleController() {
            return new LoyaltyModuleController(singletonCImpl.getExternalModuleProvider.get());
        }

        private HotelApiController hotelApiController() {
            // Also builds its own TotalGenerator, separate from any used by a DocumentController
            // in the same activity.
            return new HotelApiController(singletonCImpl.getExternalModuleProvider.get(), totalGenerator(), singletonCImpl.getGlobalAuditProvider.get(), documentAPIEditor(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.provideIConfigurationProvider.get(), customerEditor());
        }

        private CashCountChecker cashCountChecker() {
            return new CashCountChecker(singletonCImpl.hubConfigLoader(), singletonCImpl.provideIConfigurationProvider.get(), new DaoCashCountGetter(), new DaoCashType());
        }

        private DepositEntryEditor depositEntryEditor() {
            return new DepositEntryEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashType(), new DaoCashCountCalculator(), cloudDocumentLoader());
        }

        private PurchaseReceptionManager purchaseReceptionManager() {
            return new PurchaseReceptionManager(singletonCImpl.provideIConfigurationProvider.get());
        }

        private TableMinAmountTester tableMinAmountTester() {
            return new TableMinAmountTester(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoProduct(), totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.lineCalculator());
        }

        private ReopenCheckEditor reopenCheckEditor() {
            return new ReopenCheckEditor(singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator(), new DaoPrices());
        }

        private ProductImageLoader productImageLoader() {
            return new ProductImageLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
        }

        /**
         * The BrokenSalesRecover passed here is new. It is not the one created inside
         * documentController().
         */
        private BrokenSaleController brokenSaleController() {
            return new BrokenSaleController(singletonCImpl.provideIConfigurationProvider.get(), brokenSalesRecover(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType());
        }

        private LostSalesRecover lostSalesRecover() {
            return new LostSalesRecover(singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * LostSaleController depends only on a newly built LostSalesRecover. That recover object
         * takes the sale DAO and configuration from the singleton side.
         */
        private LostSaleController lostSaleController() {
            return new LostSaleController(lostSalesRecover());
        }

        private TaxesManager taxesManager() {
            return new TaxesManager(singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), singletonCImpl.serviceTypeManager());
        }

        private DepositConsumptionChecker depositConsumptionChecker() {
            return new DepositConsumptionChecker(singletonCImpl.provideIConfigurationProvider.get(), new DaoDeposit(), new DaoConsumption());
        }

        /**
         * taxesManager() and this call each ask singletonCImpl.serviceTypeManager() for a value.
         * Whether both get the same object depends on that method, not on this class.
         */
        private DepositManager depositManager() {
            return new DepositManager(singletonCImpl.provideIConfigurationProvider.get(), new DaoDeposit(), new DaoPrices(), taxesManager(), depositConsumptionChecker(), singletonCImpl.serviceTypeManager());
        }

        private ProductConfirmationManager productConfirmationManager() {
            return new ProductConfirmationManager(singletonCImpl.daoProduct());
        }

        private RawDocumentGenerator rawDocumentGenerator() {
            return new RawDocumentGenerator(documentDataProvider());
        }

        /**
         * Arguments are positional, and the order must match ReturnEditor's constructor.
         * voucherManager() and loyaltyCardLoader() here are new instances, not shared with a
         * DocumentReturnController built elsewhere.
         */
        private ReturnEditor returnEditor() {
            return new ReturnEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), documentTypeLoader(), singletonCImpl.daoSale(), new DaoPaymentMean(), daoCashTransaction(), new DaoTax(), new DaoSeller(), fiscalPrinterTotalizationHelper(), singletonCImpl.daoProduct(), new DaoCurrency(), new DaoDocumentType(), singletonCImpl.getGlobalAuditProvider.get(), documentResolutionNumbers(), proRatedPricesCalculator(), currencyChanger(), new DaoShift(), summaryLinesCalculator(), singletonCImpl.serviceTypeManager(), voucherManager(), loyaltyCardLoader());
        }

        private ICGDocumentReturnManager iCGDocumentReturnManager() {
            return new ICGDocumentReturnManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.iCGDocumentBuilder());
        }

        /**
         * Creates its own ReturnEditor and its own ICGDocumentReturnManager from this class. The
         * manager is built from singletonCImpl.iCGDocumentBuilder().
         */
        private DocumentReturnController documentReturnController() {
            return new DocumentReturnController(singletonCImpl.provideIConfigurationProvider.get(), returnEditor(), cloudDocumentLoader(), localDocumentLoader(), singletonCImpl.daoSale(), new DaoPaymentMean(), new DaoReturnReasons(), voucherManager(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), saleOrderController(), consumptionApplier(), iCGDocumentReturnManager(), singletonCImpl.lineCalculator(), totalsCalculator());
        }

        /**
         * Building one PortalRestOrderProcessor also builds a full DocumentReturnController. That
         * in turn builds a ReturnEditor, so one call creates a deep set of new objects.
         */
        private PortalRestOrderProcessor portalRestOrderProcessor() {
            return new PortalRestOrderProcessor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), new DaoCashType(), new DaoCurrency(), new DaoPrintManager(), rawDocumentGenerator(), singletonCImpl.kitchenPrintJobsBuilder(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), fiscalPrinterTotalizationHelper(), subTotalEditor(), saleEditor(), singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), documentReturnController(), actionAuditManager(), hubProxy(), singletonCImpl.getCashCountBuilderProvider.get(), documentResolutionNumbers(), singletonCImpl.serviceTypeManager());
        }

        /**
         * The ReturnEditor and the cloud loader passed here are separate from those inside any
         * DocumentReturnController. Both are created again on this call.
         */
        private PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor() {
            return new PaymentGatewayBroadcastProcessor(returnFactory(), singletonCImpl.getGlobalAuditProvider.get(), cloudDocumentLoader(), singletonCImpl.provideIConfigurationProvider.get(), returnEditor(), singletonCImpl.getCashCountBuilderProvider.get());
        }

        private PurchaseProductLocator purchaseProductLocator() {
            return new PurchaseProductLocator(singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices());
        }

        /**
         * The PurchaseProductLocator is created fresh for each DocumentLineBuilder. It holds its
         * own DaoPrices, distinct from the DaoPrices passed directly in the same call.
         */
        private DocumentLineBuilder documentLineBuilder() {
            return new DocumentLineBuilder(singletonCImpl.provideIConfigurationProvider.get(), purchaseProductLocator(), priceListGetter(), singletonCImpl.daoProduct(), new DaoTax(), new DaoPrices(), singletonCImpl.serviceTypeManager());
        }

        private DiscountReasonChecker discountReasonChecker() {
            return new DiscountReasonChecker(new DaoDiscountReasons(), singletonCImpl.daoFamily());
        }

        private QueuedOrderLoader queuedOrderLoader() {
            return new QueuedOrderLoader(singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * Payment gateway utilities, configuration and audit come from singletonCImpl providers.
         * Every other argument is created for this controller alone.
         */
        private DocumentModifierController documentModifierController() {
            return new DocumentModifierController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), cloudDocumentLoader(), localDocumentLoader(), singletonCImpl.daoSale(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), paymentMeanEditor(), saleEditor(), new DaoPaymentMean(), new DaoCashdrawerControl(), singletonCImpl.getSingletonComponentProvider.get(), new DaoCashType(), singletonCImpl.serviceTypeManager());
        }

        private PrintAuditManager printAuditManager() {
            return new PrintAuditManager(singletonCImpl.getSingletonComponentProvider.get(), new DaoAudit());
        }

        private DocumentCloudEditor documentCloudEditor() {
            return new DocumentCloudEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale());
        }

        private EPaymentReturnController ePaymentReturnController() {
            return new EPaymentReturnController(singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * The DaoTax here is a new object on every call, while the configuration, audit and cash
         * count values come from get() on singletonCImpl providers. Because arguments run left to
         * right, saleEditor() is invoked before getCashCountBuilderProvider.get().
         */
        private InvoiceBuilder invoiceBuilder() {
            return new InvoiceBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), returnFactory(), singletonCImpl.daoSale(), new DaoTax(), documentTypeLoader(), fiscalPrinterTotalizationHelper(), customerLoader(), singletonCImpl.getGlobalAuditProvider.get(), saleEditor(), singletonCImpl.getCashCountBuilderProvider.get(), documentResolutionNumbers(), singletonCImpl.serviceTypeManager());
        }

        private DocumentReceiveController documentReceiveController() {
            return new DocumentReceiveController(singletonCImpl.provideIConfigurationProvider.get(), cloudDocumentLoader(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private TaxFreeReceiptProcessor taxFreeReceiptProcessor() {
            return new TaxFreeReceiptProcessor(singletonCImpl.provideIConfigurationProvider.get(), new TaxFreeReceiptEditor());
        }

        private PurchaseReturnEditor purchaseReturnEditor() {
            return new PurchaseReturnEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator());
        }

        private SaleOrderLoader saleOrderLoader() {
            return new SaleOrderLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), singletonCImpl.lineCalculator(), totalsCalculator());
        }

        private SaleOrderReturnController saleOrderReturnController() {
            // The PurchaseReturnEditor and SaleOrderLoader handed over here come from their own
            // factory calls. Each of those calls totalsCalculator() and lineCalculator()
            // separately, so this controller gets two independently wired collaborators.
            return new SaleOrderReturnController(cloudDocumentLoader(), purchaseReturnEditor(), saleOrderLoader());
        }

        private DocumentTracking documentTracking() {
            return new DocumentTracking(cloudDocumentLoader());
        }

        private FiscalPrinterHelper fiscalPrinterHelper() {
            return new FiscalPrinterHelper(singletonCImpl.daoProduct(), saleEditor());
        }

        private TransferReceptionController transferReceptionController() {
            return new TransferReceptionController(singletonCImpl.provideIConfigurationProvider.get(), cloudDocumentLoader(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoProduct());
        }

        private LocalSalesService localSalesService() {
            return new LocalSalesService(singletonCImpl.daoSale());
        }

        private DriversController driversController() {
            return new DriversController(singletonCImpl.provideIConfigurationProvider.get(), localSalesService(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.serviceTypeManager());
        }

        private VehiclesController vehiclesController() {
            return new VehiclesController(singletonCImpl.provideIConfigurationProvider.get());
        }

        private EBTCalculator eBTCalculator() {
            // EBTCalculator uses the product DAO, the sale DAO, the totals and line calculators
            // and a new DaoTax. The argument order mirrors its constructor and must be kept in
            // step with it.
            return new EBTCalculator(singletonCImpl.daoProduct(), singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), new DaoTax(), singletonCImpl.lineCalculator());
        }

        private SellerEditor sellerEditor() {
            return new SellerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(), singletonCImpl.getSingletonComponentProvider.get());
        }

        private ProviderLoader providerLoader() {
            return new ProviderLoader(singletonCImpl.provideIConfigurationProvider.get());
        }

        private ExchangeRatesEditor exchangeRatesEditor() {
            return new ExchangeRatesEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency());
        }

        private HotelDeviceEditor hotelDeviceEditor() {
            return new HotelDeviceEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private HotelConfigController hotelConfigController() {
            // HotelConfigController is always paired with the new HotelDeviceEditor built by
            // hotelDeviceEditor(), which carries its own new DaoDevice.
            return new HotelConfigController(singletonCImpl.provideIConfigurationProvider.get(), hotelDeviceEditor());
        }

        private FileExporter fileExporter() {
            return new FileExporter(singletonCImpl.provideIConfigurationProvider.get());
        }

        private ExternalProductBuilder externalProductBuilder() {
            return new ExternalProductBuilder(singletonCImpl.provideIConfigurationProvider.get());
        }

        private FileImportController fileImportController() {
            // FileImportController gets a new ExternalProductBuilder and a new FileSystemService
            // each time. No import state is carried from one controller to the next.
            return new FileImportController(externalProductBuilder(), new FileSystemService());
        }

        private Fiscalizer fiscalizer() {
            return new Fiscalizer(singletonCImpl.provideIConfigurationProvider.get(), new DaoShop());
        }

        private MeasuringFormatEditor measuringFormatEditor() {
            return new MeasuringFormatEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoFormat());
        }

        private GatewayConfigController gatewayConfigController() {
            return new GatewayConfigController(singletonCImpl.provideIConfigurationProvider.get(), gatewayEditor());
        }

        private GiftReceiptBuilder giftReceiptBuilder() {
            return new GiftReceiptBuilder(singletonCImpl.lineCalculator(), totalsCalculator(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private GiftReceiptController giftReceiptController() {
            return new GiftReceiptController(cloudDocumentLoader(), giftReceiptBuilder(), singletonCImpl.daoSale());
        }

        private PosDeviceEditor posDeviceEditor() {
            // The device editors from here down all follow the same shape. Each gets the
            // configuration from the provider and a new DaoDevice of its own, so a change to one
            // editor's constructor only affects its own method.
            return new PosDeviceEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private PrinterEditor printerEditor() {
            return new PrinterEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private CashDrawerEditor cashDrawerEditor() {
            return new CashDrawerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private DisplayEditor displayEditor() {
            return new DisplayEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private ScannerEditor scannerEditor() {
            return new ScannerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private CardReaderEditor cardReaderEditor() {
            return new CardReaderEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private LabelsPrinterEditor labelsPrinterEditor() {
            return new LabelsPrinterEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private ScaleEditor scaleEditor() {
            return new ScaleEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private InvoicePrinterEditor invoicePrinterEditor() {
            return new InvoicePrinterEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private LedDisplayEditor ledDisplayEditor() {
            return new LedDisplayEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private RFIDEditor rFIDEditor() {
            return new RFIDEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private RFIDCardReaderEditor rFIDCardReaderEditor() {
            return new RFIDCardReaderEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private DeviceController deviceController() {
            // DeviceController receives each editor from its own factory method. Every editor that
            // takes a DaoDevice therefore holds a separate new DaoDevice, and none of them share
            // one.
            return new DeviceController(singletonCImpl.provideIConfigurationProvider.get(), posDeviceEditor(), printerEditor(), cashDrawerEditor(), displayEditor(), scannerEditor(), gatewayEditor(), cardReaderEditor(), labelsPrinterEditor(), scaleEditor(), invoicePrinterEditor(), ledDisplayEditor(), rFIDEditor(), rFIDCardReaderEditor(), printerEditor());
        }

        /**
         * The fully qualified name keeps this SellerLoader tied to the hioScale package, since the
         * type is not imported by its simple name. The method name carries a suffix for the same
         * reason and must not be merged with any other sellerLoader factory.
         */
        private icg.android.hioScale.SellerLoader sellerLoader2() {
            return new icg.android.hioScale.SellerLoader(sellerRegister());
        }

        private ScaleLineBuilder scaleLineBuilder() {
            return new ScaleLineBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoTax());
        }

        private ScaleSaleController scaleSaleController() {
            // ScaleSaleController gets its SellerLoader and ScaleLineBuilder from the factories
            // just above. Each call builds new ones, together with new DaoPrices and DaoTax inside
            // the line builder.
            return new ScaleSaleController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), sellerLoader2(), saleEditor(), hubProxy(), productSearch(), productSearchCloud(), scaleLineBuilder(), timeBillingModel());
        }

        private HubSynchronizer hubSynchronizer() {
            // On each call HubSynchronizer gets its own new DaoCashCountGetter,
            // DaoCashCountSetter, DaoHioScreen and DaoSync. The configuration and the hub config
            // loader are read through singletonCImpl instead.
            return new HubSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), daoHub(), new DaoCashCountGetter(), new DaoCashCountSetter(), new DaoHioScreen(), singletonCImpl.hubConfigLoader(), new DaoSync());
        }

        private HUBConfigEditor hUBConfigEditor() {
            // HUBConfigEditor receives a HubSynchronizer from hubSynchronizer(), which makes its
            // own calls to daoHub() and hubConfigLoader(). The daoHub() and hubConfigLoader()
            // arguments passed here are separate calls, not the ones made inside
            // hubSynchronizer().
            return new HUBConfigEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoShop(), daoHub(), new DaoConfiguration(), new DaoPos(), new DaoCashCountSetter(), singletonCImpl.hubConfigLoader(), singletonCImpl.getGlobalAuditProvider.get(), hubSynchronizer());
        }

        private PosEditor posEditor() {
            return new PosEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), new DaoPos(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private ShopEditor shopEditor() {
            return new ShopEditor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private InvoicingController invoicingController() {
            return new InvoicingController(singletonCImpl.provideIConfigurationProvider.get());
        }

        private ReturnGenerator returnGenerator() {
            return new ReturnGenerator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), new DaoTax(), new DaoCurrency(), documentResolutionNumbers(), totalsCalculator(), singletonCImpl.lineCalculator());
        }

        private InvoiceGenerator invoiceGenerator() {
            // This list repeats ReturnGenerator's arguments in the same order and adds
            // documentNumberResolver() at the end. A change to one constructor's shared prefix
            // usually needs the same change in the other method.
            return new InvoiceGenerator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), new DaoTax(), new DaoCurrency(), documentResolutionNumbers(), totalsCalculator(), singletonCImpl.lineCalculator(), documentNumberResolver());
        }

        private InvoicingModule invoicingModule() {
            // InvoicingModule builds a ReturnGenerator and an InvoiceGenerator through the methods
            // above. Each of them calls documentResolutionNumbers(), totalsCalculator() and
            // lineCalculator() again, so the module does not pass one shared instance from here to
            // both.
            return new InvoicingModule(singletonCImpl.provideIConfigurationProvider.get(), returnGenerator(), invoiceGenerator(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType());
        }

        private IssueEditor issueEditor() {
            return new IssueEditor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskConfigurationEditor kioskConfigurationEditor() {
            return new KioskConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPos(), new DaoShop(), singletonCImpl.daoFamily());
        }

        private KioskCustomerController kioskCustomerController() {
            return new KioskCustomerController(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskDynamicCustomerController kioskDynamicCustomerController() {
            return new KioskDynamicCustomerController(new DaoRequiredFields(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private ProductImageSearch productImageSearch() {
            return new ProductImageSearch(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskProductLoader kioskProductLoader() {
            return new KioskProductLoader(singletonCImpl.daoFamily(), singletonCImpl.daoProduct(), new DaoModifier(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskSelectLanguageEditor kioskSelectLanguageEditor() {
            return new KioskSelectLanguageEditor(new DaoShop(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private ServiceTypeEditor serviceTypeEditor() {
            return new ServiceTypeEditor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private MenuAvailableChecker menuAvailableChecker() {
            return new MenuAvailableChecker(new DaoModifier(), modifierGroupsLoader2(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private ExternalReceiptProcessor externalReceiptProcessor() {
            return new ExternalReceiptProcessor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskModifierTreeBuilder kioskModifierTreeBuilder() {
            return new KioskModifierTreeBuilder(new DaoModifier(), singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get(), modifierGroupsLoader2(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private KioskModifierSelectionController kioskModifierSelectionController() {
            // KioskModifierSelectionController receives a new KioskModifierTreeBuilder, which in
            // turn calls modifierGroupsLoader2() separately from menuAvailableChecker().
            return new KioskModifierSelectionController(kioskModifierTreeBuilder(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private LoyaltyBalanceUpdater loyaltyBalanceUpdater() {
            // LoyaltyBalanceUpdater gets new DaoLoyaltyBalance and DaoCashType objects per call,
            // plus the result of daoCashCount(), alongside values read through singletonCImpl.
            return new LoyaltyBalanceUpdater(new DaoLoyaltyBalance(), singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.hubConfigLoader(), new DaoCashType(), daoCashCount());
        }

        private LoyaltyPrerequisites loyaltyPrerequisites() {
            return new LoyaltyPrerequisites(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), new DaoDiscountReasons());
        }

        private KioskCashTransactionController kioskCashTransactionController() {
            return new KioskCashTransactionController(singletonCImpl.provideIConfigurationProvider.get(), cashTransactionEditor(), new DaoPaymentMean(), gatewayReceiptEditor());
        }

        private KioskCashdroImporter kioskCashdroImporter() {
            // KioskCashdroImporter gets new currency, payment mean, seller and cashdro DAOs per
            // call. The default values loader and the singleton component are read through
            // singletonCImpl.
            return new KioskCashdroImporter(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency(), new DaoPaymentMean(), new DaoSeller(), new DaoCashdro(), singletonCImpl.cashTransactionDefaultValuesLoader(), daoCashTransaction(), singletonCImpl.getSingletonComponentProvider.get());
        }

        private KioskSaleController kioskSaleController() {
            // KioskSaleController takes a long positional argument list that must match its
            // constructor order. Java evaluates the arguments left to right. Every helper here,
            // including the ones that build whole sub-trees such as posEditor(),
            // menuAvailableChecker(), loyaltyBalanceUpdater(), kioskCashdroImporter() and
            // kioskModifierSelectionController(), therefore runs in this sequence before the
            // constructor is entered. Any work those helpers do happens in this order too. Each
            // call repeats all of it and builds a new tree.
            return new KioskSaleController(lineBuilder(), productSearch(), productLocator(), saleEditor(), gatewayReceiptEditor(), new DaoServiceType(), singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.daoSale(), new DaoPos(), new DaoTax(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.provideIConfigurationProvider.get(), fiscalPrinterTotalizationHelper(), documentLineGrouper(), new DaoLog(), new DaoModifier(), new DaoDiscountReasons(), singletonCImpl.getGlobalAuditProvider.get(), hubProxy(), new DaoRoom(), posEditor(), serviceTypeEditor(), consumptionBuilder(), voucherManager(), menuAvailableChecker(), new DaoShop(), new DaoRequiredFields(), mixAndMatchERP(), singletonCImpl.getExternalModuleProvider.get(), eMailService(), externalReceiptProcessor(), userLoader(), new DaoSeller(), kioskModifierSelectionController(), subTotalEditor(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), new DaoDevice(), loyaltyBalanceUpdater(), loyaltyPrerequisites(), documentDataProvider(), kioskCashTransactionController(), kioskProductLoader(), kioskCashdroImporter(), paymentGatewayReceiptProcessor(), cashdroPaymentManager(), singletonCImpl.hubConfigLoader(), new DaoCashType(), paymentMeanPicker(), gatewayPaymentController(), ePaymentNumberFactory(), logHelper(), documentApiController(), productImageSearch(), productAssociationManager(), loyaltyCardEditor());
        }

    /**
     * Collaborators are passed in constructor parameter order. Swapping two arguments of the same
     * type would still compile but would wire them wrongly.
     */
    private SaleOrderProcessorController saleOrderProcessorController() {
      return new SaleOrderProcessorController(singletonCImpl.provideIConfigurationProvider.get(), cloudDocumentLoader(), barCodeLocator(), documentBuilder(), warehouseLoader());
    }

    private SaleRegisterController saleRegisterController() {
      return new SaleRegisterController(localDocumentLoader());
    }

    private SalesGoalsEditor salesGoalsEditor() {
      return new SalesGoalsEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SalesOnHoldConflictsController salesOnHoldConflictsController() {
      // The seller and POS DAOs are created directly with new, so this controller holds its own
      // instances rather than ones shared with other controllers.
      return new SalesOnHoldConflictsController(singletonCImpl.daoSale(), new DaoSeller(), new DaoPos(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator(), hubProxy());
    }

    private ScaleConfigurationController scaleConfigurationController() {
      return new ScaleConfigurationController(singletonCImpl.provideIConfigurationProvider.get(), scaleEditor());
    }

    private ScheduleEditor scheduleEditor() {
      // The configuration is fetched from its provider on every call rather than kept in a field.
      // A provider that hands out a new value is therefore re-read each time a ScheduleEditor is
      // built.
      return new ScheduleEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoShift(), new DaoSeller(), new DaoCancellationReasons());
    }

    /**
     * scheduleEditor() is called here, so this controller's editor is a separate instance from the
     * one ScheduleMobileController or any other caller receives.
     */
    private ScheduleController scheduleController() {
      return new ScheduleController(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(), singletonCImpl.daoProduct(), shiftLocalService(), scheduleEditor(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private WeekViewController weekViewController() {
      // Building a WeekViewController builds a whole new ScheduleController and, through it, a new
      // ScheduleEditor and a new DaoShift, DaoSeller and DaoCancellationReasons.
      return new WeekViewController(scheduleController());
    }

    private ScheduleMobileController scheduleMobileController() {
      return new ScheduleMobileController(singletonCImpl.provideIConfigurationProvider.get(), shiftLocalService(), scheduleEditor());
    }

    private WeightInputController weightInputController() {
      return new WeightInputController(singletonCImpl.provideIConfigurationProvider.get(), scaleManager(), productSearch2(), productImageSearch(), singletonCImpl.daoProduct());
    }

    private SellerGroupEditor sellerGroupEditor() {
      return new SellerGroupEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private SellerProfileEditor sellerProfileEditor() {
      return new SellerProfileEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private ProfileFrameController profileFrameController() {
      // The SellerProfileEditor built here has its own DaoSeller, and the controller gets a
      // second, separate DaoSeller. One call creates two seller DAOs.
      return new ProfileFrameController(sellerProfileEditor(), userLoader(), singletonCImpl.getSingletonComponentProvider.get(), new DaoSeller(), singletonCImpl.provideIConfigurationProvider.get(), new DaoModules());
    }

    private DocumentsCounter documentsCounter() {
      return new DocumentsCounter(hubProxy());
    }

    private ServicesCounter servicesCounter() {
      return new ServicesCounter(shiftLocalService());
    }

    private DeliveryPrerequisites deliveryPrerequisites() {
      return new DeliveryPrerequisites(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), new DaoDiscountReasons());
    }

    private PosSqlExecutionController posSqlExecutionController() {
      return new PosSqlExecutionController(new DaoPosSqlExecution(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ProductBatchSearch productBatchSearch() {
      return new ProductBatchSearch(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductExpirationDaysLoader productExpirationDaysLoader() {
      return new ProductExpirationDaysLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductSerialNumberSearch productSerialNumberSearch() {
      return new ProductSerialNumberSearch(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ServiceTypeController serviceTypeController() {
      return new ServiceTypeController(singletonCImpl.provideIConfigurationProvider.get(), new DaoServiceType(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private VersionValidator versionValidator() {
      return new VersionValidator(singletonCImpl.provideIConfigurationProvider.get());
    }

    private AccountAccess accountAccess() {
      return new AccountAccess(new DaoConfiguration(), singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom(), singletonCImpl.licenseValidator());
    }

    private GroupExport groupExport() {
      return new GroupExport(singletonCImpl.provideSyncParametersManagerProvider.get(), new LogExportDAO(), singletonCImpl.groupExportDAOBuilder());
    }

    private ShiftEditor shiftEditor() {
      return new ShiftEditor(new DaoShift(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private ShiftExceptionEditor shiftExceptionEditor() {
      return new ShiftExceptionEditor(new DaoShift(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Called once by each of the three planning controllers below. Each controller therefore holds
     * its own editor and its own DaoShift, and state kept inside one editor is not seen by the
     * others.
     */
    private EmployeePlanningEditor employeePlanningEditor() {
      return new EmployeePlanningEditor(new DaoShift(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PlanningController planningController() {
      return new PlanningController(employeePlanningEditor());
    }

    private AbsencesController absencesController() {
      return new AbsencesController(employeePlanningEditor());
    }

    private DeletePlanningController deletePlanningController() {
      return new DeletePlanningController(employeePlanningEditor());
    }

    private ShopGroupEditor shopGroupEditor() {
      return new ShopGroupEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CustomerScreenEditor customerScreenEditor() {
      return new CustomerScreenEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoLog(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ShopListController shopListController() {
      return new ShopListController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), shopEditor(), customerScreenEditor(), new DaoLabel());
    }

    private ShrinkageReasonEditor shrinkageReasonEditor() {
      return new ShrinkageReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ShrinkageReasonLoader shrinkageReasonLoader() {
      return new ShrinkageReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CountryLoader countryLoader() {
      return new CountryLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SizeTableEditor sizeTableEditor() {
      return new SizeTableEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SizeTableLoader sizeTableLoader() {
      return new SizeTableLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private MeasuringFormatLoader measuringFormatLoader() {
      return new MeasuringFormatLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private BrokenSalesCleaner brokenSalesCleaner() {
      return new BrokenSalesCleaner(singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private StartAppValidation startAppValidation() {
      return new StartAppValidation(singletonCImpl.daoSale());
    }

    private CashTransactionGenerator cashTransactionGenerator() {
      return new CashTransactionGenerator(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashType(), new DaoSeller(), new DaoPaymentMean(), daoCashTransaction(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private ReportFactory reportFactory() {
      return new ReportFactory(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private MigrationManager migrationManager() {
      return new MigrationManager(new DaoConfiguration(), new DaoSync(), new DaoPos(), new DaoDevice(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private LockEraser lockEraser() {
      return new LockEraser(singletonCImpl.provideIConfigurationProvider.get(), brokenSalesRecover());
    }

    private TaxEditor taxEditor() {
      return new TaxEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoTax());
    }

    private TaxLoader taxLoader() {
      return new TaxLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private FiscalModuleController fiscalModuleController() {
      return new FiscalModuleController(singletonCImpl.provideIConfigurationProvider.get());
    }

    private TimeBillingEditor timeBillingEditor() {
      return new TimeBillingEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoTimeBilling());
    }

    private TimeClockEditor timeClockEditor() {
      return new TimeClockEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * The argument list must follow the TotalController constructor exactly. Most arguments are
     * distinct types, so a misplaced one fails to compile, but two calls returning the same type
     * would not. Every call builds all of these collaborators anew: the sale editor, customer and
     * loyalty helpers, totalizers and the directly created DAOs.
     */
    private TotalController totalController() {
      return new TotalController(saleEditor(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), new DaoDiscountReasons(), new DaoCashdrawerControl(), new DaoPrices(), new DaoTax(), hubProxy(), customerLoader(), customerEditor(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), loyaltyCardLoader(), loyaltyCardEditor(), voucherManager(), totalGenerator(), totalSplitter(), singletonCImpl.getCashCountBuilderProvider.get(), fiscalPrinterTotalizationHelper(), lineBuilder(), new DaoCashType(), documentCloudEditor(), tableMinAmountTester(), new DaoCurrency(), new DaoPaymentMean(), applyCustomerTaxes(), bonusConsumptionManager(), singletonCImpl.serviceTypeManager(), orderTicketEditor(), new DaoDocumentType());
    }

    private PaymentConditionBuilder paymentConditionBuilder() {
      return new PaymentConditionBuilder(new DaoPaymentMean(), new DaoPaymentCondition());
    }

    private RiskModel riskModel() {
      return new RiskModel(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean());
    }

    private TransferReasonEditor transferReasonEditor() {
      return new TransferReasonEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private TransferReasonLoader transferReasonLoader() {
      return new TransferReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private TranslationEditor translationEditor() {
      return new TranslationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoTranslation(), new DaoMenu(), singletonCImpl.daoFamily(), new DaoModifiersGroup());
    }

    private UnavailableProductsController unavailableProductsController() {
      return new UnavailableProductsController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoFamily(), singletonCImpl.daoProduct(), new DaoUnavailableProducts());
    }

    private VehicleEditor vehicleEditor() {
      return new VehicleEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoVehicle());
    }

    private ZoneEditor zoneEditor() {
      return new ZoneEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoZone());
    }

    private ZoneLoader zoneLoader() {
      return new ZoneLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * The modifier DAO is created here and handed only to this line DAO. Nothing else in this
     * class holds that instance.
     */
    private DaoScreenOrderLine daoScreenOrderLine() {
      return new DaoScreenOrderLine(new DaoScreenOrderLineModifier());
    }

    private DaoScreenOrderHeader daoScreenOrderHeader() {
      return new DaoScreenOrderHeader(daoScreenOrderLine());
    }

    /**
     * daoScreenOrderHeader() builds its own line DAO and daoScreenOrderLine() builds another. The
     * header DAO and the order DAO therefore work through different DaoScreenOrderLine instances.
     * One call here creates two line DAOs and two modifier DAOs.
     */
    private DaoScreenOrder daoScreenOrder() {
      return new DaoScreenOrder(singletonCImpl.provideIConfigurationProvider.get(), daoScreenOrderHeader(), daoScreenOrderLine());
    }

    /**
     * Adds a third line DAO on top of the two inside daoScreenOrder(). The configuration DAO is
     * also separate from the one HioScreenController receives directly.
     */
    private Hsc__OrderListController hsc__OrderListController() {
      return new Hsc__OrderListController(daoScreenOrder(), daoScreenOrderLine(), new DaoScreenOrderConfiguration());
    }

    private HioScreenController hioScreenController() {
      return new HioScreenController(singletonCImpl.provideIConfigurationProvider.get(), new DaoScreenOrderConfiguration(), hsc__OrderListController());
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The key set given to the factory must match getViewModelKeys(). Both are empty, so no view
      // model key is registered with Hilt's keyed factory. The builder passed alongside is a new
      // instance per call.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableSet.<String>of(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Empty set. Keep it in step with the set passed to the factory above; a key listed in one
      // and not the other makes the two disagree about which view models Hilt supplies.
      return ImmutableSet.<String>of();
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder per call. It receives only the singleton and retained components, so view
      // models built from it cannot depend on activity-level bindings.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment and view builders also receive this component, so their bindings can depend on
      // activity-level objects, unlike the view model builder above.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectAddressSelectionActivity(AddressSelectionActivity address_selection_activity) {
      // The public injection entry points only forward to the matching private injector, where the
      // members are actually set.
      injectAddressSelectionActivity2(address_selection_activity);
    }

    @Override
    public void injectAreaActivity(AreaActivity areaActivity) {
      injectAreaActivity2(areaActivity);
    }

    @Override
    public void injectAreaListActivity(AreaListActivity areaListActivity) {
      injectAreaListActivity2(areaListActivity);
    }

    @Override
    public void injectBakeryActivity(BakeryActivity bakeryActivity) {
      injectBakeryActivity2(bakeryActivity);
    }

    @Override
    public void injectDeliveryActivity(DeliveryActivity deliveryActivity) {
      injectDeliveryActivity2(deliveryActivity);
    }

    @Override
    public void injectDeliveryActivity(icg.android.delivery.DeliveryActivity deliveryActivity) {
      // Overload for the DeliveryActivity in the delivery package; the method above takes the
      // bakery one. The fully qualified name avoids a clash with the imported class of the same
      // simple name. The overload is chosen from the argument's static type at compile time, and
      // each one forwards to its own injector, the suffix 2 versus 3.
      injectDeliveryActivity3(deliveryActivity);
    }

    @Override
    public void injectFormulaCalculatorActivity(FormulaCalculatorActivity formulaCalculatorActivity) {
      injectFormulaCalculatorActivity2(formulaCalculatorActivity);
    }

    @Override
    public void injectProductionActivity(ProductionActivity productionActivity) {
      injectProductionActivity2(productionActivity);
    }

    @Override
    public void injectBarDocumentsActivity(BarDocumentsActivity barDocumentsActivity) {
      injectBarDocumentsActivity2(barDocumentsActivity);
    }

    @Override
    public void injectBarcodeConfigurationActivity(BarcodeConfigurationActivity barcodeConfigurationActivity) {
      injectBarcodeConfigurationActivity2(barcodeConfigurationActivity);
    }

    @Override
    public void injectEAN13ConfigurationActivity(EAN13ConfigurationActivity e_a_n13_configuration_activity) {
      injectEAN13ConfigurationActivity2(e_a_n13_configuration_activity);
    }

    @Override
    public void injectEAN13DocumentConfigurationActivity(
        EAN13DocumentConfigurationActivity eAN13DocumentConfigurationActivity) {
      // The suffix 2 is required. A worker with this same name and this same single parameter type
      // would have this override's signature, so the call would recurse into this method and never
      // reach the worker.
      injectEAN13DocumentConfigurationActivity2(eAN13DocumentConfigurationActivity);
    }

    @Override
    public void injectBlindReceptionActivity(BlindReceptionActivity blindReceptionActivity) {
      injectBlindReceptionActivity2(blindReceptionActivity);
    }

    @Override
    public void injectBonusActivity(BonusActivity bonusActivity) {
      injectBonusActivity2(bonusActivity);
    }

    @Override
    public void injectBonusListActivity(BonusListActivity bonusListActivity) {
      injectBonusListActivity2(bonusListActivity);
    }

    @Override
    public void injectCancellationReasonListActivity(
        CancellationReasonListActivity cancellationReasonListActivity) {
      injectCancellationReasonListActivity2(cancellationReasonListActivity);
    }

    @Override
    public void injectCarrierActivity(CarrierActivity carrierActivity) {
      injectCarrierActivity2(carrierActivity);
    }

    @Override
    public void injectCarrierSelectionActivity(CarrierSelectionActivity carrierSelectionActivity) {
      injectCarrierSelectionActivity2(carrierSelectionActivity);
    }

    @Override
    public void injectCashBoxAdjustActivity(CashBoxAdjustActivity cashBoxAdjustActivity) {
      injectCashBoxAdjustActivity2(cashBoxAdjustActivity);
    }

    @Override
    public void injectCashCountListActivity(CashCountListActivity cashCountListActivity) {
      injectCashCountListActivity2(cashCountListActivity);
    }

    @Override
    public void injectCashOutReasonActivity(CashOutReasonActivity cashOutReasonActivity) {
      injectCashOutReasonActivity2(cashOutReasonActivity);
    }

    @Override
    public void injectCashOutReasonListActivity(
        CashOutReasonListActivity cashOutReasonListActivity) {
      injectCashOutReasonListActivity2(cashOutReasonListActivity);
    }

    @Override
    public void injectCashTransactionActivity(CashTransactionActivity cashTransactionActivity) {
      injectCashTransactionActivity2(cashTransactionActivity);
    }

    @Override
    public void injectCashTransactionListActivity(
        CashTransactionListActivity cashTransactionListActivity) {
      injectCashTransactionListActivity2(cashTransactionListActivity);
    }

    /**
     * CashCountDeclarationActivity, CashCountXActivity and CashCountZActivity share one package
     * but have separate entry points. An instance reaches only the worker for the type named at
     * the call, so one type's override cannot stand in for another's.
     */
    @Override
    public void injectCashCountDeclarationActivity(
        CashCountDeclarationActivity cashCountDeclarationActivity) {
      injectCashCountDeclarationActivity2(cashCountDeclarationActivity);
    }

    @Override
    public void injectCashCountXActivity(CashCountXActivity cashCountXActivity) {
      injectCashCountXActivity2(cashCountXActivity);
    }

    @Override
    public void injectCashCountZActivity(CashCountZActivity cashCountZActivity) {
      injectCashCountZActivity2(cashCountZActivity);
    }

    @Override
    public void injectCashdroConfigurationActivity(
        CashdroConfigurationActivity cashdroConfigurationActivity) {
      injectCashdroConfigurationActivity2(cashdroConfigurationActivity);
    }

    @Override
    public void injectCashdroCurrentStateActivity(
        CashdroCurrentStateActivity cashdroCurrentStateActivity) {
      injectCashdroCurrentStateActivity2(cashdroCurrentStateActivity);
    }

    @Override
    public void injectCashdroManagerActivity(CashdroManagerActivity cashdroManagerActivity) {
      injectCashdroManagerActivity2(cashdroManagerActivity);
    }

    @Override
    public void injectCashdroPaymentActivity(CashdroPaymentActivity cashdroPaymentActivity) {
      injectCashdroPaymentActivity2(cashdroPaymentActivity);
    }

    @Override
    public void injectChargeDiscountActivity(ChargeDiscountActivity chargeDiscountActivity) {
      injectChargeDiscountActivity2(chargeDiscountActivity);
    }

    @Override
    public void injectChargeDiscountListActivity(
        ChargeDiscountListActivity chargeDiscountListActivity) {
      injectChargeDiscountListActivity2(chargeDiscountListActivity);
    }

    @Override
    public void injectCloudImageSelectionActivity(
        CloudImageSelectionActivity cloudImageSelectionActivity) {
      injectCloudImageSelectionActivity2(cloudImageSelectionActivity);
    }

    @Override
    public void injectCompanyConfigurationActivity(
        CompanyConfigurationActivity companyConfigurationActivity) {
      injectCompanyConfigurationActivity2(companyConfigurationActivity);
    }

    @Override
    public void injectConfigurationActivity(ConfigurationActivity configurationActivity) {
      injectConfigurationActivity2(configurationActivity);
    }

    /**
     * LegalDocumentViewerActivity sits in a subpackage of configuration but keeps its own entry
     * point. It does not pass through injectConfigurationActivity.
     */
    @Override
    public void injectLegalDocumentViewerActivity(
        LegalDocumentViewerActivity legalDocumentViewerActivity) {
      injectLegalDocumentViewerActivity2(legalDocumentViewerActivity);
    }

    @Override
    public void injectConsumptionTypeActivity(ConsumptionTypeActivity consumptionTypeActivity) {
      injectConsumptionTypeActivity2(consumptionTypeActivity);
    }

    @Override
    public void injectConsumptionTypeListActivity(
        ConsumptionTypeListActivity consumptionTypeListActivity) {
      injectConsumptionTypeListActivity2(consumptionTypeListActivity);
    }

    @Override
    public void injectContainerChangeActivity(ContainerChangeActivity containerChangeActivity) {
      injectContainerChangeActivity2(containerChangeActivity);
    }

    @Override
    public void injectCurrencyActivity(CurrencyActivity currencyActivity) {
      injectCurrencyActivity2(currencyActivity);
    }

    @Override
    public void injectCurrencyListActivity(CurrencyListActivity currencyListActivity) {
      injectCurrencyListActivity2(currencyListActivity);
    }

    /**
     * The spelling CustomCodedSelectionAcivity must match the imported class and the ActivityC
     * declaration exactly. Changing it in only one place breaks the build.
     */
    @Override
    public void injectCustomCodedSelectionAcivity(
        CustomCodedSelectionAcivity customCodedSelectionAcivity) {
      injectCustomCodedSelectionAcivity2(customCodedSelectionAcivity);
    }

    @Override
    public void injectCustomerActivity(CustomerActivity customerActivity) {
      injectCustomerActivity2(customerActivity);
    }

    @Override
    public void injectCustomerRequiredFieldsActivity(
        CustomerRequiredFieldsActivity customerRequiredFieldsActivity) {
      injectCustomerRequiredFieldsActivity2(customerRequiredFieldsActivity);
    }

    @Override
    public void injectCustomerAttributeSelectionActivity(
        CustomerAttributeSelectionActivity customerAttributeSelectionActivity) {
      injectCustomerAttributeSelectionActivity2(customerAttributeSelectionActivity);
    }

    @Override
    public void injectCustomerRequiredFieldsTranslationsActivity(
        CustomerRequiredFieldsTranslationsActivity customerRequiredFieldsTranslationsActivity) {
      injectCustomerRequiredFieldsTranslationsActivity2(customerRequiredFieldsTranslationsActivity);
    }

    @Override
    public void injectCustomerSelectionActivity(
        CustomerSelectionActivity customerSelectionActivity) {
      injectCustomerSelectionActivity2(customerSelectionActivity);
    }

    @Override
    public void injectDailyCashCountActivity(DailyCashCountActivity dailyCashCountActivity) {
      injectDailyCashCountActivity2(dailyCashCountActivity);
    }

    @Override
    public void injectDateSelectionActivity(DateSelectionActivity dateSelectionActivity) {
      injectDateSelectionActivity2(dateSelectionActivity);
    }

    /**
     * DeliverManagementActivity and the next type, DeliveryMenActivity, come from different
     * packages and are spelled differently. Each method name must copy its class name exactly.
     */
    @Override
    public void injectDeliverManagementActivity(DeliverManagementActivity deliverManagementActivity) {
      injectDeliverManagementActivity2(deliverManagementActivity);
    }

    @Override
    public void injectDeliveryMenActivity(DeliveryMenActivity deliveryMenActivity) {
      injectDeliveryMenActivity2(deliveryMenActivity);
    }

    @Override
    public void injectDemoScreenActivity(DemoScreenActivity demoScreenActivity) {
      injectDemoScreenActivity2(demoScreenActivity);
    }

    @Override
    public void injectDimensionActivity(DimensionActivity dimensionActivity) {
      injectDimensionActivity2(dimensionActivity);
    }

    /**
     * DimensionGroupGroupActivity is used as it stands. The method name follows the class name,
     * not the dimensionGroup package it is imported from.
     */
    @Override
    public void injectDimensionGroupGroupActivity(
        DimensionGroupGroupActivity dimensionGroupGroupActivity) {
      injectDimensionGroupGroupActivity2(dimensionGroupGroupActivity);
    }

    @Override
    public void injectDimensionGroupListActivity(
        DimensionGroupListActivity dimensionGroupListActivity) {
      injectDimensionGroupListActivity2(dimensionGroupListActivity);
    }

    @Override
    public void injectDimensionListActivity(DimensionListActivity dimensionListActivity) {
      injectDimensionListActivity2(dimensionListActivity);
    }

    @Override
    public void injectDiscountReasonActivity(DiscountReasonActivity discountReasonActivity) {
      injectDiscountReasonActivity2(discountReasonActivity);
    }

    @Override
    public void injectDiscountReasonListActivity(
        DiscountReasonListActivity discountReasonListActivity) {
      injectDiscountReasonListActivity2(discountReasonListActivity);
    }

    @Override
    public void injectDistributionActivity(DistributionActivity distributionActivity) {
      injectDistributionActivity2(distributionActivity);
    }

    @Override
    public void injectDocumentActivity(DocumentActivity documentActivity) {
      injectDocumentActivity2(documentActivity);
    }

    /**
     * HioStockMenuActivity shares the document package with DocumentActivity, yet it is injected
     * separately. Its method name follows the class name, not the package.
     */
    @Override
    public void injectHioStockMenuActivity(HioStockMenuActivity hioStockMenuActivity) {
      injectHioStockMenuActivity2(hioStockMenuActivity);
    }

    @Override
    public void injectDocumentListActivity(DocumentListActivity documentListActivity) {
      injectDocumentListActivity2(documentListActivity);
    }

    @Override
    public void injectDocumentModifierActivity(DocumentModifierActivity documentModifierActivity) {
      injectDocumentModifierActivity2(documentModifierActivity);
    }

    @Override
    public void injectDocumentReceiveActivity(DocumentReceiveActivity documentReceiveActivity) {
      injectDocumentReceiveActivity2(documentReceiveActivity);
    }

    /**
     * The three return types from documentReturn each need their own entry point. A
     * DocumentReturnLinesActivity or SaleOrderReturnActivity does not go through
     * injectDocumentReturnActivity.
     */
    @Override
    public void injectDocumentReturnActivity(DocumentReturnActivity documentReturnActivity) {
      injectDocumentReturnActivity2(documentReturnActivity);
    }

    @Override
    public void injectDocumentReturnLinesActivity(
        DocumentReturnLinesActivity documentReturnLinesActivity) {
      injectDocumentReturnLinesActivity2(documentReturnLinesActivity);
    }

    @Override
    public void injectSaleOrderReturnActivity(SaleOrderReturnActivity saleOrderReturnActivity) {
      injectSaleOrderReturnActivity2(saleOrderReturnActivity);
    }

    @Override
    public void injectDocumentTrackingActivity(DocumentTrackingActivity documentTrackingActivity) {
      injectDocumentTrackingActivity2(documentTrackingActivity);
    }

    @Override
    public void injectTransferReceptionActivity(
        TransferReceptionActivity transferReceptionActivity) {
      injectTransferReceptionActivity2(transferReceptionActivity);
    }

    @Override
    public void injectDriversActivity(DriversActivity driversActivity) {
      injectDriversActivity2(driversActivity);
    }

    /**
     * The parameter lowercases only the first letter of EBTPaymentActivity. The same pattern holds
     * for eAN13DocumentConfigurationActivity at the top of the list.
     */
    @Override
    public void injectEBTPaymentActivity(EBTPaymentActivity eBTPaymentActivity) {
      injectEBTPaymentActivity2(eBTPaymentActivity);
    }

    /**
     * EntitySelector, GenericSelector and Dashboards carry no Activity suffix, yet they are still
     * injected through this activity component. They get the same one-line forwarding as the
     * activities around them.
     */
    @Override
    public void injectEntitySelector(EntitySelector entitySelector) {
      injectEntitySelector2(entitySelector);
    }

    @Override
    public void injectGenericSelector(GenericSelector genericSelector) {
      injectGenericSelector2(genericSelector);
    }

    @Override
    public void injectDashboards(Dashboards dashboards) {
      injectDashboards2(dashboards);
    }

    @Override
    public void injectExchangeRatesActivity(ExchangeRatesActivity exchangeRatesActivity) {
      injectExchangeRatesActivity2(exchangeRatesActivity);
    }

    @Override
    public void injectExternalModulesConfigActivity(
        ExternalModulesConfigActivity externalModulesConfigActivity) {
      injectExternalModulesConfigActivity2(externalModulesConfigActivity);
    }

    @Override
    public void injectFileExportActivity(FileExportActivity fileExportActivity) {
      injectFileExportActivity2(fileExportActivity);
    }

    @Override
    public void injectFileImportActivity(FileImportActivity fileImportActivity) {
      injectFileImportActivity2(fileImportActivity);
    }

    @Override
    public void injectFileNavigationActivity(FileNavigationActivity fileNavigationActivity) {
      injectFileNavigationActivity2(fileNavigationActivity);
    }

    @Override
    public void injectFiscalInspectorActivity(FiscalInspectorActivity fiscalInspectorActivity) {
      injectFiscalInspectorActivity2(fiscalInspectorActivity);
    }

    @Override
    public void injectFiscalPrinterErrorsActivity(
        FiscalPrinterErrorsActivity fiscalPrinterErrorsActivity) {
      injectFiscalPrinterErrorsActivity2(fiscalPrinterErrorsActivity);
    }

    @Override
    public void injectFormatActivity(FormatActivity formatActivity) {
      injectFormatActivity2(formatActivity);
    }

    @Override
    public void injectGatewayConfigActivity(GatewayConfigActivity gatewayConfigActivity) {
      injectGatewayConfigActivity2(gatewayConfigActivity);
    }

    @Override
    public void injectGatewayPaymentActivity(GatewayPaymentActivity gatewayPaymentActivity) {
      injectGatewayPaymentActivity2(gatewayPaymentActivity);
    }

    @Override
    public void injectGenericDocEditorActivity(GenericDocEditorActivity genericDocEditorActivity) {
      injectGenericDocEditorActivity2(genericDocEditorActivity);
    }

    @Override
    public void injectGiftReceiptActivity(GiftReceiptActivity giftReceiptActivity) {
      injectGiftReceiptActivity2(giftReceiptActivity);
    }

    @Override
    public void injectHardwareConfigActivity(HardwareConfigActivity hardwareConfigActivity) {
      injectHardwareConfigActivity2(hardwareConfigActivity);
    }

    @Override
    public void injectHioBotSoundConfigurationActivity(
        HioBotSoundConfigurationActivity hioBotSoundConfigurationActivity) {
      injectHioBotSoundConfigurationActivity2(hioBotSoundConfigurationActivity);
    }

    /**
     * ScaleSaleActivity comes from the hioScale package. The method is named after the class
     * alone, so callers look it up by class name.
     */
    @Override
    public void injectScaleSaleActivity(ScaleSaleActivity scaleSaleActivity) {
      injectScaleSaleActivity2(scaleSaleActivity);
    }

    @Override
    public void injectHubConfigurationActivity(HubConfigurationActivity hubConfigurationActivity) {
      injectHubConfigurationActivity2(hubConfigurationActivity);
    }

    /**
     * SetupInject is handled by the activity component too, through its own entry point and
     * worker, even though its name does not end in Activity.
     */
    @Override
    public void injectSetupInject(SetupInject setupInject) {
      injectSetupInject2(setupInject);
    }

    @Override
    public void injectInvoicingActivity(InvoicingActivity invoicingActivity) {
      injectInvoicingActivity2(invoicingActivity);
    }

    @Override
    public void injectIssueListActivity(IssueListActivity issueListActivity) {
      injectIssueListActivity2(issueListActivity);
    }

    @Override
    public void injectKeyboardFormattedInputActivity(
        KeyboardFormattedInputActivity keyboardFormattedInputActivity) {
      injectKeyboardFormattedInputActivity2(keyboardFormattedInputActivity);
    }

    /**
     * The lowercase k belongs to both the class name keyboardInputActivity and this method name,
     * and both must stay as written to match ActivityC. The parameter has the class's exact name,
     * which Java allows because types and variables are separate namespaces. Inside this method
     * the bare name means the parameter, not the class.
     */
    @Override
    public void injectkeyboardInputActivity(keyboardInputActivity keyboardInputActivity) {
      injectkeyboardInputActivity2(keyboardInputActivity);
    }

    @Override
    public void injectKioskConfigurationActivity(
        KioskConfigurationActivity kioskConfigurationActivity) {
      injectKioskConfigurationActivity2(kioskConfigurationActivity);
    }

    @Override
    public void injectKioskCustomerActivity(KioskCustomerActivity kioskCustomerActivity) {
      injectKioskCustomerActivity2(kioskCustomerActivity);
    }

    @Override
    public void injectKioskDynamicCustomerActivity(
        KioskDynamicCustomerActivity kioskDynamicCustomerActivity) {
      injectKioskDynamicCustomerActivity2(kioskDynamicCustomerActivity);
    }

    @Override
    public void injectKioskGenericPasswordsActivity(
        KioskGenericPasswordsActivity kioskGenericPasswordsActivity) {
      injectKioskGenericPasswordsActivity2(kioskGenericPasswordsActivity);
    }

    @Override
    public void injectKioskNoticeCustomerActivity(
        KioskNoticeCustomerActivity kioskNoticeCustomerActivity) {
      injectKioskNoticeCustomerActivity2(kioskNoticeCustomerActivity);
    }

    /**
     * WebApiActivity is imported from the kiosk package tree, but nothing in its method name says
     * so. The entry point is keyed by the class name only.
     */
    @Override
    public void injectWebApiActivity(WebApiActivity webApiActivity) {
      injectWebApiActivity2(webApiActivity);
    }

    /**
     * KioskAppActivity comes from kioskApp, a different package from the kiosk types above. It
     * needs its own override even though the names look alike.
     */
    @Override
    public void injectKioskAppActivity(KioskAppActivity kioskAppActivity) {
      injectKioskAppActivity2(kioskAppActivity);
    }

    @Override
    public void injectKitActivity(KitActivity kitActivity) {
      injectKitActivity2(kitActivity);
    }

    @Override
    public void injectKitchenPrintersActivity(KitchenPrintersActivity kitchenPrintersActivity) {
      injectKitchenPrintersActivity2(kitchenPrintersActivity);
    }

    @Override
    public void injectLabelDesignActivity(LabelDesignActivity labelDesignActivity) {
      injectLabelDesignActivity2(labelDesignActivity);
    }

    @Override
    public void injectLabelDesignListActivity(LabelDesignListActivity labelDesignListActivity) {
      injectLabelDesignListActivity2(labelDesignListActivity);
    }

    @Override
    public void injectLabelsListActivity(LabelsListActivity labelsListActivity) {
      injectLabelsListActivity2(labelsListActivity);
    }

    @Override
    public void injectLicenseAgreementActivity(LicenseAgreementActivity licenseAgreementActivity) {
      injectLicenseAgreementActivity2(licenseAgreementActivity);
    }

    @Override
    public void injectLoginActivity(LoginActivity loginActivity) {
      injectLoginActivity2(loginActivity);
    }

    /**
     * The two management types and the movements type from loyalty each have a separate entry
     * point. Moving a class between these packages changes only the import, not the method.
     */
    @Override
    public void injectLoyaltyCardActivity(LoyaltyCardActivity loyaltyCardActivity) {
      injectLoyaltyCardActivity2(loyaltyCardActivity);
    }

    @Override
    public void injectLoyaltyCardSelectionActivity(
        LoyaltyCardSelectionActivity loyaltyCardSelectionActivity) {
      injectLoyaltyCardSelectionActivity2(loyaltyCardSelectionActivity);
    }

    @Override
    public void injectLoyaltyCardMovementsActivity(
        LoyaltyCardMovementsActivity loyaltyCardMovementsActivity) {
      injectLoyaltyCardMovementsActivity2(loyaltyCardMovementsActivity);
    }

    @Override
    public void injectPointsRedeemSelectionActivity(
        PointsRedeemSelectionActivity pointsRedeemSelectionActivity) {
      injectPointsRedeemSelectionActivity2(pointsRedeemSelectionActivity);
    }

    @Override
    public void injectMenuActivity(MenuActivity menuActivity) {
      injectMenuActivity2(menuActivity);
    }

    @Override
    public void injectMenuListActivity(MenuListActivity menuListActivity) {
      injectMenuListActivity2(menuListActivity);
    }

    @Override
    public void injectModSelectionActivity(ModSelectionActivity modSelectionActivity) {
      injectModSelectionActivity2(modSelectionActivity);
    }

    @Override
    public void injectModifierEditorActivity(ModifierEditorActivity modifierEditorActivity) {
      injectModifierEditorActivity2(modifierEditorActivity);
    }

    @Override
    public void injectModifierListActivity(ModifierListActivity modifierListActivity) {
      injectModifierListActivity2(modifierListActivity);
    }

    /**
     * The worker receives the instance unchanged, and this override adds nothing before or after
     * the call. Any ordering or validation belongs in the worker, not here.
     */
    @Override
    public void injectModifierSelectionActivity(
        ModifierSelectionActivity modifierSelectionActivity) {
      injectModifierSelectionActivity2(modifierSelectionActivity);
    }

    /**
     * Every override in this class has the same shape: it takes the concrete activity type and
     * forwards the same reference, unchanged and with no null check, to a helper whose name ends
     * in 2. The helper cannot reuse the name, since a second method with the same name and
     * parameter list would clash with this override. Whatever happens on a null argument is
     * decided by the helper, not here.
     */
    @Override
    public void injectModifiersFileActivity(ModifiersFileActivity modifiersFileActivity) {
      // This override does no work of its own besides the call. Anything that must happen for
      // every activity of this type has to live in the helper, or extra calls have to be placed
      // before or after this line.
      injectModifiersFileActivity2(modifiersFileActivity);
    }

    @Override
    public void injectModifiersGroupListActivity(ModifiersGroupListActivity modifiersGroupListActivity) {
      injectModifiersGroupListActivity2(modifiersGroupListActivity);
    }

    @Override
    public void injectNotificationsConfigurationActivity(NotificationsConfigurationActivity notificationsConfigurationActivity) {
      injectNotificationsConfigurationActivity2(notificationsConfigurationActivity);
    }

    /**
     * The method and parameter take the simple class name OmnichannelActivity, while the import
     * uses the package spelling omnichanel. When a class moves or is renamed, both the import and
     * this method must follow the class name, not the package.
     */
    @Override
    public void injectOmnichannelActivity(OmnichannelActivity omnichannelActivity) {
      injectOmnichannelActivity2(omnichannelActivity);
    }

    @Override
    public void injectOmnichannelOrdersToDeliverActivity(OmnichannelOrdersToDeliverActivity omnichannelOrdersToDeliverActivity) {
      injectOmnichannelOrdersToDeliverActivity2(omnichannelOrdersToDeliverActivity);
    }

    @Override
    public void injectOrderNoticerAppActivity(OrderNoticerAppActivity orderNoticerAppActivity) {
      injectOrderNoticerAppActivity2(orderNoticerAppActivity);
    }

    @Override
    public void injectOrdersToDeliverActivity(OrdersToDeliverActivity ordersToDeliverActivity) {
      injectOrdersToDeliverActivity2(ordersToDeliverActivity);
    }

    @Override
    public void injectPaymentMeanActivity(PaymentMeanActivity paymentMeanActivity) {
      injectPaymentMeanActivity2(paymentMeanActivity);
    }

    @Override
    public void injectPaymentMeanAliasListActivity(PaymentMeanAliasListActivity paymentMeanAliasListActivity) {
      injectPaymentMeanAliasListActivity2(paymentMeanAliasListActivity);
    }

    @Override
    public void injectPaymentMeanListActivity(PaymentMeanListActivity paymentMeanListActivity) {
      injectPaymentMeanListActivity2(paymentMeanListActivity);
    }

    @Override
    public void injectPendingPaymentsActivity(PendingPaymentsActivity pendingPaymentsActivity) {
      injectPendingPaymentsActivity2(pendingPaymentsActivity);
    }

    @Override
    public void injectPickingTeamActivity(PickingTeamActivity pickingTeamActivity) {
      injectPickingTeamActivity2(pickingTeamActivity);
    }

    @Override
    public void injectPickingTeamListActivity(PickingTeamListActivity pickingTeamListActivity) {
      injectPickingTeamListActivity2(pickingTeamListActivity);
    }

    @Override
    public void injectPortalRestActivity(PortalRestActivity portalRestActivity) {
      injectPortalRestActivity2(portalRestActivity);
    }

    @Override
    public void injectPosListActivity(PosListActivity posListActivity) {
      injectPosListActivity2(posListActivity);
    }

    @Override
    public void injectPosSituationsActivity(PosSituationsActivity posSituationsActivity) {
      injectPosSituationsActivity2(posSituationsActivity);
    }

    @Override
    public void injectPosTypeActivity(PosTypeActivity posTypeActivity) {
      injectPosTypeActivity2(posTypeActivity);
    }

    @Override
    public void injectPosTypePaymentMeanActivity(PosTypePaymentMeanActivity posTypePaymentMeanActivity) {
      injectPosTypePaymentMeanActivity2(posTypePaymentMeanActivity);
    }

    @Override
    public void injectPriceListEditorActivity(PriceListEditorActivity priceListEditorActivity) {
      injectPriceListEditorActivity2(priceListEditorActivity);
    }

    @Override
    public void injectPriceListSelectionActivity(PriceListSelectionActivity priceListSelectionActivity) {
      injectPriceListSelectionActivity2(priceListSelectionActivity);
    }

    @Override
    public void injectPrintJobsManagementActivity(PrintJobsManagementActivity printJobsManagementActivity) {
      injectPrintJobsManagementActivity2(printJobsManagementActivity);
    }

    @Override
    public void injectProductCardActivity(ProductCardActivity productCardActivity) {
      injectProductCardActivity2(productCardActivity);
    }

    @Override
    public void injectProductBrowserActivity(ProductBrowserActivity productBrowserActivity) {
      injectProductBrowserActivity2(productBrowserActivity);
    }

    @Override
    public void injectProductDepositSelectionActivity(ProductDepositSelectionActivity productDepositSelectionActivity) {
      injectProductDepositSelectionActivity2(productDepositSelectionActivity);
    }

    @Override
    public void injectProductDimensionActivity(ProductDimensionActivity productDimensionActivity) {
      injectProductDimensionActivity2(productDimensionActivity);
    }

    @Override
    public void injectProductEditorActivity(ProductEditorActivity productEditorActivity) {
      injectProductEditorActivity2(productEditorActivity);
    }

    @Override
    public void injectProductFormatEditorActivity(ProductFormatEditorActivity productFormatEditorActivity) {
      injectProductFormatEditorActivity2(productFormatEditorActivity);
    }

    @Override
    public void injectProductGalleryActivity(ProductGalleryActivity productGalleryActivity) {
      injectProductGalleryActivity2(productGalleryActivity);
    }

    @Override
    public void injectProductMultiSelectionActivity(ProductMultiSelectionActivity productMultiSelectionActivity) {
      injectProductMultiSelectionActivity2(productMultiSelectionActivity);
    }

    @Override
    public void injectProductPickerActivity(ProductPickerActivity productPickerActivity) {
      injectProductPickerActivity2(productPickerActivity);
    }

    @Override
    public void injectProductPropertiesEditorActivity(ProductPropertiesEditorActivity productPropertiesEditorActivity) {
      injectProductPropertiesEditorActivity2(productPropertiesEditorActivity);
    }

    @Override
    public void injectProductSelectionActivity(ProductSelectionActivity productSelectionActivity) {
      injectProductSelectionActivity2(productSelectionActivity);
    }

    @Override
    public void injectProductionTeamActivity(ProductionTeamActivity productionTeamActivity) {
      injectProductionTeamActivity2(productionTeamActivity);
    }

    @Override
    public void injectProductionTeamListActivity(ProductionTeamListActivity productionTeamListActivity) {
      injectProductionTeamListActivity2(productionTeamListActivity);
    }

    @Override
    public void injectProgramLockActivity(ProgramLockActivity programLockActivity) {
      injectProgramLockActivity2(programLockActivity);
    }

    @Override
    public void injectProviderActivity(ProviderActivity providerActivity) {
      injectProviderActivity2(providerActivity);
    }

    @Override
    public void injectProviderSelectionActivity(ProviderSelectionActivity providerSelectionActivity) {
      injectProviderSelectionActivity2(providerSelectionActivity);
    }

    @Override
    public void injectPurchaseActivity(PurchaseActivity purchaseActivity) {
      injectPurchaseActivity2(purchaseActivity);
    }

    @Override
    public void injectPurchaseBySizeActivity(PurchaseBySizeActivity purchaseBySizeActivity) {
      injectPurchaseBySizeActivity2(purchaseBySizeActivity);
    }

    @Override
    public void injectPurchaseListActivity(PurchaseListActivity purchaseListActivity) {
      injectPurchaseListActivity2(purchaseListActivity);
    }

    @Override
    public void injectPurchaseOrderActivity(PurchaseOrderActivity purchaseOrderActivity) {
      injectPurchaseOrderActivity2(purchaseOrderActivity);
    }

    @Override
    public void injectPurchaseOrderReceptionActivity(PurchaseOrderReceptionActivity purchaseOrderReceptionActivity) {
      injectPurchaseOrderReceptionActivity2(purchaseOrderReceptionActivity);
    }

    @Override
    public void injectPurchaseReturnActivity(PurchaseReturnActivity purchaseReturnActivity) {
      injectPurchaseReturnActivity2(purchaseReturnActivity);
    }

    @Override
    public void injectQueuedOrderListActivity(QueuedOrderListActivity queuedOrderListActivity) {
      injectQueuedOrderListActivity2(queuedOrderListActivity);
    }

    /**
     * ReceiptDesignActivity and ReceiptDesignConditionActivity share a package but get separate
     * entry points. The parameter is the exact class, so neither method can serve the other.
     */
    @Override
    public void injectReceiptDesignActivity(ReceiptDesignActivity receiptDesignActivity) {
      injectReceiptDesignActivity2(receiptDesignActivity);
    }

    @Override
    public void injectReceiptDesignConditionActivity(ReceiptDesignConditionActivity receiptDesignConditionActivity) {
      injectReceiptDesignConditionActivity2(receiptDesignConditionActivity);
    }

    /**
     * The entry point name follows the class name only. This activity sits under a nested reports
     * package, and nothing about that path shows up in the method name.
     */
    @Override
    public void injectComprobanteDiarioActivity(ComprobanteDiarioActivity comprobanteDiarioActivity) {
      injectComprobanteDiarioActivity2(comprobanteDiarioActivity);
    }

    @Override
    public void injectSendReportActivity(SendReportActivity sendReportActivity) {
      injectSendReportActivity2(sendReportActivity);
    }

    @Override
    public void injectGenericReportActivity(GenericReportActivity genericReportActivity) {
      injectGenericReportActivity2(genericReportActivity);
    }

    /**
     * NewReservationActivity is imported from reservationList, while ReservationActivity below
     * comes from reservationNew. The two are distinct types with distinct methods despite the
     * similar names, and mixing up the imports would break the matching override.
     */
    @Override
    public void injectNewReservationActivity(NewReservationActivity newReservationActivity) {
      injectNewReservationActivity2(newReservationActivity);
    }

    @Override
    public void injectReservationListActivity(ReservationListActivity reservationListActivity) {
      injectReservationListActivity2(reservationListActivity);
    }

    /**
     * Takes the ReservationActivity from reservationNew, not anything from reservationList.
     */
    @Override
    public void injectReservationActivity(ReservationActivity reservationActivity) {
      injectReservationActivity2(reservationActivity);
    }

    @Override
    public void injectNewResolutionNumberActivity(NewResolutionNumberActivity newResolutionNumberActivity) {
      injectNewResolutionNumberActivity2(newResolutionNumberActivity);
    }

    @Override
    public void injectResolutionNumbersActivity(ResolutionNumbersActivity resolutionNumbersActivity) {
      injectResolutionNumbersActivity2(resolutionNumbersActivity);
    }

    @Override
    public void injectReturnReasonActivity(ReturnReasonActivity returnReasonActivity) {
      injectReturnReasonActivity2(returnReasonActivity);
    }

    @Override
    public void injectReturnReasonListActivity(ReturnReasonListActivity returnReasonListActivity) {
      injectReturnReasonListActivity2(returnReasonListActivity);
    }

    /**
     * The parameter name lowercases only the first letter of RFIDAlarmActivity, giving
     * rFIDAlarmActivity. The same pattern repeats for the other RFID activities below.
     */
    @Override
    public void injectRFIDAlarmActivity(RFIDAlarmActivity rFIDAlarmActivity) {
      injectRFIDAlarmActivity2(rFIDAlarmActivity);
    }

    @Override
    public void injectRFIDInventoryActivity(RFIDInventoryActivity rFIDInventoryActivity) {
      injectRFIDInventoryActivity2(rFIDInventoryActivity);
    }

    @Override
    public void injectRFIDPurchaseReceptionActivity(RFIDPurchaseReceptionActivity rFIDPurchaseReceptionActivity) {
      injectRFIDPurchaseReceptionActivity2(rFIDPurchaseReceptionActivity);
    }

    @Override
    public void injectRFIDPurchaseReturnActivity(RFIDPurchaseReturnActivity rFIDPurchaseReturnActivity) {
      injectRFIDPurchaseReturnActivity2(rFIDPurchaseReturnActivity);
    }

    @Override
    public void injectRFIDSalesDeliveryNoteActivity(RFIDSalesDeliveryNoteActivity rFIDSalesDeliveryNoteActivity) {
      injectRFIDSalesDeliveryNoteActivity2(rFIDSalesDeliveryNoteActivity);
    }

    /**
     * The class is TagWriterActivity, in the rfidTagWriter package. The method name drops the RFID
     * prefix because it follows the class name, unlike its RFID neighbours.
     */
    @Override
    public void injectTagWriterActivity(TagWriterActivity tagWriterActivity) {
      injectTagWriterActivity2(tagWriterActivity);
    }

    @Override
    public void injectRFIDTransferActivity(RFIDTransferActivity rFIDTransferActivity) {
      injectRFIDTransferActivity2(rFIDTransferActivity);
    }

    /**
     * RoomActivity and TableSelectorActivity both come from the room package. Each still needs its
     * own override, since the parameter type must match exactly.
     */
    @Override
    public void injectRoomActivity(RoomActivity roomActivity) {
      injectRoomActivity2(roomActivity);
    }

    @Override
    public void injectTableSelectorActivity(TableSelectorActivity tableSelectorActivity) {
      injectTableSelectorActivity2(tableSelectorActivity);
    }

    @Override
    public void injectRoomEditorActivity(RoomEditorActivity roomEditorActivity) {
      injectRoomEditorActivity2(roomEditorActivity);
    }

    @Override
    public void injectRoomListActivity(RoomListActivity roomListActivity) {
      injectRoomListActivity2(roomListActivity);
    }

    @Override
    public void injectRQuioskActivity(RQuioskActivity rQuioskActivity) {
      injectRQuioskActivity2(rQuioskActivity);
    }

    @Override
    public void injectSaleActivity(SaleActivity saleActivity) {
      injectSaleActivity2(saleActivity);
    }

    @Override
    public void injectSaleCombineActivity(SaleCombineActivity saleCombineActivity) {
      injectSaleCombineActivity2(saleCombineActivity);
    }

    @Override
    public void injectSaleListActivity(SaleListActivity saleListActivity) {
      injectSaleListActivity2(saleListActivity);
    }

    @Override
    public void injectSaleOrderActivity(SaleOrderActivity saleOrderActivity) {
      injectSaleOrderActivity2(saleOrderActivity);
    }

    @Override
    public void injectSaleOrderToInvoiceActivity(SaleOrderToInvoiceActivity saleOrderToInvoiceActivity) {
      injectSaleOrderToInvoiceActivity2(saleOrderToInvoiceActivity);
    }

    @Override
    public void injectSaleOrderListActivity(SaleOrderListActivity saleOrderListActivity) {
      injectSaleOrderListActivity2(saleOrderListActivity);
    }

    @Override
    public void injectSaleOrderProcessorActivity(SaleOrderProcessorActivity saleOrderProcessorActivity) {
      injectSaleOrderProcessorActivity2(saleOrderProcessorActivity);
    }

    @Override
    public void injectSaleRegisterActivity(SaleRegisterActivity saleRegisterActivity) {
      injectSaleRegisterActivity2(saleRegisterActivity);
    }

    @Override
    public void injectSalesGoalsEditorActivity(SalesGoalsEditorActivity salesGoalsEditorActivity) {
      injectSalesGoalsEditorActivity2(salesGoalsEditorActivity);
    }

    @Override
    public void injectSalesOnHoldConflictActivity(SalesOnHoldConflictActivity salesOnHoldConflictActivity) {
      injectSalesOnHoldConflictActivity2(salesOnHoldConflictActivity);
    }

    @Override
    public void injectScaleConfigurationActivity(ScaleConfigurationActivity scaleConfigurationActivity) {
      injectScaleConfigurationActivity2(scaleConfigurationActivity);
    }

    /**
     * ScheduleActivity and ScheduleMobileActivity are separate types in one package. Injecting one
     * never injects the other.
     */
    @Override
    public void injectScheduleActivity(ScheduleActivity scheduleActivity) {
      injectScheduleActivity2(scheduleActivity);
    }

    @Override
    public void injectScheduleMobileActivity(ScheduleMobileActivity scheduleMobileActivity) {
      injectScheduleMobileActivity2(scheduleMobileActivity);
    }

    /**
     * WeightInputActivity lives under selfCheckout.weightInput. Only the class name appears in the
     * method name.
     */
    @Override
    public void injectWeightInputActivity(WeightInputActivity weightInputActivity) {
      injectWeightInputActivity2(weightInputActivity);
    }

    @Override
    public void injectSelfQuioskActivity(SelfQuioskActivity selfQuioskActivity) {
      injectSelfQuioskActivity2(selfQuioskActivity);
    }

    @Override
    public void injectSellerActivity(SellerActivity sellerActivity) {
      injectSellerActivity2(sellerActivity);
    }

    @Override
    public void injectSellerGroupListActivity(SellerGroupListActivity sellerGroupListActivity) {
      injectSellerGroupListActivity2(sellerGroupListActivity);
    }

    @Override
    public void injectSellerListActivity(SellerListActivity sellerListActivity) {
      injectSellerListActivity2(sellerListActivity);
    }

    @Override
    public void injectSellerProfileActivity(SellerProfileActivity sellerProfileActivity) {
      injectSellerProfileActivity2(sellerProfileActivity);
    }

    /**
     * InterventorSelectionActivity is imported from sellerSelection, next to
     * SellerSelectionActivity below. Both names are kept as they stand, and each has its own entry
     * point.
     */
    @Override
    public void injectInterventorSelectionActivity(InterventorSelectionActivity interventorSelectionActivity) {
      injectInterventorSelectionActivity2(interventorSelectionActivity);
    }

    @Override
    public void injectSellerSelectionActivity(SellerSelectionActivity sellerSelectionActivity) {
      injectSellerSelectionActivity2(sellerSelectionActivity);
    }

    @Override
    public void injectSerialNumberActivity(SerialNumberActivity serialNumberActivity) {
      injectSerialNumberActivity2(serialNumberActivity);
    }

    @Override
    public void injectServiceListActivity(ServiceListActivity serviceListActivity) {
      injectServiceListActivity2(serviceListActivity);
    }

    @Override
    public void injectServiceTypeActivity(ServiceTypeActivity serviceTypeActivity) {
      injectServiceTypeActivity2(serviceTypeActivity);
    }

    @Override
    public void injectServiceTypeEditorActivity(ServiceTypeEditorActivity serviceTypeEditorActivity) {
      injectServiceTypeEditorActivity2(serviceTypeEditorActivity);
    }

    @Override
    public void injectServiceTypeListActivity(ServiceTypeListActivity serviceTypeListActivity) {
      injectServiceTypeListActivity2(serviceTypeListActivity);
    }

    @Override
    public void injectSetupMainActivity(SetupMainActivity setupMainActivity) {
      injectSetupMainActivity2(setupMainActivity);
    }

    @Override
    public void injectShiftConfigurationActivity(ShiftConfigurationActivity shiftConfigurationActivity) {
      injectShiftConfigurationActivity2(shiftConfigurationActivity);
    }

    /**
     * EmployeePlanningActivity sits in a subpackage of shiftConfiguration. It is injected
     * independently of ShiftConfigurationActivity above; neither call reaches the other activity.
     */
    @Override
    public void injectEmployeePlanningActivity(EmployeePlanningActivity employeePlanningActivity) {
      injectEmployeePlanningActivity2(employeePlanningActivity);
    }

    @Override
    public void injectShiftSelectionActivity(ShiftSelectionActivity shiftSelectionActivity) {
      injectShiftSelectionActivity2(shiftSelectionActivity);
    }

    @Override
    public void injectShopActivity(ShopActivity shopActivity) {
      injectShopActivity2(shopActivity);
    }

    @Override
    public void injectShopGroupActivity(ShopGroupActivity shopGroupActivity) {
      injectShopGroupActivity2(shopGroupActivity);
    }

    @Override
    public void injectShopListActivity(ShopListActivity shopListActivity) {
      injectShopListActivity2(shopListActivity);
    }

    @Override
    public void injectShrinkageReasonActivity(ShrinkageReasonActivity shrinkageReasonActivity) {
      injectShrinkageReasonActivity2(shrinkageReasonActivity);
    }

    @Override
    public void injectShrinkageReasonListActivity(ShrinkageReasonListActivity shrinkageReasonListActivity) {
      injectShrinkageReasonListActivity2(shrinkageReasonListActivity);
    }

    @Override
    public void injectSittingConfigurationActivity(SittingConfigurationActivity sittingConfigurationActivity) {
      injectSittingConfigurationActivity2(sittingConfigurationActivity);
    }

    @Override
    public void injectSittingAppActivity(SittingAppActivity sittingAppActivity) {
      injectSittingAppActivity2(sittingAppActivity);
    }

    @Override
    public void injectSizeTableActivity(SizeTableActivity sizeTableActivity) {
      injectSizeTableActivity2(sizeTableActivity);
    }

    @Override
    public void injectSizeTableListActivity(SizeTableListActivity sizeTableListActivity) {
      injectSizeTableListActivity2(sizeTableListActivity);
    }

    @Override
    public void injectSplitActivity(SplitActivity splitActivity) {
      injectSplitActivity2(splitActivity);
    }

    /**
     * Last override in ActivityCImpl. A new activity type needs an import, an override matching
     * the ActivityC declaration, and a matching helper, or the class no longer compiles.
     */
    @Override
    public void injectStartActivity(StartActivity startActivity) {
      injectStartActivity2(startActivity);
    }

    /**
     * Each public inject method forwards to a private helper with the same name plus a suffix. The
     * helper sets the members and returns the instance it was given.
     */
    @Override
    public void injectStatisticsActivity(StatisticsActivity statisticsActivity) {
      injectStatisticsActivity2(statisticsActivity);
    }

    @Override
    public void injectStockReportActivity(StockReportActivity stockReportActivity) {
      injectStockReportActivity2(stockReportActivity);
    }

    @Override
    public void injectSynchronizationActivity(SynchronizationActivity synchronizationActivity) {
      injectSynchronizationActivity2(synchronizationActivity);
    }

    @Override
    public void injectTableRangeSelectorActivity(
        TableRangeSelectorActivity tableRangeSelectorActivity) {
      injectTableRangeSelectorActivity2(tableRangeSelectorActivity);
    }

    @Override
    public void injectTableShiftActivity(TableShiftActivity tableShiftActivity) {
      injectTableShiftActivity2(tableShiftActivity);
    }

    @Override
    public void injectTaxActivity(TaxActivity taxActivity) {
      injectTaxActivity2(taxActivity);
    }

    @Override
    public void injectTaxAssignmentActivity(TaxAssignmentActivity taxAssignmentActivity) {
      injectTaxAssignmentActivity2(taxAssignmentActivity);
    }

    @Override
    public void injectTaxListActivity(TaxListActivity taxListActivity) {
      injectTaxListActivity2(taxListActivity);
    }

    @Override
    public void injectTestSignatureFranceActivity(
        TestSignatureFranceActivity testSignatureFranceActivity) {
      injectTestSignatureFranceActivity2(testSignatureFranceActivity);
    }

    @Override
    public void injectTheftControlActivity(TheftControlActivity theftControlActivity) {
      injectTheftControlActivity2(theftControlActivity);
    }

    @Override
    public void injectTimeBillingActivity(TimeBillingActivity timeBillingActivity) {
      injectTimeBillingActivity2(timeBillingActivity);
    }

    @Override
    public void injectTimeClockEditorActivity(TimeClockEditorActivity timeClockEditorActivity) {
      injectTimeClockEditorActivity2(timeClockEditorActivity);
    }

    @Override
    public void injectTipsSelectorActivity(TipsSelectorActivity tipsSelectorActivity) {
      injectTipsSelectorActivity2(tipsSelectorActivity);
    }

    @Override
    public void injectTotalizationActivity(TotalizationActivity totalizationActivity) {
      injectTotalizationActivity2(totalizationActivity);
    }

    @Override
    public void injectTransferOrderActivity(TransferOrderActivity transferOrderActivity) {
      injectTransferOrderActivity2(transferOrderActivity);
    }

    @Override
    public void injectTransferReasonActivity(TransferReasonActivity transferReasonActivity) {
      injectTransferReasonActivity2(transferReasonActivity);
    }

    @Override
    public void injectTransferReasonListActivity(
        TransferReasonListActivity transferReasonListActivity) {
      injectTransferReasonListActivity2(transferReasonListActivity);
    }

    @Override
    public void injectTranslationEditorActivity(TranslationEditorActivity translationEditorActivity) {
      injectTranslationEditorActivity2(translationEditorActivity);
    }

    @Override
    public void injectUnavailableProductsActivity(
        UnavailableProductsActivity unavailableProductsActivity) {
      injectUnavailableProductsActivity2(unavailableProductsActivity);
    }

    @Override
    public void injectVehicleActivity(VehicleActivity vehicleActivity) {
      injectVehicleActivity2(vehicleActivity);
    }

    @Override
    public void injectVehicleListActivity(VehicleListActivity vehicleListActivity) {
      injectVehicleListActivity2(vehicleListActivity);
    }

    @Override
    public void injectWarehouseSelectionActivity(
        WarehouseSelectionActivity warehouseSelectionActivity) {
      injectWarehouseSelectionActivity2(warehouseSelectionActivity);
    }

    @Override
    public void injectCustomWebActivity(CustomWebActivity customWebActivity) {
      injectCustomWebActivity2(customWebActivity);
    }

    @Override
    public void injectZoneActivity(ZoneActivity zoneActivity) {
      injectZoneActivity2(zoneActivity);
    }

    @Override
    public void injectZoneListActivity(ZoneListActivity zoneListActivity) {
      injectZoneListActivity2(zoneListActivity);
    }

    /**
     * GuiceActivity is the base class whose seven members every helper below sets through
     * GuiceActivity_MembersInjector.
     */
    @Override
    public void injectGuiceActivity(GuiceActivity guiceActivity) {
      injectGuiceActivity2(guiceActivity);
    }

    /**
     * The HioScreen activities live under the src.icg package root, but this component injects
     * them just like the icg.android activities.
     */
    @Override
    public void injectHioScreenConfigurationActivity(
        HioScreenConfigurationActivity hioScreenConfigurationActivity) {
      injectHioScreenConfigurationActivity2(hioScreenConfigurationActivity);
    }

    @Override
    public void injectHioScreenActivity(HioScreenActivity hioScreenActivity) {
      injectHioScreenActivity2(hioScreenActivity);
    }

    @Override
    public void injectHioScreenStartActivity(HioScreenStartActivity hioScreenStartActivity) {
      injectHioScreenStartActivity2(hioScreenStartActivity);
    }

    /**
     * AddressSelectionActivity adds a carrier loader on top of the base members, and that loader
     * is built by a method of this component.
     */
    private AddressSelectionActivity injectAddressSelectionActivity2(
        AddressSelectionActivity instance) {
      // In every helper, the seven GuiceActivity members are set first, always in this order, and
      // the activity-specific members come after them. When adding a helper, keep that order so
      // that subclass setters run on an instance whose base members are already in place.
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      // The values read through singletonCImpl come from application-wide providers. The data
      // provider and the action audit manager are the only base members obtained from methods of
      // this activity component instead.
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      AddressSelectionActivity_MembersInjector.injectCarrierLoader(instance, carrierLoader());
      // The same instance that was passed in is returned after its members are set. It is not
      // wrapped or replaced.
      return instance;
    }

    /**
     * AreaActivity adds an area editor, built here, after the base members.
     */
    private AreaActivity injectAreaActivity2(AreaActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      AreaActivity_MembersInjector.injectAreaEditor(instance, areaEditor());
      return instance;
    }

    /**
     * AreaListActivity adds an area loader, built here, after the base members.
     */
    private AreaListActivity injectAreaListActivity2(AreaListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      AreaListActivity_MembersInjector.injectAreaLoader(instance, areaLoader());
      return instance;
    }

    /**
     * BakeryActivity receives the base members, then its own user and configuration fields, then a
     * warehouse DAO created on the spot.
     */
    private BakeryActivity injectBakeryActivity2(BakeryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // BakeryActivity has its own user and configuration fields alongside the ones GuiceActivity
      // holds. Both sets are filled here from the same providers used above. Removing either pair
      // leaves one of the two fields unset while the other looks populated.
      BakeryActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      BakeryActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      // A new DaoShopWarehouse is built on every injection, so each BakeryActivity gets its own
      // instance. It is not shared with ProductionActivity or with a later BakeryActivity.
      BakeryActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    /**
     * The bakery DeliveryActivity receives the base members, then its own configuration and user
     * fields, then the delivery controller.
     */
    private DeliveryActivity injectDeliveryActivity2(DeliveryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // DeliveryActivity sets its own configuration and user fields in addition to the base ones.
      // They use the same providers as the base fields, so the two fields get the same kind of
      // value.
      DeliveryActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      DeliveryActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      DeliveryActivity_MembersInjector.injectController(instance, deliveryController());
      return instance;
    }

    /**
     * This helper handles icg.android.delivery.DeliveryActivity. That is a different class from
     * the bakery DeliveryActivity imported above, although both have the same simple name. Fully
     * qualified names avoid an import clash, and the 3 suffix keeps this helper's name apart from
     * injectDeliveryActivity2.
     */
    private icg.android.delivery.DeliveryActivity injectDeliveryActivity3(
        icg.android.delivery.DeliveryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // This class gets deliveryController2(), while the bakery DeliveryActivity gets
      // deliveryController(). Keep each helper paired with its own activity class when editing
      // either one.
      icg.android.delivery.DeliveryActivity_MembersInjector.injectController(instance, deliveryController2());
      // The global audit manager is set twice. It goes once into the base field above and once
      // into this class's injectGlobalAudiManager target, and both values come from
      // getGlobalAuditProvider.
      icg.android.delivery.DeliveryActivity_MembersInjector.injectGlobalAudiManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      icg.android.delivery.DeliveryActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      icg.android.delivery.DeliveryActivity_MembersInjector.injectShopListLoader(instance, shopListLoader());
      // The service type manager comes from a method on singletonCImpl, not from this activity
      // component. Every other activity-specific dependency in this helper is built by a method of
      // this component.
      icg.android.delivery.DeliveryActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    /**
     * FormulaCalculatorActivity receives only the seven GuiceActivity members, and nothing
     * specific to it is set.
     */
    private FormulaCalculatorActivity injectFormulaCalculatorActivity2(
        FormulaCalculatorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      return instance;
    }

    /**
     * ProductionActivity adds only a warehouse DAO. Unlike BakeryActivity, it takes no extra user
     * or configuration fields.
     */
    private ProductionActivity injectProductionActivity2(ProductionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // As with BakeryActivity, every injection builds a new DaoShopWarehouse, so no instance is
      // shared between activities.
      ProductionActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    /**
     * BarDocumentsActivity gets its controller from barDocumentsController() and then a second
     * configuration value.
     */
    private BarDocumentsActivity injectBarDocumentsActivity2(BarDocumentsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      BarDocumentsActivity_MembersInjector.injectController(instance, barDocumentsController());
      // Configuration is injected a second time into BarDocumentsActivity's own field, after its
      // controller. The first injection went into the GuiceActivity field, and both come from
      // provideIConfigurationProvider.
      BarDocumentsActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    /**
     * BarcodeConfigurationActivity takes two components built here: its own controller and the
     * document API controller.
     */
    private BarcodeConfigurationActivity injectBarcodeConfigurationActivity2(
        BarcodeConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      BarcodeConfigurationActivity_MembersInjector.injectController(instance, barcodeConfigurationController());
      // documentApiController() also feeds icg.android.delivery.DeliveryActivity. Both activities
      // take it from the same method of this component.
      BarcodeConfigurationActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      return instance;
    }

    private EAN13ConfigurationActivity injectEAN13ConfigurationActivity2(
        EAN13ConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // EAN13ConfigurationActivity also takes configuration into a field of its own, from the same
      // provider as the base field above.
      EAN13ConfigurationActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      // This activity gets the product barcode controller. EAN13DocumentConfigurationActivity
      // below gets the document barcode controller, so the two EAN13 screens are not wired to the
      // same controller.
      EAN13ConfigurationActivity_MembersInjector.injectController(instance, productBarcodeConfigurationController());
      return instance;
    }

    /**
     * EAN13DocumentConfigurationActivity gets no configuration field of its own. Unlike
     * EAN13ConfigurationActivity, it relies on the base field set above.
     */
    private EAN13DocumentConfigurationActivity injectEAN13DocumentConfigurationActivity2(
        EAN13DocumentConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      EAN13DocumentConfigurationActivity_MembersInjector.injectController(instance, documentBarcodeConfigurationController());
      return instance;
    }

    /**
     * BlindReceptionActivity adds the order reception module and the batch product helper after
     * the base members.
     */
    private BlindReceptionActivity injectBlindReceptionActivity2(BlindReceptionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // Both blind reception dependencies come from methods of this component, and neither is read
      // through singletonCImpl.
      BlindReceptionActivity_MembersInjector.injectOrderReceptionModule(instance, orderReceptionModule());
      BlindReceptionActivity_MembersInjector.injectProductHelperBatches(instance, productHelperBatches());
      return instance;
    }

    /**
     * Fills a KioskAppActivity in two passes and returns the same instance it was given. The seven
     * GuiceActivity members come first, then the kiosk members. Any kiosk setter that overlaps a
     * base member is therefore written last. The base block is identical in every method below, so
     * a change to it must be repeated in each one.
     */
    private KioskAppActivity injectKioskAppActivity2(KioskAppActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      // This documentDataProvider() call feeds the base member only. The kiosk data provider
      // further down comes from a second, separate call.
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      KioskAppActivity_MembersInjector.injectLanguageEditor(instance, languageEditor());
      KioskAppActivity_MembersInjector.injectProductImageSearch(instance, productImageSearch());
      KioskAppActivity_MembersInjector.injectProductLoader(instance, kioskProductLoader());
      KioskAppActivity_MembersInjector.injectKioskLanguageEditor(instance, kioskSelectLanguageEditor());
      KioskAppActivity_MembersInjector.injectController(instance, kioskSaleController());
      KioskAppActivity_MembersInjector.injectCashTransactionController(instance, kioskCashTransactionController());
      KioskAppActivity_MembersInjector.injectKioskLiteralsEditor(instance, kioskLiteralsEditor());
      KioskAppActivity_MembersInjector.injectModifierController(instance, kioskModifierSelectionController());
      KioskAppActivity_MembersInjector.injectCashdroController(instance, cashdroPaymentManager());
      KioskAppActivity_MembersInjector.injectEpaymentNumberFactory(instance, ePaymentNumberFactory());
      KioskAppActivity_MembersInjector.injectGateWayController(instance, gatewayPaymentController());
      KioskAppActivity_MembersInjector.injectCashdroOperationsImporter(instance, kioskCashdroImporter());
      KioskAppActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      KioskAppActivity_MembersInjector.injectReceiptProcessor(instance, externalReceiptProcessor());
      // The external module provider, data provider and services monitor are set a second time
      // below for the kiosk level, each by a separate call. Whether the base and kiosk references
      // end up as the same object depends on what the provider or helper returns. Keep both sides
      // in step when replacing either one.
      KioskAppActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      KioskAppActivity_MembersInjector.injectSelfCheckoutController(instance, selfCheckoutController());
      KioskAppActivity_MembersInjector.injectLogHelper(instance, logHelper());
      // hubConfigLoader() is a method on the singleton component, not a provider field. It is
      // invoked each time a KioskAppActivity is injected.
      KioskAppActivity_MembersInjector.injectHubConfigLoader(instance, singletonCImpl.hubConfigLoader());
      // The DAOs here (cash type, device, pos, prices, seller) are built directly with new. Each
      // injected activity gets its own DAO objects, and those objects receive nothing from this
      // component.
      KioskAppActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      KioskAppActivity_MembersInjector.injectCloudLicenseMailingManager(instance, mailingManager());
      KioskAppActivity_MembersInjector.injectLoyaltyBalanceUpdater(instance, loyaltyBalanceUpdater());
      KioskAppActivity_MembersInjector.injectLoyaltyPrerequisites(instance, loyaltyPrerequisites());
      KioskAppActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      KioskAppActivity_MembersInjector.injectPriceListGetter(instance, priceListGetter());
      KioskAppActivity_MembersInjector.injectSellerAuthentication(instance, sellerAuthentication());
      KioskAppActivity_MembersInjector.injectUserLoader(instance, userLoader());
      KioskAppActivity_MembersInjector.injectEMailService(instance, eMailService());
      KioskAppActivity_MembersInjector.injectUnavailableProductsSynchronizer(instance, unavailableProductsSynchronizer());
      KioskAppActivity_MembersInjector.injectServiceTypeLoader(instance, serviceTypeLoader());
      KioskAppActivity_MembersInjector.injectDaoDevice(instance, new DaoDevice());
      KioskAppActivity_MembersInjector.injectDaoPos(instance, new DaoPos());
      KioskAppActivity_MembersInjector.injectDaoPrices(instance, new DaoPrices());
      KioskAppActivity_MembersInjector.injectSubTotalEditor(instance, subTotalEditor());
      KioskAppActivity_MembersInjector.injectDocumentLoader(instance, localDocumentLoader());
      // This is the second documentDataProvider() call for the same activity, stored in the
      // kiosk-level member.
      KioskAppActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      KioskAppActivity_MembersInjector.injectProductConfirmationManager(instance, productConfirmationManager());
      KioskAppActivity_MembersInjector.injectDaoSeller(instance, new DaoSeller());
      KioskAppActivity_MembersInjector.injectDocumentAPIEditor(instance, documentAPIEditor());
      KioskAppActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      KioskAppActivity_MembersInjector.injectCustomerEditor(instance, customerEditor());
      KioskAppActivity_MembersInjector.injectMixAndMatchERP(instance, mixAndMatchERP());
      KioskAppActivity_MembersInjector.injectProductAvailabilityManager(instance, productAvailabilityManager());
      // This is the services monitor again, read from the same singleton provider as the base
      // member above.
      KioskAppActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      KioskAppActivity_MembersInjector.injectInvoiceBuilder(instance, invoiceBuilder());
      return instance;
    }

    /**
     * Fills a WebApiActivity. The only member beyond the base block is a DaoPos, which is created
     * per activity.
     */
    private WebApiActivity injectWebApiActivity2(WebApiActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // The DaoPos is created with new, so it is not shared with the kiosk activity's DaoPos.
      WebApiActivity_MembersInjector.injectDaoPos(instance, new DaoPos());
      return instance;
    }

    /**
     * Fills a KioskNoticeCustomerActivity. It has no members of its own, so only the base block
     * runs.
     */
    private KioskNoticeCustomerActivity injectKioskNoticeCustomerActivity2(KioskNoticeCustomerActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      return instance;
    }

    /**
     * Fills a KitActivity with the base block plus its controller and measuring-format editor.
     */
    private KitActivity injectKitActivity2(KitActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      KitActivity_MembersInjector.injectController(instance, kitController());
      KitActivity_MembersInjector.injectFormatEditor(instance, measuringFormatEditor());
      return instance;
    }

    /**
     * Fills a KitchenPrintersActivity with the base block plus its controller.
     */
    private KitchenPrintersActivity injectKitchenPrintersActivity2(KitchenPrintersActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      KitchenPrintersActivity_MembersInjector.injectController(instance, kitchenPrintersController());
      return instance;
    }

    /**
     * Fills a LabelDesignActivity. Configuration is injected twice: once into the base member and
     * once into the LabelDesignActivity member.
     */
    private LabelDesignActivity injectLabelDesignActivity2(LabelDesignActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LabelDesignActivity_MembersInjector.injectLabelDesignEditor(instance, labelDesignEditor());
      // This reads provideIConfigurationProvider a second time. The two configuration references
      // are the same object only if that provider returns one.
      LabelDesignActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    /**
     * Fills a LabelDesignListActivity with the base block plus the design loader and the shop list
     * loader.
     */
    private LabelDesignListActivity injectLabelDesignListActivity2(LabelDesignListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LabelDesignListActivity_MembersInjector.injectLoader(instance, labelDesignLoader());
      LabelDesignListActivity_MembersInjector.injectShopListLoader(instance, shopListLoader());
      return instance;
    }

    /**
     * Fills a LabelsListActivity with the base block plus the cloud product loader.
     */
    private LabelsListActivity injectLabelsListActivity2(LabelsListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LabelsListActivity_MembersInjector.injectProductCloudLoader(instance, productLoaderCloud());
      return instance;
    }

    /**
     * Fills a LicenseAgreementActivity. Only the base block runs.
     */
    private LicenseAgreementActivity injectLicenseAgreementActivity2(LicenseAgreementActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      return instance;
    }

    /**
     * Fills a LoginActivity with the base block plus its login model.
     */
    private LoginActivity injectLoginActivity2(LoginActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LoginActivity_MembersInjector.injectLoginModel(instance, loginModel());
      return instance;
    }

    /**
     * Fills a LoyaltyCardActivity with the base block plus its card controller.
     */
    private LoyaltyCardActivity injectLoyaltyCardActivity2(LoyaltyCardActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LoyaltyCardActivity_MembersInjector.injectController(instance, loyaltyCardController());
      return instance;
    }

    /**
     * Fills a LoyaltyCardSelectionActivity with the base block plus the card loader.
     */
    private LoyaltyCardSelectionActivity injectLoyaltyCardSelectionActivity2(LoyaltyCardSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LoyaltyCardSelectionActivity_MembersInjector.injectLoyaltyCardLoader(instance, loyaltyCardLoader());
      return instance;
    }

    /**
     * Fills a LoyaltyCardMovementsActivity with the base block plus the movements loader.
     */
    private LoyaltyCardMovementsActivity injectLoyaltyCardMovementsActivity2(LoyaltyCardMovementsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LoyaltyCardMovementsActivity_MembersInjector.injectLoader(instance, loyaltyCardMovementsLoader());
      return instance;
    }

    /**
     * Fills a PointsRedeemSelectionActivity with the base block plus a controller and two product
     * loaders, one local and one cloud.
     */
    private PointsRedeemSelectionActivity injectPointsRedeemSelectionActivity2(PointsRedeemSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // The controller is constructed with new rather than obtained from the component. Every
      // activity instance gets its own controller, and that controller receives nothing from this
      // component.
      PointsRedeemSelectionActivity_MembersInjector.injectController(instance, new PointsRedeemSelectionController());
      PointsRedeemSelectionActivity_MembersInjector.injectProductLoader(instance, productLoader());
      // This is a separate productLoaderCloud() call from the one used for LabelsListActivity.
      // Sharing depends on what that helper returns.
      PointsRedeemSelectionActivity_MembersInjector.injectProductCloudLoader(instance, productLoaderCloud());
      return instance;
    }

    /**
     * Every method here uses the same order: the seven GuiceActivity members first, then the
     * subclass members. Keep that order, so anything a subclass injector sets on top of the base
     * state is applied last.
     */
    private ProductCardActivity injectProductCardActivity2(ProductCardActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      // documentDataProvider() and actionAuditManager() are methods of this component, called
      // again for every activity. Values from the singletonCImpl provider fields come through
      // get() instead.
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      ProductCardActivity_MembersInjector.injectController(instance, productController());
      // Constructed with new on each injection, so every ProductCardActivity gets its own DaoLog
      // and shares it with no other activity.
      ProductCardActivity_MembersInjector.injectDaoLog(instance, new DaoLog());
      ProductCardActivity_MembersInjector.injectProductCloudSearch(instance, productSearchCloud());
      return instance;
    }

    private ProductBrowserActivity injectProductBrowserActivity2(ProductBrowserActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // productBuilder() and dynamicProvider() are methods on singletonCImpl, not provider fields,
      // so they are called directly rather than through get().
      ProductBrowserActivity_MembersInjector.injectProductBuilder(instance, singletonCImpl.productBuilder());
      ProductBrowserActivity_MembersInjector.injectDynamicProvider(instance, singletonCImpl.dynamicProvider());
      ProductBrowserActivity_MembersInjector.injectHiddenFamilyEditor(instance, hiddenFamilyEditor());
      ProductBrowserActivity_MembersInjector.injectFamilyEditor(instance, familyEditor());
      ProductBrowserActivity_MembersInjector.injectGroupRelationsEditor(instance, sellerGroupRelationsEditor());
      ProductBrowserActivity_MembersInjector.injectMeasuringUnitLoader(instance, measuringUnitLoader());
      ProductBrowserActivity_MembersInjector.injectUserLoader(instance, userLoader());
      ProductBrowserActivity_MembersInjector.injectSorter(instance, productSizeSorter());
      // A fresh DaoChargeDiscount for each ProductBrowserActivity; none is shared across
      // activities.
      ProductBrowserActivity_MembersInjector.injectDaoChargeDiscount(instance, new DaoChargeDiscount());
      return instance;
    }

    /**
     * This activity has the most dependencies. Most come from this component's own methods. Only
     * hubConfigLoader, the payment gateway utils and the cash count builder come from
     * singletonCImpl.
     */
    private PendingPaymentsActivity injectPendingPaymentsActivity2(PendingPaymentsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PendingPaymentsActivity_MembersInjector.injectHubConfigLoader(instance, singletonCImpl.hubConfigLoader());
      PendingPaymentsActivity_MembersInjector.injectPaymentMeanPicker(instance, paymentMeanPicker());
      // Both DAOs are created per activity instance with no arguments, so they depend on nothing
      // in the component graph.
      PendingPaymentsActivity_MembersInjector.injectDaoCashdrawerControl(instance, new DaoCashdrawerControl());
      PendingPaymentsActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      PendingPaymentsActivity_MembersInjector.injectController(instance, pendingPaymentsController());
      PendingPaymentsActivity_MembersInjector.injectEpaymentNumberFactory(instance, ePaymentNumberFactory());
      PendingPaymentsActivity_MembersInjector.injectEMailService(instance, eMailService());
      PendingPaymentsActivity_MembersInjector.injectCloudLicenseMailingManager(instance, mailingManager());
      // documentDataProvider() is called a second time here, separately from the base step. The
      // subclass member receives the result of its own call, not the value handed to
      // GuiceActivity_MembersInjector.
      PendingPaymentsActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      PendingPaymentsActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      PendingPaymentsActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      PendingPaymentsActivity_MembersInjector.injectGiftCardController(instance, giftCardController());
      PendingPaymentsActivity_MembersInjector.injectVoucherManager(instance, voucherManager());
      PendingPaymentsActivity_MembersInjector.injectCashCountBuilder(instance, singletonCImpl.getCashCountBuilderProvider.get());
      // Built directly with no constructor arguments, so the fiscal editor needs nothing from
      // either component.
      PendingPaymentsActivity_MembersInjector.injectFiscalEditor(instance, new PendingPaymentsFiscalEditor());
      PendingPaymentsActivity_MembersInjector.injectDeliveryController(instance, deliverManagementController());
      PendingPaymentsActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      PendingPaymentsActivity_MembersInjector.injectCloudDocumentLoader(instance, cloudDocumentLoader());
      PendingPaymentsActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoader());
      PendingPaymentsActivity_MembersInjector.injectEPaymentNumberFactory(instance, ePaymentNumberFactory());
      return instance;
    }

    private PickingTeamActivity injectPickingTeamActivity2(PickingTeamActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PickingTeamActivity_MembersInjector.injectEditor(instance, pickingTeamEditor());
      return instance;
    }

    /**
     * The base members come first, then the subclass's own configuration and loader.
     */
    private PickingTeamListActivity injectPickingTeamListActivity2(PickingTeamListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // Configuration is requested again with a separate get() call on the same provider the base
      // step used. PosTypePaymentMeanActivity and PriceListEditorActivity do the same below.
      PickingTeamListActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      PickingTeamListActivity_MembersInjector.injectLoader(instance, pickingTeamLoader());
      return instance;
    }

    private PortalRestActivity injectPortalRestActivity2(PortalRestActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PortalRestActivity_MembersInjector.injectPortalRestLoader(instance, portalRestLoader());
      return instance;
    }

    /**
     * Mixes component bindings with several DAOs built on the spot. Each DAO created with new here
     * belongs to this activity instance alone.
     */
    private PosListActivity injectPosListActivity2(PosListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PosListActivity_MembersInjector.injectController(instance, posController());
      PosListActivity_MembersInjector.injectCashdroLinker(instance, cashdroLinker());
      // DaoPos, DaoDocumentType, DaoRoom and DaoServiceType below are all constructed per
      // injection, so state held in one PosListActivity's DAO is not seen by another activity.
      PosListActivity_MembersInjector.injectDaoPos(instance, new DaoPos());
      PosListActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      PosListActivity_MembersInjector.injectCashCountChecker(instance, cashCountChecker());
      PosListActivity_MembersInjector.injectLanguageEditor(instance, languageEditor());
      PosListActivity_MembersInjector.injectRoomLoader(instance, roomLoader());
      PosListActivity_MembersInjector.injectDocumentType(instance, new DaoDocumentType());
      PosListActivity_MembersInjector.injectDaoRoom(instance, new DaoRoom());
      // serviceTypeManager() comes from singletonCImpl, while the DaoServiceType passed next is a
      // fresh local instance. The two are obtained independently.
      PosListActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      PosListActivity_MembersInjector.injectDaoServiceType(instance, new DaoServiceType());
      return instance;
    }

    private PosSituationsActivity injectPosSituationsActivity2(PosSituationsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PosSituationsActivity_MembersInjector.injectController(instance, posSituationsController());
      return instance;
    }

    private PosTypeActivity injectPosTypeActivity2(PosTypeActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // Controller, sale-on-hold loader and hub proxy come from this component's methods and are
      // obtained anew for each PosTypeActivity.
      PosTypeActivity_MembersInjector.injectController(instance, posTypeController());
      PosTypeActivity_MembersInjector.injectSaleOnHoldLoader(instance, saleOnHoldLoader());
      PosTypeActivity_MembersInjector.injectHubProxy(instance, hubProxy());
      PosTypeActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      // A new DaoServiceType, separate from the one PosListActivity receives. The two activities
      // never share it.
      PosTypeActivity_MembersInjector.injectDaoServiceType(instance, new DaoServiceType());
      return instance;
    }

    private PosTypePaymentMeanActivity injectPosTypePaymentMeanActivity2(PosTypePaymentMeanActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PosTypePaymentMeanActivity_MembersInjector.injectEditor(instance, posTypePaymentMeanEditor());
      // The editor is injected before configuration for this subclass. The configuration value
      // comes from its own get() call, not the one used in the base step.
      PosTypePaymentMeanActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PriceListEditorActivity injectPriceListEditorActivity2(PriceListEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PriceListEditorActivity_MembersInjector.injectPriceListEditor(instance, priceListEditor());
      // Configuration is injected again between the editor and the sorter, through a separate
      // get() on the shared provider.
      PriceListEditorActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      // productSizeSorter() is called again for this activity, as it is for
      // ProductBrowserActivity. Each activity receives the value from its own call.
      PriceListEditorActivity_MembersInjector.injectSorter(instance, productSizeSorter());
      return instance;
    }

    private PriceListSelectionActivity injectPriceListSelectionActivity2(PriceListSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PriceListSelectionActivity_MembersInjector.injectLoader(instance, priceListLoader());
      return instance;
    }

    /**
     * Only the controller is specific to this activity. The other members are the same base set
     * every activity here receives.
     */
    private PrintJobsManagementActivity injectPrintJobsManagementActivity2(PrintJobsManagementActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PrintJobsManagementActivity_MembersInjector.injectController(instance, printJobManagementController());
      return instance;
    }
  }

  /**
   * Fragment-level component. It keeps all three parent components so that bindings can come from
   * any scope above it.
   */
  private static final class FragmentCImpl extends HiltApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse the activity's view model factory instead of creating their own.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // The view component receives every ancestor, from singleton down to this fragment, so views
      // can resolve bindings at any of those levels.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * The public inject methods delegate to private variants that return the instance; the return
     * value is ignored here.
     */
    @Override
    public void injectFragmentFilters(FragmentFilters service) {
      injectFragmentFilters2(service);
    }

    @Override
    public void injectFragmentMenu(FragmentMenu service) {
      injectFragmentMenu2(service);
    }

    @Override
    public void injectFragmentReportBase(FragmentReportBase service) {
      injectFragmentReportBase2(service);
    }

    @Override
    public void injectFragmentTimeSales(FragmentTimeSales service) {
      injectFragmentTimeSales2(service);
    }

    private FragmentFilters injectFragmentFilters2(FragmentFilters instance) {
      FragmentFilters_MembersInjector.injectPosLoader(instance, activityCImpl.posLoader());
      return instance;
    }

    private FragmentMenu injectFragmentMenu2(FragmentMenu instance) {
      // The slide controller comes from the activity component and the user from the singleton
      // component. The menu fragment therefore mixes per-activity and application-wide state.
      FragmentMenu_MembersInjector.injectSlideController(instance, activityCImpl.slideController());
      FragmentMenu_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      return instance;
    }

    private FragmentReportBase injectFragmentReportBase2(FragmentReportBase instance) {
      FragmentReportBase_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private FragmentTimeSales injectFragmentTimeSales2(FragmentTimeSales instance) {
      FragmentTimeSales_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }
  }

  /**
   * Retained component that outlives configuration changes of a single activity and creates
   * activity components through its builder.
   */
  private static final class ActivityRetainedCImpl extends HiltApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Instance field initializers run before the constructor body, so this self-reference is
     * already set when initialize passes it on.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private dagger.internal.Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      // Runs after singletonCImpl is assigned, because initialize passes that field into the
      // SwitchingProvider. Calling it earlier would hand the provider a null.
      initialize(savedStateHandleHolderParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck caches the first value the SwitchingProvider returns, so
      // getActivityRetainedLifecycle hands back one lifecycle object for the life of this
      // component. Without the wrapper, every call would build a new lifecycle. Id 0 must match
      // the case in SwitchingProvider.get.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * A single provider class serves every binding of this component, chosen by id. Adding a
     * binding means adding a case here and creating a provider with the matching id in initialize.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          // The unchecked cast holds only because id 0 is always created as a provider of
          // ActivityRetainedLifecycle.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Any id without a case fails at once with the id in the message, instead of returning
          // null.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for the retained component. A SavedStateHandleHolder is mandatory.
   */
  private static final class ActivityRetainedCBuilder implements HiltApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // Null is rejected at once with NullPointerException, so build can only fail because the
      // setter was never called.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException if savedStateHandleHolder was never set.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builder for a per-service component. The Service instance is mandatory.
   */
  private static final class ServiceCBuilder implements HiltApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ServiceC build() {
      // Throws IllegalStateException if service was never set. A null service was already rejected
      // by the setter.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Builder for fragment components. It carries the singleton, retained and activity parents, and
   * requires the fragment.
   */
  private static final class FragmentCBuilder implements HiltApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // Null is rejected with NullPointerException.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.FragmentC build() {
      // Throws IllegalStateException if fragment was never set.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }
}
