package icg.tpv.services.log;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.DaoBase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.UUID;

/** The POS's event log (table Log), which the sync sends to the server and then deletes. */
public class DaoLog extends DaoBase {

	private static final int MAX_DATA_LENGTH = 2000;

	@Inject
	public DaoLog(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	public void addLog(int type, String data) throws ConnectionException {
		getConnection().execute("INSERT INTO Log (Id, Type, Date, Data) VALUES (?, ?, ?, ?)")
				.withParameters(UUID.randomUUID(), type, new Timestamp(System.currentTimeMillis()), data).go();
	}

	/** Called from catch blocks: the trace is cut to the column's 2000 characters; a failing write is only printed. */
	public void addStackTraceLog(int type, Throwable throwable) {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		try {
			String data = trace.toString();
			addLog(type, data.length() > MAX_DATA_LENGTH ? data.substring(0, MAX_DATA_LENGTH) : data);
		} catch (ConnectionException e) {
			e.printStackTrace(System.out);
		}
	}
}
