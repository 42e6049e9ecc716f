package icg.tpv.business.models.consumption;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.consumption.Consumption;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.Product;
import icg.tpv.services.consumption.DaoConsumption;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Applies an outstanding consumption (read from its barcode, the consumption's id) to the sale: the
 * first line not yet consumed of a product of the consumption's type is given free (100% discount)
 * and the consumption is saved as used by that line. Cancelling returns the consumptions of the
 * given lines to outstanding.
 */
public class ConsumptionApplier {

	public interface ConsumptionApplierListener {
		void onConsumptionApplied(Document document);
		void onException(Exception exception);
	}

	private final IConfiguration configuration;
	private final DaoConsumption daoConsumption;
	private final User user;
	private ConsumptionApplierListener listener;

	@Inject
	public ConsumptionApplier(IConfiguration configuration, DaoConsumption daoConsumption, User user) {
		this.configuration = configuration;
		this.daoConsumption = daoConsumption;
		this.user = user;
	}

	public void setListener(ConsumptionApplierListener listener) {
		this.listener = listener;
	}

	public boolean isUsingConsumptions() {
		return daoConsumption.existsAnyConsumptionType();
	}

	public void applyConsumption(Document document, UUID consumptionId) {
		try {
			Consumption consumption = daoConsumption.loadOutstandingConsumption(consumptionId);
			if (consumption == null || (consumption.getExpirationTime() != null && consumption.getExpirationTime().before(new Date())))
				throw new Exception("ConsumptionNotFound");
			for (DocumentLine line : document.getLines()) {
				if (line.consumptionId != null && line.consumptionId != 0)
					continue;
				Product product = daoConsumption.getProductConsumptionFields(line.productId);
				if (product == null || product.consumptionTypeId != consumption.consumptionTypeId)
					continue;
				line.consumptionId = consumption.consumptionTypeId;
				line.discount = 100;
				line.setModified(true);
				consumption.targetDocGuid = document.getHeader().getDocumentId();
				consumption.targetLineNumber = line.lineNumber;
				consumption.setConsumptionTime(new Date());
				consumption.sellerId = user.getSellerId();
				consumption.posId = configuration.getPos().posId;
				consumption.discountedAmount = line.getPrice().multiply(java.math.BigDecimal.valueOf(line.getUnits()));
				daoConsumption.saveConsumption(consumption);
				if (listener != null)
					listener.onConsumptionApplied(document);
				return;
			}
			throw new Exception("ConsumptionNotFound");
		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
		}
	}

	/** The consumptions used by these lines go back to outstanding; false when that fails. */
	public boolean cancelConsumptionApplication(List<DocumentLine> lines) {
		try {
			for (DocumentLine line : lines) {
				if (line.consumptionId == null || line.consumptionId == 0)
					continue;
				for (UUID consumptionId : daoConsumption.loadConsumptionIdsByTarget(line.getDocumentId())) {
					Consumption consumption = daoConsumption.loadConsumption(consumptionId);
					if (consumption != null && consumption.targetLineNumber == line.lineNumber)
						daoConsumption.returnConsumptionToOutstanding(consumptionId);
				}
			}
			return true;
		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
			return false;
		}
	}

	/** The consumptions the sale's lines used go back to outstanding for the lines its return takes back. */
	public boolean cancelConsumptionFromReturn(UUID saleId, List<DocumentLine> returnLines) {
		try {
			for (UUID consumptionId : daoConsumption.loadConsumptionIdsByTarget(saleId)) {
				Consumption consumption = daoConsumption.loadConsumption(consumptionId);
				for (DocumentLine line : returnLines)
					if (consumption != null && line.consumptionId != null && line.consumptionId != 0 && consumption.targetLineNumber == line.returnLineNumber)
						daoConsumption.returnConsumptionToOutstanding(consumptionId);
			}
			return true;
		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
			return false;
		}
	}
}
