/*
 * Writes a sale's consumptions to the local database through DaoConsumption and closes those a
 * document used. buildConsumptions runs only when some consumption type exists. It then turns each
 * line with a positive product id and units, whose product has a consumption type id above zero
 * and whose type loads, into that many outstanding rows. Each row records the document as its
 * source. Either method rethrows any failure as ConsumptionsException.
 */
package icg.tpv.business.models.consumption;

import com.google.inject.Inject;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.consumption.Consumption;
import icg.tpv.entities.consumption.ConsumptionType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.Product;
import icg.tpv.services.consumption.DaoConsumption;

import java.util.Date;
import java.util.UUID;

/**
 * At the close of a sale: each unit sold of a product with a consumption type leaves its number of
 * consumptions outstanding (to be used in a later sale, until they expire), and the consumptions
 * the sale used are closed.
 */
public class ConsumptionBuilder {

	/**
	 * Checked wrapper for any failure of this builder; it carries the message only, not the
	 * original cause.
	 */
	public static class ConsumptionsException extends Exception {
		public ConsumptionsException(String message) {
			super(message);
		}
	}

	private final IConfiguration configuration;
	private final DaoConsumption daoConsumption;
	private final GlobalAuditManager globalAuditManager;

	@Inject
	public ConsumptionBuilder(IConfiguration configuration, DaoConsumption daoConsumption, GlobalAuditManager globalAuditManager) {
		this.configuration = configuration;
		this.daoConsumption = daoConsumption;
		this.globalAuditManager = globalAuditManager;
	}

	public void buildConsumptions(Document document) throws ConsumptionsException {
		// Early exit, so a database with no consumption types costs no product lookups per line.
		if (!daoConsumption.existsAnyConsumptionType())
			return;
		try {
			UUID documentId = document.getHeader().getDocumentId();
			for (DocumentLine line : document.getLines()) {
				// Lines without a product, and lines with zero or negative units, make no
				// consumptions.
				if (line.productId <= 0 || line.getUnits() <= 0)
					continue;
				Product product = daoConsumption.getProductConsumptionFields(line.productId);
				if (product == null || product.consumptionTypeId <= 0)
					continue;
				ConsumptionType type = daoConsumption.loadConsumptionTypeById(product.consumptionTypeId);
				if (type == null)
					continue;
				// The cast applies to the units alone, so any fraction is dropped before
				// multiplying, and a product with zero consumptions counts as one: 3 units with 5
				// consumptions give 15 rows.
				int count = (int) line.getUnits() * Math.max(1, product.numberOfConsumptions);
				for (int i = 0; i < count; i++) {
					Consumption consumption = new Consumption();
					consumption.consumptionId = UUID.randomUUID();
					consumption.consumptionTypeId = type.consumptionTypeId;
					consumption.sourceDocGuid = documentId;
					consumption.sourceProductSizeId = line.productSizeId;
					consumption.isEntryTicket = type.isEntryTicket;
					Date now = new Date();
					consumption.setCreationTime(now);
					if (type.validityHours > 0)
						consumption.setExpirationTime(new Date(now.getTime() + type.validityHours * 3600000L));
					daoConsumption.insertOutstandingConsumption(consumption);
				}
				globalAuditManager.audit("SALE - CONSUMPTIONS BUILT", product.getName() + ": " + count, document);
			}
		} catch (Exception e) {
			// Rows inserted before a failure stay inserted; nothing in this method removes them.
			throw new ConsumptionsException(e.getMessage());
		}
	}

	public void closeUsedConsumptions(Document document) throws ConsumptionsException {
		try {
			// Every consumption whose target is this document is closed, one call each.
			for (UUID consumptionId : daoConsumption.loadConsumptionIdsByTarget(document.getHeader().getDocumentId()))
				daoConsumption.closeConsumption(consumptionId);
		} catch (Exception e) {
			throw new ConsumptionsException(e.getMessage());
		}
	}
}
