package icg.tpv.business.models.database;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.datasource.exceptions.ConnectionException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Creates, versions, upgrades and drops the application database through the injected data source.
 * The schema version is kept as a single row in the AppVersion table.
 */
public class DatabaseManager implements IDatabaseManager {

	/**
	 * Every method obtains its connection from this data source when it runs.
	 */
	private final DataSource<?, ?> datasource;

	@Inject
    public DatabaseManager(DataSource<?, ?> datasource)
	{
	   this.datasource = datasource;
	}

	/**
	 * The version row can only be inserted after the script, because the script creates
	 * AppVersion. The insert uses a new connection from the data source, not the one that ran the
	 * script.
	 */
	@Override
	public void createDatabase(InputStream inputStreamSQL, long appVersion) throws IOException, ConnectionException
	{
		//first, run the script to create main tables
		execCreationScript(inputStreamSQL);

		//insert database version
        insertDatabaseVersion(datasource.getConnection(), appVersion);
	}

	@Override
	public void dropDatabase() throws ConnectionException
	{
		// Every exception is swallowed, so a failed drop, or a drop on a missing database, gives
		// the caller no signal.
		try
		{
    		Connection connection = datasource.getConnection();
    		// Removes every object and deletes the database files.
    		connection.execute("DROP ALL OBJECTS DELETE FILES;").go();
    		// Runs last because after SHUTDOWN the database is closed and nothing more can be
    		// executed on it.
    		connection.execute("SHUTDOWN;").go();
		}
		catch (Exception ex)
		{}
	}

