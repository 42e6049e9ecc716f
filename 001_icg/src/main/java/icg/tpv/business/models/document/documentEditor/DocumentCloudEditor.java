package icg.tpv.business.models.document.documentEditor;

import com.google.inject.Inject;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.services.sale.DaoSale;
import icg.webservice.central.client.facades.SalesRemote;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Print data of a closed sale (print count, fiscal block and ticket, dynamic fields) kept where the
 * sale is: in this POS's database when it is there, else in its copy on the central server (a
 * sale loaded from the cloud). Failures are printed and dropped, as the print has already been made.
 */
public class DocumentCloudEditor {

	private final IConfiguration configuration;
	private final DaoSale daoSale;

	@Inject
	public DocumentCloudEditor(IConfiguration configuration, DaoSale daoSale) {
		this.configuration = configuration;
		this.daoSale = daoSale;
	}

	/** After a print the POS has counted: only a sale held on the central server needs its count there. */
	public void updatePrintCount(DocumentHeader header, int posId) {
		try {
			if (!daoSale.existsSale(header.getDocumentId()))
				remote().updatePrintCount(header.getDocumentId(), header.printCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Counts a new print of the sale (a copy of a subtotal when isSubTotal). */
	public void updatePrintCount(DocumentHeader header, int posId, boolean isSynchronized, boolean isSubTotal) {
		try {
			if (daoSale.existsSale(header.getDocumentId()))
				daoSale.countNewPrint(header, posId, isSynchronized);
			else if (isSubTotal)
				remote().updateSubTotalPrintCount(header.getDocumentId(), header.printCount);
			else
				remote().updatePrintCount(header.getDocumentId(), header.printCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateBlockToPrint(UUID documentId, String blockToPrint) {
		try {
			if (daoSale.existsSale(documentId))
				daoSale.updateBlockToPrint(documentId, blockToPrint);
			else
				remote().updateBlockToPrint(documentId, blockToPrint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateTicketToPrint(UUID documentId, byte[] ticketToPrint) {
		try {
			if (daoSale.existsSale(documentId))
				daoSale.updateTicketToPrint(documentId, ticketToPrint);
			else
				remote().updateTicketToPrint(documentId, new String(ticketToPrint, StandardCharsets.ISO_8859_1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The fiscal dynamic fields live with the sale on the central server. */
	public void updateDynamicFields(Document document) {
		try {
			remote().updateDynamicFields(document.serialize());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SalesRemote remote() {
		LocalConfiguration params = configuration.getLocalConfiguration();
		return new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());
	}
}
