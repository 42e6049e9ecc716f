/*
 * Callers create the database from an SQL script stream and an application version, read its
 * stored version, and upgrade it from one version to another. Every member but fixCashCountError
 * can throw ConnectionException, and creation can also throw IOException.
 */
package icg.tpv.business.models.database;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates, versions, upgrades and drops the local database.
 */
public interface IDatabaseManager {
	void createDatabase(InputStream inputStreamSQL, long appVersion) throws IOException, ConnectionException;
	void dropDatabase() throws ConnectionException;
	boolean existsDatabase() throws ConnectionException;
	long getDatabaseVersion() throws ConnectionException;
	void updateDatabase(long fromVersion, long toVersion) throws ConnectionException;
	void fixCashCountError();
	void executeSpecialProcedures(long version, IConfiguration configuration) throws ConnectionException;
}
