package icg.tpv.business.models.paymentReceipt;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.PaymentReceipt;
import icg.common.utilities.StringUtils;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.paymentReceipt.DaoPaymentReceipt;

import java.util.Calendar;
import java.util.UUID;

public class PaymentReceiptEditor {
	private final IConfiguration configuration;
	private final DaoPaymentReceipt daoPaymentReceipt;
	private final DaoDocumentType daoDocumentType;

	@Inject
	public PaymentReceiptEditor(IConfiguration configuration, DaoPaymentReceipt daoPaymentReceipt, 
			DaoDocumentType daoDocumentType) {
		this.configuration = configuration;
		this.daoPaymentReceipt = daoPaymentReceipt;
		this.daoDocumentType = daoDocumentType;
	}

	/**
	 * Creates a payment receipt for the document, stores it and advances
	 * the next number of its serie.
	 * 
	 * @param document
	 * @param observations
	 */
	public void generatePaymentReceipt(Document document, String observations) {
		// Any exception is only printed. If the lookup or the insert fails, document.paymentReceipt
		// is left unset and the serie's next number is left unchanged.
		try {
			PaymentReceipt paymentReceipt = new PaymentReceipt();
			paymentReceipt.paymentReceiptId = UUID.randomUUID();
			paymentReceipt.docGuid = document.getHeader().getDocumentId();

			// The serie is "JP" plus the POS id passed through fillWithZeros to width 3, so each
			// POS numbers its receipts in its own serie.
			paymentReceipt.serie = "JP" + StringUtils.fillWithZeros(configuration.getPos().posId, 3);
			paymentReceipt.number = daoDocumentType.getNextNumber(paymentReceipt.serie);
			paymentReceipt.setCreationTime(Calendar.getInstance().getTime());
			paymentReceipt.observations = observations;

			// The receipt is attached to the document once it is stored.
			daoPaymentReceipt.insertPaymentReceipt(paymentReceipt);
			document.paymentReceipt = paymentReceipt;

			// Update the DocumentType next number
			daoDocumentType.setNextNumber(40, paymentReceipt.serie,
					paymentReceipt.number);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}
}
