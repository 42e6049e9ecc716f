package icg.guice;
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
import icg.android.configuration.ConfigurationActivity;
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

/**
 * This holds the application-wide component. The nested activity component is a static class, so
 * it carries no implicit reference to an instance of this class. Any singleton state it needs has
 * to be handed to it explicitly.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
  // Activity component: forwards each member-injection request to its matching worker method.
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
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
  }
}
