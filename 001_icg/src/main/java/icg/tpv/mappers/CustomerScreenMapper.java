/*
 * Copies one customer screen configuration row into public fields of a CustomerScreen: its shop,
 * theme, resource type, alignment, QR flag and two time intervals.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.customerScreen.CustomerScreen;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CustomerScreenMapper implements RecordMapper<CustomerScreen> {

	public static final CustomerScreenMapper INSTANCE = new CustomerScreenMapper();

	private CustomerScreenMapper() {
	}

	@Override
	public CustomerScreen map(ResultSet resultSet) throws SQLException {
		CustomerScreen customerScreen = new CustomerScreen();
		customerScreen.colorTheme = resultSet.getInt("ColorTheme");
		customerScreen.customerScreenId = resultSet.getInt("CustomerScreenId");
		customerScreen.resourceType = resultSet.getInt("ResourceType");
		customerScreen.shopId = resultSet.getInt("ShopId");
		// Every column here is an int or a boolean, so NULLs read as 0 or false and no field of
		// the result is left null.
		customerScreen.showQr = resultSet.getBoolean("ShowQr");
		customerScreen.ticketAlignment = resultSet.getInt("TicketAlignment");
		customerScreen.timeInterval = resultSet.getInt("TimeInterval");
		customerScreen.timeIntervalQr = resultSet.getInt("TimeIntervalQr");
		return customerScreen;
	}
}
