/*
 * Builds a ReceiptDesign from the current result-set row, copying description, line format, line
 * type, design id and shop id. The private constructor leaves INSTANCE as the only object, and it
 * holds no state.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.android.document.receipt.ReceiptDesign;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ReceiptDesignMapper implements RecordMapper<ReceiptDesign> {

	public static final ReceiptDesignMapper INSTANCE = new ReceiptDesignMapper();

	private ReceiptDesignMapper() {
	}

	@Override
	public ReceiptDesign map(ResultSet resultSet) throws SQLException {
		ReceiptDesign receiptDesign = new ReceiptDesign();
		receiptDesign.setDescription(resultSet.getString("Description"));
		// The integer columns read as 0 when NULL.
		receiptDesign.lineFormat = resultSet.getInt("LineFormat");
		receiptDesign.lineType = resultSet.getInt("LineType");
		receiptDesign.receiptDesignId = resultSet.getInt("ReceiptDesignId");
		receiptDesign.shopId = resultSet.getInt("ShopId");
		return receiptDesign;
	}
}