    /**
     * The whole stream is read before any statement runs.
     */
    private void execCreationScript(InputStream inputStreamSQL) throws IOException, ConnectionException
    {
        ArrayList<String> steps = new ArrayList<String>();
        Connection connection = datasource.getConnection();

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStreamSQL));

        String line = reader.readLine();

        while (line != null)
        {
            // Lines are kept as read and later joined with a leading space, so "CREATE TABLE A ("
            // and "Id INT)" run as " CREATE TABLE A ( Id INT)". Line breaks are lost, so a "--"
            // comment inside a batch would swallow the rest of that batch.
            steps.add(line);
            line = reader.readLine();
        }

        // Closing the reader also closes inputStreamSQL, so the caller cannot read the stream
        // again.
        reader.close();

        //execute all the steps. Each step finishes with "GO"
        String sql = "";

        // Only a line holding just GO (trimmed, any case) runs the batch gathered since the
        // previous GO. Text after the last GO is never executed, so the script must end with a GO
        // line.
        for (int i = 0; i < (steps.size()); i++)
            if (steps.get(i).trim().equalsIgnoreCase("GO"))
            {
                connection.execute(sql).go();
                // Reset so the next batch holds only the lines after this GO.
                sql = "";
            }
            else
                sql += " " + steps.get(i);
    }

	/**
	 * AppVersion is the marker table: a database whose creation script stopped before creating
	 * AppVersion counts as absent.
	 */
	@Override
	public boolean existsDatabase() throws ConnectionException
	{
        //the database exists when the AppVersion table is found in the schema
        String sql = "SELECT COUNT(*) FROM information_schema.tables \n" +
                     " WHERE TABLE_NAME = 'AppVersion'";

        // COUNT always returns one row, so this is zero when the table is absent.
        int tables = datasource.getConnection().getNumber(sql, 0).go().intValue();

        // Any count above zero counts as present.
        if (tables > 0)
            return true;
        else
            return false;
	}

    /**
     * Appends a row rather than replacing one, so callers that may already have a row delete
     * first.
     */
    private void insertDatabaseVersion(Connection connection, long appVersion) throws ConnectionException
    {
        String sql = " INSERT INTO AppVersion (Version) VALUES (?)";

        connection.execute(sql).withParameters(appVersion).go();
    }

    /**
     * Removes every row, so the insert that follows leaves exactly one.
     */
    private void deleteDatabaseVersion(Connection connection) throws ConnectionException
    {
        String sql = " DELETE FROM AppVersion ";

        connection.execute(sql).go();
    }

	@Override
	public long getDatabaseVersion() throws ConnectionException
	{
        // LIMIT 1 reads a single row; updateDatabase keeps the table at one row.
        String sql = "SELECT Version FROM AppVersion LIMIT 1";

        long version = datasource.getConnection().getNumber(sql, 0).go().longValue();

		return version;
	}

	/**
	 * Applies every step whose target is above fromVersion, in ascending order, inside one
	 * transaction, then records toVersion. Numbers with no step (10, 34, 62, 76 to 100, 141 to
	 * 299) are passed over, so from version 9 the first step run is updateToVersion11. toVersion
	 * does not limit the chain: from 449 with toVersion 450, steps 450 and 451 both run and 450 is
	 * stored.
	 */
	@Override
	public void updateDatabase(long fromVersion, long toVersion) throws ConnectionException {

		// One connection is used for the whole upgrade so all steps and the version write share
		// its transaction.
		Connection connection = datasource.getConnection();

		try {
			// The transaction spans all steps and the version write.
			connection.transactionOpen();

			// Each check is "below the step's target", so every step above fromVersion runs
			// exactly once. A new step goes at the end with the next number; placed earlier it
			// would run before steps it may depend on.
			if (fromVersion < 2)
				updateToVersion2(connection);

            if (fromVersion < 3)
                updateToVersion3(connection);

            if (fromVersion < 4)
                updateToVersion4(connection);

            if (fromVersion < 5)
                updateToVersion5(connection);

            if (fromVersion < 6)
                updateToVersion6(connection);

            if (fromVersion < 7)
                updateToVersion7(connection);

			if (fromVersion < 8)
				updateToVersion8(connection);

			if (fromVersion < 9)
				updateToVersion9(connection);

			if (fromVersion < 11)
				updateToVersion11(connection);

			if (fromVersion < 12)
				updateToVersion12(connection);

			if (fromVersion < 13)
				updateToVersion13(connection);

			if (fromVersion < 14)
				updateToVersion14(connection);

			if (fromVersion < 15)
                updateToVersion15(connection);

            if (fromVersion < 16)
                updateToVersion16(connection);

            if (fromVersion < 17)
                updateToVersion17(connection);

            if (fromVersion < 18)
                updateToVersion18(connection);

			if (fromVersion < 19)
				updateToVersion19(connection);

			if (fromVersion < 20)
				updateToVersion20(connection);

			if (fromVersion < 21)
				updateToVersion21(connection);

			if (fromVersion < 22)
				updateToVersion22(connection);

			if (fromVersion < 23)
				updateToVersion23(connection);

			if (fromVersion < 24)
				updateToVersion24(connection);

			if (fromVersion < 25)
				updateToVersion25(connection);

			if (fromVersion < 26)
				updateToVersion26(connection);

			if (fromVersion < 27)
				updateToVersion27(connection);

			if (fromVersion < 28)
				updateToVersion28(connection);

			if (fromVersion < 29)
				updateToVersion29(connection);

			if (fromVersion < 30)
				updateToVersion30(connection);

			if (fromVersion < 31)
				updateToVersion31(connection);

			if (fromVersion < 32)
				updateToVersion32(connection);

			if (fromVersion < 33)
				updateToVersion33(connection);

			if (fromVersion < 35)
				updateToVersion35(connection);

			if (fromVersion < 36)
				updateToVersion36(connection);

			if (fromVersion < 37)
				updatetoVersion37(connection);

			if (fromVersion < 38)
				updatetoVersion38(connection);

			if (fromVersion < 39)
				updatetoVersion39(connection);

            if (fromVersion < 40)
                updatetoVersion40(connection);

            if (fromVersion < 41)
                updateToVersion41(connection);

            if (fromVersion < 42)
                updateToVersion42(connection);

			if (fromVersion < 43)
				updateToVersion43(connection);

			if (fromVersion < 44)
				updateToVersion44(connection);

			if (fromVersion < 45)
				updateToVersion45(connection);

            if (fromVersion < 46)
            	updateToVersion46(connection);

            if (fromVersion < 47)
            	updateToVersion47(connection);

            if (fromVersion < 48)
            	updateToVersion48(connection);

            if (fromVersion < 49)
            	updateToVersion49(connection);

            if (fromVersion < 50)
                updateToVersion50(connection);

            if (fromVersion < 51)
            	updateToVersion51(connection);

            if (fromVersion < 52)
            	updateToVersion52(connection);

            if (fromVersion < 53)
            	updateToVersion53(connection);

            if (fromVersion < 54)
                updateToVersion54(connection);

            if (fromVersion < 55)
                updateToVersion55(connection);

            if (fromVersion < 56)
                updateToVersion56(connection);

            if (fromVersion < 57)
                updateToVersion57(connection);

            if (fromVersion < 58)
                updateToVersion58(connection);

            if (fromVersion < 59)
                updateToVersion59(connection);

            if (fromVersion < 60)
                updateToVersion60(connection);

            if (fromVersion < 61)
                updateToVersion61(connection);

            if (fromVersion < 63)
                updateToVersion63(connection);

            if (fromVersion < 64)
                updateToVersion64(connection);

            if (fromVersion < 65)
                updateToVersion65(connection);

            if (fromVersion < 66)
                updateToVersion66(connection);

            if (fromVersion < 67)
                updateToVersion67(connection);

            if (fromVersion < 68)
            	updateToVersion68(connection);

            if (fromVersion < 69)
                updateToVersion69(connection);

            if (fromVersion < 70)
                updateToVersion70(connection);

            if (fromVersion < 71)
                updateToVersion71(connection);

            if (fromVersion < 72)
                updateToVersion72(connection);

            if (fromVersion < 73)
                updateToVersion73(connection);

            if (fromVersion < 74)
                updateToVersion74(connection);

            if (fromVersion < 75)
                updateToVersion75(connection);

            if (fromVersion < 101)
                updateToVersion101(connection);

            if (fromVersion < 102)
                updateToVersion102();

            if (fromVersion < 103)
            	updateToVersion103(connection);

            if (fromVersion < 104)
            	updateToVersion104(connection);

            if (fromVersion < 105)
            	updateToVersion105(connection);

            if (fromVersion < 106)
            	updateToVersion106(connection);

            if (fromVersion < 107)
            	updateToVersion107(connection);

            if (fromVersion < 108)
            	updateToVersion108(connection);

            if (fromVersion < 109)
            	updateToVersion109(connection);

            if (fromVersion < 110)
            	updateToVersion110(connection);

            if (fromVersion < 111)
            	updateToVersion111(connection);

            if (fromVersion < 112)
            	updateToVersion112(connection);

            if (fromVersion < 113)
            	updateToVersion113(connection);

            if (fromVersion < 114)
            	updateToVersion114(connection);

            if (fromVersion < 115)
            	updateToVersion115(connection);

            if (fromVersion < 116)
            	updateToVersion116(connection);

            if (fromVersion < 117)
            	updateToVersion117(connection);

            if (fromVersion < 118)
            	updateToVersion118(connection);

            if (fromVersion < 119)
            	updateToVersion119(connection);

            if (fromVersion < 120)
            	updateToVersion120(connection);

            if (fromVersion < 121)
            	updateToVersion121(connection);

            if (fromVersion < 122)
            	updateToVersion122(connection);

            if (fromVersion < 123)
            	updateToVersion123(connection);

            if (fromVersion < 124)
            	updateToVersion124(connection);

            if (fromVersion < 125)
            	updateToVersion125(connection);

            if (fromVersion < 126)
            	updateToVersion126(connection);

            if (fromVersion < 127)
            	updateToVersion127(connection);

            if (fromVersion < 128)
            	updateToVersion128(connection);

            if (fromVersion < 129)
            	updateToVersion129(connection);

            if (fromVersion < 130)
            	updateToVersion130(connection);

            if (fromVersion < 131)
            	updateToVersion131(connection);

            if (fromVersion < 132)
            	updateToVersion132(connection);

            if (fromVersion < 133)
            	updateToVersion133(connection);

            if (fromVersion < 134)
            	updateToVersion134(connection);

            if (fromVersion < 135)
            	updateToVersion135(connection);

            if (fromVersion < 136)
            	updateToVersion136(connection);

            if (fromVersion < 137)
            	updateToVersion137(connection);

            if (fromVersion < 138)
            	updateToVersion138(connection);

            if (fromVersion < 139)
            	updateToVersion139(connection);

            if (fromVersion < 140)
            	updateToVersion140(connection);

            if (fromVersion < 300)
            	updateToVersion300(connection);

            if (fromVersion < 301)
            	updateToVersion301(connection);

            if (fromVersion < 302)
            	updateToVersion302(connection);

            if (fromVersion < 303)
            	updateToVersion303(connection);

            if (fromVersion < 304)
            	updateToVersion304(connection);

            if (fromVersion < 305)
            	updateToVersion305(connection);

            if (fromVersion < 306)
            	updateToVersion306(connection);

            if (fromVersion < 307)
            	updateToVersion307(connection);

            if (fromVersion < 308)
            	updateToVersion308(connection);

            if (fromVersion < 309)
            	updateToVersion309(connection);

            if (fromVersion < 310)
            	updateToVersion310(connection);

            if (fromVersion < 311)
            	updateToVersion311(connection);

            if (fromVersion < 312)
            	updateToVersion312(connection);

            if (fromVersion < 313)
            	updateToVersion313(connection);

            if (fromVersion < 314)
            	updateToVersion314(connection);

            if (fromVersion < 315)
            	updateToVersion315(connection);

            if (fromVersion < 316)
            	updateToVersion316(connection);

            if (fromVersion < 317)
            	updateToVersion317(connection);

            if (fromVersion < 318)
            	updateToVersion318(connection);

            if (fromVersion < 319)
            	updateToVersion319(connection);

            if (fromVersion < 320)
            	updateToVersion320(connection);

            if (fromVersion < 321)
            	updateToVersion321(connection);

            if (fromVersion < 322)
            	updateToVersion322(connection);

            if (fromVersion < 323)
            	updateToVersion323(connection);

            if (fromVersion < 324)
            	updateToVersion324(connection);

            if (fromVersion < 325)
            	updateToVersion325(connection);

            if (fromVersion < 326)
            	updateToVersion326(connection);

            if (fromVersion < 327)
            	updateToVersion327(connection);

            if (fromVersion < 328)
            	updateToVersion328(connection);

            if (fromVersion < 329)
            	updateToVersion329(connection);

            if (fromVersion < 330)
            	updateToVersion330(connection);

            if (fromVersion < 331)
            	updateToVersion331(connection);

            if (fromVersion < 332)
            	updateToVersion332(connection);

            if (fromVersion < 333)
            	updateToVersion333(connection);

            if (fromVersion < 334)
            	updateToVersion334(connection);

            if (fromVersion < 335)
            	updateToVersion335(connection);

            if (fromVersion < 336)
            	updateToVersion336(connection);

            if (fromVersion < 337)
            	updateToVersion337(connection);

            if (fromVersion < 338)
            	updateToVersion338(connection);

            if (fromVersion < 339)
            	updateToVersion339(connection);

            if (fromVersion < 340)
            	updateToVersion340(connection);

            if (fromVersion < 341)
            	updateToVersion341(connection);

            if (fromVersion < 342)
            	updateToVersion342(connection);

            if (fromVersion < 343)
            	updateToVersion343(connection);

            if (fromVersion < 344)
            	updateToVersion344(connection);

            if (fromVersion < 345)
            	updateToVersion345(connection);

            if (fromVersion < 346)
            	updateToVersion346(connection);

            if (fromVersion < 347)
            	updateToVersion347(connection);

            if (fromVersion < 348)
            	updateToVersion348(connection);

            if (fromVersion < 349)
            	updateToVersion349(connection);

            if (fromVersion < 350)
            	updateToVersion350(connection);

            if (fromVersion < 351)
            	updateToVersion351(connection);

            if (fromVersion < 352)
            	updateToVersion352(connection);

            if (fromVersion < 353)
            	updateToVersion353(connection);

            if (fromVersion < 354)
            	updateToVersion354(connection);

            if (fromVersion < 355)
            	updateToVersion355(connection);

            if (fromVersion < 356)
            	updateToVersion356(connection);

            if (fromVersion < 357)
            	updateToVersion357(connection);

            if (fromVersion < 358)
            	updateToVersion358(connection);

            if (fromVersion < 359)
            	updateToVersion359(connection);

            if (fromVersion < 360)
            	updateToVersion360(connection);

            if (fromVersion < 361)
            	updateToVersion361(connection);

            if (fromVersion < 362)
            	updateToVersion362(connection);

            if (fromVersion < 363)
            	updateToVersion363(connection);

            if (fromVersion < 364)
            	updateToVersion364(connection);

            if (fromVersion < 365)
            	updateToVersion365(connection);

            if (fromVersion < 366)
            	updateToVersion366(connection);

            if (fromVersion < 367)
            	updateToVersion367(connection);

            if (fromVersion < 368)
            	updateToVersion368(connection);

            if (fromVersion < 369)
            	updateToVersion369(connection);

            if (fromVersion < 370)
            	updateToVersion370(connection);

            if (fromVersion < 371)
            	updateToVersion371(connection);

            if (fromVersion < 372)
            	updateToVersion372(connection);

            if (fromVersion < 373)
            	updateToVersion373(connection);

            if (fromVersion < 374)
            	updateToVersion374(connection);

            if (fromVersion < 375)
            	updateToVersion375(connection);

            if (fromVersion < 376)
            	updateToVersion376(connection);

            if (fromVersion < 377)
            	updateToVersion377(connection);

            if (fromVersion < 378)
            	updateToVersion378(connection);

            if (fromVersion < 379)
            	updateToVersion379(connection);

            if (fromVersion < 380)
            	updateToVersion380(connection);

            if (fromVersion < 381)
            	updateToVersion381(connection);

            if (fromVersion < 382)
            	updateToVersion382(connection);

            if (fromVersion < 383)
            	updateToVersion383(connection);

            if (fromVersion < 384)
            	updateToVersion384(connection);

            if (fromVersion < 385)
            	updateToVersion385(connection);

            if (fromVersion < 386)
            	updateToVersion386(connection);

            if (fromVersion < 387)
            	updateToVersion387(connection);

            if (fromVersion < 388)
            	updateToVersion388(connection);

            if (fromVersion < 389)
            	updateToVersion389(connection);

            if (fromVersion < 390)
            	updateToVersion390(connection);

            if (fromVersion < 391)
            	updateToVersion391(connection);

            if (fromVersion < 392)
            	updateToVersion392(connection);

            if (fromVersion < 393)
            	updateToVersion393();

            if (fromVersion < 394)
            	updateToVersion394(connection);

            if (fromVersion < 395)
            	updateToVersion395(connection);

            if (fromVersion < 396)
            	updateToVersion396(connection);

            if (fromVersion < 397)
            	updateToVersion397(connection);

            if (fromVersion < 398)
            	updateToVersion398(connection);

            if (fromVersion < 399)
            	updateToVersion399(connection);

            if (fromVersion < 400)
            	updateToVersion400(connection);

            if (fromVersion < 401)
            	updateToVersion401(connection);

            if (fromVersion < 402)
            	updateToVersion402(connection);

            if (fromVersion < 403)
            	updateToVersion403(connection);

            if (fromVersion < 404)
            	updateToVersion404(connection);

            if (fromVersion < 405)
            	updateToVersion405(connection);

            if (fromVersion < 406)
            	updateToVersion406(connection);

            if (fromVersion < 407)
            	updateToVersion407(connection);

            if (fromVersion < 408)
            	updateToVersion408(connection);

            if (fromVersion < 409)
            	updateToVersion409(connection);

            if (fromVersion < 410)
            	updateToVersion410(connection);

            if (fromVersion < 411)
            	updateToVersion411(connection);

            if (fromVersion < 412)
            	updateToVersion412(connection);

            if (fromVersion < 413)
            	updateToVersion413(connection);

            if (fromVersion < 414)
            	updateToVersion414(connection);

            if (fromVersion < 415)
            	updateToVersion415(connection);

            if (fromVersion < 416)
            	updateToVersion416(connection);

            if (fromVersion < 417)
            	updateToVersion417(connection);

            if (fromVersion < 418)
            	updateToVersion418(connection);

            if (fromVersion < 419)
            	updateToVersion419(connection);

            if (fromVersion < 420)
            	updateToVersion420(connection);

            if (fromVersion < 421)
            	updateToVersion421(connection);

            if (fromVersion < 422)
            	updateToVersion422(connection);

            if (fromVersion < 423)
            	updateToVersion423(connection);

            if (fromVersion < 424)
            	updateToVersion424(connection);

            if (fromVersion < 425)
            	updateToVersion425(connection);

            if (fromVersion < 426)
            	updateToVersion426(connection);

            if (fromVersion < 427)
            	updateToVersion427(connection);

            if (fromVersion < 428)
            	updateToVersion428(connection);

            if (fromVersion < 429)
            	updateToVersion429(connection);

            if (fromVersion < 430)
            	updateToVersion430();

            if (fromVersion < 431)
            	updateToVersion431();

            if (fromVersion < 432)
            	updateToVersion432(connection);

            if (fromVersion < 433)
            	updateToVersion433(connection);

            if (fromVersion < 434)
            	updateToVersion434(connection);

            if (fromVersion < 435)
            	updateToVersion435(connection);

            if (fromVersion < 436)
            	updateToVersion436(connection);

            if (fromVersion < 437)
            	updateToVersion437(connection);

            if (fromVersion < 438)
            	updateToVersion438(connection);

            if (fromVersion < 439)
            	updateToVersion439(connection);

            if (fromVersion < 440)
            	updateToVersion440(connection);

            if (fromVersion < 441)
            	updateToVersion441(connection);

            if (fromVersion < 442)
            	updateToVersion442(connection);

            if (fromVersion < 443)
            	updateToVersion443(connection);

            if (fromVersion < 444)
            	updateToVersion444(connection);

            if (fromVersion < 445)
            	updateToVersion445(connection);

            if (fromVersion < 446)
            	updateToVersion446(connection);

            if (fromVersion < 447)
            	updateToVersion447(connection);

            if (fromVersion < 448) {
				updateToVersion448(connection);
			}

			if (fromVersion < 449) {
				updateToVersion449(connection);
			}

			if (fromVersion < 450) {
				updateToVersion450(connection);
			}

			if (fromVersion < 451) {
				updateToVersion451(connection);
			}

			//change database version
			deleteDatabaseVersion(connection);
			// Deleting first keeps AppVersion to a single row, which getDatabaseVersion reads with
			// LIMIT 1. Both statements run on the transaction's connection, so the new number is
			// committed together with the steps.
			insertDatabaseVersion(connection, toVersion);

			// Reached only when every step and the version write succeeded; any exception skips
			// it.
			connection.transactionCommit();
		} 
		catch(RuntimeException ex) {
			// Roll back, log, then rethrow the same exception so the caller still sees the failure
			// and its type.
			connection.transactionRollback();
			System.out.println("HIOPOS > ERROR ACTUALIZANDO BD : " + ex.getMessage());
			throw ex;
		}
		catch(ConnectionException ex) {
			// Same handling for the checked ConnectionException, which the RuntimeException catch
			// does not cover.
			connection.transactionRollback();
			System.out.println("HIOPOS > ERROR ACTUALIZANDO BD : " + ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Adds CoverCount and CoverAmount to CashCount. Both statements share one try, so if the first
	 * fails, for example because the column already exists, the second is not attempted, and any
	 * error is swallowed.
	 */
	@Override
	public void fixCashCountError() 
	{
		try
		{
			Connection connection = datasource.getConnection();
			
			String sql = "ALTER TABLE CashCount ADD CoverCount INT NULL";
			
			connection.execute(sql).go();
					
			sql = "ALTER TABLE CashCount ADD CoverAmount DECIMAL(14,4) NULL";
			
			connection.execute(sql).go();
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * IF EXISTS makes this a no-op when the column is absent, so a step using it can run on
	 * databases with or without the column. Table and column names are concatenated into the SQL
	 * text, not bound as parameters, so they must be plain identifiers.
	 */
	private void dropColumnIfExists(Connection connection, String tableName, String columnName) throws ConnectionException {
		String sql = "ALTER TABLE " + tableName + " DROP COLUMN IF EXISTS " + columnName;
		connection.execute(sql).go();
	}
}
