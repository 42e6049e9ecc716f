package icg.android.sellerSelection;

import android.app.Activity;
import android.content.Context;

import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.print.PrintManagement;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentLoader.LocalDocumentLoader;
import icg.tpv.business.models.paymentReceipt.PaymentReceiptEditor;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.services.external.DaoDynamicFields;

/**
 * Prints a copy of the last sale from the seller selection. With a fiscal printer that records
 * copies, the printer is told first (it prints the copy itself, or gives the document's fiscal
 * data and the copy is printed here); otherwise the copy goes to the default printer and the
 * document's print count grows.
 */
public class ReprintLastSaleProcess implements OnPrintManagementListener {

	private final FiscalPrinter fiscalPrinter;
	private final IConfiguration configuration;
	private final DaoDynamicFields daoDynamicFields;
	private final PaymentReceiptEditor paymentReceiptEditor;
	private final LocalDocumentLoader localDocumentLoader;
	private final CashCountBuilder cashCountBuilder;
	private final User user;
	private Activity activity;
	private ReprintProcessListener listener;

	public ReprintLastSaleProcess(FiscalPrinter fiscalPrinter, IConfiguration configuration, DaoDynamicFields daoDynamicFields, PaymentReceiptEditor paymentReceiptEditor,
			LocalDocumentLoader localDocumentLoader, CashCountBuilder cashCountBuilder, User user, Object extra) {
		this.fiscalPrinter = fiscalPrinter;
		this.configuration = configuration;
		this.daoDynamicFields = daoDynamicFields;
		this.paymentReceiptEditor = paymentReceiptEditor;
		this.localDocumentLoader = localDocumentLoader;
		this.cashCountBuilder = cashCountBuilder;
		this.user = user;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setListener(ReprintProcessListener listener) {
		this.listener = listener;
	}

	@Override
	public Context getContext() {
		return activity;
	}

	/** Reprints document (the last sale); on its own thread, the listener hears when it is done. */
	public void execute(Context context, Document document, boolean isPrintOfSaleAndPay, String invoiceType, boolean isPreview, boolean isCopy) {
		if (document == null) {
			if (listener != null) {
				listener.showReprintMessage(MsgCloud.getMessage("NoDocumentsToPrint"));
				listener.onProcessFinished(false, "");
			}
			return;
		}
		if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
			if (listener != null)
				listener.notifyFiscalPrinterOfReprint(isPrintOfSaleAndPay, invoiceType);
			return;
		}
		new Thread(() -> doPrintingOfDocument(document, isPrintOfSaleAndPay, invoiceType, isPreview, isCopy)).start();
	}

	/** The copy on the default printer; its count of prints grows when it was printed. */
	public void doPrintingOfDocument(Document document, boolean isPrintOfSaleAndPay, String invoiceType, boolean isPreview, boolean isCopy) {
		PrintResult result = PrintManagement.printDocument(this, document, configuration, true);
		if (listener == null)
			return;
		if (result.isPrintJobOK())
			listener.updatePrintCount(document.getHeader());
		else
			listener.showReprintMessage(result.getErrorMessage());
		listener.onProcessFinished(result.isPrintJobOK(), result.getErrorMessage());
	}
}
