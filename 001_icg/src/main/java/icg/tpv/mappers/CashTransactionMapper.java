/*
 * Turns one cash-transaction row into a DocumentHeader plus a Seller that holds only its name.
 * Callers share INSTANCE, since the constructor is private.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.seller.Seller;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class CashTransactionMapper implements RecordMapper<DocumentHeader> {

	public static final CashTransactionMapper INSTANCE = new CashTransactionMapper();
	
	private CashTransactionMapper() {
	}

	@Override
	public DocumentHeader map(ResultSet resultSet) throws SQLException {

		DocumentHeader cashTransaction = new DocumentHeader();
		
		// The cast needs the driver to return the DocumentId column as a java.util.UUID object;
		// any other type throws ClassCastException.
		UUID documentId = (UUID) resultSet.getObject("DocumentId");
		cashTransaction.setDocumentId(documentId);

		cashTransaction.setDocumentTypeId(resultSet.getInt("DocumentType"));
		cashTransaction.setShopId(resultSet.getInt("ShopId"));
		cashTransaction.setPosId(resultSet.getInt("PosId"));
		cashTransaction.setSerie(resultSet.getString("Serie"));
		
		cashTransaction.setNumber(resultSet.getInt("Number"));
		cashTransaction.setZ(resultSet.getInt("Z"));
		cashTransaction.setDate(resultSet.getDate("Date"));
		cashTransaction.setTime(resultSet.getTime("Time"));
		// The SellerId column becomes the cashier id, and Description becomes the alias. Per JDBC,
		// getInt yields 0 for SQL NULL, while getBigDecimal, getDate and getString yield null.
		cashTransaction.setCashierId(resultSet.getInt("SellerId"));
		cashTransaction.setCurrencyId(resultSet.getInt("CurrencyId"));
		cashTransaction.setNetAmount(resultSet.getBigDecimal("Amount"));
		cashTransaction.setAlias(resultSet.getString("Description"));
		
		Seller cashier = new Seller();
		cashier.setName(resultSet.getString("SellerName"));
		cashTransaction.setSeller(cashier);
				
		return cashTransaction;
	}
}
