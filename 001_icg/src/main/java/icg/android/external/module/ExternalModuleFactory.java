/*
 * Builds the external module object for a module type. Each type listed in the switch gets a new
 * instance of its subclass, and any other type throws IllegalArgumentException. The fiscal printer
 * receives the configuration, editor and sale DAO through its constructor. Every other module is
 * created empty and then gets the factory's configuration.
 */
package icg.android.external.module;

import icg.android.external.module.config.ExternalModuleType;
import icg.tpv.services.external.DaoDynamicFields;
import icg.android.external.module.callerApp.CallerApp;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentReceiptEditor;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.Hotel;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.prePrint.PrePrintModule;
import icg.android.external.module.printer.PrinterModule;
import icg.android.external.module.scale.ScaleModule;
import icg.android.external.module.taxFree.TaxFree;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.services.sale.DaoSale;

/** Makes the module of each module type, bound to the configuration. */
public class ExternalModuleFactory {
	/**
	 * The editor and the sale DAO are used only for the fiscal printer's constructor.
	 */
	private final IConfiguration configuration;
	private final DocumentReceiptEditor editor;
	private final DaoSale daoSale;

	public ExternalModuleFactory(IConfiguration configuration, DocumentReceiptEditor editor, DaoSale daoSale) {
		this.configuration = configuration;
		this.editor = editor;
		this.daoSale = daoSale;
	}

	public ExternalModule newExternalModule(int moduleType, DaoDynamicFields dynamicFields) {
		ExternalModule module;
		switch (moduleType) {
			case ExternalModuleType.PAYMENT_GATEWAY: module = new PaymentGateway(); break;
			// This case returns straight away, so the configuration assignment below is never
			// reached for the fiscal printer.
			case ExternalModuleType.FISCAL_PRINTER: return new FiscalPrinter(configuration, editor, daoSale);
			case ExternalModuleType.LOYALTY: module = new LoyaltyModule(); break;
			case 1100: module = new CallerApp(); break;
			case 1200: module = new DocumentAPI(); break;
			case 1300: module = new PrePrintModule(); break;
			case 1700: module = new ScaleModule(); break;
			case 1800: module = new TaxFree(); break;
			case 2000: module = new Hotel(); break;
			case 2300: module = new PrinterModule(); break;
			// An unknown type throws instead of returning null, so callers never get a null
			// module.
			default: throw new IllegalArgumentException("Unknown external module type " + moduleType);
		}
		// The modules read this public field later; for example, ExternalModuleUpdater takes
		// module.configuration to build its download service.
		module.configuration = configuration;
		return module;
	}
}
