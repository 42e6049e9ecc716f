/*
 * Keeps the SellerFingerprint table in step with imported data, with rows keyed by the pair
 * SellerId and PosId. Insert creates the key-only row when the pair is absent, update writes the
 * fingerprint id, and delete removes the row by the same pair.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.SellerFingerprintData;

public class SellerFingerprintTableImportDAO extends TableImportDAO<SellerFingerprintData> {

	@Inject
	public SellerFingerprintTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.SELLER_FINGERPRINT;
	}

	@Override
	protected String getSQLInsert() {
		// The existence check uses both SellerId and PosId, so one seller can have a separate row
		// for each POS.
		return "INSERT INTO SellerFingerprint (SellerId,PosId) " +
			      "	   SELECT ? AS SellerId, ? AS PosId " +
			      "        WHERE NOT EXISTS(SELECT SellerId FROM SellerFingerprint " +
			      "WHERE SellerId=? AND PosId=?)";
	}

	/**
	 * Inserts a register if it does not exist.
	 *
	 * @param con            connection to use
	 * @param item           register to insert
	 * @throws ConnectionException
	 */
	@Override
	public void insert(Connection con, SellerFingerprintData item) throws ConnectionException {
		// The binding order is seller and POS for the inserted values, then seller and POS again
		// for the NOT EXISTS subquery.
		con.execute(getSQLInsert()).
			withParameters(item.getSellerId(), item.getPosId(), item.getSellerId(), item.getPosId()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM SellerFingerprint WHERE SellerId = ? AND PosId = ? ";
	}

	@Override
	public void delete(Connection con, SellerFingerprintData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
			withParameters(memoryRegister.getSellerId(), memoryRegister.getPosId()).
			go();
	}

	@Override
	protected String getSQLUpdate() {
		// Only the fingerprint id is changed. The key pair is matched but never rewritten.
		return "UPDATE SellerFingerprint SET FingerPrintId=? WHERE SellerId = ? AND PosId = ?";
	}

	@Override
	public void update(Connection con, SellerFingerprintData memoryRegister) throws ConnectionException {
		// The fingerprint id is bound first for the SET, then the seller id and POS id for the
		// WHERE.
		con.execute(getSQLUpdate()).
			withParameters(memoryRegister.getFingerprintId(), memoryRegister.getSellerId(), memoryRegister.getPosId()).
			go();
	}

}
