package icg.tpv.business.models.cashBox;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.services.shop.DaoCashBox;

import java.util.ArrayList;
import java.util.List;

/** Describes a cash movement (cash in, cash out, payment) by the cash boxes it goes from and to. */
public class CashBoxDescriptor {

	private final IConfiguration configuration;
	private final DaoCashBox daoCashBox;

	@Inject
	public CashBoxDescriptor(IConfiguration configuration, DaoCashBox daoCashBox) {
		this.configuration = configuration;
		this.daoCashBox = daoCashBox;
	}

	/** The description the movement was saved with; else "source -> target" by the boxes' names. */
	public String getCashTransactionDescription(Document document) {
		DocumentHeader header = document.getHeader();
		if (header.cashBoxMovementDescription != null && !header.cashBoxMovementDescription.isEmpty())
			return header.cashBoxMovementDescription;
		if (header.sourceCashBoxId == 0 && header.targetCashBoxId == 0)
			return "";
		List<CashBox> cashBoxes = new ArrayList<>();
		try {
			cashBoxes.addAll(daoCashBox.getShopCashBoxes(configuration.getShop().shopId));
			cashBoxes.addAll(daoCashBox.getPosCashBoxes(configuration.getPos().posId));
		} catch (Exception e) {
			// boxes not found are named by their id
		}
		String target = header.targetCashBoxId == 0 && document.getDocumentKind() == 8 ? MsgCloud.getMessage("Provider") : getName(header.targetCashBoxId, cashBoxes);
		return getName(header.sourceCashBoxId, cashBoxes) + " -> " + target;
	}

	private String getName(int cashBoxId, List<CashBox> cashBoxes) {
		if (cashBoxId == 0)
			return MsgCloud.getMessage("ExternalCashBox");
		for (CashBox cashBox : cashBoxes)
			if (cashBox.cashBoxId == cashBoxId)
				return cashBox.getName();
		return String.valueOf(cashBoxId);
	}
}
