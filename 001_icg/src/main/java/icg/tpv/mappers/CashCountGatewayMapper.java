/*
 * Copies TerminalId, GatewayNumber and GatewayTotal from the current row into a CashCountGateway,
 * through one shared INSTANCE.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountGateway;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CashCountGatewayMapper implements RecordMapper<CashCountGateway> {

	public static final CashCountGatewayMapper INSTANCE = new CashCountGatewayMapper();

	private CashCountGatewayMapper() {
	}

	@Override
	public CashCountGateway map(ResultSet resultSet) throws SQLException {
		CashCountGateway gateway = new CashCountGateway();
		gateway.terminalId = resultSet.getString("TerminalId");
		gateway.gatewayNumber = resultSet.getString("GatewayNumber");
		// Assigned straight to the field with no setter, so a NULL total stays null on the entity.
		gateway.gatewayTotal = resultSet.getBigDecimal("GatewayTotal");
		return gateway;
	}
}
