/*
 * Maps one price row of a modifier group to a ModifierPriceRecord, keyed by group, price list and
 * product size.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.modifier.ModifierPriceRecord;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ModifierPriceRecordMapper implements RecordMapper<ModifierPriceRecord> {

	public static final ModifierPriceRecordMapper INSTANCE = new ModifierPriceRecordMapper();

	private ModifierPriceRecordMapper() {
	}

	@Override
	public ModifierPriceRecord map(ResultSet resultSet) throws SQLException {
		ModifierPriceRecord modifierPriceRecord = new ModifierPriceRecord();
		modifierPriceRecord.modifiersGroupId = resultSet.getInt("ModifiersGroupId");
		// Price is read as a double, unlike the BigDecimal prices in the other mappers, and a NULL
		// price becomes 0.0.
		modifierPriceRecord.price = resultSet.getDouble("Price");
		modifierPriceRecord.priceListId = resultSet.getInt("PriceListId");
		modifierPriceRecord.productSizeId = resultSet.getInt("ProductSizeId");
		return modifierPriceRecord;
	}
}
