package icg.tpv.business.models.saleOnHold;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.kitchenPrint.KitchenPrintManager;
import icg.tpv.business.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;

import java.util.List;

/**
 * Marches a kitchen order of held sales: the kitchen printers get the march ticket and the kitchen screens the
 * order to start. State 195 when sent, 200 with the error's message when not.
 */
public class MarchOrderCommand {

	private final KitchenScreenManager kitchenScreenManager;
	private final KitchenPrintManager kitchenPrintManager;
	private IConfiguration configuration;

	public MarchOrderCommand(KitchenScreenManager kitchenScreenManager, KitchenPrintManager kitchenPrintManager) {
		this.kitchenScreenManager = kitchenScreenManager;
		this.kitchenPrintManager = kitchenPrintManager;
	}

	/** The POS's configuration, as the march order process holds it. */
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	/** kitchenOrder is the kitchen order (course) to march. */
	public HubProxy.SaleOnHoldResult marchOrder(List<Document> saleList, int kitchenOrder) {
		try {
			for (Document document : saleList) {
				kitchenPrintManager.marchOrder(document, kitchenOrder);
				kitchenScreenManager.marcharOrden(document.getHeader().numericId, kitchenOrder,
						document.getHeader().getDocumentId().toString());
			}
			return new HubProxy.SaleOnHoldResult(new SaleOnHoldState(195), null, saleList, "");
		} catch (Exception e) {
			return new HubProxy.SaleOnHoldResult(new SaleOnHoldState(200), null, saleList, String.valueOf(e.getMessage()));
		}
	}
}
