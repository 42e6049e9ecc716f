/*
 * Copies one consumption type row into public fields of a ConsumptionType: its price list,
 * discount percentage, validity hours, entry-ticket flag, name and print text.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.consumption.ConsumptionType;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ConsumptionTypeMapper implements RecordMapper<ConsumptionType> {

	public static final ConsumptionTypeMapper INSTANCE = new ConsumptionTypeMapper();

	private ConsumptionTypeMapper() {
	}

	@Override
	public ConsumptionType map(ResultSet resultSet) throws SQLException {
		ConsumptionType consumptionType = new ConsumptionType();
		consumptionType.consumptionTypeId = resultSet.getInt("ConsumptionTypeId");
		// Stored raw from getBigDecimal, so NULL stays null, while ValidityHours and PriceListId
		// below read NULL as 0 and IsEntryTicket reads it as false.
		consumptionType.discountPercentage = resultSet.getBigDecimal("DiscountPercentage");
		consumptionType.isEntryTicket = resultSet.getBoolean("IsEntryTicket");
		consumptionType.name = resultSet.getString("Name");
		consumptionType.priceListId = resultSet.getInt("PriceListId");
		consumptionType.textToPrint = resultSet.getString("TextToPrint");
		consumptionType.validityHours = resultSet.getInt("ValidityHours");
		return consumptionType;
	}
}
