/*
 * Holds the sync bookkeeping queries: per-group anchors in GroupSync, and statements that set
 * IsSynchronized to false so records count as pending export again. Anchor writes are conditional:
 * updateSyncAnchor only raises a group's anchor, updateSyncAnchorsIfGreater only lowers anchors
 * above the given value, and resetSyncAnchors sets them all to 0. The marking methods re-flag
 * closed documents, or cash records, that lie past a given number, time or serie list. Every
 * statement runs on getConnection() from DaoBase.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.DaoBase;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DaoSync extends DaoBase {
	
	@Inject
	public DaoSync(ITransactionManager posTransaction) {
		super(posTransaction);
	}
	
	public void resetSyncAnchors() throws ConnectionException {
		getConnection().execute("UPDATE GroupSync SET Anchor = 0").go();
	}

	public void updateSyncAnchorsIfGreater (long anchor) throws ConnectionException {
		// Caps every group's anchor at the given value: with anchor 150, a stored 200 becomes 150
		// and a stored 100 stays as it is.
		getConnection().execute("UPDATE GroupSync SET Anchor = ? WHERE Anchor > ? ").withParameters(anchor, anchor).go();
	}

	public long getSyncAnchor(int groupId) throws ConnectionException {
		// COALESCE turns a NULL Anchor into 0 before the value is read as a long.
		GetObjectPetition<Number> getObject = getConnection().getNumber("SELECT COALESCE(Anchor,0) FROM GroupSync WHERE IdGroup=?").
			withParameters(groupId);	

		return getObject.go().longValue();
	}

	public void updateSyncAnchor(int groupId, long anchor) throws ConnectionException {
		// Moves the anchor forward only: a stored 100 with anchor 150 becomes 150, while anchor 80
		// leaves 100 in place.
		getConnection().execute("UPDATE GroupSync SET Anchor = ? WHERE IdGroup = ? AND Anchor < ? ")
			.withParameters(anchor, groupId, anchor)
			.go();
	}

	public void markCashInsAsPendingToExport (int cashType, int cashNumber) throws ConnectionException {
		// Number is compared with >, so the given number itself keeps its flag: with cashNumber
		// 10, only records 11 and above are marked.
		getConnection().execute(
			"UPDATE CashIn SET IsSynchronized=false " +
			"WHERE CashType=? AND Number>? ")
		.withParameters(cashType, cashNumber)
		.go();
	}

	public void markCashOutsAsPendingToExport (int cashType, int cashNumber) throws ConnectionException {
		getConnection().execute(
			"UPDATE CashOut SET IsSynchronized=false " +
			"WHERE CashType=? AND Number>? ")
		.withParameters(cashType, cashNumber)
		.go();
	}

	public void markCashCountsAsPendingToExport (int cashType, int cashNumber) throws ConnectionException {
		getConnection().execute(
			"UPDATE CashCount SET " +
			"IsSynchronized=false " +
			"    WHERE CashType=? AND Number>? ")
		.withParameters(cashType, cashNumber)
		.go();
	}

	public void markInventoriesAsPendingToExport(Timestamp fromDateTime) throws ConnectionException {
		
		// A null timestamp marks every closed inventory; otherwise only those whose Date plus Time
		// is later than fromDateTime are marked.
		if (fromDateTime == null){
			getConnection().execute(
				"UPDATE Inventory " +
				"SET IsSynchronized=false " +
				"WHERE IsClosed=true "
			).go();
		}else{
			getConnection().execute(
				"UPDATE Inventory " +
				"SET IsSynchronized=false " +
				"    WHERE IsClosed=true AND (Date+Time)>?")
			.withParameters(fromDateTime)
			.go();
		}
	}

	public void markAllSalesAsPendingToExport(int posId) throws ConnectionException {
		getConnection().execute("UPDATE Sale SET IsSynchronized=false WHERE IsClosed=true AND PosId = ?").withParameters(posId).go();
	}
	
	public void markSalesAsPendingToExport (Set<String> serials, int posId) throws ConnectionException {
		StringBuilder sqlCommand = new StringBuilder();
		List<Object> params = new ArrayList<>();

		sqlCommand.append("UPDATE Sale SET IsSynchronized=false ");		
		// One placeholder is appended for each serie in the same loop that adds the serie to
		// params, which keeps the text and values aligned. Serials {A, B} with posId 3 give "Serie
		// NOT IN (?,?) AND PosId = ?" with the parameters A, B, 3.
		sqlCommand.append("WHERE IsClosed=true AND Serie NOT IN (");
		boolean isFirst = true;
		for (String serie : serials) {
			sqlCommand.append(isFirst ? "?" : ",?");
			params.add(serie);
			isFirst = false;
		}
		
		sqlCommand.append(")").append(" AND PosId = ?");
		params.add(posId);
		
		getConnection().execute(sqlCommand.toString()).withParameters(params.toArray()).go();
	}

	public void markSalesAsPendingToExport (String serial, int number, int posId) throws ConnectionException {
		// Marks closed sales of this serie on this POS whose number is above the given one: number
		// 50 leaves 50 as it is and marks 51 onward.
		getConnection().execute(
			"UPDATE Sale SET " +
			"IsSynchronized=false " +
			"WHERE Serie=? AND Number>? AND IsClosed=true AND PosId = ?")
		.withParameters(serial, number, posId)
		.go();
	}
	
	public void markAllPurchasesAsPendingToExport() throws ConnectionException {
		getConnection().execute(
			"UPDATE Purchase " +
			"SET IsSynchronized=false " +
			"WHERE IsClosed=true")
		.go();
	}
	
	public void markPurchasesAsPendingToExport (Set<String> serials) throws ConnectionException {
		
		StringBuilder sqlCommand = new StringBuilder();
		List<Object> params = new ArrayList<>();

		sqlCommand.append("UPDATE Purchase ");		
		sqlCommand.append("SET IsSynchronized=false ");		
		
		// Builds the same placeholder list as the sales version, but the statement has no PosId
		// filter.
		sqlCommand.append("WHERE IsClosed=true AND Serie NOT IN (");
		boolean isFirst = true;
		for (String serie : serials) {
			sqlCommand.append(isFirst ? "?" : ",?");
			params.add(serie);
			isFirst = false;
		}
		
		sqlCommand.append(")");
		
		getConnection().execute(sqlCommand.toString()).withParameters(params.toArray()).go();
	}

	public void markPurchasesAsPendingToExport (String serial, int number) throws ConnectionException {
		getConnection().execute(
			"UPDATE Purchase " +
			"SET IsSynchronized=false " +
			"WHERE Serie=? AND Number>? AND IsClosed=true")
		.withParameters(serial, number)
		.go();
	}
}
