/*
 * Creates, inspects, migrates and drops the local SQL database through an injected DataSource,
 * using H2 statements such as DROP ALL OBJECTS and SHUTDOWN. createDatabase runs a script whose
 * statements are separated by GO lines and then stores the application version in the AppVersion
 * table; existsDatabase and getDatabaseVersion read that table back. updateDatabase compares a
 * caller-supplied fromVersion against a fixed ladder of numbered steps, runs every step above it
 * in ascending order on one connection inside one transaction, and then replaces the AppVersion
 * row with toVersion. Many steps drop a column if it is present before adding it, so a step can
 * run again after a partial attempt.
 */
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
import icg.tpv.business.models.configuration.IConfiguration;

/**
 * Its only state is the injected data source. Every public method asks it for a connection, so
 * nothing is carried between calls except what the database itself stores, chiefly the AppVersion
 * row.
 */
public class DatabaseManager implements IDatabaseManager {

	/**
	 * Source of every connection used here. It is final and set once by the constructor, so a
	 * manager always talks to the same data source.
	 */
	private final DataSource<?, ?> datasource;

	@Inject
    public DatabaseManager(DataSource<?, ?> datasource)
	{
	   this.datasource = datasource;
	}

	/**
	 * The script runs before the version insert because the script is what creates AppVersion; in
	 * the other order the insert would target a table that does not exist yet. If reading the
	 * stream or running a statement throws, the exception propagates and the insert is never
	 * reached. The version row is written through a connection fetched separately from the one the
	 * script used.
	 */
	@Override
	public void createDatabase(InputStream inputStreamSQL, long appVersion) throws IOException, ConnectionException
	{
		//first, run the script to create main tables
		execCreationScript(inputStreamSQL);

		//insert database version
        insertDatabaseVersion(datasource.getConnection(), appVersion);
	}

	/**
	 * Removes every database object and deletes the files, then shuts the database down. Both
	 * statements sit in one try that catches any Exception and does nothing with it, so the method
	 * returns normally even when getConnection or either statement failed, and the caller cannot
	 * tell whether anything was dropped.
	 */
	@Override
	public void dropDatabase() throws ConnectionException
	{
		try
		{
    		Connection connection = datasource.getConnection();
    		connection.execute("DROP ALL OBJECTS DELETE FILES;").go();
    		// SHUTDOWN comes last because it closes the database; any statement placed after it on
    		// this connection would have nothing to run against.
    		connection.execute("SHUTDOWN;").go();
		}
		catch (Exception ex)
		{}
	}

    /**
     * Runs a script in two passes. The first pass buffers every line of the stream into a list.
     * The second pass appends each non-GO line to the pending SQL with a leading space, and each
     * GO line sends the pending text and clears it. For example, the lines "CREATE TABLE T (", "Id
     * INT)" and "go" send " CREATE TABLE T ( Id INT)" once. Text after the last GO is never sent,
     * and two GO lines in a row send an empty string.
     */
    private void execCreationScript(InputStream inputStreamSQL) throws IOException, ConnectionException
    {
        ArrayList<String> steps = new ArrayList<String>();
        // A single connection is used for the whole script, so the statements run in file order on
        // the same session and later ones can rely on tables that earlier ones created.
        Connection connection = datasource.getConnection();

        // InputStreamReader is built without a charset, so it decodes with the platform default
        // charset; non-ASCII text in the script is read according to the device setting.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStreamSQL));

        // readLine strips the line terminator and returns null at end of stream. An empty stream
        // therefore leaves the list empty and runs nothing.
        String line = reader.readLine();

        while (line != null)
        {
            steps.add(line);
            line = reader.readLine();
        }

        // Closing the BufferedReader also closes the caller's InputStream, so that stream cannot
        // be read again after createDatabase returns.
        reader.close();

        //execute all the steps. Each step finishes with "GO"
        String sql = "";

        // A line is a separator when, after trimming, it equals GO in any letter case, so " go "
        // and "Go" count as separators. A line such as "GO;", or a statement line that ends in GO,
        // is appended to the SQL instead.
        for (int i = 0; i < (steps.size()); i++)
            if (steps.get(i).trim().equalsIgnoreCase("GO"))
            {
                // Each batch is sent as one execute call. A failing batch throws a
                // ConnectionException out of createDatabase, and batches that already ran stay as
                // they were.
                connection.execute(sql).go();
                sql = "";
            }
            else
                sql += " " + steps.get(i);
    }

	/**
	 * Treats the database as present exactly when information_schema lists a table named
	 * AppVersion, which is the table that holds the version row. No other table is checked, so a
	 * schema that has AppVersion but lacks other tables is still reported as existing.
	 */
	@Override
	public boolean existsDatabase() throws ConnectionException
	{
        //the database exists when the AppVersion table is found in the schema
        String sql = "SELECT COUNT(*) FROM information_schema.tables \n" +
                     " WHERE TABLE_NAME = 'AppVersion'";

        // COUNT(*) returns one row even when nothing matches, so the number read is 0 or more. Any
        // positive count means present.
        int tables = datasource.getConnection().getNumber(sql, 0).go().intValue();

        if (tables > 0)
            return true;
        else
            return false;
	}

    /**
     * Takes the connection as a parameter so that updateDatabase can write the row inside its own
     * open transaction. The version is bound as a parameter rather than concatenated into the SQL.
     */
    private void insertDatabaseVersion(Connection connection, long appVersion) throws ConnectionException
    {
        String sql = " INSERT INTO AppVersion (Version) VALUES (?)";

        connection.execute(sql).withParameters(appVersion).go();
    }

    /**
     * Clears every AppVersion row. updateDatabase calls it just before inserting the new version,
     * so that after a successful update exactly one row remains for getDatabaseVersion's LIMIT 1
     * read.
     */
    private void deleteDatabaseVersion(Connection connection) throws ConnectionException
    {
        String sql = " DELETE FROM AppVersion ";

        connection.execute(sql).go();
    }

	@Override
	public long getDatabaseVersion() throws ConnectionException
	{
        String sql = "SELECT Version FROM AppVersion LIMIT 1";

        // Reads the Version column of one AppVersion row as a long. This is the stored number that
        // the fromVersion tests in updateDatabase are meant to be compared against.
        long version = datasource.getConnection().getNumber(sql, 0).go().longValue();

		return version;
	}

	/**
	 * Brings the schema up from fromVersion by running each numbered step whose number is greater
	 * than fromVersion, in ascending order, on one connection inside one transaction. toVersion
	 * does not limit which steps run; it is only written as the new stored version. Example:
	 * fromVersion 449 with toVersion 451 runs steps 450 and 451 and then stores 451, while
	 * fromVersion 0 runs every step from 2 upward. Numbers that have no step simply fall through
	 * to the next test.
	 */
	@Override
	public void updateDatabase(long fromVersion, long toVersion) throws ConnectionException {

		// One connection is shared by every step, the version rewrite, and the commit or rollback.
		// Using the same connection throughout is what places all of them in a single transaction.
		Connection connection = datasource.getConnection();

		try {
			// The transaction is opened before the first step so that a failure anywhere,
			// including in the version rewrite, is handled by the same rollback.
			connection.transactionOpen();

			// The tests are independent ifs, not an else-if chain. A low fromVersion therefore
			// passes every later test, and each step may assume only the schema left by all
			// lower-numbered steps.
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

			// There is no step 10. A database at version 9 or 10 continues with step 11.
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

			// There is no step 34. A database at version 33 or 34 continues with step 35.
			if (fromVersion < 35)
				updateToVersion35(connection);

			if (fromVersion < 36)
				updateToVersion36(connection);

			// The methods for steps 37 to 40 spell "to" in lower case. They are ordinary steps and
			// run in the same ascending order as the rest.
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

            // There is no step 62. Versions 61 and 62 both continue with step 63.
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

            // After step 75 the numbering jumps to 101, so any fromVersion from 75 to 100 resumes
            // here.
            if (fromVersion < 101)
                updateToVersion101(connection);

            // Steps 102, 393, 430 and 431 take no connection and run no SQL. They occupy their
            // numbers in the ladder without changing the schema.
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

            // After step 140 the numbering jumps to 300, so a fromVersion from 140 to 299 resumes
            // at this step.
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

            // The methods for steps 379 to 423 are declared in the file in roughly descending
            // order, and step 378 is declared after 380. The calls here alone fix the ascending
            // order in which they run.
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

            // Step 393 runs no SQL. A fromVersion of 392 moves straight on to step 394.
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

            // Steps 430 and 431 run no SQL. Their tests still pass for a low fromVersion, and
            // nothing happens.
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
			// The delete and insert run only after every step has succeeded and before the commit,
			// so a failing step never touches the stored version. toVersion is stored exactly as
			// given, whichever steps actually ran.
			insertDatabaseVersion(connection, toVersion);

			// The commit makes the schema steps and the new version row permanent together.
			connection.transactionCommit();
		} 
		catch(RuntimeException ex) {
			// On a RuntimeException the transaction is rolled back, the message is printed to
			// standard output, and the same exception is rethrown, so the caller still sees the
			// failure with its original type.
			connection.transactionRollback();
			System.out.println("HIOPOS > ERROR ACTUALIZANDO BD : " + ex.getMessage());
			throw ex;
		}
		catch(ConnectionException ex) {
			// Same handling for the checked ConnectionException that the execute calls declare.
			// Together the two catch blocks cover every Exception the try body can throw.
			connection.transactionRollback();
			System.out.println("HIOPOS > ERROR ACTUALIZANDO BD : " + ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Adds CashCount.CoverCount and CoverAmount outside the versioned steps, with the same
	 * definitions that step 395 uses. Both ALTER statements share one try, so if the first fails,
	 * for example because CoverCount already exists, the second is skipped. Every exception is
	 * discarded and nothing reaches the caller.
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
	 * Drops a column only when it is present, so the ADD that usually follows cannot fail on a
	 * duplicate, and a step can be run again after a partial attempt. The drop also discards any
	 * values stored in that column. Table and column names are concatenated straight into the SQL,
	 * so callers pass fixed identifiers, and the table itself has to exist or the statement fails.
	 */
	private void dropColumnIfExists(Connection connection, String tableName, String columnName) throws ConnectionException {
		String sql = "ALTER TABLE " + tableName + " DROP COLUMN IF EXISTS " + columnName;
		connection.execute(sql).go();
	}

	
	/**
	 * Adds the Pos lock password, three LocalConfiguration settings and two CashCountControl
	 * amounts, then the CashCountOverPayment table. IsDemo is NOT NULL with a default of False, so
	 * every existing LocalConfiguration row receives False; the other new columns start as NULL.
	 */
	private void updateToVersion2(Connection connection) throws ConnectionException{
		dropColumnIfExists(connection, "Pos", "LockPassword");
		connection.execute(
				"  ALTER TABLE Pos "
				+ "ADD LockPassword VARCHAR(10) NULL ")
				.go();
		
		dropColumnIfExists(connection, "LocalConfiguration", "IsDemo");
		connection.execute(
				"  ALTER TABLE LocalConfiguration "
				+ "ADD IsDemo BOOLEAN NOT NULL DEFAULT False ")
				.go();

		dropColumnIfExists(connection, "LocalConfiguration", "DaysLeft");
		connection.execute(
				"  ALTER TABLE LocalConfiguration "
				+ "ADD DaysLeft INT NULL ")
				.go();

		dropColumnIfExists(connection, "LocalConfiguration", "DistributorUrl");
		connection.execute(
				"  ALTER TABLE LocalConfiguration "
				+ "ADD DistributorUrl VARCHAR(100) NULL ")
				.go();

		dropColumnIfExists(connection, "CashCountControl", "TipsAmount");
		connection.execute(
				"  ALTER TABLE CashCountControl "
				+ "ADD TipsAmount DECIMAL(14,4) NULL ")
				.go();
		
		dropColumnIfExists(connection, "CashCountControl", "SpareAmount");
		connection.execute(
				"  ALTER TABLE CashCountControl "
				+ "ADD SpareAmount DECIMAL(14,4) NULL ")
				.go();

	    // CashCountOverPayment is keyed by cash count, currency, payment mean and type. Its rows
	    // are deleted or re-keyed together with their CashCount through the cascading foreign key.
	    connection.execute(
	    		" CREATE TABLE IF NOT EXISTS CashCountOverPayment ( "
	    	    + "\t    CashCountId UUID NOT NULL, "
	    	    + "\t    CurrencyId INT NOT NULL, "
	    	    + "\t    PaymentMeanId INT NOT NULL, "
	    	    + "\t    Type INT NOT NULL, "
	    	    + "\t    Amount DECIMAL(14,4) NULL, "
	    	    + "\t    PRIMARY KEY (CashCountId, CurrencyId, PaymentMeanId, Type), "
	    	    + "\t    FOREIGN KEY (CashCountId) "
	    	    + "\t        REFERENCES CashCount(CashCountId) "
	    	    + "\t        ON DELETE CASCADE ON UPDATE CASCADE) ")
	    .go();
	}     
	
	/**
	 * UseSSL is NOT NULL DEFAULT False, so every existing LocalConfiguration row reads False once
	 * the step has run.
	 */
	private void updateToVersion3(Connection connection) throws ConnectionException{
		dropColumnIfExists(connection, "LocalConfiguration", "UseSSL");
		connection.execute(
				"  ALTER TABLE LocalConfiguration "
				+ "ADD UseSSL BOOLEAN NOT NULL DEFAULT False ")
				.go();
	}

	/**
	 * Same pattern for UsePortalRest: the default fills existing rows with False, and the
	 * preceding drop lets the step be repeated.
	 */
	private void updateToVersion4(Connection connection) throws ConnectionException{
		dropColumnIfExists(connection, "LocalConfiguration", "UsePortalRest");
		connection.execute(
				"  ALTER TABLE LocalConfiguration "
				+ "ADD UsePortalRest BOOLEAN NOT NULL DEFAULT False ")
				.go();
	}
	
	/**
	 * Adds a 50-character Description to SaleLine and PreSaleLine, a 130-character Name to
	 * KitchenLineModifier, and a nullable DocumentId to KitchenDocument. All four are nullable, so
	 * existing rows start as NULL; step 60 later widens SaleLine.Description to 100.
	 */
	private void updateToVersion5(Connection connection) throws ConnectionException{
		
		dropColumnIfExists(connection, "SaleLine", "Description");
		connection.execute(
				"  ALTER TABLE SaleLine "
				+ "ADD Description VARCHAR(50) NULL ")
				.go();

		dropColumnIfExists(connection, "PreSaleLine", "Description");
		connection.execute(
				"  ALTER TABLE PreSaleLine "
				+ "ADD Description VARCHAR(50) NULL ")
				.go();
		
		dropColumnIfExists(connection, "KitchenLineModifier", "Name");
		connection.execute(
				"  ALTER TABLE KitchenLineModifier "
				+ "ADD Name VARCHAR(130) NULL ")
				.go();
		
		dropColumnIfExists(connection, "KitchenDocument", "DocumentId");
		connection.execute(
				"  ALTER TABLE KitchenDocument "
				+ "ADD DocumentId UUID NULL ")
				.go();
		
	}

	/**
	 * Adds resolution, discount and calculation-option columns to Tax, Sale and Serie, plus
	 * configuration columns to LocalConfiguration and Pos, and creates SaleLineSummary. Boolean
	 * columns declared with a default receive that value in existing rows; IsHorizontalMode, for
	 * example, becomes TRUE for every Pos.
	 */
	private void updateToVersion6(Connection connection) throws ConnectionException{
	
		dropColumnIfExists(connection, "Tax", "Initial");
		connection.execute(
				" ALTER TABLE Tax "
				+ "ADD Initial VARCHAR(1) NULL ")
				.go();

		// ResolutionNumber starts at 30 characters here; step 21 widens it in place to 80 on both
		// Sale and Serie.
		dropColumnIfExists(connection, "Sale", "ResolutionNumber");
		connection.execute(
				" ALTER TABLE Sale "
				+ "ADD ResolutionNumber VARCHAR(30) NULL ")
				.go();

		dropColumnIfExists(connection, "Sale", "ResolutionDate");
		connection.execute(
				" ALTER TABLE Sale "
				+ "ADD ResolutionDate DATETIME NULL ")
				.go();

		dropColumnIfExists(connection, "Sale", "ApplyDiscountAfterTaxes");
		connection.execute(
				" ALTER TABLE Sale "
				+ "ADD ApplyDiscountAfterTaxes BOOLEAN NULL DEFAULT FALSE ")
				.go();

		dropColumnIfExists(connection, "Sale", "CustomerPayDiscountTaxes");
		connection.execute(
				" ALTER TABLE Sale "
				+ "ADD CustomerPayDiscountTaxes BOOLEAN NULL DEFAULT FALSE ")
				.go();
		
		dropColumnIfExists(connection, "Sale", "CalculateOptions");
		connection.execute(
				" ALTER TABLE Sale "
				+ "ADD CalculateOptions VARCHAR(25) NULL ")
				.go();
		
		dropColumnIfExists(connection, "Serie", "ResolutionNumber");
		connection.execute(
				" ALTER TABLE Serie "
				+ "ADD ResolutionNumber VARCHAR(30) NULL ")
				.go();
		
		dropColumnIfExists(connection, "Serie", "ResolutionDate");
		connection.execute(
				" ALTER TABLE Serie "
				+ "ADD ResolutionDate DATETIME NULL ")
				.go();
		
		dropColumnIfExists(connection, "Serie", "IsCustomerRequired");
		connection.execute(
				" ALTER TABLE Serie "
				+ "ADD IsCustomerRequired BOOLEAN NULL DEFAULT FALSE ")
				.go();
		
		dropColumnIfExists(connection, "LocalConfiguration", "CustomerId");
		connection.execute(
				" ALTER TABLE LocalConfiguration "
				+ "ADD CustomerId INT NULL ")
				.go();

		dropColumnIfExists(connection, "Pos", "IsHorizontalMode");
		connection.execute(
				" ALTER TABLE Pos "
				+ "ADD IsHorizontalMode BOOLEAN NULL DEFAULT TRUE ")
				.go();
		
		// SaleLineSummary is keyed by sale and line number. Deleting or re-keying a Sale cascades
		// to its summary rows.
		connection.execute(
				" CREATE TABLE  IF NOT EXISTS SaleLineSummary ( "
			    + "\t    SaleId UUID NOT NULL, "
			    + "\t    LineNumber INT NOT NULL, "
			    + "\t    Sales DECIMAL(14 , 4 ) NULL, "
			    + "\t    Discount DECIMAL(14 , 4 ) NULL, "
			    + "\t    Net DECIMAL(14 , 4 ) NULL, "
			    + "\t    Excluded DECIMAL(14 , 4 ) NULL, "
			    + "\t    Exent DECIMAL(14 , 4 ) NULL, "
			    + "\t    Taxed DECIMAL(14 , 4 ) NULL, "
			    + "\t    TaxId INT NULL, "
			    + "\t    TaxPercentage DECIMAL(14 , 4 ) NULL, "
			    + "\t    BaseAmount DECIMAL(14 , 4 ) NULL, "
			    + "\t    TaxAmount DECIMAL(14 , 4 ) NULL, "
			    + "\t    PRIMARY KEY (SaleId , LineNumber), "
			    + "\t    FOREIGN KEY (SaleId) "
			    + "\t        REFERENCES Sale (SaleId) "
			    + "\t        ON UPDATE CASCADE ON DELETE CASCADE  "
			    + " ) ")
		    .go();
		
		dropColumnIfExists(connection, "LocalConfiguration", "LicenseShopId");
		connection.execute(
				" ALTER TABLE LocalConfiguration "
				+ "ADD LicenseShopId INT NULL ")
				.go();
	}
	
	/**
	 * Adds hub-related flags to LocalConfiguration and Sale, the HubSaleToDelete table, and portal
	 * options on Shop and Pos. IsDisconnectedFromHub is NOT NULL with a default of False; the Sale
	 * flags are nullable but also default to FALSE.
	 */
	private void updateToVersion7(Connection connection) throws ConnectionException{
		
		dropColumnIfExists(connection, "LocalConfiguration", "IsDisconnectedFromHub");
		connection.execute(
				" ALTER TABLE LocalConfiguration "
				+ "ADD IsDisconnectedFromHub BOOLEAN NOT NULL DEFAULT False ")
				.go();
		
		dropColumnIfExists(connection, "Sale", "IsSentToHub");
		connection.execute(
				" ALTER TABLE Sale ADD "
				+ "IsSentToHub BOOLEAN NULL DEFAULT FALSE ")
				.go();
		
		dropColumnIfExists(connection, "Sale", "IsPendingToSendToHub");
		connection.execute(
				" ALTER TABLE Sale ADD "
				+ "IsPendingToSendToHub BOOLEAN NULL DEFAULT FALSE ")
				.go();
		
		// HubSaleToDelete holds only sale ids, and the id is the primary key, so a sale can be
		// listed at most once.
		connection.execute(
				" CREATE TABLE  IF NOT EXISTS HubSaleToDelete ( "
			    + "  SaleId UUID NOT NULL PRIMARY KEY "
			    + "  ) ")
		    	.go();
		
		dropColumnIfExists(connection, "Shop", "PrintPortalRestQR");
		connection.execute(
				" ALTER TABLE Shop "
				+ "ADD PrintPortalRestQR BOOLEAN NULL DEFAULT FALSE ")
				.go();
		
		dropColumnIfExists(connection, "Pos", "GetOrdersFromPortalRest");
		connection.execute(
				" ALTER TABLE Pos "
				+ "ADD GetOrdersFromPortalRest BOOLEAN NULL DEFAULT FALSE ")
				.go();
	}
	
	private void updateToVersion8(Connection connection) throws ConnectionException{
		// Creates Log with a 500-character Data column; step 26 later widens Data to 2000 in
		// place.
		connection.execute(
				" CREATE TABLE IF NOT EXISTS Log ( "
				+ "\t   Id UUID PRIMARY KEY, "
			    + "\t   Type INT NULL, "
			    + "\t   Date DATETIME NULL, "
			    + "\t   Data VARCHAR(500) NULL "
			    + "\t) ")
	    .go();
	}
	
	/**
	 * Adds DefaultPriceListId to Room and RoomElement, the DefaultRoomProduct table, and a
	 * LineFormat column on ReceiptDesign. All added columns are nullable.
	 */
	private void updateToVersion9(Connection connection) throws ConnectionException{
		dropColumnIfExists(connection, "Room", "DefaultPriceListId");
		connection.execute(
				" ALTER TABLE Room "
				+ "ADD DefaultPriceListId INT NULL; ")
				.go();

		dropColumnIfExists(connection, "RoomElement", "DefaultPriceListId");
		connection.execute(
				" ALTER TABLE RoomElement "
				+ "ADD DefaultPriceListId INT NULL; ")
				.go();
		
		// DefaultRoomProduct rows are keyed by room, element and position, so one position per
		// element holds one product. They disappear with their Room through the cascading key.
		connection.execute(
				" CREATE TABLE IF NOT EXISTS DefaultRoomProduct ( "
			    + "\t    RoomId INT NOT NULL, "
			    + "\t    ElementId INT NOT NULL, "
			    + "\t    Position INT NOT NULL, "
			    + "\t    ProductSizeId INT NULL, "
			    + "\t    ProductId INT NULL,"
			    + "        Units DECIMAL(14 , 4 ) NULL, "
			    + "\t    IsByCover BOOLEAN NULL DEFAULT FALSE, "
			    + "\t    PRIMARY KEY (RoomId , ElementId, Position), "
			    + "\t    FOREIGN KEY (RoomId) "
			    + "\t        REFERENCES Room(RoomId) "
			    + "\t        ON UPDATE CASCADE ON DELETE CASCADE "
			    + "       ) ")
		    .go();
		
		dropColumnIfExists(connection, "ReceiptDesign", "LineFormat");
		connection.execute(
				" ALTER TABLE ReceiptDesign "
				+ "ADD LineFormat INT NULL ")
				.go();
	}
	
	private void updateToVersion11(Connection connection) throws ConnectionException{
		// A composite index on PriceListId followed by ProductId serves lookups by price list, or
		// by price list and product together. IF NOT EXISTS lets the step run again. Step 423 adds
		// a separate index on ProductId alone.
		connection.execute(
				" CREATE INDEX IF NOT EXISTS IdxPriceProduct "
				+ "ON Price( PriceListId, ProductId ) ")
		    .go();
	}
	
	private void updateToVersion12(Connection connection) throws ConnectionException{
		// Adds a 200-character Password column to LocalConfiguration; existing rows start with
		// NULL.
		dropColumnIfExists(connection, "LocalConfiguration", "Password");
		connection.execute(
				" ALTER TABLE LocalConfiguration "
				+ "ADD Password VARCHAR(200) NULL; ")
				.go();		
	}


	/**
	 * Version 13.
	 * Adds the NumericIdCounter, NumericSaleId and NumericLineId columns,
	 * the KitchenScreenDocument, KitchenScreenLine, KitchenScreenLineModifier, KitchenScreenLineDetail tables,
	 * the Token column in SalePaymentMean and CashIn,
	 * the FamilyTranslation, ProductTranslation, ModifiersGroupTranslation, MenuOrderTranslation tables,
	 * the ProductExtra table, the IsKioskMode column in Pos, the ModifiersGroupId column in ProductSize,
	 * the Ingredient, CashCountCDro tables, the TransactionData column in SalePaymentMean and CashIn,
	 * the CashDroOperation table, the Image column in Family, the PosConfiguration, ShopKioskFamily, ShopLanguage,
	 * Ingredient, IngredientPrice, IngredientFamily, LabelDesign, LabelDesignField tables,
	 * the IngredientFamilyId column in Modifier, the Measure column in Ingredient,
	 * the offset columns in LabelDesign, the Type column in IngredientFamily, the Position column in Ingredient,
	 * and the IdentityData column in Seller.
	 * Each table uses the CREATE TABLE IF NOT EXISTS statement.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion13(Connection connection) throws ConnectionException {
		// NumericIdCounter is NOT NULL DEFAULT 0, so every existing LocalConfiguration row starts
		// counting from 0. The BIGINT NumericSaleId and NumericLineId columns added next start as
		// NULL.
		dropColumnIfExists(connection, "LocalConfiguration", "NumericIdCounter");
		connection.execute
		(
			" ALTER TABLE LocalConfiguration " +
			"ADD NumericIdCounter INT NOT NULL DEFAULT 0 "
		).go();
		
		dropColumnIfExists(connection, "Sale", "NumericSaleId");
		connection.execute
		(
			" ALTER TABLE Sale " +
			"ADD NumericSaleId BIGINT NULL "
		).go();

		dropColumnIfExists(connection, "SaleLine", "NumericLineId");
		connection.execute
		(
			" ALTER TABLE SaleLine " +
			"ADD NumericLineId BIGINT NULL "
		).go();

		// The four kitchen screen tables form a chain: document, line, line modifier and line
		// detail, each child with a cascading key to its parent. Deleting a KitchenScreenDocument
		// therefore removes its lines along with their modifiers and details. They are created
		// parent first because each foreign key needs its referenced table to exist already.
		connection.execute
		(
			" CREATE TABLE  IF NOT EXISTS KitchenScreenDocument ( " +
			"\t    KitchenScreenDocumentId INT NOT NULL, " +
			"       NumericSaleId BIGINT NULL, " +
			"\t    SellerId INT NULL, " +
			"\t    Alias VARCHAR(40) NULL, " +
			"\t    PRIMARY KEY (KitchenScreenDocumentId) " +
			"\t    ) "
		).go();
		
		connection.execute
		(
			" CREATE TABLE  IF NOT EXISTS KitchenScreenLine ( " +
			"\t    KitchenScreenLineId INT NOT NULL, " +
			"\t    KitchenScreenDocumentId INT NOT NULL, " +
			"\t    NumericLineId BIGINT NULL, " +
			"\t    ProductSizeId INT NULL, " +
			"\t    ProductId INT NULL, " +
			"\t    IsMenuProduct BOOLEAN NULL DEFAULT False, " +
			"\t    Name VARCHAR(130) NULL, " +
			"\t    KitchenOrder INT NULL, " +
			"\t    Units DECIMAL(14,4) NULL, " +
			"\t    Situations VARCHAR(20) NULL, " +
			"\t    PRIMARY KEY (KitchenScreenLineId), " +
			"\t    FOREIGN KEY (KitchenScreenDocumentId)  " +
			"\t        REFERENCES KitchenScreenDocument(KitchenScreenDocumentId)  " +
			"\t        ON DELETE CASCADE ON UPDATE CASCADE " +
			"\t    ) "
		).go();
		
		connection.execute
		(
			" CREATE TABLE  IF NOT EXISTS KitchenScreenLineModifier ( " +
			"\t    KitchenLineModifierId INT NOT NULL, " +
			"\t    KitchenScreenLineId INT NOT NULL, " +
			"\t    Name VARCHAR(130) NULL, " +
			"\t    ProductSizeId INT NULL, " +
			"\t    ProductId INT NULL, " +
			"\t    Level INT NULL, " +
			"\t    KitchenLineModifierParentId INT NULL, " +
			"\t    Units DECIMAL(14,4) NULL, " +
			"\t    PortionId INT NULL, " +
			"\t    PRIMARY KEY (KitchenLineModifierId), " +
			"\t    FOREIGN KEY (KitchenScreenLineId) " +
			"\t        REFERENCES KitchenScreenLine(KitchenScreenLineId)  " +
			"\t        ON DELETE CASCADE ON UPDATE CASCADE " +
			"\t    ) "
		).go();
		
		// ScreenIpAddress is part of the primary key, so a line can be recorded once for each
		// screen address.
		connection.execute
		(
			" CREATE TABLE  IF NOT EXISTS KitchenScreenLineDetail ( " +
			"\t    KitchenScreenLineId INT NOT NULL, " +
			"\t    ScreenIpAddress VARCHAR(50) NULL, " +
			"\t    PRIMARY KEY (KitchenScreenLineId, ScreenIpAddress), " +
			"\t    FOREIGN KEY (KitchenScreenLineId)  " +
			"\t        REFERENCES KitchenScreenLine(KitchenScreenLineId) " +
			"\t        ON DELETE CASCADE ON UPDATE CASCADE " +
			"\t    ) "
		).go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "SalePaymentMean", "Token");
		connection.execute
		(
			" ALTER TABLE SalePaymentMean ADD Token VARCHAR(100) NULL; "
		).go();
		
		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "CashIn", "Token");
		connection.execute
		(
			" ALTER TABLE CashIn ADD Token VARCHAR(100) NULL; "
		).go();
		// The translation tables created here key each name by entity id and language id, which
		// allows one row per language. Each one cascades with its parent Family, Product,
		// ModifiersGroup or MenuOrder.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS FamilyTranslation ( " +
			"\t    FamilyId INT NOT NULL, " +
			"\t    LanguageId INT NOT NULL, " +
			"\t    Name VARCHAR(50) NULL, " +
			"\t    Description VARCHAR(500) NULL, " +
			"\t    PRIMARY KEY (FamilyId , LanguageId), " +
			"\t    FOREIGN KEY (FamilyId) " +
			"             REFERENCES Family (FamilyId) " +
			"             ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t    ) "
		).go();
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS  ProductTranslation (  " +
			"\t    ProductId INT NOT NULL,  " +
			"\t    LanguageId INT NOT NULL,  " +
			"\t    Name VARCHAR(100) NULL,  " +
			"\t    Ingredients VARCHAR(500) NULL,  " +
			"\t    Description VARCHAR(500) NULL,  " +
			"\t    Options VARCHAR(250) NULL,  " +
			"\t    PRIMARY KEY (ProductId , LanguageId),  " +
			"      FOREIGN KEY (ProductId)  " +
			"\t        REFERENCES Product (ProductId)  " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS  ModifiersGroupTranslation ( " +
			"\t    ModifiersGroupId INT NOT NULL, " +
			"\t    LanguageId INT NOT NULL, " +
			"\t    Name VARCHAR(50) NULL, " +
			"\t    PRIMARY KEY (ModifiersGroupId , LanguageId), " +
			"\t    FOREIGN KEY (ModifiersGroupId) " +
			"\t        REFERENCES ModifiersGroup (ModifiersGroupId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS  MenuOrderTranslation ( " +
			"\t    MenuOrderId INT NOT NULL, " +
			"\t    LanguageId INT NOT NULL, " +
			"\t    Name VARCHAR(50) NULL, " +
			"\t    PRIMARY KEY (MenuOrderId , LanguageId), " +
			"\t    FOREIGN KEY (MenuOrderId) " +
			"\t        REFERENCES MenuOrder (MenuOrderId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		// ProductExtra stores one binary value per product and type pair, and its rows disappear
		// with their Product.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS  ProductExtra ( " +
			"\t    ProductId INT NOT NULL, " +
			"\t    Type INT NOT NULL, " +
			"\t    Value MEDIUMBLOB NULL, " +
			"\t    PRIMARY KEY (ProductId , Type),  " +
			"\t    FOREIGN KEY (ProductId) " +
			"\t        REFERENCES Product (ProductId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		dropColumnIfExists(connection, "Pos", "IsKioskMode");
		connection.execute
		(
			" ALTER TABLE Pos " +
			"ADD IsKioskMode BOOLEAN NULL DEFAULT FALSE "
		).go();

		dropColumnIfExists(connection, "ProductSize", "ModifiersGroupId");
		connection.execute
		(
			" ALTER TABLE ProductSize " +
			"ADD ModifiersGroupId INT NULL "
		).go();

		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS Ingredient ( " +
			"\t\tProductSizeId INT NOT NULL, " +
			"\t\tModifiersGroupId INT NOT NULL, " +
			"\t\tModifierId INT NOT NULL, " +
			"\t\tPRIMARY KEY (ProductSizeId , ModifiersGroupId, ModifierId), " +
			"\t\tFOREIGN KEY (ModifiersGroupId, ModifierId) " +
			"\t\t\tREFERENCES Modifier (ModifiersGroupId, ProductSizeId) " +
			"\t\t\tON UPDATE CASCADE ON DELETE CASCADE, " +
			"\t\tFOREIGN KEY (ProductSizeId) " +
			"\t\t\tREFERENCES ProductSize (ProductSizeId) " +
			"\t\t\tON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		// CashCountCDro is keyed by cash count, cashdro and currency, so each cash count stores
		// one set of totals per device and currency. Step 434 later adds four more amount columns.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS CashCountCDro (  " +
			"\t     CashCountId UUID NOT NULL, " +
			"       CashdroId INT NOT NULL,  " +
			"\t     CurrencyId INT NOT NULL, " +
			"       SalesAmount DECIMAL(14,4) NULL, " +
			"       TipsAmount DECIMAL(14,4) NULL, " +
			"       SpareAmount DECIMAL(14,4) NULL, " +
			"       CashInsAmount DECIMAL(14,4) NULL, " +
			"       CashOutsAmount DECIMAL(14,4) NULL, " +
			"       RoundingsAmount DECIMAL(14,4) NULL, " +
			"       Total DECIMAL(14,4) NULL, " +
			"       PRIMARY KEY (CashCountId, CashdroId, CurrencyId), " +
			"       FOREIGN KEY (CashCountId) " +
			"              REFERENCES CashCount(CashCountId) " +
			"              ON DELETE CASCADE ON UPDATE CASCADE " +
			"\t) "
		).go();

		// ALTER COLUMN changes the declared type in place rather than dropping the column, so
		// stored password values are kept wherever they fit the new type.
		connection.execute(" ALTER TABLE Seller ALTER COLUMN RegisterPassword VARCHAR(50) NULL  ").go();

		//Se necesario, inicializar a NULL la siguiente columna
		connection.execute(" ALTER TABLE Seller ALTER COLUMN EntryPassword VARCHAR(50) NULL  ").go();

		// ShopLanguage is created here and receives its Position column a few statements below. On
		// a first run the drop before that add finds nothing; on a repeat run it removes Position
		// and adds it again.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS ShopLanguage ( " +
			"\t\tShopId INT NOT NULL, " +
			"\t\tLanguageId INT NOT NULL, " +
			"\t\tPRIMARY KEY (ShopId , LanguageId), " +
			"\t\tFOREIGN KEY (ShopId) " +
			"\t\t    REFERENCES Shop (ShopId) " +
			"\t\t    ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "SalePaymentMean", "TransactionData");
		connection.execute(" ALTER TABLE SalePaymentMean ADD TransactionData VARCHAR(250) NULL ").go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "CashIn", "TransactionData");
		connection.execute(" ALTER TABLE CashIn ADD TransactionData VARCHAR(250) NULL ").go();

		// CashDroOperation holds only an integer Id as primary key, so each id can be recorded
		// once.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS CashDroOperation ( " +
			"Id INT PRIMARY KEY " +
			") "
		).go();

		dropColumnIfExists(connection, "Family", "Image");
		connection.execute
		(
			" ALTER TABLE Family " +
			"ADD Image MEDIUMBLOB NULL "
		).go();

		// PosConfiguration holds one row per POS and setting id, with a separate nullable column
		// for each value type, so a row fills only the column that suits its setting. Step 18 adds
		// BlobValue, and step 335 widens StringValue to 1000.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS PosConfiguration ( " +
			"\t\tPosId INT NOT NULL, " +
			"\t\tConfigurationId INT NOT NULL, " +
			"\t\tStringValue VARCHAR(80) NULL, " +
			"\t\tIntValue INT NULL, " +
			"\t\tDecimalValue DECIMAL(14 , 4 ) NULL, " +
			"\t\tDateValue DATETIME NULL, " +
			"\t\tBooleanValue BOOLEAN NULL, " +
			"\t\tPRIMARY KEY (PosId , ConfigurationId), " +
			"\t\tFOREIGN KEY (PosId) " +
			"\t\t    REFERENCES Pos (PosId) " +
			"\t\t    ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS ShopKioskFamily ( " +
			"\t\tShopId INT NOT NULL, " +
			"\t\tFamilyId INT NOT NULL, " +
			"\t\tPRIMARY KEY (ShopId , FamilyId), " +
			"\t\tFOREIGN KEY (ShopId) " +
			"\t\t    REFERENCES Shop (ShopId) " +
			"\t\t    ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "ShopLanguage", "Position");
		connection.execute
		(
			" ALTER TABLE ShopLanguage " +
			"ADD Position INT NULL "
		).go();

		dropColumnIfExists(connection, "Sale", "ServiceTypeId");
		connection.execute
		(
			" ALTER TABLE Sale " +
			"ADD ServiceTypeId INT NULL "
		).go();

		dropColumnIfExists(connection, "Ingredient", "Type");
		connection.execute
		(
			" ALTER TABLE Ingredient " +
			"ADD Type INT NULL "
		).go();

		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS IngredientPrice ( " +
			"\t  ProductSizeId INT NOT NULL, " +
			"\t  ModifiersGroupId INT NOT NULL, " +
			"\t  ModifierId INT NOT NULL, " +
			"\t  PriceListId INT NOT NULL, " +
			"\t  Price DECIMAL(14 , 4 ) NULL,  " +
			"\t  PRIMARY KEY (ProductSizeId , ModifiersGroupId, ModifierId, PriceListId), " +
			"\t  FOREIGN KEY (ProductSizeId , ModifiersGroupId, ModifierId) " +
			"\t       REFERENCES Ingredient (ProductSizeId , ModifiersGroupId, ModifierId) " +
			"\t       ON UPDATE CASCADE ON DELETE CASCADE, " +
			"\t  FOREIGN KEY (PriceListId) " +
			"\t       REFERENCES PriceList (PriceListId) " +
			"\t       ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t ) "
		).go();

		// IngredientFamily uses its id as primary key; step 13 itself later adds a Type column
		// with a default of 0.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS IngredientFamily ( " +
			"\t    IngredientFamilyId INT PRIMARY KEY, " +
			"\t    Name VARCHAR(50) NULL, " +
			"\t    Position INT NULL " +
			"\t) "
		).go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "Modifier", "IngredientFamilyId");
		connection.execute(" ALTER TABLE Modifier ADD IngredientFamilyId INT NULL ").go();

		dropColumnIfExists(connection, "Ingredient", "Measure");
		connection.execute
		(
			" ALTER TABLE Ingredient " +
			"ADD Measure DECIMAL(14 , 4 ) NULL "
		).go();

		// LabelDesign stores the label size. The four offset columns are added near the end of
		// this same step.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS LabelDesign ( " +
			"\t    LabelDesignId INT PRIMARY KEY, " +
			"       Name VARCHAR(50) NULL, " +
			"\t    Width INT NULL, " +
			"\t    Height INT NULL " +
			"\t) "
		).go();

		// Each LabelDesignField row belongs to one LabelDesign and is deleted or re-keyed with it
		// through the cascading key.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS LabelDesignField ( " +
			"\t    LabelDesignFieldId INT PRIMARY KEY, " +
			"\t    LabelDesignId INT NOT NULL, " +
			"\t    Type INT NULL, " +
			"\t    PositionX INT NULL, " +
			"\t    PositionY INT NULL, " +
			"\t    Width INT NULL, " +
			"\t    Height INT NULL, " +
			"\t    FontSize INT NULL, " +
			"\t    FontType INT NULL, " +
			"\t    TextFormat INT NULL, " +
			"\t    TextAlignment INT NULL, " +
			"\t    Description VARCHAR(500) NULL, " +
			"\t    Image MEDIUMBLOB NULL, " +
			"\t    BarCodeType INT NULL, " +
			"       BarCodeDataVisible BOOLEAN NULL DEFAULT FALSE, " +
			"\t    FOREIGN KEY (LabelDesignId) " +
			"\t        REFERENCES LabelDesign (LabelDesignId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		// Removes any SellerFingerprint table together with its rows. Step 307 creates a table
		// with that name again, with a MEDIUMTEXT Fingerprint column.
		connection.execute("DROP TABLE IF EXISTS SellerFingerprint").go();

		dropColumnIfExists(connection, "IngredientFamily", "Type");
		// Type is nullable with a default of 0, so existing IngredientFamily rows receive 0 rather
		// than NULL.
		connection.execute(" ALTER TABLE IngredientFamily ADD Type INT NULL DEFAULT 0 ").go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "Ingredient", "Position");
		connection.execute(" ALTER TABLE Ingredient ADD Position INT NULL ").go();

		dropColumnIfExists(connection, "LabelDesign", "TopOffset");
		connection.execute(" ALTER TABLE LabelDesign ADD TopOffset INT NULL ").go();

		dropColumnIfExists(connection, "LabelDesign", "BottomOffset");
		connection.execute(" ALTER TABLE LabelDesign ADD BottomOffset INT NULL ").go();

		dropColumnIfExists(connection, "LabelDesign", "LeftOffset");
		connection.execute(" ALTER TABLE LabelDesign ADD LeftOffset INT NULL ").go();

		dropColumnIfExists(connection, "LabelDesign", "RightOffset");
		connection.execute(" ALTER TABLE LabelDesign ADD RightOffset INT NULL ").go();

		dropColumnIfExists(connection, "Product", "IsCombo");
		connection.execute(" ALTER TABLE Product ADD IsCombo BOOLEAN NULL DEFAULT FALSE ").go();

		// Links devices to POS terminals many-to-many. A row disappears when either its Device or
		// its Pos row is deleted.
		connection.execute
		(
			" CREATE TABLE  IF NOT EXISTS PosSharedDevice( " +
			"\t    DeviceId INT NOT NULL, " +
			"\t    PosId INT NOT NULL, " +
			"\t    PRIMARY KEY (DeviceId, PosId), " +
			"\t    FOREIGN KEY (DeviceId) " +
			"\t        REFERENCES Device (DeviceId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE, " +
			"\t    FOREIGN KEY (PosId) " +
			"\t        REFERENCES Pos (PosId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		// HiddenFamily is keyed by family and price list, with a foreign key only to PriceList, so
		// deleting a price list removes its hidden-family rows.
		connection.execute
		(
			" CREATE TABLE  IF NOT EXISTS HiddenFamily( " +
			"\t\tFamilyId INT NOT NULL, " +
			"\t    PriceListId INT NOT NULL, " +
			"\t    Version BIGINT NULL, " +
			"\t    PRIMARY KEY (FamilyId , PriceListId), " +
			"\t    FOREIGN KEY (PriceListId) " +
			"\t        REFERENCES PriceList (PriceListId) " +
			"\t        ON UPDATE CASCADE ON DELETE CASCADE " +
			"\t) "
		).go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "SalePaymentMean", "CashdroId");
		// CashdroId is added to SalePaymentMean, CashIn, CashOut and CashCountByPaymentMean alike,
		// so each money movement can record the device that handled it. All four start as NULL.
		connection.execute
		(
			" ALTER TABLE SalePaymentMean " +
			"ADD CashdroId INT NULL "
		).go();

		//Inicializar en NULL la siguiente columna
		dropColumnIfExists(connection, "CashIn", "CashdroId");
		connection.execute
		(
			" ALTER TABLE CashIn " +
			"ADD CashdroId INT NULL "
		).go();

		dropColumnIfExists(connection, "CashOut", "CashdroId");
		connection.execute
		(
			" ALTER TABLE CashOut " +
			"ADD CashdroId INT NULL "
		).go();

		dropColumnIfExists(connection, "CashCountByPaymentMean", "CashdroId");
		connection.execute
		(
			" ALTER TABLE CashCountByPaymentMean " +
			"ADD CashdroId INT NULL "
		).go();

		// IdentityData uses TINYBLOB, the smallest blob type among those in the file, for binary
		// seller data.
		dropColumnIfExists(connection, "Seller", "IdentityData");
		connection.execute
		(
			" ALTER TABLE Seller " +
			"ADD IdentityData TINYBLOB NULL "
		).go();

		// IsDiscountByAmount defaults to FALSE, so existing discount reasons keep their earlier
		// behaviour. Sale gets the matching DiscountByAmount and DiscountType columns next.
		dropColumnIfExists(connection, "DiscountReason", "IsDiscountByAmount");
		connection.execute
		(
			" ALTER TABLE DiscountReason " +
			"ADD IsDiscountByAmount BOOLEAN NULL DEFAULT FALSE "
		).go();

		dropColumnIfExists(connection, "Sale", "DiscountByAmount");
		connection.execute
		(
			" ALTER TABLE Sale " +
			"ADD DiscountByAmount DECIMAL (14, 4) NULL "
		).go();

		dropColumnIfExists(connection, "Sale", "DiscountType");
		connection.execute
		(
			" ALTER TABLE Sale " +
			"ADD DiscountType INT NULL "
		).go();

		// CashdroOpenOperation is keyed by device and operation id, so each operation is recorded
		// once per device.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS CashdroOpenOperation( " +
			"\t    CashdroId INT NOT NULL, " +
			"\t    OperationId BIGINT NOT NULL, " +
			"\t    PRIMARY KEY (CashdroId , OperationId) " +
			"\t    ) "
		).go();

		// CashCount gets a single gateway number and total here; step 28 adds CashCountGateway,
		// which stores these per terminal.
		dropColumnIfExists(connection, "CashCount", "GatewayNumber");
		connection.execute
		(
			" ALTER TABLE CashCount " +
			"ADD GatewayNumber VARCHAR(50) NULL "
		).go();

		dropColumnIfExists(connection, "CashCount", "GatewayTotal");
		connection.execute
		(
			" ALTER TABLE CashCount " +
			"ADD GatewayTotal DECIMAL (14, 4) NULL "
		).go();

		// SendZbyEmail defaults to False for existing shops, and ZEmail allows 500 characters.
		dropColumnIfExists(connection, "Shop", "SendZbyEmail");
		connection.execute
		(
			" ALTER TABLE Shop " +
			"ADD SendZbyEmail BOOLEAN NULL DEFAULT False "
		).go();

		dropColumnIfExists(connection, "Shop", "ZEmail");
		connection.execute
		(
			" ALTER TABLE Shop " +
			"ADD ZEmail VARCHAR(500) NULL "
		).go();
	}

	/**
	 * Version 14.
	 * Adds the MigrationId column in LocalConfiguration.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion14(Connection connection) throws ConnectionException {
		// MigrationId is a nullable UUID, so existing configuration rows start with NULL.
		dropColumnIfExists(connection, "LocalConfiguration", "MigrationId");
		connection.execute
		(
			" ALTER TABLE LocalConfiguration " +
			"ADD MigrationId UUID NULL "
		).go();
	}

	/**
	 * Version 15.
	 * Adds the MustBePrinted column in DiscountReason.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion15(Connection connection) throws ConnectionException {
		// The default fills existing DiscountReason rows with False.
		dropColumnIfExists(connection, "DiscountReason", "MustBePrinted");
		connection.execute
		(
			" ALTER TABLE DiscountReason " +
			"ADD MustBePrinted BOOLEAN NULL DEFAULT False "
		).go();
	}

	/**
	 * Version 16.
	 * Adds the PrintManager table and the TaxCategory column in Product.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion16(Connection connection) throws ConnectionException {
		// PrintManager keys each job by a UUID. PrinterIp is declared without a NULL clause, which
		// leaves it nullable as SQL does by default.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS PrintManager ( " +
			"\t    PrintJobId UUID NOT NULL, " +
			"       PrinterId INT NULL, " +
			"       PrinterIp VARCHAR(50), " +
			"\t    State INT NULL, " +
			"\t    ErrorMessage VARCHAR(100) NULL, " +
			"       JobTime DATETIME NULL, " +
			"       RowData MEDIUMBLOB NULL, " +
			"\t    PRIMARY KEY (PrintJobId) " +
			"\t    ) "
		).go();

		dropColumnIfExists(connection, "Product", "TaxCategory");
		connection.execute
		(
			" ALTER TABLE Product " +
			"ADD TaxCategory INT NULL "
		).go();
	}

	/**
	 * Version 17.
	 * Adds the CashdrawerControl table.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion17(Connection connection) throws ConnectionException {
		// CashdrawerControl rows are deleted with their Pos or Seller. OpenDrawerTime takes the
		// current timestamp when an insert leaves it out. Step 384 adds four more columns.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS CashdrawerControl ( " +
			"       Id UUID NOT NULL PRIMARY KEY, " +
			"\t    PosId INT NOT NULL," +
			"\t   \tSellerId INT NOT NULL," +
			"\t   \tOpenDrawerTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP," +
			"\t   \tFOREIGN KEY (PosId)" +
			"\t   \t\tREFERENCES Pos (PosId)" +
			"\t   \t\tON UPDATE CASCADE ON DELETE CASCADE," +
			"\t   \tFOREIGN KEY (SellerId)" +
			"\t   \t\tREFERENCES Seller (SellerId)" +
			"\t   \t\tON UPDATE CASCADE ON DELETE CASCADE" +
			"\t    ) "
		).go();
	}

	/**
	 * Version 18.
	 * Adds the BlobValue column in PosConfiguration and the KCal column in ProductSize.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion18(Connection connection) throws ConnectionException {
		// BlobValue gives PosConfiguration a binary value slot next to the typed columns created
		// in step 13.
		dropColumnIfExists(connection, "PosConfiguration", "BlobValue");
		connection.execute
		(
			" ALTER TABLE PosConfiguration " +
			"ADD BlobValue MEDIUMBLOB NULL; "
		).go();

		// KCal is a nullable integer on ProductSize, so existing sizes start with NULL.
		dropColumnIfExists(connection, "ProductSize", "KCal");
		connection.execute
		(
			" ALTER TABLE ProductSize " +
			"ADD KCal INT NULL"
		).go();
	}

	/**
	 * Version 19.
	 * Adds the ProductMapping and CommentMapping tables.
	 *
	 * @param connection the database connection
	 * @throws ConnectionException if an error occurs executing the sentences
	 */
	private void updateToVersion19(Connection connection) throws ConnectionException {
		// Both mapping tables are keyed by the external id, so each external id maps to exactly
		// one ProductId while one product can have many external ids. Rows go away with their
		// Product.
		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS ProductMapping ( " +
			"  \t\tExternalProductId INT NOT NULL PRIMARY KEY, " +
			"       ProductId INT NOT NULL, " +
			"       FOREIGN KEY (ProductId) " +
			"  \t\t\tREFERENCES Product (ProductId) " +
			"  \t\t\tON DELETE CASCADE ON UPDATE CASCADE ) "
		).go();

		connection.execute
		(
			" CREATE TABLE IF NOT EXISTS CommentMapping ( " +
			"  \t\tExternalCommentId INT NOT NULL PRIMARY KEY, " +
			"       ProductId INT NOT NULL, " +
			"       FOREIGN KEY (ProductId) " +
			"  \t\t\tREFERENCES Product (ProductId) " +
			"  \t\t\tON DELETE CASCADE ON UPDATE CASCADE ) "
		).go();
	}

    /**
     * Adds ServiceNumber to Sale; SubTotal receives its own ServiceNumber in step 70.
     */
    private void updateToVersion20(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Sale", "ServiceNumber");
        connection.execute(" ALTER TABLE Sale ADD ServiceNumber INT NULL; ").go();
    }

    private void updateToVersion21(Connection connection) throws ConnectionException {

        // ShopConfiguration repeats the typed value layout of PosConfiguration per shop and adds a
        // Version column. Step 341 widens its StringValue to 500.
        connection.execute("CREATE TABLE IF NOT EXISTS ShopConfiguration ("
            + "    ShopId INT NOT NULL,"
            + "    ConfigurationId INT NOT NULL,"
            + "    StringValue VARCHAR(80) NULL,"
            + "    IntValue INT NULL,"
            + "    DecimalValue DECIMAL(14 , 4 ) NULL,"
            + "    DateValue DATETIME NULL,"
            + "    BooleanValue BOOLEAN NULL,"
            + "    Version BIGINT NULL,"
            + "    PRIMARY KEY (ShopId , ConfigurationId),"
            + "    FOREIGN KEY (ShopId)"
            + "        REFERENCES Shop (ShopId)"
            + "        ON UPDATE CASCADE ON DELETE CASCADE)")
            .go();

        // Widens ResolutionNumber from the 30 characters set in step 6 to 80, in place, so stored
        // values are kept.
        connection.execute(" ALTER TABLE Serie ALTER COLUMN ResolutionNumber VARCHAR(80) NULL; ").go();
        connection.execute(" ALTER TABLE Sale ALTER COLUMN ResolutionNumber VARCHAR(80) NULL; ").go();
    }

    /**
     * Adds the lowest and highest document numbers per cash count and series; both start as NULL.
     */
    private void updateToVersion22(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "CashCountSalesBySerie", "MinNumber");
        connection.execute(" ALTER TABLE CashCountSalesBySerie ADD MinNumber INT NULL; ").go();

        dropColumnIfExists(connection, "CashCountSalesBySerie", "MaxNumber");
        connection.execute(" ALTER TABLE CashCountSalesBySerie ADD MaxNumber INT NULL; ").go();
    }

    /**
     * Adds a nullable ServiceType to KitchenDocument.
     */
    private void updateToVersion23(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "KitchenDocument", "ServiceType");
        connection.execute("ALTER TABLE KitchenDocument ADD ServiceType INT NULL; ").go();
    }

    /**
     * ControlCode starts at 80 characters (step 33 widens it to 300). BlockToPrint starts at 200
     * and is widened by steps 50, 336 and 352 to 500, 1000 and 4000.
     */
    private void updateToVersion24(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Sale", "ControlCode");
        connection.execute(" ALTER TABLE Sale ADD ControlCode VARCHAR(80) NULL; ").go();

        dropColumnIfExists(connection, "Sale", "BlockToPrint");
        connection.execute(" ALTER TABLE Sale ADD BlockToPrint VARCHAR(200) NULL; ").go();
    }

    private void updateToVersion25(Connection connection) throws ConnectionException {
        //add column
        dropColumnIfExists(connection, "ModifiersGroup", "PrintMode");
        // The default of 0 fills existing ModifiersGroup rows, so every group starts with print
        // mode 0.
        connection.execute(" ALTER TABLE ModifiersGroup ADD PrintMode INT NULL DEFAULT 0").go();
    }

    private void updateToVersion26(Connection connection) throws ConnectionException {
        // Widens Log.Data from 500 to 2000 characters in place; existing entries are kept.
        connection.execute(" ALTER TABLE Log ALTER COLUMN Data VARCHAR(2000) NULL").go();
    }

    /**
     * Adds scheduling columns to Product, SaleLine and Shift. Step 31 removes the four SaleLine
     * columns again, and step 45 places them on the Service table instead.
     */
    private void updateToVersion27(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Product", "Duration");
        connection.execute(" ALTER TABLE Product ADD Duration INT NULL").go();

        dropColumnIfExists(connection, "SaleLine", "StartDate");
        connection.execute(" ALTER TABLE SaleLine ADD StartDate DATE NULL").go();

        dropColumnIfExists(connection, "SaleLine", "StartTime");
        connection.execute(" ALTER TABLE SaleLine ADD StartTime TIME NULL").go();

        dropColumnIfExists(connection, "SaleLine", "Duration");
        connection.execute(" ALTER TABLE SaleLine ADD Duration INT NULL").go();

        dropColumnIfExists(connection, "SaleLine", "ServiceState");
        connection.execute(" ALTER TABLE SaleLine ADD ServiceState INT NULL").go();

        dropColumnIfExists(connection, "Shift", "PriceListId");
        connection.execute(" ALTER TABLE Shift ADD PriceListId INT NULL").go();
    }

    private void updateToVersion28(Connection connection) throws ConnectionException {
        // ShiftException has no foreign key, so its rows stay in place regardless of what happens
        // to shops or price lists.
        connection.execute("CREATE TABLE IF NOT EXISTS ShiftException ("
            + "  ShiftExceptionId INT PRIMARY KEY, "
            + "  ShopId INT NOT NULL,"
            + "  StartDate DATE NULL, "
            + "  EndDate DATE NULL, "
            + "  IsLaborable BOOLEAN NULL,"
            + "  StartTime TIME NULL,"
            + "  EndTime TIME NULL,"
            + "  PriceListId INT NULL"
            + "  )")
            .go();

        // SellerSchedule and SellerScheduleException cascade with their Seller, so deleting a
        // seller removes that seller's schedules.
        connection.execute("CREATE TABLE IF NOT EXISTS SellerSchedule("
            + "    SellerScheduleId INT PRIMARY KEY,"
            + "   SellerId INT NOT NULL,"
            + "   DaysOfWeek VARCHAR(7) NULL,"
            + "   StartTime TIME NULL,"
            + "   EndTime TIME NULL,"
            + "   FOREIGN KEY (SellerId)"
            + "   REFERENCES Seller (SellerId)"
            + "   ON UPDATE CASCADE ON DELETE CASCADE"
            + "   )")
            .go();

        connection.execute("CREATE TABLE IF NOT EXISTS SellerScheduleException("
            + "    SellerScheduleExceptionId INT PRIMARY KEY,"
            + "    SellerId INT NOT NULL,"
            + "    StartDate DATE NULL,"
            + "    EndDate DATE NULL,"
            + "    IsLaborable BOOLEAN NULL,"
            + "    StartTime TIME NULL,"
            + "    EndTime TIME NULL,"
            + "    FOREIGN KEY (SellerId)"
            + "    REFERENCES Seller (SellerId)"
            + "    ON UPDATE CASCADE ON DELETE CASCADE"
            + " \t)")
            .go();

        // CashCountGateway is keyed by cash count and terminal, which lets one cash count hold a
        // gateway total for each terminal.
        connection.execute("CREATE TABLE IF NOT EXISTS CashCountGateway("
            + " \tCashCountId UUID NOT NULL,"
            + " \tTerminalId VARCHAR(50) NOT NULL,"
            + " \tGatewayNumber VARCHAR(50) NULL,"
            + " \tGatewayTotal DECIMAL(14, 4) NULL,"
            + " \tPRIMARY KEY (CashCountId, TerminalId),"
            + " \tFOREIGN KEY (CashCountId) REFERENCES CashCount(CashCountId)"
            + " \t\tON DELETE CASCADE ON UPDATE CASCADE)")
            .go();
    }

    private void updateToVersion29(Connection connection) throws ConnectionException {
        // UseResolutionNumber defaults to FALSE, so existing series keep running without the
        // resolution number.
        dropColumnIfExists(connection, "Serie", "UseResolutionNumber");
        connection.execute(" ALTER TABLE Serie ADD UseResolutionNumber BOOLEAN NULL DEFAULT FALSE; ").go();

        dropColumnIfExists(connection, "Serie", "ExpirationDate");
        connection.execute(" ALTER TABLE Serie ADD ExpirationDate DATETIME NULL; ").go();
    }

    /**
     * LoyaltyCardNumber starts at 25 characters; step 313 drops it and adds it again at 100, which
     * discards stored card numbers.
     */
    private void updateToVersion30(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Pos", "PosSerialNumber");
        connection.execute(" ALTER TABLE Pos ADD PosSerialNumber VARCHAR(80) NULL;").go();

        dropColumnIfExists(connection, "Sale", "PosSerialNumber");
        connection.execute(" ALTER TABLE Sale ADD PosSerialNumber VARCHAR(80) NULL;").go();

        dropColumnIfExists(connection, "Sale", "LoyaltyCardNumber");
        connection.execute(" ALTER TABLE Sale ADD LoyaltyCardNumber VARCHAR(25) NULL;").go();
    }

    /**
     * Removes the four scheduling columns that step 27 added to SaleLine, discarding their values,
     * and replaces them with one ServiceId. ServiceId is dropped first so the add cannot collide
     * on a repeat run. Example: a database at version 26 gets the columns in step 27 and loses
     * them here in the same update.
     */
    private void updateToVersion31(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "SaleLine", "StartDate");
        dropColumnIfExists(connection, "SaleLine", "StartTime");
        dropColumnIfExists(connection, "SaleLine", "Duration");
        dropColumnIfExists(connection, "SaleLine", "ServiceState");
        dropColumnIfExists(connection, "SaleLine", "ServiceId");

        connection.execute(" ALTER TABLE SaleLine ADD ServiceId UUID NULL; ").go();
    }

    private void updateToVersion32(Connection connection) throws ConnectionException {
        // Adds a nullable PrintMode to Product, separate from the ModifiersGroup.PrintMode added
        // in step 25.
        dropColumnIfExists(connection, "Product", "PrintMode");
        connection.execute(" ALTER TABLE Product ADD PrintMode INT NULL; ").go();
    }

    private void updateToVersion33(Connection connection) throws ConnectionException {
        // CustomerScreen is keyed by its own id. CustomerScreenResource rows, keyed by screen and
        // position, cascade with their screen.
        connection.execute("  CREATE TABLE IF NOT EXISTS CustomerScreen ( CustomerScreenId INT NOT NULL PRIMARY KEY, ShopId INT NULL, ResourceType INT NULL, TimeInterval INT NULL); ").go();

        connection.execute("  CREATE TABLE IF NOT EXISTS CustomerScreenResource("
            + "  CustomerScreenId INT NOT NULL,"
            + "  Position INT NOT NULL,"
            + "  Name VARCHAR(100) NULL,"
            + "  PRIMARY KEY (CustomerScreenId, Position),"
            + "  FOREIGN KEY (CustomerScreenId)"
            + "    REFERENCES CustomerScreen(CustomerScreenId)"
            + "    ON UPDATE CASCADE ON DELETE CASCADE); ")
            .go();

        // Widens ControlCode from 80 to 300 in place.
        connection.execute(" ALTER TABLE Sale ALTER COLUMN ControlCode VARCHAR(300) NULL; ").go();

        // SaleData stores one value per sale and field id and is deleted with its Sale. Steps 351
        // and 451 widen Value to 200.
        connection.execute(" CREATE TABLE IF NOT EXISTS SaleData ("
            + "     SaleId UUID NOT NULL,"
            + "     FieldId INT NOT NULL,"
            + "     Value VARCHAR(100) NULL,"
            + "     PRIMARY KEY (SaleId, FieldId),"
            + "     FOREIGN KEY (SaleId)"
            + "         REFERENCES Sale(SaleId)"
            + "         ON UPDATE CASCADE ON DELETE CASCADE); ")
            .go();
    }

    private void updateToVersion35(Connection connection) throws ConnectionException {
        // Creates SellerGroup and then the two link tables that reference it; the group table has
        // to exist first for their foreign keys.
        connection.execute(" CREATE TABLE IF NOT EXISTS SellerGroup ("
            + "  SellerGroupId INT PRIMARY KEY,"
            + "  Name VARCHAR(80) NULL"
            + " ); ").go();

        // Each link row disappears when either its group or its product is deleted.
        connection.execute(" CREATE TABLE IF NOT EXISTS SellerGroupByProduct ("
            + "   SellerGroupId INT NOT NULL,"
            + "   ProductId INT NOT NULL,"
            + "   PRIMARY KEY (SellerGroupId, ProductId),"
            + "   FOREIGN KEY (SellerGroupId) REFERENCES SellerGroup (SellerGroupId) ON UPDATE CASCADE ON DELETE CASCADE,"
            + "   FOREIGN KEY (ProductId) REFERENCES Product (ProductId) ON UPDATE CASCADE ON DELETE CASCADE"
            + "   ); ").go();

        connection.execute(" CREATE TABLE IF NOT EXISTS SellerGroupBySeller ("
            + "   SellerGroupId INT NOT NULL,"
            + "   SellerId INT NOT NULL,"
            + "   PRIMARY KEY (SellerGroupId, SellerId),"
            + "   FOREIGN KEY (SellerGroupId) REFERENCES SellerGroup (SellerGroupId) ON UPDATE CASCADE ON DELETE CASCADE,"
            + "   FOREIGN KEY (SellerId) REFERENCES Seller (SellerId) ON UPDATE CASCADE ON DELETE CASCADE"
            + "   ); ").go();

        // Adds Duration to ProductSize, next to the Product.Duration that step 27 added.
        dropColumnIfExists(connection, "ProductSize", "Duration");
        connection.execute(" ALTER TABLE ProductSize ADD Duration INT NULL;").go();
    }

    /**
     * Sets the synchronization anchor back to 0 for group ids 8 and 13 only. If no row has such an
     * id, the update changes nothing and does not fail.
     */
    private void updateToVersion36(Connection connection) throws ConnectionException {
        //se reinicia el ancla de sincronizacion de los grupos 8 y 13
        connection.execute(" UPDATE GroupSync "
            + " SET Anchor=0 "
            + " WHERE IdGroup = 8 ").go();


        connection.execute(" UPDATE GroupSync "
            + " SET Anchor=0 "
            + " WHERE IdGroup = 13 ").go();

    }

    /**
     * Adds the ticket alignment to CustomerScreen and a charge or discount type and value to
     * PaymentMean; all three start as NULL.
     */
    private void updatetoVersion37(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "CustomerScreen", "TicketAlignment");
        connection.execute(" ALTER TABLE CustomerScreen ADD TicketAlignment INT NULL;").go();

        dropColumnIfExists(connection, "PaymentMean", "ChargeDiscountType");
        connection.execute(" ALTER TABLE PaymentMean ADD ChargeDiscountType INT NULL").go();

        dropColumnIfExists(connection, "PaymentMean", "ChargeDiscountValue");
        connection.execute(" ALTER TABLE PaymentMean ADD ChargeDiscountValue DECIMAL(14, 4) NULL").go();

    }

    /**
     * ErpLinkEnabled is nullable but defaults to False, so existing rows read False.
     */
    private void updatetoVersion38(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "LocalConfiguration", "ErpLinkEnabled");
        connection.execute("  ALTER TABLE LocalConfiguration ADD ErpLinkEnabled BOOLEAN NULL DEFAULT False ").go();
    }

    /**
     * Coordinates use DECIMAL(16,8), which allows eight decimal places; Address, Customer and
     * ZoneCoordinate later use the same type.
     */
    private void updatetoVersion39(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Shop", "Latitude");
        connection.execute("  ALTER TABLE Shop ADD Latitude DECIMAL(16,8) NULL ").go();

        dropColumnIfExists(connection, "Shop", "Longitude");
        connection.execute("  ALTER TABLE Shop ADD Longitude DECIMAL(16,8) NULL ").go();

        dropColumnIfExists(connection, "Shop", "Web");
        connection.execute("  ALTER TABLE Shop ADD Web VARCHAR(100) NULL ").go();
    }

    private void updatetoVersion40(Connection connection) throws ConnectionException {
        // LoyaltyBalanceToUpdate keys each pending balance change by its TransactionId; step 41
        // adds PaymentMeanId.
        connection.execute("CREATE TABLE IF NOT EXISTS LoyaltyBalanceToUpdate ("
            + "  TransactionId UUID NOT NULL PRIMARY KEY,"
            + "  CardId VARCHAR(100) NOT NULL,"
            + "  CustomerId INT,"
            + "  Amount DECIMAL(14,4) NULL );").go();
    }

    private void updateToVersion41(Connection connection) throws ConnectionException {
        // Adds the payment mean that produced each pending loyalty change.
        dropColumnIfExists(connection, "LoyaltyBalanceToUpdate", "PaymentMeanId");
        connection.execute(" ALTER TABLE LoyaltyBalanceToUpdate ADD PaymentMeanId INT NULL; ").go();
    }

    private void updateToVersion42(Connection connection) throws ConnectionException {
        // Adds a nullable link from a sale line to a payment line number.
        dropColumnIfExists(connection, "SaleLine", "PaymentMeanLineNumber");
        connection.execute(" ALTER TABLE SaleLine ADD PaymentMeanLineNumber INT NULL; ").go();
    }

    /**
     * The two availability tables key rows by shop plus product and size, or by shop plus family.
     * IsUnavailable is NOT NULL with a default of FALSE.
     */
    private void updateToVersion43(Connection connection) throws ConnectionException {
        //añadiendo la tabla para productos no disponible
        connection.execute("CREATE TABLE IF NOT EXISTS UnavailableProducts ("
            + "  ShopId INT NOT NULL,"
            + "  ProductId INT NOT NULL,"
            + "  ProductSizeId INT NOT NULL,"
            + "  IsUnavailable BOOLEAN NOT NULL DEFAULT FALSE,"
            + "  PRIMARY KEY (ShopId, ProductId, ProductSizeId ) )")
            .go();

        //añadiendo la tabla para familias no disponible
        connection.execute("CREATE TABLE IF NOT EXISTS UnavailableFamilies ("
            + "  ShopId INT NOT NULL,"
            + "  FamilyId INT NOT NULL,"
            + "  IsUnavailable BOOLEAN NOT NULL DEFAULT FALSE,"
            + "  PRIMARY KEY ( ShopId, FamilyId ) )")
            .go();
    }

    private void updateToVersion44(Connection connection) throws ConnectionException {
        // Adds a 130-character MenuName to KitchenLine; step 367 gives KitchenScreenLine the same
        // column.
        dropColumnIfExists(connection, "KitchenLine", "MenuName");
        connection.execute(" ALTER TABLE KitchenLine ADD MenuName VARCHAR(130) NULL; ").go();
    }

    private void updateToVersion45(Connection connection) throws ConnectionException {
        // Widens Sale.Alias to 100 characters in place before the new service and customer tables
        // are created.
        connection.execute(" ALTER TABLE Sale ALTER COLUMN Alias VARCHAR(100) NULL; ").go();
        // Service gets the scheduling fields that step 31 removed from SaleLine, plus sale, line
        // and invoice links. Neither table created here has foreign keys.
        connection.execute(" CREATE TABLE IF NOT EXISTS Service ("
            + "  ServiceId UUID NOT NULL PRIMARY KEY,"
            + " ShopId INT NULL,"
            + " StartDate DATE NULL,"
            + " StartTime TIME NULL,"
            + " Duration INT NULL,"
            + " ServiceState INT NULL,"
            + " ProductSizeId INT NULL,"
            + " SellerId INT NULL,"
            + " CustomerId INT NULL,"
            + " SaleId UUID NULL,"
            + " LineNumber INT NULL,"
            + " IsInvoiced BOOLEAN NULL DEFAULT FALSE, "
            + " IsSynchronized BOOLEAN NULL DEFAULT FALSE"
            + " )")
            .go();

        connection.execute(" CREATE TABLE IF NOT EXISTS DeletedService ("
            + "  ServiceId UUID NOT NULL PRIMARY KEY) "
        ).go();

        // Customer has no foreign keys. Many later steps add to it, for example 49, 56, 59, 64,
        // 116, 120 and 128.
        connection.execute(" CREATE TABLE IF NOT EXISTS Customer ("
            + " CustomerId INT NOT NULL PRIMARY KEY,"
            + " Name VARCHAR(200) NULL,"
            + " FiscalId VARCHAR(50) NULL,"
            + " Address VARCHAR(300) NULL,"
            + " PostalCode VARCHAR(20) NULL,"
            + " City VARCHAR(100) NULL,"
            + " State VARCHAR(100) NULL,"
            + " Phone VARCHAR(20) NULL,"
            + " Phone2 VARCHAR(20) NULL,"
            + " Email VARCHAR(500) NULL,"
            + " Invoice BOOLEAN NULL,"
            + " PriceListId INT NULL,"
            + " DiscountReasonId INT NULL,"
            + " BillWithoutTaxes BOOLEAN NULL,"
            + " Observations VARCHAR(500) NULL,"
            + " IsDiscontinued BOOLEAN NULL,"
            + " SendServiceConfirmation BOOLEAN NULL DEFAULT FALSE"
            + " )")
            .go();

        dropColumnIfExists(connection, "ServiceType", "Image");
        // Adds an Image blob to ServiceType. ADD COLUMN is the same operation as the plain ADD
        // used elsewhere.
        connection.execute(" ALTER TABLE ServiceType ADD COLUMN Image MEDIUMBLOB NULL; ").go();

        connection.execute(" CREATE TABLE IF NOT EXISTS ServiceTypeTranslation("
            + "  ServiceTypeId INT NOT NULL,"
            + "  LanguageId INT NOT NULL,"
            + "  Name VARCHAR(50) NULL,"
            + "  PRIMARY KEY (ServiceTypeId , LanguageId) ) "
        ).go();
    }

    private void updateToVersion46(Connection connection) throws ConnectionException {
        // IsVoucher defaults to FALSE, and VoucherCaducityDays starts as NULL for existing
        // products.
        dropColumnIfExists(connection, "Product", "IsVoucher");
        connection.execute(" ALTER TABLE Product ADD IsVoucher BOOLEAN NULL DEFAULT FALSE; ").go();

        dropColumnIfExists(connection, "Product", "VoucherCaducityDays");
        connection.execute(" ALTER TABLE Product ADD VoucherCaducityDays INT NULL; ").go();

    }

    private void updateToVersion47(Connection connection) throws ConnectionException {
        // Adds a nullable CustomerId to KitchenDocument.
        dropColumnIfExists(connection, "KitchenDocument", "CustomerId");
        connection.execute(" ALTER TABLE KitchenDocument ADD CustomerId INT NULL ").go();
    }

    private void updateToVersion48(Connection connection) throws ConnectionException {
        //en la version 48 se incluye el campo FiscalId en la tabla Tax
        dropColumnIfExists(connection, "Tax", "FiscalId");
        // FiscalId on Tax is limited to 15 characters; SaleTax and PurchaseTax later receive
        // columns of the same size.
        connection.execute(" ALTER TABLE Tax ADD FiscalId VARCHAR(15) NULL ").go();
    }


    /**
     * Introduces measuring units and formats. The NOT NULL DEFAULT 1 columns fill every existing
     * Product, ProductSize, Modifier, Kit, SaleLine and PurchaseLine row with 1, so old rows carry
     * unit or format 1 without a separate UPDATE.
     */
    private void updateToVersion49(Connection connection) throws ConnectionException {

        //Table Product
        dropColumnIfExists(connection, "Product", "MeasuringUnitId");
        connection.execute(" ALTER TABLE Product ADD MeasuringUnitId INT NOT NULL DEFAULT 1 ; ").go();

        dropColumnIfExists(connection, "Product", "IsSoldByDosage");
        connection.execute(" ALTER TABLE Product ADD IsSoldByDosage BOOLEAN NULL DEFAULT FALSE; ").go();

        dropColumnIfExists(connection, "Product", "MeasuringFormatGroupId");
        connection.execute(" ALTER TABLE Product ADD MeasuringFormatGroupId INT NULL; ").go();

        //Table ProductSize
        dropColumnIfExists(connection, "ProductSize", "MeasuringFormatId");
        connection.execute(" ALTER TABLE ProductSize ADD MeasuringFormatId INT NOT NULL DEFAULT 1; ").go();

        dropColumnIfExists(connection, "ProductSize", "IsCostStockReference");
        connection.execute(" ALTER TABLE ProductSize ADD IsCostStockReference BOOLEAN NULL DEFAULT FALSE; ").go();

        //Table Modifier
        connection.execute(" ALTER TABLE Modifier ALTER COLUMN Measure DECIMAL(20,8) NULL; ").go();

        // Modifier.Measure is widened to DECIMAL(20,8) just before this add, keeping its values,
        // and MeasuringUnitId then defaults to 1.
        dropColumnIfExists(connection, "Modifier", "MeasuringUnitId");
        connection.execute(" ALTER TABLE Modifier ADD MeasuringUnitId INT NOT NULL DEFAULT 1; ").go();

        //Table Kit
        connection.execute(" ALTER TABLE Kit ALTER COLUMN Units DECIMAL(20,8) NULL DEFAULT 1; ").go();

        dropColumnIfExists(connection, "Kit", "Date");
        // Kit.Date is NOT NULL DEFAULT CURRENT_TIMESTAMP, so existing Kit rows receive the time at
        // which this step ran.
        connection.execute(" ALTER TABLE Kit ADD Date DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP; ").go();

        dropColumnIfExists(connection, "Kit", "MeasuringUnitId");
        connection.execute(" ALTER TABLE Kit ADD MeasuringUnitId INT NOT NULL DEFAULT 1; ").go();

        dropColumnIfExists(connection, "Kit", "IsHidden");
        connection.execute(" ALTER TABLE Kit ADD IsHidden BOOLEAN NULL DEFAULT FALSE; ").go();

        //Table SaleLine
        dropColumnIfExists(connection, "SaleLine", "MeasuringFormatId");
        connection.execute(" ALTER TABLE SaleLine ADD MeasuringFormatId INT NULL; ").go();

        dropColumnIfExists(connection, "SaleLine", "MeasuringUnitId");
        connection.execute(" ALTER TABLE SaleLine ADD MeasuringUnitId INT NOT NULL DEFAULT 1; ").go();

        dropColumnIfExists(connection, "SaleLine", "Measure");
        // Measure defaults to 1 with no NOT NULL clause, so existing sale lines read 1 and later
        // inserts may still store NULL explicitly.
        connection.execute(" ALTER TABLE SaleLine ADD Measure DECIMAL(20,8) DEFAULT 1; ").go();

        dropColumnIfExists(connection, "SaleLine", "ReferencePrice");
        connection.execute(" ALTER TABLE SaleLine ADD ReferencePrice DECIMAL(14,4) NULL; ").go();

        dropColumnIfExists(connection, "SaleLine", "IsHidden");
        connection.execute(" ALTER TABLE SaleLine ADD IsHidden BOOLEAN NULL DEFAULT FALSE; ").go();

        dropColumnIfExists(connection, "SaleLine", "ProductSizeId2");
        connection.execute(" ALTER TABLE SaleLine ADD ProductSizeId2 INT NULL; ").go();

        //Table PurchaseLine

        dropColumnIfExists(connection, "PurchaseLine", "MeasuringFormatId");
        // PurchaseLine gets the same six measuring columns as SaleLine, with the same defaults.
        connection.execute(" ALTER TABLE PurchaseLine ADD MeasuringFormatId INT NULL; ").go();

        dropColumnIfExists(connection, "PurchaseLine", "MeasuringUnitId");
        connection.execute(" ALTER TABLE PurchaseLine ADD MeasuringUnitId INT NOT NULL DEFAULT 1; ").go();

        dropColumnIfExists(connection, "PurchaseLine", "Measure");
        connection.execute(" ALTER TABLE PurchaseLine ADD Measure DECIMAL(20,8) DEFAULT 1; ").go();

        dropColumnIfExists(connection, "PurchaseLine", "ReferencePrice");
        connection.execute(" ALTER TABLE PurchaseLine ADD ReferencePrice DECIMAL(14,4) NULL; ").go();

        dropColumnIfExists(connection, "PurchaseLine", "IsHidden");
        connection.execute(" ALTER TABLE PurchaseLine ADD IsHidden BOOLEAN NULL DEFAULT FALSE; ").go();

        dropColumnIfExists(connection, "PurchaseLine", "ProductSizeId2");
        connection.execute(" ALTER TABLE PurchaseLine ADD ProductSizeId2 INT NULL; ").go();

        //Nuevas tablas
        connection.execute(" CREATE TABLE IF NOT EXISTS MeasuringFamily (" +
                "  MeasuringFamilyId INT NOT NULL PRIMARY KEY " +
                "); ").go();

        // The measuring tables are created in dependency order: MeasuringFamily first, then the
        // tables that reference it, then MeasuringFormat, which references both unit and family,
        // and its translation last. The named constraints make these foreign keys identifiable by
        // name.
        connection.execute(" CREATE TABLE IF NOT EXISTS MeasuringFamilyTranslation ( " +
                " MeasuringFamilyId INT NOT NULL, " +
                " LanguageId INT NOT NULL, " +
                " Name VARCHAR(50) NULL, " +
                " PRIMARY KEY (MeasuringFamilyId, LanguageId), " +
                " CONSTRAINT " +
                " MeasuringFamilyTranslation_MeasuringFamily_FK " +
                " FOREIGN KEY (MeasuringFamilyId) " +
                "REFERENCES MeasuringFamily (MeasuringFamilyId) " +
                "    ON DELETE CASCADE ON UPDATE CASCADE " +
                "); ").go();

        // Factor is NOT NULL DECIMAL(20,8), so every unit has to state its conversion factor when
        // it is inserted.
        connection.execute(" CREATE TABLE IF NOT EXISTS MeasuringUnit (" +
                "  MeasuringUnitId INT NOT NULL PRIMARY KEY," +
                "  MeasuringFamilyId INT NOT NULL," +
                "  Name VARCHAR(50) NULL," +
                "  Factor DECIMAL(20,8) NOT NULL," +
                "  IsDefault BOOLEAN NULL," +
                "  CONSTRAINT " +
                " MeasuringUnit_MeasuringFamily_FK" +
                " FOREIGN KEY (MeasuringFamilyId) " +
                "   REFERENCES MeasuringFamily (MeasuringFamilyId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE" +
                "); ").go();

        // A format ties a measure to one unit and family. It is deleted when either one is
        // deleted, and it is usable for sales and purchases unless set otherwise.
        connection.execute(" CREATE TABLE IF NOT EXISTS MeasuringFormat (" +
                "  MeasuringFormatId INT NOT NULL PRIMARY KEY," +
                "  MeasuringUnitId INT NOT NULL," +
                "  MeasuringFamilyId INT NOT NULL," +
                "  Measure DECIMAL(14,4) NOT NULL," +
                "  IsSaleFormat BOOLEAN NOT NULL DEFAULT TRUE," +
                "  IsPurchaseFormat BOOLEAN NOT NULL DEFAULT TRUE," +
                "  IsCombinable BOOLEAN NOT NULL DEFAULT FALSE," +
                "  ModifiersGroupId INT NULL," +
                "  CONSTRAINT " +
                " MeasuringFormat_MeasuringUnit_FK" +
                " FOREIGN KEY (MeasuringUnitId) " +
                "   REFERENCES MeasuringUnit (MeasuringUnitId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT " +
                " MeasuringFormat_MeasuringFamily_FK" +
                " FOREIGN KEY (MeasuringFamilyId) " +
                "   REFERENCES MeasuringFamily (MeasuringFamilyId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE " +
                "); ").go();

        // Format names are translated per language and removed with their format.
        connection.execute(" CREATE TABLE IF NOT EXISTS MeasuringFormatTranslation ( " +
                " MeasuringFormatId INT NOT NULL, " +
                " LanguageId INT NOT NULL, " +
                " Name VARCHAR(50) NULL, " +
                " PRIMARY KEY (MeasuringFormatId, LanguageId), " +
                " CONSTRAINT " +
                " MeasuringFormatTranslation_MeasuringFormat_FK" +
                " FOREIGN KEY (MeasuringFormatId) " +
                "   REFERENCES MeasuringFormat (MeasuringFormatId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE " +
                "); ").go();

        // IsSold and IsPurchased default to TRUE, so existing sizes remain sellable and
        // purchasable.
        dropColumnIfExists(connection, "ProductSize", "IsSold");
        connection.execute(" ALTER TABLE ProductSize ADD IsSold BOOLEAN NULL DEFAULT TRUE; ").go();

        dropColumnIfExists(connection, "ProductSize", "IsPurchased");
        connection.execute(" ALTER TABLE ProductSize ADD IsPurchased BOOLEAN NULL DEFAULT TRUE; ").go();

        //Datos adicionales de Cliente, Vendedor
        dropColumnIfExists(connection, "Customer", "ContactTypeId");
        // Adds contact type, fiscal document type and gender references to Customer and Seller;
        // all six start as NULL.
        connection.execute("ALTER TABLE Customer ADD ContactTypeId INT NULL").go();

        dropColumnIfExists(connection, "Customer", "FiscalDocTypeId");
        connection.execute("ALTER TABLE Customer ADD FiscalDocTypeId INT NULL ").go();

        dropColumnIfExists(connection, "Customer", "GenderId");
        connection.execute("ALTER TABLE Customer ADD GenderId INT NULL ").go();

        dropColumnIfExists(connection, "Seller", "ContactTypeId");
        connection.execute("ALTER TABLE Seller ADD ContactTypeId INT NULL").go();

        dropColumnIfExists(connection, "Seller", "FiscalDocTypeId");
        connection.execute("ALTER TABLE Seller ADD FiscalDocTypeId INT NULL").go();

        dropColumnIfExists(connection, "Seller", "GenderId");
        connection.execute("ALTER TABLE Seller ADD GenderId INT NULL").go();

        //Boolean para ocultar botones en las propinas
        dropColumnIfExists(connection, "PaymentMean", "ShowSuggestedTip");
        // These two flags start as TRUE here; step 50 changes both the defaults and every stored
        // value to FALSE.
        connection.execute(" ALTER TABLE PaymentMean ADD ShowSuggestedTip BOOLEAN NOT NULL DEFAULT TRUE ").go();

        dropColumnIfExists(connection, "PaymentMean", "ShowTipInputOnPrint");
        connection.execute(" ALTER TABLE PaymentMean ADD ShowTipInputOnPrint BOOLEAN NOT NULL DEFAULT TRUE ").go();

        //Nueva tabla PrintAudit
        connection.execute(" CREATE TABLE IF NOT EXISTS PrintAudit ( " +
                " RecordId UUID NOT NULL PRIMARY KEY, " +
                " SaleId UUID NOT NULL, " +
                " PrintCount INT NOT NULL, " +
                " PrintDate DATE NULL, " +
                " PrintTime TIME NULL, " +
                " SellerId INT NULL, " +
                " Signature VARCHAR(100) "+
                "); ").go();

        // ActionAudit uses the same UUID key and Signature layout as PrintAudit; step 61 adds
        // Information and SaleId.
        connection.execute(" CREATE TABLE IF NOT EXISTS ActionAudit ( " +
                " RecordId UUID NOT NULL PRIMARY KEY, " +
                " ShopId INT NULL, " +
                " PosId INT NULL, " +
                " ActionId INT NULL, " +
                " ActionDate DATE NULL, " +
                " ActionTime TIME NULL, " +
                " SellerId INT NULL, " +
                " Signature VARCHAR(100) "+
                "); ").go();

    }

    /**
     * Adds a signature to CashCount, creates SubTotal, turns the two tip flags off, and widens
     * Sale.BlockToPrint.
     */
    private void updateToVersion50(Connection connection) throws ConnectionException {

        dropColumnIfExists(connection, "CashCount", "Signature");
        connection.execute("ALTER TABLE CashCount ADD Signature VARCHAR (100) NULL;").go();

        // SubTotal starts here with a Signature of 100 characters. Steps 57, 70, 71, 72, 105 and
        // 118 extend it until it mirrors much of Sale.
        connection.execute("CREATE TABLE IF NOT EXISTS SubTotal ( " +
                " SubTotalId UUID NOT NULL PRIMARY KEY, " +
                " ShopId INT NULL, " +
                " PosId INT NULL, " +
                " Date DATE NULL, " +
                " Time TIME NULL, " +
                " Serie VARCHAR(20) NULL, " +
                " Number INT NULL, " +
                " SellerId INT NULL, " +
                " RelatedSaleId UUID NULL, " +
                " NetAmount DECIMAL(14,4) NULL, " +
                " Signature VARCHAR(100) " +
                "); ").go();

        // The defaults are changed first for future inserts, then the UPDATE, which has no WHERE
        // clause, sets both flags to FALSE on every existing PaymentMean row. Example: a database
        // at version 48 gets TRUE from step 49 and FALSE from here in the same update.
        connection.execute(" ALTER TABLE PaymentMean ALTER COLUMN ShowSuggestedTip SET DEFAULT FALSE ").go();
        connection.execute(" ALTER TABLE PaymentMean ALTER COLUMN ShowTipInputOnPrint SET DEFAULT FALSE ").go();
        connection.execute(" UPDATE PaymentMean SET ShowSuggestedTip=FALSE, ShowTipInputOnPrint=FALSE ").go();

        // Widens BlockToPrint from 200 to 500 in place.
        connection.execute(" ALTER TABLE Sale ALTER COLUMN BlockToPrint VARCHAR(500) NULL").go();
    }

    private void updateToVersion51(Connection connection) throws ConnectionException {

        // HioScreen stores one row per screen with its name and network address; it has no foreign
        // keys.
        connection.execute("CREATE TABLE IF NOT EXISTS HioScreen (" +
                " ScreenId INT NOT NULL PRIMARY KEY, " +
                " ShopId INT NULL, " +
                " Name VARCHAR(100) NULL, " +
                " IP VARCHAR(25) NULL, " +
                " Port INT NULL "+
                "); ").go();

        // PromoType amounts default to 0. Step 52 recreates Promo, and its new layout still
        // references PromoType.
        connection.execute("CREATE TABLE IF NOT EXISTS PromoType (" +
                "  PromoTypeId BIGINT NOT NULL PRIMARY KEY," +
                "  Name VARCHAR(100) NULL," +
                "  PromoUnits DECIMAL(14,4) NULL DEFAULT 0," +
                "  DiscUnits DECIMAL(14,4) NULL DEFAULT 0," +
                "  Discount DECIMAL(14,4) NULL DEFAULT 0 "+
                "); ").go();

        // This first Promo layout, with one flag per weekday, is dropped in step 52 together with
        // PromoProduct and created again with different columns, so promotions stored in this form
        // do not survive step 52.
        connection.execute(" CREATE TABLE IF NOT EXISTS Promo (" +
                "  PromoId BIGINT NOT NULL PRIMARY KEY," +
                "  Name VARCHAR(100) NULL," +
                "  PriceListId INT NULL," +
                "  StartDate DATETIME NULL," +
                "  EndDate DATETIME NULL," +
                "  CouponId BIGINT NULL," +
                "  CardTypeId INT NULL," +
                "  NetPrice DECIMAL(14,4) NULL DEFAULT 0," +
                "  PromoTypeId BIGINT NULL," +
                "  Same BOOLEAN NOT NULL DEFAULT FALSE," +
                "  Mo BOOLEAN NOT NULL DEFAULT FALSE," +
                "  Tu BOOLEAN NOT NULL DEFAULT FALSE," +
                "  We BOOLEAN NOT NULL DEFAULT FALSE," +
                "  Th BOOLEAN NOT NULL DEFAULT FALSE," +
                "  Fr BOOLEAN NOT NULL DEFAULT FALSE," +
                "  Sa BOOLEAN NOT NULL DEFAULT FALSE," +
                "  Su BOOLEAN NOT NULL DEFAULT FALSE," +
                "  CONSTRAINT Promo_PriceList_FK " +
                " FOREIGN KEY (PriceListId) " +
                " REFERENCES PriceList(PriceListId) " +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT Promo_PromoType_FK " +
                " FOREIGN KEY (PromoTypeId) " +
                " REFERENCES PromoType(PromoTypeId) " +
                " ON DELETE CASCADE ON UPDATE CASCADE " +
                "); ").go();

        connection.execute(" CREATE TABLE IF NOT EXISTS PromoProduct (" +
                "  PromoProductId BIGINT NOT NULL PRIMARY KEY," +
                "  PromoId BIGINT NOT NULL," +
                "  ProductId INT NOT NULL," +
                "  CONSTRAINT PromoProduct_Promo_FK " +
                " FOREIGN KEY (PromoId) " +
                " REFERENCES Promo(PromoId) " +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT PromoProduct_Product_FK " +
                " FOREIGN KEY (ProductId) " +
                " REFERENCES Product(ProductId) " +
                " ON DELETE CASCADE ON UPDATE CASCADE " +
                "); ").go();

        // GlobalAudit records one action per row with date, time and milliseconds; step 58 adds
        // TimeOrder.
        connection.execute("CREATE TABLE IF NOT EXISTS GlobalAudit (" +
                "  AuditId UUID NOT NULL PRIMARY KEY," +
                "  AuditDate DATE NULL," +
                "  AuditTime TIME NULL," +
                "  AuditMilis INT NULL," +
                "  ShopId INT NULL," +
                "  PosId INT NULL," +
                "  UserId INT NULL," +
                "  IsConnected BOOLEAN NULL," +
                "  Action VARCHAR(50) NULL," +
                "  DocumentId UUID NULL,"+
                "  Comments VARCHAR(350) NULL,"+
                "  Alias VARCHAR(50) NULL "+
                "); ").go();
    }

    private void updateToVersion52(Connection connection) throws ConnectionException {
        // Adds the payment mean discount and charge totals to CashCount.
        dropColumnIfExists(connection, "CashCount", "PaymentMeanDiscountAmount");
        connection.execute("  ALTER TABLE CashCount ADD PaymentMeanDiscountAmount DECIMAL(14,4) NULL").go();

        dropColumnIfExists(connection, "CashCount", "PaymentMeanChargeAmount");
        connection.execute("  ALTER TABLE CashCount ADD PaymentMeanChargeAmount DECIMAL(14,4) NULL").go();

        // PromoProduct goes first because its foreign key references Promo, so the referencing
        // table is removed before the one it points at. Any rows in either table are discarded.
        connection.execute(" DROP TABLE IF EXISTS PromoProduct;").go();

        connection.execute(" DROP TABLE IF EXISTS Promo;").go();

        // PromoWhat and DayGroup are created before the new Promo because the new Promo has
        // foreign keys to both.
        connection.execute(" CREATE TABLE IF NOT EXISTS PromoWhat (" +
                "  PromoWhatId BIGINT NOT NULL PRIMARY KEY," +
                "  Name VARCHAR(50) NULL " +
                "); ").go();

        // DayGroup weekday flags default to TRUE, so a group with no explicit days covers the
        // whole week.
        connection.execute(" CREATE TABLE IF NOT EXISTS DayGroup (" +
                "  DayGroupId BIGINT NOT NULL PRIMARY KEY," +
                "  DayType VARCHAR(50) NULL," +
                "  Mo BOOLEAN NULL DEFAULT TRUE," +
                "  Tu BOOLEAN NULL DEFAULT TRUE," +
                "  We BOOLEAN NULL DEFAULT TRUE," +
                "  Th BOOLEAN NULL DEFAULT TRUE," +
                "  Fr BOOLEAN NULL DEFAULT TRUE," +
                "  Sa BOOLEAN NULL DEFAULT TRUE," +
                "  Su BOOLEAN NULL DEFAULT TRUE," +
                "  FromTime INT NULL," +
                "  ToTime INT NULL " +
                "); ").go();

        // The new Promo drops the Name column of the first layout; step 55 adds Name back.
        connection.execute("CREATE TABLE IF NOT EXISTS Promo (" +
                "  PromoId BIGINT NOT NULL PRIMARY KEY," +
                " PriceListId INT NULL," +
                " StartDate DATETIME NULL," +
                " EndDate DATETIME NULL," +
                " CardTypeId INT NULL," +
                " PromoTypeId BIGINT NULL," +
                " Same BOOLEAN NOT NULL DEFAULT FALSE," +
                " DayGroupId BIGINT NULL," +
                " Buying INT NULL DEFAULT 1," +
                " N DECIMAL(14,4) NULL," +
                " Coupon VARCHAR(50) NULL," +
                " PromoWhatId BIGINT NULL," +
                " Get INT NULL," +
                " PrintCoupon VARCHAR(50) NULL," +
                " BuyingAny BOOLEAN NULL DEFAULT FALSE," +
                " CONSTRAINT Promo_PriceList_FK" +
                " FOREIGN KEY (PriceListId) " +
                "     REFERENCES PriceList(PriceListId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT Promo_PromoType_FK " +
                " FOREIGN KEY (PromoTypeId) " +
                "     REFERENCES PromoType(PromoTypeId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT Promo_DayGroup_FK" +
                " FOREIGN KEY (DayGroupId) " +
                "\t  REFERENCES DayGroup(DayGroupId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT Promo_PromoWhat_FK" +
                " FOREIGN KEY (PromoWhatId) " +
                "\t  REFERENCES PromoWhat(PromoWhatId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE " +
                "); ").go();

        // PromoProduct is recreated after Promo, now with Buying and Apply flags that both default
        // to TRUE.
        connection.execute(" CREATE TABLE IF NOT EXISTS PromoProduct (" +
                "  PromoProductId BIGINT NOT NULL PRIMARY KEY," +
                "  PromoId BIGINT NOT NULL," +
                "  ProductId INT NOT NULL," +
                "  Buying BOOLEAN NULL DEFAULT TRUE," +
                "  Apply BOOLEAN NULL DEFAULT TRUE,"+
                "  CONSTRAINT PromoProduct_Promo_FK" +
                " FOREIGN KEY (PromoId) " +
                "    REFERENCES Promo(PromoId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE," +
                "  CONSTRAINT PromoProduct_Product_FK" +
                " FOREIGN KEY (ProductId) " +
                "    REFERENCES Product(ProductId)" +
                " ON DELETE CASCADE ON UPDATE CASCADE" +
                "); ").go();
    }

	private void updateToVersion53(Connection connection) throws ConnectionException
	{
		// Adds a 10-character IsoCode to Tax.
		dropColumnIfExists(connection, "Tax", "IsoCode");
		connection.execute("ALTER TABLE Tax ADD IsoCode VARCHAR(10) NULL").go();

		// SubTotalLine copies the SaleLine column set as it stands at this step, but its SaleId
		// references SubTotal.SubTotalId, so deleting a SubTotal removes its lines. Later steps
		// often add the same column to both SaleLine and SubTotalLine, as 73, 114, 311, 314 and
		// 331 do.
		connection.execute(
				"CREATE TABLE IF NOT EXISTS SubTotalLine (  " +
						"SaleId UUID NOT NULL, " +
						"LineNumber INT NOT NULL, " +
						"InvoiceId UUID NULL, " +
						"LineId UUID NULL, " +
						"NumericLineId BIGINT NULL, " +
						"LineType INT NULL, " +
						"ProductId INT NULL, " +
						"ProductSizeId INT NULL, " +
						"Units DECIMAL(14 , 4 ) NULL, " +
						"Units1 DECIMAL(14 , 4 ) NULL, " +
						"Units2 DECIMAL(14 , 4 ) NULL, " +
						"Units3 DECIMAL(14 , 4 ) NULL, " +
						"Units4 DECIMAL(14 , 4 ) NULL, " +
						"ReturnedUnits DECIMAL(14 , 4 ) NULL, " +
						"IsGift BOOLEAN NULL DEFAULT FALSE, " +
						"PriceListId INT NULL, " +
						"DefaultPrice DECIMAL(14 , 4 ) NULL, " +
						"Price DECIMAL(14 , 4 ) NULL, " +
						"SellerId INT NULL, " +
						"WarehouseId INT NULL, " +
						"Discount DECIMAL(14 , 4 ) NULL, " +
						"DiscountReasonId INT NULL, " +
						"DiscountAmount DECIMAL(14 , 4 ) NULL, " +
						"DiscountAmountWithTaxes DECIMAL(14 , 4 ) NULL, " +
						"BaseAmount DECIMAL(14 , 4 ) NULL, " +
						"TaxesAmount DECIMAL(14 , 4 ) NULL, " +
						"NetAmount DECIMAL(14 , 4 ) NULL, " +
						"ServiceTypeId INT NULL, " +
						"IsMenu BOOLEAN NULL DEFAULT FALSE, " +
						"IsKit BOOLEAN NULL DEFAULT FALSE, " +
						"ModifierGroupId INT NULL, " +
						"ModifierLevel INT NULL, " +
						"ModifierType INT NULL,  " +
						"ModifierParentLineNumber INT NULL, " +
						"PortionId INT NULL, " +
						"AggregateDiscount DECIMAL(14 , 4 ) NULL, " +
						"AggregateDiscountWithTaxes DECIMAL(14 , 4 ) NULL, " +
						"AggregateAmount DECIMAL(14 , 4 ) NULL, " +
						"AggregateAmountWithTaxes DECIMAL(14 , 4 ) NULL, " +
						"OrderId UUID NULL, " +
						"OrderLineNumber INT NULL, " +
						"ReturnSaleId UUID NULL, " +
						"ReturnLineNumber INT NULL, " +
						"AdvancePaymentId UUID NULL, " +
						"LoyaltyCardId INT NULL, " +
						"KitchenOrder INT NULL, " +
						"Description VARCHAR(50) NULL, " +
						"StartDate DATE NULL, " +
						"StartTime TIME NULL, " +
						"ServiceState INT NULL, " +
						"ServiceId UUID NULL, " +
						"PaymentMeanLineNumber INT NULL, " +
						"MeasuringFormatId INT NULL, " +
						"MeasuringUnitId INT NOT NULL DEFAULT 1, " +
						"Measure DECIMAL(20,8) DEFAULT 1, " +
						"ReferencePrice DECIMAL(14,4) NULL, " +
						"IsHidden BOOLEAN NULL DEFAULT FALSE, " +
						"ProductSizeId2 INT NULL, " +
						"PRIMARY KEY (SaleId , LineNumber), " +
						"FOREIGN KEY (SaleId) REFERENCES SubTotal (SubTotalId) ON UPDATE CASCADE ON DELETE CASCADE " +
						"); "
				)
				.go();
	}

	private void updateToVersion54(Connection connection) throws ConnectionException
	{
		// Adds UUID links from kitchen screen documents and lines back to the sale and sale line.
		dropColumnIfExists(connection, "KitchenScreenDocument", "SaleId");
		connection.execute("ALTER TABLE KitchenScreenDocument ADD SaleId UUID NULL").go();

		dropColumnIfExists(connection, "KitchenScreenLine", "SaleLineId");
		connection.execute("ALTER TABLE KitchenScreenLine ADD SaleLineId UUID NULL").go();
	}

	private void updateToVersion55(Connection connection) throws ConnectionException
	{
		// Restores a Name column on Promo, which step 52's layout did not include.
		dropColumnIfExists(connection, "Promo", "Name");
		connection.execute("ALTER TABLE Promo ADD Name VARCHAR(100) NULL").go();
	}

	private void updateToVersion56(Connection connection) throws ConnectionException
	{
		// Adds two 25-character text columns to Customer; both start as NULL.
		dropColumnIfExists(connection, "Customer", "TVA");
		connection.execute("ALTER TABLE Customer ADD TVA VARCHAR(25) NULL").go();

		dropColumnIfExists(connection, "Customer", "NAFCode");
		connection.execute("ALTER TABLE Customer ADD NAFCode VARCHAR(25) NULL").go();
	}

	private void updateToVersion57(Connection connection) throws ConnectionException
	{
		// Widens SubTotal.Signature from 100 to 300 in place; SerieCounters then gets a
		// 300-character ControlCode.
		connection.execute(" ALTER TABLE SubTotal ALTER COLUMN Signature VARCHAR(300) NULL").go();
		dropColumnIfExists(connection, "SerieCounters", "ControlCode");
		connection.execute(" ALTER TABLE SerieCounters ADD COLUMN ControlCode VARCHAR(300) NULL").go();
	}

	private void updateToVersion58(Connection connection) throws ConnectionException
	{
		// Copies the tax fiscal id and exemption reason onto SaleTax so each sale keeps its own
		// values. GlobalAudit gets TimeOrder and LocalConfiguration a ServerTimeOffset, both
		// BIGINT.
		dropColumnIfExists(connection, "Tax", "ExemptReason");
		connection.execute(" ALTER TABLE Tax ADD COLUMN ExemptReason VARCHAR(100) NULL").go();
		dropColumnIfExists(connection, "SaleTax", "FiscalId");
		connection.execute(" ALTER TABLE SaleTax ADD COLUMN FiscalId VARCHAR(15) NULL").go();
		dropColumnIfExists(connection, "SaleTax", "ExemptReason");
		connection.execute(" ALTER TABLE SaleTax ADD COLUMN ExemptReason VARCHAR(100) NULL").go();
		dropColumnIfExists(connection, "GlobalAudit", "TimeOrder");
		connection.execute("ALTER TABLE GlobalAudit ADD TimeOrder BIGINT NULL").go();

		dropColumnIfExists(connection, "LocalConfiguration", "ServerTimeOffset");
		connection.execute("ALTER TABLE LocalConfiguration ADD ServerTimeOffset BIGINT NULL ").go();
	}

	private void updateToVersion59(Connection connection) throws ConnectionException
	{
		// TaxExemption on Customer and Sale uses the usual DECIMAL(14,4) amount type.
		dropColumnIfExists(connection, "Customer", "TaxExemption");
		connection.execute("ALTER TABLE Customer ADD COLUMN TaxExemption DECIMAL(14,4) NULL").go();

		dropColumnIfExists(connection, "Sale", "TaxExemption");
		connection.execute("ALTER TABLE Sale ADD COLUMN TaxExemption DECIMAL(14,4) NULL").go();
	}

	private void updateToVersion60(Connection connection) throws ConnectionException
	{
		// Adds ISO codes to payment means, products and sales.
		dropColumnIfExists(connection, "PaymentMean", "IsoCode");
		connection.execute("ALTER TABLE PaymentMean ADD COLUMN IsoCode VARCHAR(25) NULL").go();

		dropColumnIfExists(connection, "Product", "IsoCategory");
		connection.execute("ALTER TABLE Product ADD COLUMN IsoCategory VARCHAR(25) NULL").go();
		dropColumnIfExists(connection, "Product", "IsoInventory");
		connection.execute("ALTER TABLE Product ADD COLUMN IsoInventory VARCHAR(25) NULL").go();

		dropColumnIfExists(connection, "Sale", "IsoDocumentId");
		connection.execute("ALTER TABLE Sale ADD COLUMN IsoDocumentId VARCHAR(50) NULL").go();

		// Widens SaleLine.Description from the 50 characters of step 5 to 100, keeping stored
		// text.
		connection.execute("ALTER TABLE SaleLine ALTER COLUMN Description VARCHAR(100) NULL").go();
	}

	private void updateToVersion61(Connection connection) throws ConnectionException
	{
		// Adds a 300-character Information text and a sale link to ActionAudit.
		dropColumnIfExists(connection, "ActionAudit", "Information");
		connection.execute("ALTER TABLE ActionAudit ADD COLUMN Information VARCHAR(300) NULL").go();
		dropColumnIfExists(connection, "ActionAudit", "SaleId");
		connection.execute("ALTER TABLE ActionAudit ADD COLUMN SaleId UUID NULL").go();
	}

	private void updateToVersion63(Connection connection) throws ConnectionException
	{
		// SubTotalData and SubTotalTax mirror SaleData and SaleTax for subtotals. Both reference
		// SubTotal.SubTotalId through a column named SaleId and cascade with it.
		connection.execute(" CREATE TABLE IF NOT EXISTS SubTotalData (  SaleId UUID NOT NULL,  FieldId INT NOT NULL,  Value VARCHAR(100) NULL,  PRIMARY KEY (SaleId, FieldId),  FOREIGN KEY (SaleId) REFERENCES SubTotal (SubTotalId) ON UPDATE CASCADE ON DELETE CASCADE ); ").go();

		connection.execute(" CREATE TABLE IF NOT EXISTS SubTotalTax (  SaleId UUID NOT NULL,  LineNumber INT NOT NULL,  TaxId INT NULL,  TaxBase DECIMAL(14 , 4 ) NULL,  Percentage DECIMAL(14 , 4 ) NULL,  TaxAmount DECIMAL(14 , 4 ) NULL,  FiscalId VARCHAR(15) NULL,  ExemptReason VARCHAR(100) NULL,  PRIMARY KEY (SaleId , LineNumber),  FOREIGN KEY (SaleId)  REFERENCES SubTotal (SubTotalId) ON UPDATE CASCADE ON DELETE CASCADE ); ").go();

		// PurchaseTax gets the fiscal id and exemption reason that SaleTax received in step 58.
		dropColumnIfExists(connection, "PurchaseTax", "FiscalId");
		connection.execute("ALTER TABLE PurchaseTax ADD COLUMN FiscalId VARCHAR(15) NULL").go();

		dropColumnIfExists(connection, "PurchaseTax", "ExemptReason");
		connection.execute("ALTER TABLE PurchaseTax ADD COLUMN ExemptReason VARCHAR(100) NULL").go();
	}

	private void updateToVersion64(Connection connection) throws ConnectionException
	{
		// Adds three 20-character Customer columns under the names given; all start as NULL.
		dropColumnIfExists(connection, "Customer", "HNDNumOCExenta");
		connection.execute("ALTER TABLE Customer ADD COLUMN HNDNumOCExenta VARCHAR(20) NULL ").go();

		dropColumnIfExists(connection, "Customer", "HNDNumRegExonerado");
		connection.execute("ALTER TABLE Customer ADD COLUMN HNDNumRegExonerado VARCHAR(20) NULL ").go();

		dropColumnIfExists(connection, "Customer", "HNDNumRegSAG");
		connection.execute("ALTER TABLE Customer ADD COLUMN HNDNumRegSAG VARCHAR(20) NULL ").go();
	}

	private void updateToVersion65(Connection connection) throws ConnectionException
	{
		// totalUnits is written in lower camel case. Unquoted SQL identifiers are
		// case-insensitive, so the drop and the add refer to the same column whatever case other
		// code uses.
		dropColumnIfExists(connection, "KitchenScreenLine", "totalUnits");
		connection.execute("ALTER TABLE KitchenScreenLine ADD COLUMN totalUnits DECIMAL(14,4) NULL ").go();
	}

	private void updateToVersion66(Connection connection) throws ConnectionException
	{
		// Adds header and line discount totals to Sale, each with and without taxes; all four
		// start as NULL.
		dropColumnIfExists(connection, "Sale", "TotalHeaderDiscount");
		connection.execute("ALTER TABLE Sale ADD COLUMN TotalHeaderDiscount DECIMAL(14,4) NULL ").go();

        dropColumnIfExists(connection, "Sale", "TotalLinesDiscount");
        connection.execute("ALTER TABLE Sale ADD COLUMN TotalLinesDiscount DECIMAL(14,4) NULL ").go();

        dropColumnIfExists(connection, "Sale", "TotalHeaderDiscountWithTaxes");
        connection.execute("ALTER TABLE Sale ADD COLUMN TotalHeaderDiscountWithTaxes DECIMAL(14,4) NULL ").go();

        dropColumnIfExists(connection, "Sale", "TotalLinesDiscountWithTaxes");
        connection.execute("ALTER TABLE Sale ADD COLUMN TotalLinesDiscountWithTaxes DECIMAL(14,4) NULL ").go();
	}

	private void updateToVersion67(Connection connection) throws ConnectionException
	{
		// Stores the company name, fiscal id, address and contact details in LocalConfiguration;
		// every column is nullable.
		dropColumnIfExists(connection, "LocalConfiguration", "CompanyName");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyName VARCHAR(200) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyTradeName");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyTradeName VARCHAR(200) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyFiscalId");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyFiscalId VARCHAR(50) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyAddress");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyAddress VARCHAR(300) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyPostalCode");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyPostalCode VARCHAR(20) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyCity");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyCity VARCHAR(100) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyEmail");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyEmail VARCHAR(50) NULL ").go();

		dropColumnIfExists(connection, "LocalConfiguration", "CompanyPhone");
		connection.execute("ALTER TABLE LocalConfiguration ADD COLUMN CompanyPhone VARCHAR(20) NULL ").go();
	}

	private void updateToVersion68(Connection connection) throws ConnectionException
	{
		// TaxWeightPercentage is added to SaleLineTax; SubTotalLineTax and HubSaleLineTax have it
		// from creation.
		dropColumnIfExists(connection, "SaleLineTax", "TaxWeightPercentage");
		connection.execute("ALTER TABLE SaleLineTax ADD COLUMN TaxWeightPercentage DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "Product", "IsInContainer");
		// IsInContainer is NOT NULL DEFAULT False, so every existing product starts as False.
		connection.execute("ALTER TABLE Product ADD COLUMN IsInContainer BOOLEAN NOT NULL DEFAULT False ").go();

		// ContainerChange keys each change by a UUID, and every column is NOT NULL, so each row
		// has to record date, seller, shop, POS and size.
		connection.execute(" CREATE TABLE IF NOT EXISTS ContainerChange (  ContainerChangeGuid UUID NOT NULL,  Date DATETIME NOT NULL,  SellerId INT NOT NULL,  ShopId INT NOT NULL,  PosId INT NOT NULL,  ProductSizeId INT NOT NULL,  PRIMARY KEY (ContainerChangeGuid) ); ").go();
	}

	private void updateToVersion69(Connection connection) throws ConnectionException
	{
		// CashdroInbox holds at most one pending device transaction per sale, because SaleId is
		// its key.
		connection.execute(" CREATE TABLE IF NOT EXISTS CashdroInbox (  SaleId UUID NOT NULL PRIMARY KEY,  CashdroId INT NULL,  TransactionId INT NULL ); ").go();
	}

	private void updateToVersion70(Connection connection) throws ConnectionException
	{
		// Adds ServiceNumber and IsoDocumentId to SubTotal, matching the Sale columns from steps
		// 20 and 60.
		dropColumnIfExists(connection, "SubTotal", "ServiceNumber");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN ServiceNumber INT NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "IsoDocumentId");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN IsoDocumentId VARCHAR(50) NULL ").go();
	}

	private void updateToVersion71(Connection connection) throws ConnectionException
	{
		// Adds taxes and currency to SubTotal and creates SubTotalLineTax.
		dropColumnIfExists(connection, "SubTotal", "TaxesAmount");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN TaxesAmount DECIMAL(14 , 4 ) NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "CurrencyId");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN CurrencyId INT NULL ").go();

		// The foreign key on (SaleId, LineNumber) points at SubTotalLine's primary key, so each
		// tax row belongs to one subtotal line and disappears with it. TaxLineNumber completes the
		// key and allows several taxes per line.
		connection.execute(
				" CREATE TABLE IF NOT EXISTS SubTotalLineTax (" +
						" SaleId UUID NOT NULL," +
						"LineNumber INT NOT NULL," +
						"TaxLineNumber INT NOT NULL," +
						"TaxId INT NULL," +
						"Percentage DECIMAL(14 , 4 ) NULL," +
						"IsAccumulated BOOLEAN NULL DEFAULT FALSE," +
						"IsCustomerTax BOOLEAN NULL DEFAULT FALSE," +
						"MinAmount DECIMAL(14, 4) NULL," +
						"IncompatibleTaxId INT NULL," +
						"TaxWeightPercentage DECIMAL(14,4) NULL," +
						"PRIMARY KEY (SaleId , LineNumber, TaxLineNumber)," +
						"FOREIGN KEY (SaleId, LineNumber) REFERENCES SubTotalLine (SaleId, LineNumber)" +
						" ON UPDATE CASCADE ON DELETE CASCADE " +
						"); ").go();
	}

	private void updateToVersion72(Connection connection) throws ConnectionException
	{
		// Adds the Sale header fields to SubTotal: customer, exchange rate, tax mode, room and
		// table, discounts, service charge and BlockToPrint. The two booleans default to FALSE.
		dropColumnIfExists(connection, "SubTotal", "CustomerId");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN CustomerId INT NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "ExchangeRate");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN ExchangeRate DECIMAL(16,8) NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "IsTaxIncluded");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN IsTaxIncluded BOOLEAN NULL DEFAULT FALSE").go();

		dropColumnIfExists(connection, "SubTotal", "RoomId");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN RoomId INT NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "TableId");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN TableId INT NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "DiscountPercentage");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN DiscountPercentage DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "DiscountByAmount");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN DiscountByAmount DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "DiscountType");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN DiscountType INT NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "DiscountReasonId");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN DiscountReasonId INT NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "ServiceChargePercentage");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN ServiceChargePercentage DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SubTotal", "ServiceChargeBeforeDiscounts");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN ServiceChargeBeforeDiscounts BOOLEAN NULL DEFAULT FALSE").go();

		dropColumnIfExists(connection, "SubTotal", "BlockToPrint");
		connection.execute("ALTER TABLE SubTotal ADD COLUMN BlockToPrint VARCHAR (500) NULL ").go();
	}

	private void updateToVersion73(Connection connection) throws ConnectionException
	{
		// Adds the menu pro-rating fields to SaleLine and then the same three to SubTotalLine,
		// keeping both line tables aligned.
		dropColumnIfExists(connection, "SaleLine", "MenuProRatedPrice");
		connection.execute("ALTER TABLE SaleLine ADD COLUMN MenuProRatedPrice DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SaleLine", "MenuProRatedAmount");
		connection.execute("ALTER TABLE SaleLine ADD COLUMN MenuProRatedAmount DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SaleLine", "MenuComponentTaxId");
		connection.execute("ALTER TABLE SaleLine ADD COLUMN MenuComponentTaxId INT NULL").go();

		dropColumnIfExists(connection, "SubTotalLine", "MenuProRatedPrice");
		connection.execute("ALTER TABLE SubTotalLine ADD COLUMN MenuProRatedPrice DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SubTotalLine", "MenuProRatedAmount");
		connection.execute("ALTER TABLE SubTotalLine ADD COLUMN MenuProRatedAmount DECIMAL(14,4) NULL ").go();

		dropColumnIfExists(connection, "SubTotalLine", "MenuComponentTaxId");
		connection.execute("ALTER TABLE SubTotalLine ADD COLUMN MenuComponentTaxId INT NULL").go();
	}

	private void updateToVersion74(Connection connection) throws ConnectionException
	{
		// IsLiteMode is NOT NULL DEFAULT False, so existing configuration rows start as False.
		dropColumnIfExists(connection, "LocalConfiguration", "IsLiteMode");
		connection.execute("  ALTER TABLE LocalConfiguration ADD IsLiteMode BOOLEAN NOT NULL DEFAULT False ").go();
	}

	private void updateToVersion75(Connection connection) throws ConnectionException
	{
		// Adds a nullable cover count to KitchenDocument.
		dropColumnIfExists(connection, "KitchenDocument", "CoverCount");
		connection.execute("  ALTER TABLE KitchenDocument ADD CoverCount INT NULL").go();
	}

	private void updateToVersion101(Connection connection) throws ConnectionException
	{
		// IsSample is NOT NULL DEFAULT False for every existing configuration row.
		dropColumnIfExists(connection, "LocalConfiguration", "IsSample");
		connection.execute("  ALTER TABLE LocalConfiguration ADD IsSample BOOLEAN NOT NULL DEFAULT False ").go();
	}

	private void updateToVersion103(Connection connection) throws ConnectionException
	{
		// IsSaleClosed is NOT NULL DEFAULT False, so existing Service rows are marked as not
		// closed.
		dropColumnIfExists(connection, "Service", "IsSaleClosed");
		connection.execute("  ALTER TABLE Service ADD IsSaleClosed BOOLEAN NOT NULL DEFAULT False ").go();
	}

	private void updateToVersion104(Connection connection) throws ConnectionException
	{
		// Adds ExemptReasonLaw to all four tax tables, Tax, SaleTax, SubTotalTax and PurchaseTax,
		// each at 100 characters.
		dropColumnIfExists(connection, "Tax", "ExemptReasonLaw");
		connection.execute("ALTER TABLE Tax ADD ExemptReasonLaw VARCHAR(100) NULL").go();

		dropColumnIfExists(connection, "SaleTax", "ExemptReasonLaw");
		connection.execute("ALTER TABLE SaleTax ADD ExemptReasonLaw VARCHAR(100) NULL").go();

		dropColumnIfExists(connection, "SubTotalTax", "ExemptReasonLaw");
		connection.execute("ALTER TABLE SubTotalTax ADD ExemptReasonLaw VARCHAR(100) NULL").go();

		dropColumnIfExists(connection, "PurchaseTax", "ExemptReasonLaw");
		connection.execute("ALTER TABLE PurchaseTax ADD ExemptReasonLaw VARCHAR(100) NULL").go();
	}


	private void updateToVersion105(Connection connection) throws ConnectionException {
		// SubTotal.Status holds a single character, and StatusDate records when it changed. Both
		// line tables get ParentSubTotalId as a nullable UUID.
		dropColumnIfExists(connection, "SubTotal", "Status");
		connection.execute("ALTER TABLE SubTotal ADD Status VARCHAR(1) NULL").go();
		dropColumnIfExists(connection, "SubTotal", "StatusDate");
		connection.execute("ALTER TABLE SubTotal ADD StatusDate DATETIME NULL").go();
		dropColumnIfExists(connection, "SubTotalLine", "ParentSubTotalId");
		connection.execute("ALTER TABLE SubTotalLine ADD ParentSubTotalId UUID NULL").go();
		dropColumnIfExists(connection, "SaleLine", "ParentSubTotalId");
		connection.execute("ALTER TABLE SaleLine ADD ParentSubTotalId UUID NULL").go();
	}

	private void updateToVersion106(Connection connection) throws ConnectionException {
		// Adds accounting base and taxes amounts to SaleLine only; both start as NULL.
		dropColumnIfExists(connection, "SaleLine", "AccountingBaseAmount");
		connection.execute("ALTER TABLE SaleLine ADD AccountingBaseAmount DECIMAL (14, 4) NULL").go();
		dropColumnIfExists(connection, "SaleLine", "AccountingTaxesAmount");
		connection.execute("ALTER TABLE SaleLine ADD AccountingTaxesAmount DECIMAL (14, 4) NULL").go();
	}

	private void updateToVersion107(Connection connection) throws ConnectionException {
		// IsTakeAway is nullable and defaults to False on existing kitchen screen documents.
		dropColumnIfExists(connection, "KitchenScreenDocument", "IsTakeAway");
		connection.execute("ALTER TABLE KitchenScreenDocument ADD IsTakeAway BOOLEAN NULL DEFAULT False").go();
	}	
	
	private void updateToVersion108(Connection connection) throws ConnectionException {
		// Adds offline edit tracking to Sale: a flag defaulting to False plus nullable edit time,
		// seller, POS and exit time.
		dropColumnIfExists(connection, "Sale", "IsModifiedOffLine");
		connection.execute("ALTER TABLE Sale ADD IsModifiedOffLine BOOLEAN NULL DEFAULT False").go();
		dropColumnIfExists(connection, "Sale", "OffLineEditTime");
		connection.execute("ALTER TABLE Sale ADD OffLineEditTime DATETIME NULL").go();
		dropColumnIfExists(connection, "Sale", "OffLineEditSellerId");
		connection.execute("ALTER TABLE Sale ADD OffLineEditSellerId INT NULL").go();
		dropColumnIfExists(connection, "Sale", "OffLineEditPosId");
		connection.execute("ALTER TABLE Sale ADD OffLineEditPosId INT NULL").go();
		dropColumnIfExists(connection, "Sale", "OffLineExitTime");
		connection.execute("ALTER TABLE Sale ADD OffLineExitTime DATETIME NULL").go();
	}

	private void updateToVersion109(Connection connection) throws ConnectionException {
		// useAnalytics is NOT NULL DEFAULT False for existing configuration rows.
		dropColumnIfExists(connection, "LocalConfiguration", "useAnalytics");
		connection.execute("ALTER TABLE LocalConfiguration ADD useAnalytics BOOLEAN NOT NULL DEFAULT False ").go();
	}	
	
	private void updateToVersion110(Connection connection) throws ConnectionException {
		// Adds a nullable ObservationsLevel to SellerProfile.
		dropColumnIfExists(connection, "SellerProfile", "ObservationsLevel");
		connection.execute("ALTER TABLE SellerProfile ADD ObservationsLevel INT NULL").go();
	}			
	
	private void updateToVersion111(Connection connection) throws ConnectionException {
		
		// Adds a 50-character Alias to Pos.
		dropColumnIfExists(connection, "Pos", "Alias");
		connection.execute("  ALTER TABLE Pos ADD Alias VARCHAR(50) NULL ").go();
	}		
	
	private void updateToVersion112(Connection connection) throws ConnectionException {
		// CancelationReason is created before ShopCancelationReason; the link table cascades only
		// with Shop and has no foreign key to the reason.
		connection.execute(" CREATE TABLE IF NOT EXISTS CancelationReason ("
				+ "    CancelationReasonId INT PRIMARY KEY,"
				+ "    Name VARCHAR(200) NULL); ").go();
		
		connection.execute(" CREATE TABLE IF NOT EXISTS ShopCancelationReason ("
				+ "    CancelationReasonId INT NOT NULL,"
				+ "    ShopId INT NOT NULL,"
				+ "    PRIMARY KEY (CancelationReasonId, ShopId),"
				+ "    FOREIGN KEY (ShopId)"
				+ "        REFERENCES Shop (ShopId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();
		
	}			
	
	/**
	 * Both Product columns are dropped before either is added, which gives the same result as
	 * dropping and adding them in pairs.
	 */
	private void updateToVersion113(Connection connection) throws ConnectionException {
		
		dropColumnIfExists(connection, "ProductSize", "BarCode");
		connection.execute("  ALTER TABLE ProductSize ADD BarCode VARCHAR(50) NULL ").go();
		
		dropColumnIfExists(connection, "Product", "Reference");
		dropColumnIfExists(connection, "Product", "ProviderId");
		connection.execute("  ALTER TABLE Product ADD Reference VARCHAR(50) NULL ").go();
		connection.execute("  ALTER TABLE Product ADD ProviderId INT NULL ").go();
	}		
	
	private void updateToVersion114(Connection connection) throws ConnectionException {
		
		// Raises five SaleLineSummary amounts from DECIMAL(14,4) to DECIMAL(16,6) in place; a
		// stored 12.3456 reads as 12.345600 afterwards.
		connection.execute(" ALTER TABLE SaleLineSummary ALTER COLUMN Sales Decimal(16,6)").go();
		connection.execute(" ALTER TABLE SaleLineSummary ALTER COLUMN Discount Decimal(16,6)").go();
		connection.execute(" ALTER TABLE SaleLineSummary ALTER COLUMN Net Decimal(16,6)").go();
		connection.execute(" ALTER TABLE SaleLineSummary ALTER COLUMN BaseAmount Decimal(16,6)").go();
		connection.execute(" ALTER TABLE SaleLineSummary ALTER COLUMN TaxAmount Decimal(16,6)").go();
		
		// The new menu pro-rated amounts use DECIMAL(16,6), while the tax percentage keeps
		// DECIMAL(14,4). SubTotalLine gets the same four columns below.
		dropColumnIfExists(connection, "SaleLine", "MenuProRatedBase");
		connection.execute(" ALTER TABLE SaleLine ADD MenuProRatedBase DECIMAL(16,6) NULL ").go();
		dropColumnIfExists(connection, "SaleLine", "MenuProRatedTaxes");
		connection.execute(" ALTER TABLE SaleLine ADD MenuProRatedTaxes DECIMAL(16,6) NULL ").go();
		dropColumnIfExists(connection, "SaleLine", "MenuProRatedDiscount");
		connection.execute(" ALTER TABLE SaleLine ADD MenuProRatedDiscount DECIMAL(16,6) NULL ").go();
		dropColumnIfExists(connection, "SaleLine", "MenuComponentTaxPercentage");
		connection.execute(" ALTER TABLE SaleLine ADD MenuComponentTaxPercentage DECIMAL(14,4) NULL ").go();
		
		dropColumnIfExists(connection, "SubTotalLine", "MenuProRatedBase");
		connection.execute(" ALTER TABLE SubTotalLine ADD MenuProRatedBase DECIMAL(16,6) NULL ").go();
		dropColumnIfExists(connection, "SubTotalLine", "MenuProRatedTaxes");
		connection.execute(" ALTER TABLE SubTotalLine ADD MenuProRatedTaxes DECIMAL(16,6) NULL ").go();
		dropColumnIfExists(connection, "SubTotalLine", "MenuProRatedDiscount");
		connection.execute(" ALTER TABLE SubTotalLine ADD MenuProRatedDiscount DECIMAL(16,6) NULL ").go();
		dropColumnIfExists(connection, "SubTotalLine", "MenuComponentTaxPercentage");
		connection.execute(" ALTER TABLE SubTotalLine ADD MenuComponentTaxPercentage DECIMAL(14,4) NULL ").go();
		
		// SubTotalLineSummary mirrors SaleLineSummary at the new precision. It references SubTotal
		// and cascades with it.
		connection.execute(" CREATE TABLE IF NOT EXISTS SubTotalLineSummary ("
			    + " SubTotalId UUID NOT NULL,"
			    + " LineNumber INT NOT NULL,"
			    + " Sales DECIMAL(16 , 6 ) NULL,"
			    + " Discount DECIMAL(16 , 6 ) NULL,"
			    + " Net DECIMAL(16 , 6 ) NULL,"
			    + " TaxId INT NULL,"
			    + " TaxPercentage DECIMAL(14 , 4 ) NULL,"
			    + " BaseAmount DECIMAL(16 , 6 ) NULL,"
			    + " TaxAmount DECIMAL(16 , 6 ) NULL,"
			    + " PRIMARY KEY (SubTotalId ,LineNumber),"
			    + " FOREIGN KEY (SubTotalId)"
			    + " REFERENCES SubTotal (SubTotalId)"
			    + "ON UPDATE CASCADE ON DELETE CASCADE );").go();
		
	}
	
	private void updateToVersion115(Connection connection) throws ConnectionException {
		
		// ModuleVersion starts with ModuleId as its only key; step 117 replaces that key with
		// ModuleId plus GroupId.
		connection.execute("CREATE TABLE  IF NOT EXISTS ModuleVersion (" 
						+ " ModuleId INT NOT NULL PRIMARY KEY," 
						+ " Version INT NOT NULL" 
						+ " );").go();
		
	}
	
	private void updateToVersion116(Connection connection) throws ConnectionException {
		
		// Adds a nullable BillRegimeId to Customer.
		dropColumnIfExists(connection, "Customer", "BillRegimeId");
		connection.execute(" ALTER TABLE Customer ADD BillRegimeId INT NULL ").go();
		
	}		
	
	private void updateToVersion117(Connection connection) throws ConnectionException {
		
		// ExternalDeviceDatabaseField is keyed by device, dimension, group and attribute. Steps
		// 122, 380 and 410 add more flags to it.
		connection.execute("CREATE TABLE IF NOT EXISTS ExternalDeviceDatabaseField (" 
				+ " DeviceId INT NOT NULL,"
				+ " DimensionId INT NOT NULL,"
				+ " GroupId INT NOT NULL,"
				+ " AttributeId INT NOT NULL,"
				+ " FieldName VARCHAR(50) NULL,"
				+ " Position INT NULL,"
				+ " Label VARCHAR(50) NULL,"
			    + " Type VARCHAR(50) NULL,"
	            + " Length INT NULL,"
	            + " ValueType INT NULL,"
	            + " DefaultValue VARCHAR(100) NULL,"
	            + " MinimumValue VARCHAR(100) NULL,"
	            + " MaximumValue VARCHAR(100) NULL,"
	            + " DimensionSelectorId INT NULL,"
	            + " IsPk BOOLEAN NULL,"
	            + " IsDeleted BOOLEAN NULL,"
	            + " DimensionIdParent INT NULL,"
	            + " AttributeIdParent INT NULL,"
	            + " Visible BOOLEAN NULL,"
	            + " PRIMARY KEY (DeviceId, DimensionId, GroupId, AttributeId)"
				+ " );").go();
		
		// All ModuleVersion rows are deleted first, so GroupId, added below as NOT NULL with no
		// default, never has to be filled for existing rows. The old key is dropped before the
		// composite key is set.
		connection.execute("DELETE FROM ModuleVersion").go();		
		try {
			// A failure here is caught in place and discarded, so it never reaches the rollback in
			// updateDatabase, and the step continues with the column changes.
			connection.execute("ALTER TABLE ModuleVersion DROP PRIMARY KEY").go();
		}
		catch (Exception ex) {
			//ignore. It may not be a primary key
		}
		dropColumnIfExists(connection, "ModuleVersion", "GroupId");		
		connection.execute("ALTER TABLE ModuleVersion ADD GroupId INT NOT NULL").go();		
		// The composite key allows one version per module and group pair.
		connection.execute("ALTER TABLE ModuleVersion ADD PRIMARY KEY (ModuleId, GroupId)").go();			
		
		// Values are keyed by attribute and value, so each attribute can list any value only once.
		connection.execute("CREATE TABLE IF NOT EXISTS ExternalDeviceDatabaseFieldValues (" 
				+ " AttributeId INT NOT NULL,"
				+ " Value VARCHAR(50) NULL,"
				+ " Label VARCHAR(50) NULL,"
				+ " PRIMARY KEY (AttributeId, Value)"
			+ " );").go();		
		
	}
	
	private void updateToVersion118(Connection connection) throws ConnectionException {
		
		// Adds TicketToPrint as a MEDIUMBLOB to both Sale and SubTotal.
		dropColumnIfExists(connection, "Sale", "TicketToPrint");
		connection.execute(" ALTER TABLE Sale ADD TicketToPrint MEDIUMBLOB NULL ").go();
		dropColumnIfExists(connection, "SubTotal", "TicketToPrint");
		connection.execute(" ALTER TABLE SubTotal ADD TicketToPrint MEDIUMBLOB NULL ").go();
		
	}	
	
	private void updateToVersion119(Connection connection) throws ConnectionException {
		
		// Vehicle is created first because ShopVehicle and VehicleSeller reference it.
		connection.execute(" CREATE TABLE IF NOT EXISTS Vehicle ("
					+ "    VehicleId INT NOT NULL PRIMARY KEY,"
					+ "    Name VARCHAR(50) NULL,"
					+ "    VehicleTypeId INT NULL,"
					+ "    CarLicense VARCHAR(20) NULL); ").go();
		
		connection.execute(" CREATE TABLE IF NOT EXISTS ShopVehicle ("
				+ "    VehicleId INT NOT NULL,"
				+ "    ShopId INT NOT NULL,"
				+ "    PRIMARY KEY (VehicleId, ShopId),"
				+ "    FOREIGN KEY (VehicleId)"
				+ "        REFERENCES Vehicle (VehicleId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE,"
				+ "    FOREIGN KEY (ShopId)"
				+ "        REFERENCES Shop (ShopId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();
		
		// This foreign key cascades updates only, so deleting a Vehicle that still has
		// VehicleSeller rows is not cascaded by it. Step 313 adds another key on VehicleId that
		// also cascades deletes.
		connection.execute(" CREATE TABLE IF NOT EXISTS VehicleSeller ("
				+ "    VehicleSellerGuid UUID NOT NULL PRIMARY KEY,"
				+ "    VehicleId INT NOT NULL,"
				+ "    SellerId INT NOT NULL,"
				+ "    StartDate DATETIME NULL,"
				+ "    EndDate DATETIME NULL,"
				+ "    FOREIGN KEY (VehicleId)"
				+ "        REFERENCES Vehicle (VehicleId)"
				+ "        ON UPDATE CASCADE); ").go();
		
		// Zone is created before ShopZone, ZonePostalCode and ZoneCoordinate because all three
		// reference it. Step 131 drops DeliverAmount again.
		connection.execute(" CREATE TABLE IF NOT EXISTS Zone ("
					+ "    ZoneId INT NOT NULL PRIMARY KEY,"
					+ "    Name VARCHAR(50) NULL,"
					+ "    MinimumOrderAmount DECIMAL(14,4) NULL,"
					+ "    DeliverAmount DECIMAL(14,4) NULL); ").go();				
		
		connection.execute(" CREATE TABLE IF NOT EXISTS ShopZone ("
				+ "    ZoneId INT NOT NULL,"
				+ "    ShopId INT NOT NULL,"
				+ "    PRIMARY KEY (ZoneId, ShopId),"
				+ "    FOREIGN KEY (ZoneId)"
				+ "        REFERENCES Zone (ZoneId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE,"
				+ "    FOREIGN KEY (ShopId)"
				+ "        REFERENCES Shop (ShopId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();
		
		connection.execute(" CREATE TABLE IF NOT EXISTS ZonePostalCode ("
				+ "    ZoneId INT NOT NULL,"
				+ "    PostalCode VARCHAR(20) NOT NULL,"
				+ "    PRIMARY KEY (ZoneId, PostalCode),"
				+ "    FOREIGN KEY (ZoneId)"
				+ "        REFERENCES Zone (ZoneId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();
		// ZoneCoordinate keys each point by CoordinateId, so a zone can have any number of points,
		// and they disappear with the zone.
		connection.execute(" CREATE TABLE IF NOT EXISTS ZoneCoordinate ("
				+ "    CoordinateId INT NOT NULL PRIMARY KEY,"
				+ "    ZoneId INT NOT NULL,"
				+ "    Latitude DECIMAL(16,8) NULL,"
				+ "    Longitude DECIMAL(16,8) NULL,"
				+ "    FOREIGN KEY (ZoneId)"
				+ "        REFERENCES Zone (ZoneId)"
				+ "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();				
		
	}	
	
	private void updateToVersion120(Connection connection) throws ConnectionException {
		
		// Adds ContactId to Customer, then the Address and ContactAddress tables.
		dropColumnIfExists(connection, "Customer", "ContactId");
		connection.execute("ALTER TABLE Customer ADD ContactId INT NULL").go();
		
		connection.execute(" CREATE TABLE IF NOT EXISTS Address ("
					+ "    AddressId INT NOT NULL PRIMARY KEY,"
					+ "    CountryId INT NULL,"
					+ "    RoadTypeId INT NULL,"
					+ "    RoadName VARCHAR(200) NULL,"
					+ "    RoadNumber VARCHAR(20) NULL,"
					+ "    Block VARCHAR(20) NULL,"
					+ "    StairCase VARCHAR(20) NULL,"
					+ "    Floor VARCHAR(20) NULL,"
					+ "    Door VARCHAR(20) NULL,"
					+ "    PostalCode VARCHAR(20) NULL,"
					+ "    City VARCHAR(100) NULL,"
					+ "    State VARCHAR(100) NULL,"
					+ "    Latitude DECIMAL(16,8) NULL,"
					+ "    Longitude DECIMAL(16,8) NULL,"
					+ "    Observations VARCHAR(500) NULL); ").go();

		// ContactAddress links contacts to addresses with an ordering Position, and its rows
		// cascade with their Address. Step 126 removes a constraint on ContactId if one is found.
		connection.execute(" CREATE TABLE IF NOT EXISTS ContactAddress ("
					+ "    ContactId INT NOT NULL,"
					+ "    AddressId INT NOT NULL,"
					+ "    Position INT NULL,"
					+ "    PRIMARY KEY (ContactId, AddressId),"
					+ "    FOREIGN KEY (AddressId)"
					+ "        REFERENCES Address (AddressId)"
					+ "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();			
		
	}	
	
	private void updateToVersion121(Connection connection) throws ConnectionException {
		// Adds HioscreenSituations without a NULL clause, which leaves it nullable, followed by
		// the delivery and origin columns on Sale.
		dropColumnIfExists(connection, "LocalConfiguration", "HioscreenSituations");
		connection.execute(" ALTER TABLE LocalConfiguration ADD HioscreenSituations VARCHAR(50) ").go();
		
		dropColumnIfExists(connection, "Sale", "DeliveryStateId");
		connection.execute("ALTER TABLE Sale ADD DeliveryStateId INT NULL").go();
		dropColumnIfExists(connection, "Sale", "DeliveryAddressId");
		connection.execute("ALTER TABLE Sale ADD DeliveryAddressId INT NULL").go();
		dropColumnIfExists(connection, "Sale", "DeliveryDate");
		connection.execute("ALTER TABLE Sale ADD DeliveryDate DATETIME NULL").go();
		dropColumnIfExists(connection, "Sale", "OriginShopId");
		connection.execute("ALTER TABLE Sale ADD OriginShopId INT NULL").go();
		dropColumnIfExists(connection, "Sale", "OriginPosId");
		connection.execute("ALTER TABLE Sale ADD OriginPosId INT NULL").go();
	}		
	
	private void updateToVersion122(Connection connection) throws ConnectionException {
		// Required is a nullable boolean with no default, so existing fields start as NULL rather
		// than FALSE.
		dropColumnIfExists(connection, "ExternalDeviceDatabaseField", "Required");
		connection.execute(" ALTER TABLE ExternalDeviceDatabaseField ADD Required BOOLEAN NULL ").go();
	}	
	
	private void updateToVersion123(Connection connection) throws ConnectionException {
		// Adds ExemptTaxId to Customer and a SellerId to Vehicle; both start as NULL.
		dropColumnIfExists(connection, "Customer", "ExemptTaxId");
		connection.execute(" ALTER TABLE Customer ADD ExemptTaxId INT NULL ").go();		
		
		dropColumnIfExists(connection, "Vehicle", "SellerId");
		connection.execute(" ALTER TABLE Vehicle ADD SellerId INT NULL ").go();
	}			
	
	private void updateToVersion124(Connection connection) throws ConnectionException {
		// Adds a 100-character Description to PurchaseLine and a LastDocumentDate to Serie.
		dropColumnIfExists(connection, "PurchaseLine", "Description");
		connection.execute(" ALTER TABLE PurchaseLine ADD Description VARCHAR(100) NULL ").go();	
		
		dropColumnIfExists(connection, "Serie", "LastDocumentDate");
		connection.execute(" ALTER TABLE Serie ADD LastDocumentDate DATETIME NULL ").go();
	}		
	
	/**
	 * Adds CompanySocialCapital as an amount, then tries to remove constraints on SellerId from
	 * Vehicle and VehicleSeller.
	 */
	private void updateToVersion125(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "LocalConfiguration", "CompanySocialCapital");
		connection.execute(" ALTER TABLE LocalConfiguration ADD CompanySocialCapital DECIMAL(14,4) NULL ").go();	
		
		// The constraint name is looked up because the database generated it. The name read from
		// INFORMATION_SCHEMA.CONSTRAINTS for COLUMN_LIST 'SellerId' is concatenated into DROP
		// CONSTRAINT. If no constraint matches or the drop fails, the exception is discarded and
		// the step goes on.
		try {
			connection.execute("ALTER TABLE Vehicle DROP CONSTRAINT " + 
				connection.getString("SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.CONSTRAINTS "
					+ "WHERE TABLE_NAME='Vehicle' AND COLUMN_LIST='SellerId'").go()).go();
		}
		catch (Exception e) {}
		
		
		
		// Same lookup and drop for VehicleSeller, in its own try, so a failure here does not
		// depend on the Vehicle attempt above.
		try {
		connection.execute("ALTER TABLE VehicleSeller DROP CONSTRAINT " + 
				connection.getString("SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.CONSTRAINTS WHERE "
					+ "TABLE_NAME='VehicleSeller' AND COLUMN_LIST='SellerId'").go()).go();
		
		}
		catch (Exception e) {}
	}

	/**
	 * Looks up a constraint on ContactAddress.ContactId by name and drops it, discarding any
	 * exception in the same way as step 125.
	 */
	private void updateToVersion126(Connection connection) throws ConnectionException {
		try {
		connection.execute("ALTER TABLE ContactAddress DROP CONSTRAINT " + 
				connection.getString("SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.CONSTRAINTS WHERE "
					+ "TABLE_NAME='ContactAddress' AND COLUMN_LIST='ContactId'").go()).go();
		}
		catch (Exception e) {}
	}			
	
	private void updateToVersion127(Connection connection) throws ConnectionException {
		// DeliveryPending defaults to FALSE with no NOT NULL clause, so existing sale lines read
		// FALSE.
		dropColumnIfExists(connection, "SaleLine", "DeliveryPending");
		connection.execute("ALTER TABLE SaleLine ADD DeliveryPending BOOLEAN DEFAULT FALSE").go();
	}		
	
	private void updateToVersion128(Connection connection) throws ConnectionException {
		// Adds customer coordinates with the DECIMAL(16,8) type used for shops and addresses.
		dropColumnIfExists(connection, "Customer", "Latitude");
		connection.execute("ALTER TABLE Customer ADD Latitude DECIMAL(16,8) NULL").go();
		
		dropColumnIfExists(connection, "Customer", "Longitude");
		connection.execute("ALTER TABLE Customer ADD Longitude DECIMAL(16,8) NULL").go();
	}		
	
	private void updateToVersion129(Connection connection) throws ConnectionException {
		// SittingTranslation keys each text by literal id and language; it has no foreign key.
		connection.execute(" CREATE TABLE IF NOT EXISTS SittingTranslation ("
					+ "    LiteralId INT NOT NULL,"
					+ "    LanguageId INT NOT NULL,"
					+ "    Name VARCHAR(200) NULL,"
					+ "    PRIMARY KEY (LiteralId, LanguageId)); ").go();
	
	}			
	
	private void updateToVersion130(Connection connection) throws ConnectionException {
		// Adds GatewayName to PaymentMean and creates the shop and POS cash box tables, each keyed
		// by owner, box and type.
		dropColumnIfExists(connection, "PaymentMean", "GatewayName");
		connection.execute("ALTER TABLE PaymentMean ADD COLUMN GatewayName VARCHAR(30) NULL").go();
		
		connection.execute(" CREATE TABLE IF NOT EXISTS ShopCashBox ( "
					+ " ShopId INT NOT NULL, "
					+ " CashBoxId INT NOT NULL, "
					+ " Type INT NOT NULL, "
					+ " PRIMARY KEY ( ShopId, CashBoxId, Type ) ); ").go();
		
		connection.execute(" CREATE TABLE IF NOT EXISTS PosCashBox ( "
				+ " PosId INT NOT NULL, "
				+ " CashBoxId INT NOT NULL, "
				+ " Type INT NOT NULL, "
				+ " PRIMARY KEY ( PosId, CashBoxId, Type ) ); ").go();	
		
		// CashIn and CashOut each get source and target cash box ids; CashOut also gets a
		// ProviderId. All are nullable integers.
		dropColumnIfExists(connection, "CashIn", "SourceCashBoxId");
		connection.execute("ALTER TABLE CashIn ADD SourceCashBoxId INT").go();
		dropColumnIfExists(connection, "CashIn", "TargetCashBoxId");
		connection.execute("ALTER TABLE CashIn ADD TargetCashBoxId INT").go();
		
		dropColumnIfExists(connection, "CashOut", "SourceCashBoxId");
		connection.execute("ALTER TABLE CashOut ADD SourceCashBoxId INT").go();
		dropColumnIfExists(connection, "CashOut", "TargetCashBoxId");
		connection.execute("ALTER TABLE CashOut ADD TargetCashBoxId INT").go();
		dropColumnIfExists(connection, "CashOut", "ProviderId");
		connection.execute("ALTER TABLE CashOut ADD ProviderId INT").go();
	}		
	
	private void updateToVersion131(Connection connection) throws ConnectionException {
		// DeliverAmount is dropped with no replacement, which removes its stored values. The
		// zone's delivery charge is then referenced through ProductId and ProductSizeId.
		dropColumnIfExists(connection, "Zone", "DeliverAmount");
		
		dropColumnIfExists(connection, "Zone", "ProductId");
		connection.execute("ALTER TABLE Zone ADD ProductId INT").go();
		
		dropColumnIfExists(connection, "Zone", "ProductSizeId");
		connection.execute("ALTER TABLE Zone ADD ProductSizeId INT").go();
	}


    ///////////////////////////////////////////////////////////////////////////////////////
    /// UPDATE METHODS
    ///////////////////////////////////////////////////////////////////////////////////////

    private void updateToVersion132(Connection connection) throws ConnectionException {
        // Adds a first and a second set of offer fields to Price, then the Offer table. All Price
        // columns are nullable, so existing prices have no offer.
        dropColumnIfExists(connection, "Price", "OfferDiscount");
        connection.execute("ALTER TABLE Price ADD OfferDiscount DECIMAL(14, 4) NULL").go();

        dropColumnIfExists(connection, "Price", "OfferId");
        connection.execute("ALTER TABLE Price ADD OfferId INT NULL").go();

        dropColumnIfExists(connection, "Price", "OfferType");
        connection.execute("ALTER TABLE Price ADD OfferType INT NULL").go();

        dropColumnIfExists(connection, "Price", "Buying");
        connection.execute("ALTER TABLE Price ADD Buying INT NULL").go();

        dropColumnIfExists(connection, "Price", "Got");
        connection.execute("ALTER TABLE Price ADD Got INT NULL").go();

        dropColumnIfExists(connection, "Price", "OfferStartDate2");
        connection.execute("ALTER TABLE Price ADD OfferStartDate2 DATE NULL").go();

        dropColumnIfExists(connection, "Price", "OfferEndDate2");
        connection.execute("ALTER TABLE Price ADD OfferEndDate2 DATE NULL").go();

        dropColumnIfExists(connection, "Price", "OfferPrice2");
        connection.execute("ALTER TABLE Price ADD OfferPrice2 DECIMAL(14, 4) NULL").go();

        dropColumnIfExists(connection, "Price", "OfferDiscount2");
        connection.execute("ALTER TABLE Price ADD OfferDiscount2 DECIMAL(14, 4) NULL").go();

        dropColumnIfExists(connection, "Price", "OfferId2");
        connection.execute("ALTER TABLE Price ADD OfferId2 INT NULL").go();

        dropColumnIfExists(connection, "Price", "OfferType2");
        connection.execute("ALTER TABLE Price ADD OfferType2 INT NULL").go();

        dropColumnIfExists(connection, "Price", "Buying2");
        connection.execute("ALTER TABLE Price ADD Buying2 INT NULL").go();

        dropColumnIfExists(connection, "Price", "Got2");
        connection.execute("ALTER TABLE Price ADD Got2 INT NULL").go();

        // Offer has no foreign keys; Price.OfferId and OfferId2 refer to it only by value.
        connection.execute("CREATE TABLE IF NOT EXISTS Offer ( " +
                "  OfferId INT NOT NULL," +
                "  Name VARCHAR(100) NULL," +
                "  Coupon VARCHAR(50) NULL," +
                "  PRIMARY KEY (OfferId) " +
                "); ").go();
    }

    private void updateToVersion133(Connection connection) throws ConnectionException {
        // Issue stores a name per id and has no foreign keys.
        connection.execute(" CREATE TABLE IF NOT EXISTS Issue (" +
                " IssueId INT PRIMARY KEY," +
                " Name VARCHAR(200) NULL" +
                "); ").go();
    }

    private void updateToVersion134(Connection connection) throws ConnectionException {
        // compras: control de devoluciones
        dropColumnIfExists(connection, "PurchaseLine", "ReturnPurchaseId");
        // ReturnPurchaseId and ReturnLineNumber on PurchaseLine point to the purchase line being
        // returned, with no foreign key.
        connection.execute("ALTER TABLE PurchaseLine ADD ReturnPurchaseId UUID NULL").go();

        dropColumnIfExists(connection, "PurchaseLine", "ReturnLineNumber");
        connection.execute("ALTER TABLE PurchaseLine ADD ReturnLineNumber INT NULL").go();

        // correo: flag en config local para indicar si el servicio de correo local está activo o no
        dropColumnIfExists(connection, "LocalConfiguration", "isMailServiceActive");
        // isMailServiceActive is NOT NULL DEFAULT False for existing configuration rows.
        connection.execute("ALTER TABLE LocalConfiguration ADD isMailServiceActive BOOLEAN NOT NULL DEFAULT False").go();

    }

    private void updateToVersion135(Connection connection) throws ConnectionException {
        // guardamos las ofertas aplicadas a cada SaleLine
        dropColumnIfExists(connection, "SaleLine", "OfferId");
        // Adds the applied offer and its discounted amount to each SaleLine, then SaleOffer with
        // one row per sale and offer.
        connection.execute("ALTER TABLE SaleLine ADD OfferId INT NULL").go();

        dropColumnIfExists(connection, "SaleLine", "OfferDiscountedAmount");
        connection.execute("ALTER TABLE SaleLine ADD OfferDiscountedAmount DECIMAL(14,4) NULL").go();

        // esta es la lista de ofertas aplicadas
        connection.execute(" CREATE TABLE IF NOT EXISTS SaleOffer (" +
                " SaleId UUID NOT NULL, " +
                " OfferId INT NOT NULL, " +
                " OfferName VARCHAR(100) NULL, " +
                " Units INT NULL, " +
                " DiscountedAmount DECIMAL(14,4), " +
                " PRIMARY KEY (SaleId , OfferId ), " +
                " FOREIGN KEY (SaleId) REFERENCES Sale (SaleId) " +
                "           ON UPDATE CASCADE ON DELETE CASCADE " +
                "); ").go();
    }

    private void updateToVersion136(Connection connection) throws ConnectionException {
        // si se aplicó una oferta con cupón, guardamos el cupón
        dropColumnIfExists(connection, "Sale", "OfferCoupon");
        // Adds a 50-character OfferCoupon to Sale.
        connection.execute("ALTER TABLE Sale ADD OfferCoupon VARCHAR(50) NULL").go();

    }

    private void updateToVersion137(Connection connection) throws ConnectionException {
        // Gives both cash box tables a 100-character Name.
        dropColumnIfExists(connection, "ShopCashBox", "Name");
        connection.execute("ALTER TABLE ShopCashBox ADD Name VARCHAR(100) NULL").go();

        dropColumnIfExists(connection, "PosCashBox", "Name");
        connection.execute("ALTER TABLE PosCashBox ADD Name VARCHAR(100) NULL").go();
    }

    private void updateToVersion138(Connection connection) throws ConnectionException {
        // IsDefaultProduct defaults to FALSE on existing sale lines.
        dropColumnIfExists(connection, "SaleLine", "IsDefaultProduct");
        connection.execute("ALTER TABLE SaleLine ADD IsDefaultProduct BOOLEAN NULL DEFAULT FALSE").go();
    }

    private void updateToVersion139(Connection connection) throws ConnectionException {
        // Adds source, destination and transfer warehouses to Purchase, then the DocType table.
        dropColumnIfExists(connection, "Purchase", "WarehouseId");
        connection.execute("ALTER TABLE Purchase ADD WarehouseId INT NULL").go();

        dropColumnIfExists(connection, "Purchase", "DestinationWarehouseId");
        connection.execute("ALTER TABLE Purchase ADD DestinationWarehouseId INT NULL").go();

        dropColumnIfExists(connection, "Purchase", "TransferWarehouseId");
        connection.execute("ALTER TABLE Purchase ADD TransferWarehouseId INT NULL").go();

        // Properties and, from step 377, Properties2 default to a string of zeros as long as the
        // column, so new rows start with every position set to 0.
        connection.execute(" CREATE TABLE IF NOT EXISTS DocType ( " +
                "   DocTypeId INT PRIMARY KEY, " +
                "   AccountScheme INT NULL, " +
                "   ThirdPartyId INT NOT NULL DEFAULT 0, " +
                "   Properties VARCHAR(20) DEFAULT '00000000000000000000', " +
                "   LineTypeId INT NOT NULL DEFAULT 0, " +
                "   RequiresOriginDoc BOOLEAN NOT NULL DEFAULT FALSE, " +
                "   DefaultAction INT NULL, " +
                "   ProductTaxTypeId INT NOT NULL DEFAULT 0, " +
                "   TransactionTypeId INT NULL, " +
                "   IdDashboard INT NULL, " +
                "   Visible INT NOT NULL DEFAULT 1, " +
                "   ProductInternalTypeId INT NULL" +
                "); ").go();

    }

    private void updateToVersion140(Connection connection) throws ConnectionException {

        // RoomState holds one row per room and table, keyed by both ids, with lock, document
        // count, order and owner POS fields.
        connection.execute("CREATE TABLE IF NOT EXISTS RoomState ( " +
                "  RoomId INT NOT NULL, " +
                "  TableId INT NOT NULL, " +
                "  IsLocked BOOLEAN NULL, " + 
                "  NumberOfDocs INT NULL, " + 
                "  SellerId INT NULL, " + 
                "  State INT NULL, " +
                "  OrderNumber INT NULL, " + 
                "  IsOrderPrepared BOOLEAN NULL, " + 
                "  OwnerPosId INT NULL, " + 
                "  PRIMARY KEY ( RoomId, TableId ) " + 
                "); ").go();
    }

    private void updateToVersion300(Connection connection) throws ConnectionException {
        // introducimos el modelo de devolución de tiques

        // días de la devolución en ReturnReason
        dropColumnIfExists(connection, "ReturnReason", "Days");
        // Adds Days to ReturnReason and ReturnReasonId to SaleLine, then SaleLineTag.
        connection.execute("ALTER TABLE ReturnReason ADD Days INT NULL").go();

        // crear columna para indicar cual fue el motivo por el anularse la linea de venta
        dropColumnIfExists(connection, "SaleLine", "ReturnReasonId");
        connection.execute("ALTER TABLE SaleLine ADD ReturnReasonId INT NULL").go();

        // SaleLineTag rows are keyed by sale line plus their own LineNumber and cascade with that
        // SaleLine through the composite key.
        connection.execute("CREATE TABLE IF NOT EXISTS SaleLineTag ( " +
                "   SaleId UUID NOT NULL, " +
                "   SaleLineNumber INT NOT NULL, " +
                "   LineNumber INT NOT NULL, " +
                "   Tag VARCHAR(50), " +
                "   PRIMARY KEY ( SaleId, SaleLineNumber, LineNumber ), " +
                "   FOREIGN KEY (SaleId, SaleLineNumber)\n" +
                "            REFERENCES SaleLine (SaleId, LineNumber)\n" +
                "            ON UPDATE CASCADE ON DELETE CASCADE)").go();

        // reiniciamos el anchor de sincronización del grupo 1
        connection.execute("UPDATE GroupSync SET Anchor=0 WHERE IdGroup = ? ")
                .withParameters(1).go();
    }

    /**
     * Adds five nullable dimension value ids to ProductSize and creates DimensionValue, which has
     * no foreign key.
     */
    private void updateToVersion301(Connection connection) throws ConnectionException {
        // campos nullables para los valores de dimensión del producto
        dropColumnIfExists(connection, "ProductSize", "DimensionValueId1");
        connection.execute("ALTER TABLE ProductSize ADD DimensionValueId1 INT NULL").go();
        dropColumnIfExists(connection, "ProductSize", "DimensionValueId2");
        connection.execute("ALTER TABLE ProductSize ADD DimensionValueId2 INT NULL").go();
        dropColumnIfExists(connection, "ProductSize", "DimensionValueId3");
        connection.execute("ALTER TABLE ProductSize ADD DimensionValueId3 INT NULL").go();
        dropColumnIfExists(connection, "ProductSize", "DimensionValueId4");
        connection.execute("ALTER TABLE ProductSize ADD DimensionValueId4 INT NULL").go();
        dropColumnIfExists(connection, "ProductSize", "DimensionValueId5");
        connection.execute("ALTER TABLE ProductSize ADD DimensionValueId5 INT NULL").go();


        // tabla con cada uno de los posibles valores de dimensión
        connection.execute(" CREATE TABLE IF NOT EXISTS DimensionValue (" +
                "  DimensionValueId INT NOT NULL PRIMARY KEY," +
                "  DimensionId INT NOT NULL," +
                "  Name VARCHAR(50) NULL," +
                "  Color VARCHAR(10) NULL " +
                "); ").go();

    }

    private void updateToVersion302(Connection connection) throws ConnectionException {
        
        // Adds card holder, type, number and id to SalePaymentMean. Steps 305 and 345 widen
        // CardNum and CardHolder.
        dropColumnIfExists(connection, "SalePaymentMean", "CardHolder");
        connection.execute("ALTER TABLE SalePaymentMean ADD CardHolder VARCHAR(30) NULL").go();

        dropColumnIfExists(connection, "SalePaymentMean", "CardType");
        connection.execute("ALTER TABLE SalePaymentMean ADD CardType VARCHAR(30) NULL").go();

        dropColumnIfExists(connection, "SalePaymentMean", "CardNum");
        connection.execute("ALTER TABLE SalePaymentMean ADD CardNum VARCHAR(30) NULL").go();

        dropColumnIfExists(connection, "SalePaymentMean", "CardId");
        connection.execute("ALTER TABLE SalePaymentMean ADD CardId INT NULL").go();


        // indices para la búsqueda por código de barras
        connection.execute("CREATE INDEX IF NOT EXISTS IdxProductSizeBarCode ON ProductSize (BarCode)").go();
        // Indexes the BarCode column of the BarCode table, as the line above does for ProductSize,
        // so searches by barcode can use an index in both tables.
        connection.execute("CREATE INDEX IF NOT EXISTS IdxBarCodeBarCode ON BarCode (BarCode)").go();
    }

    private void updateToVersion303(Connection connection) throws ConnectionException {

        // The drop names hasMixAndMatch and the add names HasMixAndMatch. Unquoted SQL identifiers
        // ignore case, so both refer to the same column.
        dropColumnIfExists(connection, "LocalConfiguration", "hasMixAndMatch");
        connection.execute("ALTER TABLE LocalConfiguration ADD HasMixAndMatch BOOLEAN NULL ").go();

        // SaleCoupon is keyed by sale and line and cascades with its Sale.
        connection.execute("CREATE TABLE IF NOT EXISTS SaleCoupon ( " +
                "  SaleId UUID NOT NULL, " +
                "  LineNumber INT NOT NULL, " +
                "  Ean Varchar(50) NOT NULL, " +
                "  TextToPrint VARCHAR(200) NULL, " +
                "  Observations1 VARCHAR(255) NULL, " +
                "  Observations2 VARCHAR(255) NULL, " +
                "  Observations3 VARCHAR(255) NULL, " +
                "  EndDate Date NULL, " +
                "  PRIMARY KEY (SaleId , LineNumber), " +
                "  FOREIGN KEY (SaleId) " +
                "       REFERENCES Sale (SaleId) " +
                "       ON UPDATE CASCADE ON DELETE CASCADE" +
                "); ").go();

        // SalePromotion holds one row per sale and promotion, with amounts with and without taxes.
        connection.execute("CREATE TABLE IF NOT EXISTS SalePromotion ( " +
                "  SaleId UUID NOT NULL," +
                "\tPromotionId INT NOT NULL," +
                "\tTextToPrint VARCHAR(200) NULL," +
                "\tAmount DECIMAL(14,4)," +
                "\tAmountWithTaxes DECIMAL(14,4)," +
                "\tPRIMARY KEY (SaleId , PromotionId)," +
                "\tFOREIGN KEY (SaleId)" +
                "\t\tREFERENCES Sale (SaleId)" +
                "\t\tON UPDATE CASCADE ON DELETE CASCADE " +
                "); ").go();

        // SaleLinePromotion's foreign key covers only SaleId, so its rows cascade with the Sale
        // but are not tied to a particular SaleLine row.
        connection.execute("CREATE TABLE IF NOT EXISTS SaleLinePromotion (" +
                "\tSaleId UUID NOT NULL," +
                "\tLineNumber INT NOT NULL," +
                "\tPromotionId INT NOT NULL," +
                "\tTextToPrint VARCHAR(200) NULL," +
                "\tDiscount DECIMAL(14,4)," +
                "\tAmount DECIMAL(14,4)," +
                "\tAmountWithTaxes DECIMAL(14,4)," +
                "\tDiscountAmount DECIMAL(14,4)," +
                "\tDiscountAmountWithTaxes DECIMAL(14,4)," +
                "\tPRIMARY KEY (SaleId, LineNumber, PromotionId)," +
                "\tFOREIGN KEY (SaleId)" +
                "\t\tREFERENCES Sale (SaleId)" +
                "\t\tON UPDATE CASCADE ON DELETE CASCADE " +
                "); ").go();

    }

    private void updateToVersion304(Connection connection) throws ConnectionException {
        // Adds a 50-character SizeName to SaleLine.
        dropColumnIfExists(connection, "SaleLine", "SizeName");
        connection.execute("ALTER TABLE SaleLine ADD SizeName VARCHAR(50) NULL").go();
    }

    private void updateToVersion305(Connection connection) throws ConnectionException {
        // Widens CardNum from the 30 characters of step 302 to 100, in place.
        connection.execute(" ALTER TABLE SalePaymentMean ALTER COLUMN CardNum VARCHAR(100) NULL; ").go();
    }

    /**
     * Uses ADD COLUMN IF NOT EXISTS instead of a drop followed by an add, so a repeat run keeps
     * the values already stored in these four columns.
     */
    private void updateToVersion306(Connection connection) throws ConnectionException {
        connection.execute("ALTER TABLE Customer ADD COLUMN IF NOT EXISTS CountryId VARCHAR(20) NULL").go();
        connection.execute("ALTER TABLE Customer ADD COLUMN IF NOT EXISTS StateId VARCHAR(20) NULL").go();
        connection.execute("ALTER TABLE Customer ADD COLUMN IF NOT EXISTS CityId  VARCHAR(20) NULL").go();
        connection.execute("ALTER TABLE Customer ADD COLUMN IF NOT EXISTS ResponsabilitiesId VARCHAR(100) NULL").go();
    }

    private void updateToVersion307(Connection connection) throws ConnectionException {
        // Recreates SellerFingerprint, which step 13 dropped, now keyed by SellerId with a
        // MEDIUMTEXT fingerprint that cascades with its Seller.
        connection.execute("CREATE TABLE IF NOT EXISTS SellerFingerprint (" +
                "\tSellerId INT PRIMARY KEY," +
                "\tFingerprint MEDIUMTEXT NULL," +
                "\tFOREIGN KEY (SellerId)" +
                "\tREFERENCES Seller (SellerId)" +
                "\tON UPDATE CASCADE ON DELETE CASCADE " +
                " ); ").go();
    }

    private void updateToVersion308(Connection connection) throws ConnectionException {
        // Restates ResponsabilitiesId as VARCHAR(100) NULL, the same definition step 306 gave it;
        // stored values are kept.
        connection.execute(" ALTER TABLE Customer ALTER COLUMN ResponsabilitiesId VARCHAR(100) NULL").go();
    }

    private void updateToVersion309(Connection connection) throws ConnectionException {
        // Adds LastPurchaseDate to ProductSize.
        dropColumnIfExists(connection, "ProductSize", "LastPurchaseDate");
        connection.execute("ALTER TABLE ProductSize ADD LastPurchaseDate DATETIME NULL").go();
    }

    private void updateToVersion310(Connection connection) throws ConnectionException {
        // SaleUsedCoupon stores coupons per sale under a BIGINT id and cascades with its Sale.
        connection.execute("CREATE TABLE IF NOT EXISTS SaleUsedCoupon ( " +
                "  SaleId UUID NOT NULL, " +
                "  Id BIGINT NOT NULL, " +
                "  Coupon Varchar(50) NOT NULL, " +
                "  PRIMARY KEY (SaleId , Id), " +
                "  FOREIGN KEY (SaleId) " +
                "       REFERENCES Sale (SaleId) " +
                "       ON UPDATE CASCADE ON DELETE CASCADE" +
                "); ").go();
    }

    private void updateToVersion311(Connection connection) throws ConnectionException {
        // Uses IF NOT EXISTS, so existing values survive a repeat run. The FALSE default applies
        // only when the column is actually added.
        connection.execute(" ALTER TABLE SaleLine ADD COLUMN IF NOT EXISTS IsDiscountByAmount BOOLEAN NULL DEFAULT FALSE").go();
        connection.execute(" ALTER TABLE SubTotalLine ADD COLUMN IF NOT EXISTS IsDiscountByAmount BOOLEAN NULL DEFAULT FALSE").go();
    }

    private void updateToVersion312(Connection connection) throws ConnectionException {
        // IsBonus defaults to FALSE, while BonusUnits and BonusValidityDays default to 0, for
        // existing products.
        dropColumnIfExists(connection, "Product", "IsBonus");
        connection.execute("ALTER TABLE Product ADD COLUMN IsBonus BOOLEAN DEFAULT FALSE").go();

        dropColumnIfExists(connection, "Product", "BonusUnits");
        connection.execute("ALTER TABLE Product ADD COLUMN BonusUnits INT DEFAULT 0").go();

        dropColumnIfExists(connection, "Product", "BonusValidityDays");
        connection.execute("ALTER TABLE Product ADD COLUMN BonusValidityDays INT DEFAULT 0").go();

        // BonusProductSize pairs a bonus size with an included size, ordered by Position. Only
        // BonusProductSizeId references ProductSize and cascades.
        connection.execute("CREATE TABLE IF NOT EXISTS BonusProductSize (" +
                "     BonusProductSizeId INT NOT NULL," +
                "     ProductSizeId INT NOT NULL, " +
                "\t Position INT DEFAULT 0," +
                "     PRIMARY KEY (BonusProductSizeId , ProductSizeId)," +
                "     FOREIGN KEY (BonusProductSizeId)" +
                "         REFERENCES ProductSize (ProductSizeId)" +
                "         ON UPDATE CASCADE ON DELETE CASCADE " +
                ")").go();
    }

    private void updateToVersion313(Connection connection) throws ConnectionException {
        // Adds a foreign key on VehicleId that cascades both updates and deletes, alongside the
        // update-only key created in step 119.
        connection.execute("ALTER TABLE VehicleSeller ADD FOREIGN KEY (VehicleId) " +
                "\tREFERENCES Vehicle (VehicleId) " +
                "\tON UPDATE CASCADE ON DELETE CASCADE").go();

        // Dropping and re-adding LoyaltyCardNumber widens it from 25 to 100 characters but
        // discards every card number stored in Sale.
        dropColumnIfExists(connection, "Sale", "LoyaltyCardNumber");
        connection.execute(" ALTER TABLE Sale ADD LoyaltyCardNumber VARCHAR(100) NULL;").go();
    }

    private void updateToVersion314(Connection connection) throws ConnectionException {
        // Adds IsBonus to SaleLine and SubTotalLine with a FALSE default.
        dropColumnIfExists(connection, "SaleLine", "IsBonus");
        connection.execute("ALTER TABLE SaleLine ADD COLUMN IsBonus BOOLEAN DEFAULT FALSE").go();

        dropColumnIfExists(connection, "SubTotalLine", "IsBonus");
        connection.execute("ALTER TABLE SubTotalLine ADD COLUMN IsBonus BOOLEAN DEFAULT FALSE").go();
    }

    private void updateToVersion315(Connection connection) throws ConnectionException {
        // Adds a fixed payment mean and amount to Sale, then DocumentAPITranslation keyed by API
        // id and language.
        dropColumnIfExists(connection, "Sale", "FixedPaymentMeanId");
        connection.execute("ALTER TABLE Sale ADD COLUMN FixedPaymentMeanId INT NULL").go();

        dropColumnIfExists(connection, "Sale", "FixedPaymentMeanAmount");
        connection.execute("ALTER TABLE Sale ADD COLUMN FixedPaymentMeanAmount DECIMAL (14, 4) NULL").go();

        connection.execute("CREATE TABLE IF NOT EXISTS DocumentAPITranslation (" +
                "  ApiId INT NOT NULL," +
                "  LanguageId INT NOT NULL," +
                "  Name VARCHAR(50) NULL," +
                "  PRIMARY KEY (ApiId, LanguageId) " +
                ") ").go();
    }

    private void updateToVersion316(Connection connection) throws ConnectionException {
        // PaymentMeanTranslation stores one name per language and cascades with its PaymentMean.
        connection.execute("CREATE TABLE IF NOT EXISTS PaymentMeanTranslation (" +
                "     PaymentMeanId INT NOT NULL," +
                "     LanguageId INT NOT NULL," +
                "     Name VARCHAR(50) NULL," +
                "     PRIMARY KEY (PaymentMeanId , LanguageId)," +
                "     FOREIGN KEY (PaymentMeanId)" +
                "         REFERENCES PaymentMean (PaymentMeanId)" +
                "         ON UPDATE CASCADE ON DELETE CASCADE " +
                ") ").go();
    }

    private void updateToVersion317(Connection connection) throws ConnectionException {
        // Adds a nullable CardId to Sale.
        dropColumnIfExists(connection, "Sale", "CardId");
        connection.execute("ALTER TABLE Sale ADD COLUMN CardId INT NULL").go();

    }

    private void updateToVersion318(Connection connection) throws ConnectionException {
        // Adds a 50-character ReferenceDoc to KitchenDocument.
        dropColumnIfExists(connection, "KitchenDocument", "ReferenceDoc");
        connection.execute("  ALTER TABLE KitchenDocument ADD ReferenceDoc VARCHAR(50) NULL ").go();

    }

    private void updateToVersion319(Connection connection) throws ConnectionException {
        // Both columns are dropped before either is added. Each defaults to FALSE, so existing
        // payment means show neither option.
        dropColumnIfExists(connection, "PaymentMean", "ShowSuggestedTipsOnSelectPaymentMean");
        dropColumnIfExists(connection, "PaymentMean", "ShowSuggestedTipsOnCustomerScreen");
        connection.execute(" ALTER TABLE PaymentMean ADD COLUMN ShowSuggestedTipsOnSelectPaymentMean BOOLEAN DEFAULT FALSE ").go();
        connection.execute(" ALTER TABLE PaymentMean ADD COLUMN ShowSuggestedTipsOnCustomerScreen BOOLEAN DEFAULT FALSE ").go();

    }
            

	private void updateToVersion320(Connection connection) throws ConnectionException {
		// ShowOnCustomerScreenTotalization defaults to FALSE for existing payment means.
		dropColumnIfExists(connection, "PaymentMean", "ShowOnCustomerScreenTotalization");
		connection.execute(" ALTER TABLE PaymentMean ADD COLUMN ShowOnCustomerScreenTotalization BOOLEAN DEFAULT FALSE ").go();
	}
			
    private void updateToVersion321(Connection connection) throws ConnectionException {
        // Adds a nullable AlternativePriceListId to PriceList; it has no foreign key.
        dropColumnIfExists(connection, "PriceList", "AlternativePriceListId");
        
        connection.execute(" ALTER TABLE PriceList ADD COLUMN AlternativePriceListId INT NULL ").go();
    }
    
    private void updateToVersion322(Connection connection) throws ConnectionException {
        // Tare is a DECIMAL(14,4) that starts as NULL on existing sizes.
        dropColumnIfExists(connection, "ProductSize", "Tare");
        
        connection.execute(" ALTER TABLE ProductSize ADD COLUMN Tare DECIMAL(14,4) NULL").go();
    }

    private void updateToVersion323(Connection connection) throws ConnectionException {

        // Adds a nullable RemainingVersionEntries counter to Pos.
        dropColumnIfExists(connection, "Pos", "RemainingVersionEntries");
        connection.execute("ALTER TABLE Pos ADD RemainingVersionEntries INT NULL").go();
    }


    private void updateToVersion324(Connection connection) throws ConnectionException {
        // Adds degustation flags to Product and KitchenLine, both defaulting to FALSE, and a TEXT
        // Comments column to KitchenDocument, which has no length limit in its declaration.
        dropColumnIfExists(connection, "Product", "IsDegustation");
        connection.execute("ALTER TABLE Product ADD IsDegustation BOOLEAN NULL DEFAULT FALSE").go();

        dropColumnIfExists(connection, "KitchenLine", "IsDegustationMenu");
        connection.execute("ALTER TABLE KitchenLine ADD IsDegustationMenu BOOLEAN NULL DEFAULT FALSE").go();

        //Kitchen comments
        dropColumnIfExists(connection, "KitchenDocument", "Comments");
        connection.execute("ALTER TABLE KitchenDocument ADD Comments TEXT NULL").go();
    }

    private void updateToVersion325(Connection connection) throws ConnectionException {
        //Default units in modifiers
        dropColumnIfExists(connection, "Modifier", "DefaultUnits");
        // DefaultUnits is NOT NULL DEFAULT 0, so every existing modifier starts with 0.
        connection.execute("ALTER TABLE Modifier ADD DefaultUnits INT NOT NULL DEFAULT 0").go();
    }

    private void updateToVersion326(Connection connection) throws ConnectionException {
        //HiOffice
        dropColumnIfExists(connection, "LocalConfiguration", "UseHiOffice");
        // Adds UseHiOffice and CustomerPosCount to LocalConfiguration with no defaults, so both
        // start as NULL.
        connection.execute("ALTER TABLE LocalConfiguration ADD UseHiOffice BOOLEAN NULL").go();
        dropColumnIfExists(connection, "LocalConfiguration", "CustomerPosCount");
        connection.execute("ALTER TABLE LocalConfiguration ADD CustomerPosCount INT NULL").go();
    }

    private void updateToVersion327(Connection connection) throws ConnectionException {
        //situation by table
        connection.execute("CREATE TABLE IF NOT EXISTS SituationByTable (" +
                " PosId INT NOT NULL," +
                " Situation INT NOT NULL," +
                " RoomId INT NOT NULL," +
                " TableId INT NOT NULL," +
                " PRIMARY KEY ( PosId , Situation, RoomId, TableId ) " +
                ") ").go();
    }

    private void updateToVersion328(Connection connection) throws ConnectionException {
        //situations by shift
        dropColumnIfExists(connection, "Shift", "Situations");
        // Adds a 20-character Situations text to Shift, the same size as
        // KitchenScreenLine.Situations from step 13.
        connection.execute(" ALTER TABLE Shift ADD Situations VARCHAR(20) NULL").go();
    }

    private void updateToVersion329(Connection connection) throws ConnectionException {
        //hiOfficeType
        dropColumnIfExists(connection, "LocalConfiguration", "HiOfficeType");
        // Adds a nullable HiOfficeType to LocalConfiguration.
        connection.execute("ALTER TABLE LocalConfiguration ADD HiOfficeType INT NULL").go();
    }

    private void updateToVersion330(Connection connection) throws ConnectionException {
        //Linked taxes
        dropColumnIfExists(connection, "Tax", "LinkedTaxId");
        // LinkedTaxId defaults to NULL. ApplyLinkedTax on Customer and Serie defaults to FALSE, so
        // no existing customer or series applies a linked tax.
        connection.execute("ALTER TABLE Tax ADD LinkedTaxId INT DEFAULT NULL").go();
        //Linked taxes
        dropColumnIfExists(connection, "Customer", "ApplyLinkedTax");
        connection.execute("ALTER TABLE Customer ADD ApplyLinkedTax BOOLEAN DEFAULT FALSE NULL").go();
        dropColumnIfExists(connection, "Serie", "ApplyLinkedTax");
        connection.execute("ALTER TABLE Serie ADD ApplyLinkedTax BOOLEAN DEFAULT FALSE NULL").go();
    }

    private void updateToVersion331(Connection connection) throws ConnectionException {
        //Deposits
        dropColumnIfExists(connection, "Product", "ProductDepositId");
        // Adds ProductDepositId to Product and DepositParentLineNumber to SaleLine, PreSaleLine
        // and SubTotalLine, keeping all three line tables aligned, plus SentOrders on Sale.
        connection.execute("ALTER TABLE Product ADD ProductDepositId INT NULL").go();
        dropColumnIfExists(connection, "Sale", "SentOrders");
        connection.execute("ALTER TABLE Sale ADD COLUMN SentOrders VARCHAR(10) NULL").go();
        dropColumnIfExists(connection, "SaleLine", "DepositParentLineNumber");
        connection.execute("ALTER TABLE SaleLine ADD DepositParentLineNumber INT NULL").go();
        dropColumnIfExists(connection, "PreSaleLine", "DepositParentLineNumber");
        connection.execute("ALTER TABLE PreSaleLine ADD DepositParentLineNumber INT NULL").go();
        dropColumnIfExists(connection, "SubTotalLine", "DepositParentLineNumber");
        connection.execute("ALTER TABLE SubTotalLine ADD DepositParentLineNumber INT NULL").go();

        //Cash count by product deposit
        connection.execute("CREATE TABLE IF NOT EXISTS CashCountByProductDeposit ("
                + " CashCountId UUID NOT NULL, ProductSizeId INT NOT NULL, ProductId INT NOT NULL, Units DECIMAL(14,4) NULL, Amount DECIMAL(14,4) NULL,"
                + " PRIMARY KEY (CashCountId, ProductSizeId),"
                + " CONSTRAINT CashCountByProductDeposit_CashCount_FK FOREIGN KEY (CashCountId)"
                + "     REFERENCES CashCount (CashCountId)"
                + "     ON DELETE CASCADE"
                + " ON UPDATE CASCADE "
                + ") ").go();
    }

    private void updateToVersion332(Connection connection) throws ConnectionException {
        //Customer electronicInvoice
        dropColumnIfExists(connection, "Customer", "ElectronicInvoice");
        // ElectronicInvoice is NOT NULL with a default of FALSE, so every existing customer starts
        // as FALSE.
        connection.execute("ALTER TABLE Customer ADD COLUMN " +
                "ElectronicInvoice BOOLEAN DEFAULT FALSE NOT NULL").go();
        //ProductSize ProductDepositSizeId
        dropColumnIfExists(connection, "ProductSize", "ProductDepositSizeId");
        connection.execute("ALTER TABLE ProductSize ADD ProductDepositSizeId INT NULL").go();
    }

    private void updateToVersion333(Connection connection) throws ConnectionException {
        //Wider StringValue in DeviceConfiguration
        connection.execute("ALTER TABLE DeviceConfiguration ALTER COLUMN StringValue VARCHAR(1000)").go();
    }

    private void updateToVersion334(Connection connection) throws ConnectionException {
        //Weight in ProductSize
        dropColumnIfExists(connection, "ProductSize", "Weight");
        // Adds weight, tolerance and a skip flag to ProductSize; the flag defaults to FALSE.
        connection.execute("ALTER Table ProductSize Add Weight DECIMAL (14,4) NULL").go();
        //WeightTolerance in ProductSize
        dropColumnIfExists(connection, "ProductSize", "WeightTolerance");
        connection.execute("ALTER Table ProductSize Add WeightTolerance DECIMAL (14,4) NULL").go();
        //SkipWeight in ProductSize
        dropColumnIfExists(connection, "ProductSize", "SkipWeight");
        connection.execute("ALTER Table ProductSize Add SkipWeight BOOLEAN DEFAULT FALSE").go();
    }

    private void updateToVersion335(Connection connection) throws ConnectionException {
        //Wider StringValue in PosConfiguration
        connection.execute("ALTER Table PosConfiguration ALTER COLUMN StringValue VARCHAR(1000)").go();
    }

    private void updateToVersion336(Connection connection) throws ConnectionException {
        //BlockToPrint VARCHAR(1000)
        connection.execute("ALTER Table Sale ALTER COLUMN BlockToPrint VARCHAR(1000)").go();
        connection.execute("ALTER Table SubTotal ALTER COLUMN BlockToPrint VARCHAR(1000)").go();
    }

    private void updateToVersion337(Connection connection) throws ConnectionException {
        //Customer address fields
        dropColumnIfExists(connection, "Customer", "RoadNumber");
        connection.execute("ALTER TABLE Customer ADD COLUMN " +
                "RoadNumber VARCHAR(20) NULL").go();
        dropColumnIfExists(connection, "Customer", "Block");
        connection.execute("ALTER TABLE Customer ADD COLUMN " +
                "Block VARCHAR(20) NULL").go();
        dropColumnIfExists(connection, "Customer", "StairCase");
        connection.execute("ALTER TABLE Customer ADD COLUMN " +
                "StairCase VARCHAR(20) NULL").go();
        dropColumnIfExists(connection, "Customer", "Floor");
        connection.execute("ALTER TABLE Customer ADD COLUMN " +
                "Floor VARCHAR(20) NULL").go();
        dropColumnIfExists(connection, "Customer", "Door");
        connection.execute("ALTER TABLE Customer ADD COLUMN " +
                "Door VARCHAR(20) NULL").go();
        //Product by weight in KitchenLine
        dropColumnIfExists(connection, "KitchenLine", "IsProductByWeight");
        connection.execute("ALTER Table KitchenLine Add IsProductByWeight BOOLEAN DEFAULT FALSE").go();
    }

    private void updateToVersion338(Connection connection) throws ConnectionException {
        //Product weights
        connection.execute("CREATE TABLE IF NOT EXISTS ProductWeight ("
                + " BarCode VARCHAR(50) NOT NULL,"
                + " Weight DECIMAL(14,4) NULL,"
                + " WeightTolerance DECIMAL(14,4) NULL,"
                + " SkipWeight BOOLEAN DEFAULT FALSE,"
                + " NeedAssistance BOOLEAN DEFAULT FALSE,"
                + " PRIMARY KEY (BarCode) "
                + ")").go();
    }

    private void updateToVersion339(Connection connection) throws ConnectionException {
        //City and state id in address table
        dropColumnIfExists(connection, "Address", "CityId");
        connection.execute("ALTER TABLE Address ADD CityId VARCHAR(20) NULL").go();
        dropColumnIfExists(connection, "Address", "StateId");
        connection.execute("ALTER TABLE Address ADD StateId VARCHAR(20) NULL").go();
    }

    private void updateToVersion340(Connection connection) throws ConnectionException {
        //Service type in KitchenLine
        dropColumnIfExists(connection, "KitchenLine", "ServiceType");
        connection.execute("ALTER TABLE KitchenLine ADD ServiceType INT NULL").go();
        //Warehouse id in KitchenLine
        dropColumnIfExists(connection, "KitchenLine", "WarehouseId");
        connection.execute("ALTER TABLE KitchenLine ADD WarehouseId INT NULL").go();
    }

    private void updateToVersion341(Connection connection) throws ConnectionException {
        //Expiration days in Paymentmeans
        dropColumnIfExists(connection, "PaymentMean", "ExpirationDays");
        connection.execute("ALTER TABLE PaymentMean ADD ExpirationDays INT NULL").go();

        //Wider StringValue in ShopConfiguration
        connection.execute("ALTER TABLE ShopConfiguration ALTER COLUMN StringValue VARCHAR(500) NULL").go();
    }

    private void updateToVersion342(Connection connection) throws ConnectionException {
        //Locator in Sales
        dropColumnIfExists(connection, "Sale", "Locator");
        connection.execute("ALTER TABLE Sale ADD Locator VARCHAR(50) NULL").go();
    }

    private void updateToVersion343(Connection connection) throws ConnectionException {
        //PackSoldProduct field in ProductWeight
        dropColumnIfExists(connection, "ProductWeight", "PackSoldProduct");
        connection.execute("ALTER TABLE ProductWeight ADD PackSoldProduct BOOLEAN DEFAULT FALSE").go();
    }

    private void updateToVersion344(Connection connection) throws ConnectionException {
        //UseOrderChannels field in LocalConfiguration
        dropColumnIfExists(connection, "LocalConfiguration", "UseOrderChannels");
        connection.execute("ALTER TABLE LocalConfiguration ADD UseOrderChannels BOOLEAN NOT NULL DEFAULT FALSE").go();
    }

    private void updateToVersion345(Connection connection) throws ConnectionException {
        //CardHolder field in SalePaymentMean
        connection.execute("ALTER TABLE SalePaymentMean ALTER COLUMN CardHolder VARCHAR(255)").go();
    }

    private void updateToVersion346(Connection connection) throws ConnectionException {
        //Sale observations
        dropColumnIfExists(connection, "Sale", "Observations");
        connection.execute("ALTER TABLE Sale ADD Observations TEXT NULL").go();
    }

    private void updateToVersion347(Connection connection) throws ConnectionException {
        //VIP customers
        dropColumnIfExists(connection, "Customer", "IsVIP");
        connection.execute("ALTER TABLE Customer ADD IsVIP BOOLEAN NOT NULL DEFAULT FALSE ").go();

        //--HUB tables
        connection.execute("CREATE TABLE IF NOT EXISTS HubSaleLock ( "
                + " SaleId UUID NOT NULL, "
                + " RoomId INT NOT NULL, "
                + " TableId INT NOT NULL, "
                + " ShopId INT NOT NULL,"
                + " LockPosId INT NULL,"
                + " LockDate DATETIME NULL,"
                + " LockSellerId INT NULL,"
                + " PRIMARY KEY (SaleId , RoomId, TableId, ShopId) "
                + ")").go();

        // HubSale copies the Sale header columns that exist at this step and adds hub state,
        // request flags and IsSynchronized. Later steps add new Sale columns here separately, as
        // 363, 385, 398 and 433 do.
        connection.execute("CREATE TABLE IF NOT EXISTS HubSale ("
                + " SaleId UUID NOT NULL PRIMARY KEY,"
                + " NumericSaleId BIGINT NULL,"
                + "OwnerPosId INT NULL,"
                + "DocumentTypeId INT NULL,"
                + "Alias VARCHAR(100) NULL,"
                + "ShopId INT NULL,"
                + "PosId INT NULL,"
                + "CashBoxId INT NULL,"
                + "StartDate DATETIME NULL,"
                + "Serie VARCHAR(20) NULL,"
                + "Number INT NULL,"
                + "Z INT NULL,"
                + "Date DATE NULL,"
                + "Time TIME NULL,"
                + "CustomerId INT NULL,"
                + "CashierId INT NULL,"
                + "CurrencyId INT NULL,"
                + "ExchangeRate DECIMAL(16,8) NULL,"
                + "IsTaxIncluded BOOLEAN NULL DEFAULT FALSE,"
                + "IsSubTotalized BOOLEAN NULL DEFAULT FALSE,"
                + "PrintCount INT NULL,"
                + "TaxesAmount DECIMAL(14 , 4 ) NULL,"
                + "NetAmount DECIMAL(14 , 4 ) NULL,"
                + "DiscountPercentage DECIMAL(14 , 4 ) NULL,"
                + "DiscountByAmount DECIMAL (14, 4) NULL,"
                + "DiscountType INT NULL,"
                + "DiscountReasonId INT NULL,"
                + "ServiceChargePercentage DECIMAL(14 , 4 ) NULL,"
                + "ServiceChargeBeforeDiscounts BOOLEAN NULL DEFAULT FALSE,"
                + "IsClosed BOOLEAN NULL DEFAULT FALSE,"
                + "RoomId INT NULL,"
                + "TableId INT NULL,"
                + "SplitId UUID NULL,"
                + "SplitNumber INT NULL,"
                + "CoverCount INT NULL,"
                + "ServiceTypeId INT NULL,"
                + "ServiceNumber INT NULL,"
                + "ControlCode VARCHAR(300) NULL,"
                + "BlockToPrint VARCHAR(1000) NULL,"
                + "LoyaltyCardNumber VARCHAR(100) NULL,"
                + "OrderNumber INT NULL,"
                + "OrderPrepared INT NULL DEFAULT FALSE,"
                + "TaxExemption DECIMAL(14,4) NULL,"
                + "IsModifiedOffLine BOOLEAN NULL DEFAULT FALSE,"
                + "OffLineEditTime DATETIME NULL,"
                + "OffLineEditSellerId INT NULL,"
                + "OffLineEditPosId INT NULL,"
                + "OffLineExitTime DATETIME NULL,"
                + "OfferCoupon VARCHAR(50) NULL,"
                + "TicketToPrint MEDIUMBLOB NULL,"
                + "FixedPaymentMeanId INT NULL,"
                + "FixedPaymentMeanAmount DECIMAL (14, 4) NULL,"
                + "CardId INT NULL,"
                + "SentOrders VARCHAR(10) NULL,"
                + "IsSubTotalRequested BOOLEAN NULL DEFAULT 0,"
                + "IsPaymentRequested BOOLEAN NULL DEFAULT 0,"
                + "HubSaleStateId INT NULL,"
                + "Locator VARCHAR(50) NULL,"
                + "IsSynchronized BOOLEAN DEFAULT 0 "
                + ")").go();

        // HubSaleLine mirrors SaleLine and cascades with its HubSale. Steps 354, 355, 378 and 418
        // add more columns later.
        connection.execute("CREATE TABLE IF NOT EXISTS HubSaleLine ("
                + " SaleId UUID NOT NULL,"
                + "LineNumber INT NOT NULL,"
                + "InvoiceId UUID NULL,"
                + "LineId UUID NULL,"
                + "NumericLineId BIGINT NULL,"
                + "LineType INT NULL,"
                + "ProductId INT NULL,"
                + "ProductSizeId INT NULL,"
                + "ProductSizeId2 INT NULL,"
                + "Units DECIMAL(14 , 4 ) NULL,"
                + "Units1 DECIMAL(14 , 4 ) NULL,"
                + "Units2 DECIMAL(14 , 4 ) NULL,"
                + "Units3 DECIMAL(14 , 4 ) NULL,"
                + "Units4 DECIMAL(14 , 4 ) NULL,"
                + "ReturnedUnits DECIMAL(14 , 4 ) NULL,"
                + "IsGift BOOLEAN NULL DEFAULT FALSE,"
                + "PriceListId INT NULL,"
                + "DefaultPrice DECIMAL(14 , 4 ) NULL,"
                + "Price DECIMAL(14 , 4 ) NULL,"
                + "SellerId INT NULL,"
                + "WarehouseId INT NULL,"
                + "Discount DECIMAL(14 , 4 ) NULL,"
                + "DiscountReasonId INT NULL,"
                + "DiscountAmount DECIMAL(14 , 4 ) NULL,"
                + "DiscountAmountWithTaxes DECIMAL(14 , 4 ) NULL,"
                + "BaseAmount DECIMAL(14 , 4 ) NULL,"
                + "TaxesAmount DECIMAL(14 , 4 ) NULL,"
                + "NetAmount DECIMAL(14 , 4 ) NULL,"
                + "ServiceTypeId INT NULL,"
                + "IsMenu BOOLEAN NULL DEFAULT FALSE,"
                + "IsKit BOOLEAN NULL DEFAULT FALSE,"
                + "ModifierGroupId INT NULL,"
                + "ModifierLevel INT NULL,"
                + "ModifierType INT NULL,"
                + "ModifierParentLineNumber INT NULL,"
                + "PortionId INT NULL,"
                + "AggregateDiscount DECIMAL(14 , 4 ) NULL,"
                + "AggregateDiscountWithTaxes DECIMAL(14 , 4 ) NULL,"
                + "AggregateAmount DECIMAL(14 , 4 ) NULL,"
                + "AggregateAmountWithTaxes DECIMAL(14 , 4 ) NULL,"
                + "MenuProRatedPrice DECIMAL(14,4) NULL,"
                + "MenuProRatedAmount DECIMAL(14,4) NULL,"
                + "MenuProRatedBase DECIMAL(16,6) NULL,"
                + "MenuProRatedTaxes DECIMAL(16,6) NULL,"
                + "MenuProRatedDiscount DECIMAL(16,6) NULL,"
                + "MenuComponentTaxPercentage DECIMAL(14,4) NULL,"
                + "MenuComponentTaxId INT NULL,"
                + "OrderId UUID NULL,"
                + "OrderLineNumber INT NULL,"
                + "ReturnSaleId UUID NULL,"
                + "ReturnLineNumber INT NULL,"
                + "LoyaltyCardId INT NULL,"
                + "KitchenOrder INT NULL,"
                + "Name VARCHAR(100) NULL,"
                + "Name2 VARCHAR(100) NULL,"
                + "Reference VARCHAR(50) NULL,"
                + "SizeName VARCHAR(50) NULL,"
                + "Description VARCHAR(100) NULL,"
                + "ServiceId UUID NULL,"
                + "MeasuringFormatId INT NULL,"
                + "MeasuringUnitId INT NOT NULL DEFAULT 1,"
                + "Measure DECIMAL(20,8) DEFAULT 1,"
                + "ReferencePrice DECIMAL(14,4) NULL,"
                + "IsHidden BOOLEAN NULL DEFAULT FALSE,"
                + "ParentSubTotalId UUID NULL,"
                + "DeliveryPending BOOLEAN NULL DEFAULT FALSE,"
                + "IsDiscountByAmount BOOLEAN NULL DEFAULT FALSE,"
                + "IsBonus BOOLEAN NULL DEFAULT FALSE,"
                + "DepositParentLineNumber INT NULL,"
                + "PRIMARY KEY (SaleId,LineNumber),"
                + "FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId)"
                + " ON UPDATE CASCADE ON DELETE CASCADE "
                + ")").go();

        // HubSaleLineTag mirrors SaleLineTag, keyed to a HubSaleLine through the composite key,
        // and it is removed with it.
        connection.execute("CREATE TABLE IF NOT EXISTS HubSaleLineTag ("
                + " SaleId UUID NOT NULL,"
                + "HubSaleLineNumber INT NOT NULL,"
                + "LineNumber INT NOT NULL,"
                + "Tag VARCHAR(50) NULL,"
                + "PRIMARY KEY (SaleId, HubSaleLineNumber, LineNumber),"
                + "FOREIGN KEY (SaleId, HubSaleLineNumber)"
                + " REFERENCES HubSaleLine (SaleId, LineNumber)"
                + " ON DELETE CASCADE ON UPDATE CASCADE "
                + ")").go();

        //--- TAXES IN LINES and DOCUMENT--------------
        connection.execute("CREATE TABLE IF NOT EXISTS HubSaleLineTax ("
                + " SaleId UUID NOT NULL,"
                + "LineNumber INT NOT NULL,"
                + "TaxLineNumber INT NOT NULL,"
                + "TaxId INT NULL,"
                + "Percentage DECIMAL(14 , 4 ) NULL,"
                + "IsAccumulated BOOLEAN NULL DEFAULT FALSE,"
                + "IsCustomerTax BOOLEAN NULL DEFAULT FALSE,"
                + "MinAmount DECIMAL(14, 4) NULL,"
                + "IncompatibleTaxId INT NULL,"
                + "TaxWeightPercentage DECIMAL(14,4) NULL,"
                + "PRIMARY KEY (SaleId , LineNumber, TaxLineNumber),"
                + "FOREIGN KEY (SaleId, LineNumber) REFERENCES HubSaleLine (SaleId, LineNumber)"
                + " ON UPDATE CASCADE ON DELETE CASCADE"
                + ")").go();

        // HubSaleTax holds the per-document tax lines and cascades with its HubSale.
        connection.execute("CREATE TABLE IF NOT EXISTS HubSaleTax ("
                + " SaleId UUID NOT NULL,"
                + "LineNumber INT NOT NULL,"
                + "TaxId INT NULL,"
                + "TaxBase DECIMAL(14 , 4 ) NULL,"
                + "Percentage DECIMAL(14 , 4 ) NULL,"
                + "TaxAmount DECIMAL(14 , 4 ) NULL,"
                + "PRIMARY KEY (SaleId , LineNumber),"
                + "FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId)"
                + " ON UPDATE CASCADE ON DELETE CASCADE "
                + ")").go();

        // HubSalePaymentMean already includes the card columns at their widened sizes, CardHolder
        // 255 and CardNum 100.
        connection.execute("CREATE TABLE IF NOT EXISTS HubSalePaymentMean ("
                + " SaleId UUID NOT NULL,"
                + "LineNumber INT NOT NULL,"
                + "PaymentMeanId INT NULL,"
                + "CashdroId INT NULL,"
                + "Amount DECIMAL(14,4) NULL,"
                + "NetAmount DECIMAL(14,4) NULL,"
                + "CurrencyId INT NULL,"
                + "ExchangeRate DECIMAL(16,8) NULL,"
                + "TenderType INT NULL,"
                + "Type INT NULL,"
                + "RelatedLineNumber INT NULL,"
                + "EPaymentNumber INT NULL,"
                + "TransactionId VARCHAR(40) NULL,"
                + "AuthorizationId VARCHAR(40) NULL,"
                + "Token VARCHAR(100) NULL,"
                + "TransactionData VARCHAR(250) NULL,"
                + "IsLocked BOOLEAN NULL DEFAULT FALSE,"
                + "ExpirationDate DATE NULL,"
                + "CardHolder VARCHAR(255) NULL,"
                + "CardType VARCHAR(30) NULL,"
                + "CardNum VARCHAR(100) NULL,"
                + "CardId INT NULL,"
                + "PRIMARY KEY (SaleId , LineNumber),"
                + "FOREIGN KEY (SaleId) REFERENCES HubSale (SaleId)"
                + " ON UPDATE CASCADE ON DELETE CASCADE "
                + ")").go();

        //synchronization status
        connection.execute("CREATE TABLE IF NOT EXISTS Synchronization ("
                + " SynchId INT NOT NULL PRIMARY KEY,"
                + " Version BIGINT NULL "
                + ")").go();

        // HubSaleDeleted holds only sale ids, keyed uniquely.
        connection.execute("CREATE TABLE IF NOT EXISTS HubSaleDeleted ("
                + " SaleId UUID NOT NULL PRIMARY KEY"
                + ")").go();
    }


    private void updateToVersion348(Connection connection) throws ConnectionException {

        // IsCashCountAccounted is added to Sale, CashIn and CashOut with a FALSE default, so
        // existing movements count as not yet accounted.
        dropColumnIfExists(connection, "Sale", "IsCashCountAccounted");
        connection.execute("ALTER TABLE Sale ADD IsCashCountAccounted BOOLEAN NULL DEFAULT FALSE").go();

        dropColumnIfExists(connection, "CashIn", "IsCashCountAccounted");
        connection.execute("ALTER TABLE CashIn ADD IsCashCountAccounted BOOLEAN NULL DEFAULT FALSE").go();

        dropColumnIfExists(connection, "CashOut", "IsCashCountAccounted");
        connection.execute("ALTER TABLE CashOut ADD IsCashCountAccounted BOOLEAN NULL DEFAULT FALSE").go();

        dropColumnIfExists(connection, "Pos", "CashCountPosId");
        connection.execute("ALTER TABLE Pos ADD CashCountPosId INT NULL").go();

        dropColumnIfExists(connection, "CashCount", "IsClosed");
        connection.execute("ALTER TABLE CashCount ADD IsClosed BOOLEAN NULL DEFAULT FALSE").go();

        dropColumnIfExists(connection, "PurchaseLine", "ModifierGroupId");
        connection.execute("ALTER TABLE PurchaseLine ADD ModifierGroupId INT NULL").go();

        dropColumnIfExists(connection, "PurchaseLine", "ModifierLevel");
        connection.execute("ALTER TABLE PurchaseLine ADD ModifierLevel INT NULL").go();

        dropColumnIfExists(connection, "PurchaseLine", "ModifierType");
        connection.execute("ALTER TABLE PurchaseLine ADD ModifierType INT NULL").go();

        dropColumnIfExists(connection, "PurchaseLine", "ModifierParentLineNumber");
        connection.execute("ALTER TABLE PurchaseLine ADD ModifierParentLineNumber INT NULL").go();

        dropColumnIfExists(connection, "CashIn", "BlockToPrint");
        connection.execute("ALTER TABLE CashIn ADD BlockToPrint VARCHAR(1000) NULL").go();

        // TaxTypeId is NOT NULL DEFAULT 1, so every existing tax gets type 1.
        dropColumnIfExists(connection, "Tax", "TaxTypeId");
        connection.execute("ALTER TABLE Tax ADD TaxTypeId INT NOT NULL DEFAULT 1").go();
    }

    private void updateToVersion349(Connection connection) throws ConnectionException {

        // OpenDoorSale first cascades with Sale. Step 355 drops the table and recreates it without
        // this foreign key, discarding its rows.
        connection.execute("CREATE TABLE IF NOT EXISTS OpenDoorSale (" +
                "\tSaleId UUID PRIMARY KEY NOT NULL, " +
                "\tFOREIGN KEY (SaleId) " +
                "   \tREFERENCES Sale (SaleId) " +
                "   \tON UPDATE CASCADE ON DELETE CASCADE " +
                ")").go();

    }

    private void updateToVersion350(Connection connection) throws ConnectionException {

        // Adds a 200-character CompanyB2BPassword to Shop and central ids to Product and
        // ProductSize.
        dropColumnIfExists(connection, "Shop", "CompanyB2BPassword");
        connection.execute("ALTER TABLE Shop ADD CompanyB2BPassword VARCHAR(200) NULL").go();

        dropColumnIfExists(connection, "Product", "CentralProductId");
        connection.execute("ALTER TABLE Product ADD COLUMN CentralProductId INT NULL").go();

        dropColumnIfExists(connection, "ProductSize", "CentralProductSizeId");
        connection.execute("ALTER TABLE ProductSize ADD COLUMN CentralProductSizeId INT NULL").go();

    }

    /**
     * Value is quoted with backticks and widened from 100 to 200 in place. Step 451 runs the same
     * ALTER again, which leaves the column at 200.
     */
    private void updateToVersion351(Connection connection) throws ConnectionException {

        //widen the SaleData value column
        connection.execute(" ALTER TABLE SaleData ALTER COLUMN `Value` VARCHAR(200) NULL").go();
    }

    /**
     * Raises BlockToPrint to 4000 on Sale, SubTotal, HubSale and CashIn; the first two were at
     * 1000 after step 336. Then it adds DestinationWarehouseId to SaleLine.
     */
    private void updateToVersion352(Connection connection) throws ConnectionException {
        //tables with BlockToPrint column
        connection.execute("ALTER Table Sale ALTER COLUMN BlockToPrint VARCHAR(4000)").go();
        connection.execute("ALTER Table SubTotal ALTER COLUMN BlockToPrint VARCHAR(4000)").go();
        connection.execute("ALTER Table HubSale ALTER COLUMN BlockToPrint VARCHAR(4000)").go();
        connection.execute("ALTER Table CashIn ALTER COLUMN BlockToPrint VARCHAR(4000)").go();

        dropColumnIfExists(connection, "SaleLine", "DestinationWarehouseId");
        connection.execute("ALTER TABLE SaleLine ADD COLUMN DestinationWarehouseId INT NULL").go();
    }

    private void updateToVersion353(Connection connection) throws ConnectionException {

        // IsPriceListFixesByAPI defaults to FALSE on existing sales.
        dropColumnIfExists(connection, "Sale", "IsPriceListFixesByAPI");
        connection.execute("ALTER TABLE Sale ADD COLUMN IsPriceListFixesByAPI BOOLEAN NULL DEFAULT FALSE").go();
    }

    private void updateToVersion354(Connection connection) throws ConnectionException {
        // Adds ServiceType to KitchenScreenLine, position and units to SaleSerialNumber, and
        // several new receipt and detail tables.
        dropColumnIfExists(connection, "KitchenScreenLine", "ServiceType");
        connection.execute("ALTER TABLE KitchenScreenLine ADD COLUMN ServiceType INT NULL").go();

        dropColumnIfExists(connection, "SaleSerialNumber", "Position");
        connection.execute("ALTER Table SaleSerialNumber ADD COLUMN Position INT NULL").go();

        dropColumnIfExists(connection, "SaleSerialNumber", "Units");
        connection.execute("ALTER Table SaleSerialNumber ADD COLUMN Units DECIMAL(14,4) NULL DEFAULT 0").go();

        // HubSaleLineDetail has no foreign key; SerialNumberId defaults to 0 and is part of the
        // key, so lines that omit it share id 0.
        connection.execute(" CREATE TABLE IF NOT EXISTS HubSaleLineDetail ( " +
                "\t    SaleId UUID NOT NULL, " +
                "\t    LineNumber INT NOT NULL, " +
                "\t    SerialNumberId INT NOT NULL DEFAULT 0, " +
                "\t    SerialNumber VARCHAR(50) NOT NULL, " +
                "\t    Position INT NULL, " +
                "\t    Units DECIMAL(14,4) NULL DEFAULT 0, " +
                "\t    PRIMARY KEY (SaleId, LineNumber, SerialNumberId)) ").go();

        // SaleTaxFree holds one row per sale, and SaleTaxFreeReceipt holds its numbered receipt
        // lines as text or image.
        connection.execute(" CREATE TABLE IF NOT EXISTS SaleTaxFree ( " +
                " SaleId UUID NOT NULL, " +
                " TaxFreeNumber VARCHAR(40) NULL, " +
                " TaxFreeData VARCHAR(250) NULL, " +
                " PRIMARY KEY (SaleId)) ").go();

        connection.execute(" CREATE TABLE IF NOT EXISTS SaleTaxFreeReceipt ( " +
                " SaleId UUID NOT NULL, " +
                " ReceiptLineNumber INT NOT NULL, " +
                " Type INT NULL, " +
                " TextValue VARCHAR(100) NULL, " +
                " ImageValue MEDIUMBLOB NULL, " +
                " PRIMARY KEY (SaleId, ReceiptLineNumber)) ").go();

        // HubSaleLine receives DestinationWarehouseId to match SaleLine.
        dropColumnIfExists(connection, "HubSaleLine", "DestinationWarehouseId");
        connection.execute("ALTER TABLE HubSaleLine ADD COLUMN DestinationWarehouseId INT NULL").go();

        // SaleReceipt uses the same numbered-line layout as SaleTaxFreeReceipt; step 392 adds
        // DeviceTypeId.
        connection.execute(" CREATE TABLE IF NOT EXISTS SaleReceipt ( " +
                " SaleId UUID NOT NULL, " +
                " ReceiptLineNumber INT NOT NULL, " +
                " Type INT NULL, " +
                " TextValue VARCHAR(100) NULL, " +
                " ImageValue MEDIUMBLOB NULL, " +
                " PRIMARY KEY (SaleId, ReceiptLineNumber)) ").go();
    }

    private void updateToVersion355(Connection connection) throws ConnectionException {
        // Dropping and recreating OpenDoorSale removes its foreign key to Sale and discards any
        // rows it held.
        connection.execute("DROP TABLE IF EXISTS OpenDoorSale").go();

        connection.execute("CREATE TABLE IF NOT EXISTS OpenDoorSale ( SaleId UUID PRIMARY KEY NOT NULL )").go();

        // HubSaleLine gets AdvancePaymentId, which SubTotalLine has had since step 53.
        dropColumnIfExists(connection, "HubSaleLine",  "AdvancePaymentId");
        connection.execute("ALTER TABLE HubSaleLine ADD COLUMN AdvancePaymentId UUID NULL ").go();
    }

    private void updateToVersion356(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Shop", "MapTypeId");
        // MapTypeId is NOT NULL DEFAULT 0 for existing shops.
        connection.execute("ALTER Table Shop ADD COLUMN MapTypeId INT NOT NULL DEFAULT 0").go();
    }

    private void updateToVersion357(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "ServiceType", "ProductSizeId");
        // After the drop, ADD IF NOT EXISTS always finds the column absent and adds it, so this
        // step still discards the stored values.
        connection.execute("ALTER TABLE ServiceType ADD IF NOT EXISTS ProductSizeId INT NULL").go();
    }

    private void updateToVersion358(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Pos", "IsOmnichannelAllowed");
        // Adds a nullable IsOmnichannelAllowed with no default to Pos.
        connection.execute("ALTER Table Pos ADD COLUMN IsOmnichannelAllowed BOOLEAN NULL").go();
    }

    private void updateToVersion359(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "Shop", "CustomerVisibility");
        // CustomerVisibility is NOT NULL DEFAULT FALSE for existing shops.
        connection.execute("ALTER Table Shop ADD COLUMN CustomerVisibility BOOLEAN NOT NULL DEFAULT FALSE").go();
    }

    private void updateToVersion360(Connection connection) throws ConnectionException {
        // CardBin holds at most 6 characters.
        dropColumnIfExists(connection, "SalePaymentMean", "CardBin");
        connection.execute("ALTER TABLE SalePaymentMean ADD CardBin VARCHAR(6) NULL").go();

        // Step 352 already adds this column, so for a fromVersion below 352 it exists here and the
        // add fails. The catch takes any Exception, which keeps that failure away from the
        // rollback in updateDatabase.
        try {
            connection.execute("ALTER TABLE SaleLine ADD COLUMN DestinationWarehouseId INT NULL").go();
        } catch (Exception e) {
            //ignored: the column may already exist
        }
    }

    private void updateToVersion361(Connection connection) throws ConnectionException {

        // Adds single-column indexes on the Product filter fields and on the name lookups of
        // Reference, ProductBrand and ProductLine. IF NOT EXISTS lets the step run again; step 443
        // drops IdxTypeProduct.
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxNameProduct ON Product( Name ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxReferenceProduct ON Product( Reference ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxTypeProduct ON Product( ProductType ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxDiscontinuedProduct ON Product( IsDiscontinued ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxDepartmentIdProduct ON Product( DepartmentId ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxSubDepartmentIdProduct ON Product( SubDepartmentId ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxSectionIdProduct ON Product( SectionId ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxSubSectionIdProduct ON Product( SubSectionId ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxProductLineIdProduct ON Product( ProductLineId ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxProductBrandIdProduct ON Product( ProductBrandId ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxUseStockProduct ON Product( UseStock ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxReferenceReference ON Reference( Reference ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxNameProductBrand ON ProductBrand( Name ) ").go();
        connection.execute(" CREATE INDEX IF NOT EXISTS IdxNameProductLine ON ProductLine( Name ) ").go();
    }

    /**
     * Adds FormatCodes to the three receipt tables, then cash out reasons.
     */
    private void updateToVersion362(Connection connection) throws ConnectionException {

        //format codes for receipts
        dropColumnIfExists(connection, "SaleGatewayReceipt", "FormatCodes");
        connection.execute("ALTER TABLE SaleGatewayReceipt ADD FormatCodes VARCHAR(100) NULL").go();

        dropColumnIfExists(connection, "SaleTaxFreeReceipt", "FormatCodes");
        connection.execute("ALTER TABLE SaleTaxFreeReceipt ADD FormatCodes VARCHAR(100) NULL").go();

        dropColumnIfExists(connection, "SaleReceipt", "FormatCodes");
        connection.execute("ALTER TABLE SaleReceipt ADD FormatCodes VARCHAR(100) NULL").go();

        //cash out reason
        connection.execute("CREATE TABLE IF NOT EXISTS CashOutReason (" +
                "    CashOutReasonId INT PRIMARY KEY," +
                "    Name VARCHAR(200) NULL); ").go();

        // ShopCashOutReason cascades with Shop only, in the same pattern as ShopCancelationReason
        // in step 112.
        connection.execute("CREATE TABLE IF NOT EXISTS ShopCashOutReason (" +
                "    CashOutReasonId INT NOT NULL," +
                "    ShopId INT NOT NULL," +
                "    PRIMARY KEY (CashOutReasonId, ShopId)," +
                "    FOREIGN KEY (ShopId)" +
                "        REFERENCES Shop (ShopId)" +
                "        ON UPDATE CASCADE ON DELETE CASCADE); ").go();

        dropColumnIfExists(connection, "CashOut", "CashOutReasonId");
        connection.execute("ALTER TABLE CashOut ADD CashOutReasonId INT NULL").go();

    }

    private void updateToVersion363(Connection connection) throws ConnectionException {

        // HubSale gets the DeliveryAddressId that Sale has had since step 121.
        dropColumnIfExists(connection, "HubSale", "DeliveryAddressId");
        connection.execute(" ALTER TABLE HubSale ADD DeliveryAddressId INT NULL; ").go();
    }

    private void updateToVersion364(Connection connection) throws ConnectionException {

        // Adds a validity start and end date to PriceList; both start as NULL.
        dropColumnIfExists(connection, "PriceList", "StartDate");
        connection.execute("ALTER TABLE PriceList ADD StartDate DATE NULL").go();
        dropColumnIfExists(connection, "PriceList", "EndDate");
        connection.execute("ALTER TABLE PriceList ADD EndDate DATE NULL").go();
    }

    private void updateToVersion365(Connection connection) throws ConnectionException {

        // Stores the pre-promotion base, discount, taxes and net amounts on SaleLine, then creates
        // SaleMixMatchCoupon and adds a Discount to Price.
        dropColumnIfExists(connection, "SaleLine", "BaseAmountBeforePromo");
        connection.execute("ALTER Table SaleLine ADD COLUMN BaseAmountBeforePromo DECIMAL(14,4 ) NULL").go();
        dropColumnIfExists(connection, "SaleLine", "DiscountBeforePromo");
        connection.execute("ALTER Table SaleLine ADD COLUMN DiscountBeforePromo DECIMAL(14,4 ) NULL").go();
        dropColumnIfExists(connection, "SaleLine", "DiscountAmountBeforePromo");
        connection.execute("ALTER Table SaleLine ADD COLUMN DiscountAmountBeforePromo DECIMAL(14,4 ) NULL").go();
        dropColumnIfExists(connection, "SaleLine", "TaxesBeforePromo");
        connection.execute("ALTER Table SaleLine ADD COLUMN TaxesBeforePromo DECIMAL(14,4 ) NULL").go();
        dropColumnIfExists(connection, "SaleLine", "NetAmountBeforePromo");
        connection.execute("ALTER Table SaleLine ADD COLUMN NetAmountBeforePromo DECIMAL(14,4 ) NULL").go();

        // SaleMixMatchCoupon is keyed by sale and line and cascades with its Sale.
        connection.execute(" CREATE TABLE IF NOT EXISTS SaleMixMatchCoupon ( SaleId UUID NOT NULL, " +
                " LineNumber INT NOT NULL, " +
                " Coupon VARCHAR(255) NULL, " +
                "MixMatchId INT NULL, " +
                "StartDate Date NULL, " +
                "EndDate Date NULL, " +
                "Amount DECIMAL(14,4) NULL, " +
                "CustomerId INT NULL, " +
                "PRIMARY KEY (SaleId , LineNumber), " +
                "FOREIGN KEY (SaleId) " +
                "REFERENCES Sale (SaleId) " +
                "ON UPDATE CASCADE ON DELETE CASCADE )").go();

        dropColumnIfExists(connection, "Price", "Discount");
        connection.execute("ALTER Table Price ADD COLUMN Discount DECIMAL(14,4 ) NULL").go();
    }

    private void updateToVersion366(Connection connection) throws ConnectionException {
        // Adds UnitsAlreadyPrinted as a nullable decimal on SaleLine.
        dropColumnIfExists(connection, "SaleLine", "UnitsAlreadyPrinted");
        connection.execute("ALTER TABLE SaleLine ADD UnitsAlreadyPrinted DECIMAL(14 , 4 ) NULL").go();
    }

    private void updateToVersion367(Connection connection) throws ConnectionException {
        // KitchenScreenLine gets the same 130-character MenuName that KitchenLine received in step
        // 44.
        dropColumnIfExists(connection, "KitchenScreenLine", "MenuName");
        connection.execute("ALTER TABLE KitchenScreenLine ADD MenuName VARCHAR(130) NULL").go();
    }

    private void updateToVersion368(Connection connection) throws ConnectionException {
        // ModifyAfterImport defaults to FALSE on existing sales.
        dropColumnIfExists(connection, "Sale", "ModifyAfterImport");
        connection.execute("ALTER TABLE Sale ADD COLUMN ModifyAfterImport BOOLEAN NULL DEFAULT FALSE").go();
    }

    private void updateToVersion369(Connection connection) throws ConnectionException {
        // Adds a nullable UUID LineId to PurchaseLine.
        dropColumnIfExists(connection, "PurchaseLine", "LineId");
        connection.execute("ALTER TABLE PurchaseLine ADD COLUMN LineId UUID NULL").go();
    }

    private void updateToVersion370(Connection connection) throws ConnectionException {
        // Adds a 50-character GivenName1 to Seller; step 372 adds GivenName separately.
        dropColumnIfExists(connection, "Seller", "GivenName1");
        connection.execute("ALTER TABLE Seller ADD COLUMN GivenName1 VARCHAR(50) NULL").go();
    }

    private void updateToVersion371(Connection connection) throws ConnectionException {

        // SerieId is NOT NULL DEFAULT 0, so all existing series share the value 0 until it is set.
        dropColumnIfExists(connection, "Serie", "SerieId");
        connection.execute("ALTER TABLE Serie ADD COLUMN SerieId INT NOT NULL DEFAULT 0").go();
    }

    private void updateToVersion372(Connection connection) throws ConnectionException {
        //Picture: shop images
        dropColumnIfExists(connection, "Shop", "HeaderImage");
        connection.execute(" ALTER TABLE Shop ADD HeaderImage MEDIUMBLOB NULL ").go();
        dropColumnIfExists(connection, "Shop", "FooterImage");
        connection.execute(" ALTER TABLE Shop ADD FooterImage MEDIUMBLOB NULL ").go();

        dropColumnIfExists(connection, "Seller", "GivenName");
        connection.execute("ALTER TABLE Seller ADD COLUMN GivenName VARCHAR(50) NULL").go();

    }

    private void updateToVersion373(Connection connection) throws ConnectionException {
        //Picture: shop images when invoice
        dropColumnIfExists(connection, "Shop", "HeaderImageInv");
        // The invoice images are separate MEDIUMBLOB columns next to the ones from step 372.
        connection.execute(" ALTER TABLE Shop ADD HeaderImageInv MEDIUMBLOB NULL ").go();
        dropColumnIfExists(connection, "Shop", "FooterImageInv");
        connection.execute(" ALTER TABLE Shop ADD FooterImageInv MEDIUMBLOB NULL ").go();
    }

    private void updateToVersion374(Connection connection) throws ConnectionException {

        // ShowQr defaults to FALSE and TimeIntervalQr to 10, so every existing screen receives
        // those values.
        dropColumnIfExists(connection, "CustomerScreen", "ShowQr");
        connection.execute("ALTER TABLE CustomerScreen ADD COLUMN ShowQr BOOLEAN NOT NULL DEFAULT FALSE").go();
        dropColumnIfExists(connection, "CustomerScreen", "TimeIntervalQr");
        connection.execute("ALTER TABLE CustomerScreen ADD COLUMN TimeIntervalQr INT NOT NULL DEFAULT 10").go();
    }

    private void updateToVersion375(Connection connection) throws ConnectionException {
        // MinimumOrderAmountFreeDelivery defaults to 0 on existing zones.
        dropColumnIfExists(connection, "Zone", "MinimumOrderAmountFreeDelivery");
        connection.execute("ALTER TABLE Zone ADD MinimumOrderAmountFreeDelivery DECIMAL(14 , 4 ) NULL DEFAULT 0").go();
    }

    private void updateToVersion376(Connection connection) throws ConnectionException {
        // Both new columns are NOT NULL DEFAULT 1, so existing modifiers and kitchen line
        // modifiers start with the value 1.
        dropColumnIfExists(connection, "Modifier", "KitchenPrintTypeId");
        connection.execute("ALTER TABLE Modifier ADD KitchenPrintTypeId INT NOT NULL DEFAULT 1").go();

        dropColumnIfExists(connection, "KitchenLineModifier", "KitchenPrint");
        connection.execute("ALTER TABLE KitchenLineModifier ADD KitchenPrint INT NOT NULL DEFAULT 1").go();

    }

    private void updateToVersion377(Connection connection) throws ConnectionException {

        // OrderTicket is keyed by UUID, and OrderTicketLine cascades with it. Step 390 adds
        // BlockToPrint to OrderTicket.
        connection.execute(" CREATE TABLE IF NOT EXISTS OrderTicket ( " +
                " OrderTicketId UUID NOT NULL, " +
                " Serie VARCHAR(20) NULL, " +
                " Number INT NULL, " +
                " DocGuid UUID NULL, " +
                " SourceOrderTicketId UUID NULL, " +
                " ShopId INT NULL, " +
                " PosId INT NULL, " +
                " Z INT NULL, " +
                " IsCashCountAccounted BOOLEAN DEFAULT FALSE, " +
                " IsSynchronized BOOLEAN DEFAULT FALSE, " +
                " PRIMARY KEY (OrderTicketId) " +
                "); ").go();

        connection.execute("CREATE TABLE IF NOT EXISTS OrderTicketLine ( " +
                " OrderTicketId UUID NOT NULL, " +
                " LineNumber INT NOT NULL, " +
                " Units DECIMAL(14,4) NULL, " +
                " PRIMARY KEY (OrderTicketId, LineNumber), " +
                " FOREIGN KEY (OrderTicketId) " +
                " REFERENCES OrderTicket(OrderTicketId) " +
                " ON UPDATE CASCADE ON DELETE CASCADE " +
                "); ").go();

        // Adds DocTypeId to CashCountSalesBySerie and a second properties string to DocType.
        dropColumnIfExists(connection, "CashCountSalesBySerie", "DocTypeId");
        connection.execute("ALTER TABLE CashCountSalesBySerie ADD DocTypeId INT NULL").go();

        //docType properties
        dropColumnIfExists(connection, "DocType", "Properties2");
        connection.execute("ALTER TABLE DocType ADD Properties2 VARCHAR(20) DEFAULT '00000000000000000000'").go();

    }


    private void updateToVersion423(Connection connection) throws ConnectionException {
        // Adds an index on ProductId alone. The composite index from step 11 begins with
        // PriceListId, so it cannot serve lookups by ProductId by itself.
        connection.execute(" CREATE INDEX IF NOT EXISTS PriceProduct ON Price(ProductId) " ).go();
    }

    private void updateToVersion422(Connection connection) throws ConnectionException {
        //Notificaciones sobre algunas series
        dropColumnIfExists(connection, "Serie", "NotifyBeforeDays");
        connection.execute(" ALTER TABLE Serie ADD NotifyBeforeDays INT NULL " ).go();

        dropColumnIfExists(connection, "Serie", "NotifyBeforeLastNumber");
        connection.execute(" ALTER TABLE Serie ADD NotifyBeforeLastNumber INT NULL " ).go();
    }

    private void updateToVersion421(Connection connection) throws ConnectionException {
        // Adds an entry ticket name and print text to ConsumptionType, the table created in step
        // 378.
        dropColumnIfExists(connection, "ConsumptionType", "EntryTicketName");
        connection.execute(" ALTER TABLE ConsumptionType ADD EntryTicketName VARCHAR(100) NULL " ).go();

        dropColumnIfExists(connection, "ConsumptionType", "EntryTicketTextToPrint");
        connection.execute(" ALTER TABLE ConsumptionType ADD EntryTicketTextToPrint VARCHAR(200) NULL " ).go();
    }

    private void updateToVersion420(Connection connection) throws ConnectionException {
        // SendDocumentsByEmail defaults to FALSE on existing customers.
        dropColumnIfExists(connection, "Customer", "SendDocumentsByEmail");
        connection.execute(" ALTER TABLE Customer ADD SendDocumentsByEmail BOOLEAN NULL DEFAULT FALSE " ).go();
    }

    private void updateToVersion419(Connection connection) throws ConnectionException {
        // Adds Uses to the OpenDoorSale table recreated in step 355, and entry ticket flags
        // defaulting to False on ConsumptionType and OutstandingConsumption.
        dropColumnIfExists(connection, "OpenDoorSale", "Uses");
        connection.execute("ALTER TABLE OpenDoorSale ADD Uses INT NULL" ).go();

        dropColumnIfExists(connection, "ConsumptionType", "IsEntryTicket");
        connection.execute(" ALTER TABLE ConsumptionType ADD IsEntryTicket BOOLEAN DEFAULT False NULL " ).go();

        dropColumnIfExists(connection, "OutstandingConsumption", "IsEntryTicket");
        connection.execute(" ALTER TABLE OutstandingConsumption ADD IsEntryTicket BOOLEAN DEFAULT False NULL " ).go();
    }

    private void updateToVersion418(Connection connection) throws ConnectionException {
        // HubSaleLine gets the ReturnReasonId that SaleLine received in step 300.
        dropColumnIfExists(connection, "HubSaleLine", "ReturnReasonId");
        connection.execute("ALTER TABLE HubSaleLine ADD ReturnReasonId INT NULL").go();
    }

    private void updateToVersion417(Connection connection) throws ConnectionException {
        // Adds a 100-character ReferenceDoc to Purchase.
        dropColumnIfExists(connection, "Purchase", "ReferenceDoc");
        connection.execute(" ALTER TABLE Purchase ADD ReferenceDoc VARCHAR(100) NULL " ).go();
    }

    private void updateToVersion416(Connection connection) throws ConnectionException {
        // IsRoomCharge defaults to FALSE on existing sales.
        dropColumnIfExists(connection, "Sale", "IsRoomCharge");
        connection.execute(" ALTER TABLE Sale ADD IsRoomCharge BOOLEAN NULL DEFAULT FALSE " ).go();
    }

    private void updateToVersion415(Connection connection) throws ConnectionException {
        // Adds NumberOfOriginals to CashCountPrintCopy, which step 384 creates.
        dropColumnIfExists(connection, "CashCountPrintCopy", "NumberOfOriginals");
        connection.execute(" ALTER TABLE CashCountPrintCopy ADD NumberOfOriginals INT NULL " ).go();
    }

    private void updateToVersion414(Connection connection) throws ConnectionException {
        // Adds a TEXT value to DeviceConfiguration alongside the StringValue widened in step 333.
        dropColumnIfExists(connection, "DeviceConfiguration", "TextValue");
        connection.execute(" ALTER TABLE DeviceConfiguration ADD TextValue TEXT NULL " ).go();
    }

    private void updateToVersion413(Connection connection) throws ConnectionException {
        // Adds a nullable AbsenceReasonId to SellerScheduleException.
        dropColumnIfExists(connection, "SellerScheduleException", "AbsenceReasonId");
        connection.execute(" ALTER TABLE SellerScheduleException ADD AbsenceReasonId INT NULL " ).go();
    }

    private void updateToVersion412(Connection connection) throws ConnectionException {
        // UseAccountingCompany is nullable and defaults to False on existing rows.
        dropColumnIfExists(connection, "LocalConfiguration", "UseAccountingCompany");
        connection.execute(" ALTER TABLE LocalConfiguration ADD UseAccountingCompany BOOLEAN NULL DEFAULT False " ).go();
    }

    private void updateToVersion411(Connection connection) throws ConnectionException {
        // Adds a nullable DeliveryDate to Purchase.
        dropColumnIfExists(connection, "Purchase", "DeliveryDate");
        connection.execute(" ALTER TABLE Purchase ADD DeliveryDate DATETIME NULL " ).go();
    }

    private void updateToVersion410(Connection connection) throws ConnectionException {
        // Adds a nullable IsPassword flag, with no default, to ExternalDeviceDatabaseField.
        dropColumnIfExists(connection, "ExternalDeviceDatabaseField", "IsPassword");
        connection.execute(" ALTER TABLE ExternalDeviceDatabaseField ADD IsPassword BOOLEAN NULL " ).go();
    }

    private void updateToVersion409(Connection connection) throws ConnectionException {
        connection.execute("CREATE TABLE IF NOT EXISTS DiscountReasonTranslation (" +
                "     ProductId INT NOT NULL," +
                "     LanguageId INT NOT NULL," +
                "     Name VARCHAR(50) NULL," +
                "     PRIMARY KEY (ProductId , LanguageId)," +
                "     FOREIGN KEY (ProductId)" +
                "         REFERENCES DiscountReason (ProductId)" +
                "         ON UPDATE CASCADE ON DELETE CASCADE ) " ).go();
    }

    private void updateToVersion408(Connection connection) throws ConnectionException {
        // CustomerType is created before the column that refers to it. CustomerTypeId on Customer
        // is NOT NULL DEFAULT 1, so every existing customer gets type 1.
        connection.execute("CREATE TABLE IF NOT EXISTS CustomerType (" +
                "  CustomerTypeId INT NOT NULL," +
                "  Color VARCHAR(20)," +
                "  PRIMARY KEY (CustomerTypeId)" +
                " ); " ).go();
        //Miramos si existe el campo para borrarlo.
        dropColumnIfExists(connection, "Customer", "CustomerTypeId");
        connection.execute("ALTER TABLE Customer ADD CustomerTypeId INT DEFAULT 1 NOT NULL;" ).go();
    }

    private void updateToVersion407(Connection connection) throws ConnectionException {
        // UseHioBot is NOT NULL DEFAULT False. The second statement restates RoomElement.Name as
        // VARCHAR(50) NULL in place.
        dropColumnIfExists(connection, "LocalConfiguration", "UseHioBot");
        connection.execute("ALTER TABLE LocalConfiguration ADD UseHioBot BOOLEAN NOT NULL DEFAULT False;" ).go();
        connection.execute(" ALTER TABLE RoomElement ALTER COLUMN Name VARCHAR(50) NULL; " ).go();
    }

    private void updateToVersion406(Connection connection) throws ConnectionException {
        // Adds an alias id and a 200-character alias text to PaymentMean.
        dropColumnIfExists(connection, "PaymentMean", "PaymentMeanAliasId");
        connection.execute("ALTER TABLE PaymentMean ADD PaymentMeanAliasId INT NULL;" ).go();

        dropColumnIfExists(connection, "PaymentMean", "Alias");
        connection.execute("ALTER TABLE PaymentMean ADD Alias VARCHAR(200) NULL;" ).go();
    }

    private void updateToVersion405(Connection connection) throws ConnectionException {
        // Adds a nullable PaymentMeanId to Customer.
        dropColumnIfExists(connection, "Customer", "PaymentMeanId");
        connection.execute("ALTER TABLE Customer ADD PaymentMeanId INT NULL;" ).go();
    }

    private void updateToVersion404(Connection connection) throws ConnectionException {
        // Adds a 50-character Reference to SaleLine and PurchaseLine, the same size as
        // Product.Reference.
        dropColumnIfExists(connection, "SaleLine", "Reference");
        connection.execute("ALTER TABLE SaleLine ADD Reference VARCHAR(50) NULL;" ).go();

        dropColumnIfExists(connection, "PurchaseLine", "Reference");
        connection.execute("ALTER TABLE PurchaseLine ADD Reference VARCHAR(50) NULL;" ).go();
    }

    private void updateToVersion403(Connection connection) throws ConnectionException {
        // PurchaseLineTag uses the same three-part key as SaleLineTag but declares no foreign key,
        // so its rows are not removed with the purchase line.
        connection.execute("CREATE TABLE IF NOT EXISTS PurchaseLineTag (" +
                " PurchaseId UUID NOT NULL," +
                " PurchaseLineNumber INT NOT NULL," +
                " LineNumber INT NOT NULL," +
                " Tag VARCHAR(50)," +
                " PRIMARY KEY (PurchaseId, PurchaseLineNumber, LineNumber)" +
                " )" ).go();
    }

    private void updateToVersion402(Connection connection) throws ConnectionException {
        // MustBeAppliedToLines defaults to FALSE on existing discount reasons.
        dropColumnIfExists(connection, "DiscountReason", "MustBeAppliedToLines");
        connection.execute("ALTER TABLE DiscountReason ADD MustBeAppliedToLines BOOLEAN NULL DEFAULT FALSE;" ).go();
    }

    private void updateToVersion401(Connection connection) throws ConnectionException {
        // Adds a 100-character ExternalFamilyType to Family.
        dropColumnIfExists(connection, "Family", "ExternalFamilyType");
        connection.execute("ALTER TABLE Family ADD ExternalFamilyType VARCHAR(100) NULL;" ).go();
    }

    private void updateToVersion400(Connection connection) throws ConnectionException {
        // The newline before the semicolon is only whitespace inside the statement text. The step
        // adds a target series and number to Purchase.
        dropColumnIfExists(connection, "Purchase", "TargetSerie");
        connection.execute("ALTER TABLE Purchase ADD TargetSerie VARCHAR(20) NULL\n;" ).go();

        dropColumnIfExists(connection, "Purchase", "TargetNumber");
        connection.execute("ALTER TABLE Purchase ADD TargetNumber INT NULL\n;" ).go();
    }

    private void updateToVersion399(Connection connection) throws ConnectionException {
        // Adds BigImage with a NULL default; the type name is written in lower case, which SQL
        // accepts.
        dropColumnIfExists(connection, "PaymentMean", "BigImage");
        connection.execute("ALTER  TABLE PaymentMean ADD BigImage mediumblob DEFAULT NULL\n;" ).go();
    }

    private void updateToVersion398(Connection connection) throws ConnectionException {
        // Adds minimum and maximum amounts to Sale and HubSale alike, keeping the two tables
        // aligned.
        dropColumnIfExists(connection, "Sale", "MinAmount");
        connection.execute("ALTER TABLE Sale ADD MinAmount DECIMAL(14,4) NULL;").go();

        dropColumnIfExists(connection, "Sale", "MaxAmount");
        connection.execute("ALTER TABLE Sale ADD MaxAmount DECIMAL(14,4) NULL;").go();

        dropColumnIfExists(connection, "HubSale", "MinAmount");
        connection.execute("ALTER TABLE HubSale ADD MinAmount DECIMAL(14,4) NULL;").go();

        dropColumnIfExists(connection, "HubSale", "MaxAmount");
        connection.execute("ALTER TABLE HubSale ADD MaxAmount DECIMAL(14,4) NULL;").go();
    }

    private void updateToVersion397(Connection connection) throws ConnectionException {
        // Adds minimum and maximum amounts to RoomElement; both start as NULL.
        dropColumnIfExists(connection, "RoomElement", "MinAmount");
        connection.execute("ALTER TABLE RoomElement ADD MinAmount DECIMAL(14,4) NULL;").go();

        dropColumnIfExists(connection, "RoomElement", "MaxAmount");
        connection.execute("ALTER TABLE RoomElement ADD MaxAmount DECIMAL(14,4) NULL;").go();
    }

    private void updateToVersion396(Connection connection) throws ConnectionException {
        // IsClientBooking is NOT NULL DEFAULT False for existing configuration rows.
        dropColumnIfExists(connection, "LocalConfiguration", "IsClientBooking");
        connection.execute("ALTER TABLE LocalConfiguration ADD IsClientBooking BOOLEAN NOT NULL DEFAULT False;" ).go();
    }

    private void updateToVersion395(Connection connection) throws ConnectionException {
        // Defines the same CoverCount and CoverAmount columns that fixCashCountError adds. The
        // drop runs first, so the step succeeds whether or not that method already ran, and any
        // values it left are discarded.
        dropColumnIfExists(connection, "CashCount", "CoverCount");
        connection.execute("ALTER TABLE CashCount ADD CoverCount INT NULL").go();

        dropColumnIfExists(connection, "CashCount", "CoverAmount");
        connection.execute("ALTER TABLE CashCount ADD CoverAmount DECIMAL(14,4) NULL").go();
    }

    private void updateToVersion394(Connection connection) throws ConnectionException {
        // All three flags are NOT NULL DEFAULT False, so existing configuration and room element
        // rows start as False.
        dropColumnIfExists(connection, "LocalConfiguration", "UseHioPay");
        connection.execute("ALTER TABLE LocalConfiguration ADD UseHioPay BOOLEAN NOT NULL DEFAULT False;" ).go();

        dropColumnIfExists(connection, "RoomElement", "IsWaiterRequested");
        connection.execute("ALTER TABLE RoomElement ADD IsWaiterRequested BOOLEAN NOT NULL DEFAULT False;" ).go();

        dropColumnIfExists(connection, "RoomElement", "IsHioPayLocked");
        connection.execute("ALTER TABLE RoomElement ADD IsHioPayLocked BOOLEAN NOT NULL DEFAULT False;" ).go();
    }

    private void updateToVersion392(Connection connection) throws ConnectionException {
        dropColumnIfExists(connection, "SaleReceipt", "DeviceTypeId");
        // DeviceTypeId is NOT NULL DEFAULT 1200, so every existing SaleReceipt row receives 1200.
        connection.execute("ALTER TABLE SaleReceipt ADD DeviceTypeId INT NOT NULL DEFAULT 1200").go();
    }

    private void updateToVersion391(Connection connection) throws ConnectionException {
        //Con este cambio se añade una tabla que pueda permitir una etiqueta en las lineas de los conteos de inventario.
        connection.execute("CREATE TABLE InventoryLineTag (" +
                "  InventoryId UUID NOT NULL," +
                "  InventoryLineNumber INT NOT NULL," +
                "  LineNumber INT NOT NULL," +
                "  Tag VARCHAR(50)," +
                "  PRIMARY KEY ( InventoryId, InventoryLineNumber, LineNumber )," +
                "  FOREIGN KEY (InventoryId, InventoryLineNumber)" +
                "  REFERENCES InventoryStock (InventoryId, LineNumber)" +
                "  ON UPDATE CASCADE ON DELETE CASCADE " +
                " );").go();
    }

    private void updateToVersion390(Connection connection) throws ConnectionException {
        // Adds a 4000-character BlockToPrint to OrderTicket, the size the other document tables
        // reached in step 352.
        dropColumnIfExists(connection, "OrderTicket", "BlockToPrint");
        connection.execute("ALTER TABLE OrderTicket ADD BlockToPrint VARCHAR(4000) NULL" ).go();
    }

    private void updateToVersion389(Connection connection) throws ConnectionException {
        // After the drop, IF NOT EXISTS always finds the column absent, so the add always runs and
        // stored values are lost.
        dropColumnIfExists(connection, "Address", "ExternalAddressId");
        connection.execute("ALTER TABLE Address ADD IF NOT EXISTS ExternalAddressId VARCHAR(80) NULL" ).go();
    }

    private void updateToVersion388(Connection connection) throws ConnectionException {
        // Adds a 100-character Observations text to CashCount.
        dropColumnIfExists(connection, "CashCount", "Observations");
        connection.execute("ALTER TABLE CashCount ADD Observations VARCHAR(100) NULL;" ).go();
    }

    private void updateToVersion387(Connection connection) throws ConnectionException {
        // UseSitting is NOT NULL DEFAULT False for existing configuration rows.
        dropColumnIfExists(connection, "LocalConfiguration", "UseSitting");
        connection.execute("ALTER TABLE LocalConfiguration ADD UseSitting BOOLEAN NOT NULL DEFAULT False;" ).go();
    }

    private void updateToVersion386(Connection connection) throws ConnectionException {
        // PaymentReceipt is keyed by UUID; IsSynchronized defaults to FALSE.
        connection.execute(" CREATE TABLE IF NOT EXISTS PaymentReceipt (" +
                "  PaymentReceiptId UUID NOT NULL," +
                "  Serie VARCHAR(20)NULL," +
                "  Number INT NULL," +
                "  DocGuid UUID NULL," +
                "  CreationTime DATETIME NULL," +
                "  Observations VARCHAR(300)NULL," +
                "  IsSynchronized BOOLEAN DEFAULT FALSE," +
                "  PRIMARY KEY(PaymentReceiptId)" +
                " );" ).go();
    }

    private void updateToVersion385(Connection connection) throws ConnectionException {
        // Adds TakeOrderDate to Sale and HubSale alike.
        dropColumnIfExists(connection, "Sale", "TakeOrderDate");
        connection.execute("ALTER TABLE Sale ADD TakeOrderDate DATETIME NULL;" ).go();

        dropColumnIfExists(connection, "HubSale", "TakeOrderDate");
        connection.execute("ALTER TABLE HubSale ADD TakeOrderDate DATETIME NULL;" ).go();
    }

    private void updateToVersion384(Connection connection) throws ConnectionException {
        // OpenedManually is NOT NULL DEFAULT FALSE, while the other two flags default to FALSE but
        // allow NULL. Then four cash count summary tables and PrintCopyControl are created.
        dropColumnIfExists(connection, "CashdrawerControl", "OpenedManually");
        connection.execute("ALTER TABLE CashdrawerControl ADD OpenedManually BOOLEAN DEFAULT FALSE NOT NULL;" ).go();

        dropColumnIfExists(connection, "CashdrawerControl", "IsCashCountAccounted");
        connection.execute("ALTER TABLE CashdrawerControl ADD IsCashCountAccounted BOOLEAN DEFAULT FALSE NULL;" ).go();

        dropColumnIfExists(connection, "CashdrawerControl", "IsSynchronized");
        connection.execute("ALTER TABLE CashdrawerControl ADD IsSynchronized BOOLEAN DEFAULT FALSE NULL;" ).go();

        dropColumnIfExists(connection, "CashdrawerControl", "Z");
        connection.execute("ALTER TABLE CashdrawerControl ADD Z INT NULL;" ).go();

        // Each cash count summary table is keyed by CashCountId alone, so it holds at most one row
        // per cash count.
        connection.execute("CREATE TABLE IF NOT EXISTS CashCountSalesOnHold (" +
                "CashCountId UUID NOT NULL PRIMARY KEY," +
                "NumberOfSales INT NULL," +
                "NetAmount DECIMAL(14,4) NULL);" ).go();

        connection.execute("CREATE TABLE IF NOT EXISTS CashCountPrintCopy (" +
                "CashCountId UUID NOT NULL PRIMARY KEY," +
                "NumberOfCopies INT NULL," +
                "NetAmount DECIMAL(14,4) NULL);" ).go();

        connection.execute("CREATE TABLE IF NOT EXISTS CashCountCashdrawer (" +
                "CashCountId UUID NOT NULL PRIMARY KEY," +
                "OpenByTransaction INT NULL," +
                "OpenManually INT NULL);" ).go();

        // TotalAmount is a computed column, derived on every read rather than stored. With
        // SalesAmount 100 and ReturnsAmount 15 it reads 85, and if either operand is NULL the
        // result is NULL. Step 436 drops it and defines it again the same way.
        connection.execute("CREATE TABLE IF NOT EXISTS CashCountSalesHistory (" +
                "CashCountId UUID NOT NULL PRIMARY KEY," +
                "SalesAmount DECIMAL(14,4) NULL," +
                "ReturnsAmount DECIMAL(14,4) NULL, " +
                "TotalAmount DECIMAL(14,4) AS (SalesAmount - ReturnsAmount)" +
                "); " ).go();

        // PrintCopyControl is keyed by document and print count, so each print of a document is
        // one row. PrintDate defaults to the insert time.
        connection.execute("CREATE TABLE IF NOT EXISTS PrintCopyControl (" +
                "DocId UUID NOT NULL, PrintCount INT NOT NULL, " +
                "PosId INT NULL,Z INT NULL, NetAmount DECIMAL(14,4) NULL, " +
                "PrintDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                "IsCashCountAccounted BOOLEAN NULL DEFAULT FALSE, " +
                "IsSynchronized BOOLEAN NULL DEFAULT FALSE, " +
                "ControlCode VARCHAR(300), " +
                "PRIMARY KEY (DocId, PrintCount) " +
                "); " ).go();
    }

    private void updateToVersion383(Connection connection) throws ConnectionException {
        // After the drop, IF NOT EXISTS always finds PriceListId absent, so the add always runs.
        dropColumnIfExists(connection, "ServiceType", "PriceListId");
        connection.execute("ALTER TABLE ServiceType ADD IF NOT EXISTS PriceListId INT NULL" ).go();
    }

    private void updateToVersion382(Connection connection) throws ConnectionException {
        // Adds a 300-character OrderTicketNumbers to HubSale; step 445 moves it into a TEXT
        // column.
        dropColumnIfExists(connection, "HubSale", "OrderTicketNumbers");
        connection.execute(" ALTER TABLE HubSale ADD OrderTicketNumbers VARCHAR(300) NULL " ).go();
    }

    private void updateToVersion381(Connection connection) throws ConnectionException {
        // Adds Units2 to Product and three return-tracking columns to SalePaymentMean;
        // DocIdToReturn is a BIGINT.
        dropColumnIfExists(connection, "Product", "Units2");
        connection.execute(" ALTER TABLE Product ADD Units2 DECIMAL(14, 4) NULL " ).go();

        dropColumnIfExists(connection, "SalePaymentMean", "ReturnedAmount");
        connection.execute("ALTER TABLE SalePaymentMean ADD ReturnedAmount DECIMAL(14,4) NULL" ).go();

        dropColumnIfExists(connection, "SalePaymentMean", "DocIdToReturn");
        connection.execute("ALTER TABLE SalePaymentMean ADD DocIdToReturn BIGINT NULL" ).go();

        dropColumnIfExists(connection, "SalePaymentMean", "LineNumberToReturn");
        connection.execute("ALTER TABLE SalePaymentMean ADD LineNumberToReturn INT NULL" ).go();
    }

    private void updateToVersion380(Connection connection) throws ConnectionException {
        // Adds a nullable MandatoryPrint flag to ExternalDeviceDatabaseField.
        dropColumnIfExists(connection, "ExternalDeviceDatabaseField", "MandatoryPrint");
        connection.execute(" ALTER TABLE ExternalDeviceDatabaseField ADD MandatoryPrint BOOLEAN NULL " ).go();
    }

    private void updateToVersion378(Connection connection) throws ConnectionException {
        // Creates the consumption tables first and then links Product, SaleLine and HubSaleLine to
        // them by id, with no foreign keys. The two LocalConfiguration flags added at the end are
        // NOT NULL DEFAULT False.
        connection.execute(
                " CREATE TABLE IF NOT EXISTS ConsumptionType (" +
                        "  ConsumptionTypeId INT NOT NULL," +
                        "  Name VARCHAR(100) NULL," +
                        "  PriceListId INT NULL," +
                        "  DiscountPercentage DECIMAL(14,4) NULL," +
                        "  ValidityHours INT NULL," +
                        "  TextToPrint VARCHAR(200) NULL," +
                        "  PRIMARY KEY (ConsumptionTypeId)" +
                        " ); " ).go();

        // OutstandingConsumption holds consumptions not yet used. Consumption repeats those
        // columns and adds where, when and by whom each was used.
        connection.execute("CREATE TABLE IF NOT EXISTS OutstandingConsumption ("+
                "  ConsumptionId UUID NOT NULL," +
                "  ConsumptionTypeId INT NULL," +
                "  SourceDocGuid UUID NULL," +
                "  SourceProductSizeId INT NULL," +
                "  CreationTime DATETIME NULL," +
                "  ExpirationTime DATETIME NULL," +
                "  PRIMARY KEY (ConsumptionId)" +
                " );").go();

        connection.execute("CREATE TABLE IF NOT EXISTS Consumption ("+
                "  ConsumptionId UUID NOT NULL," +
                "  ConsumptionTypeId INT NULL," +
                "  SourceDocGuid UUID NULL," +
                "  SourceProductSizeId INT NULL," +
                "  CreationTime DATETIME NULL," +
                "  ExpirationTime DATETIME NULL," +
                "  TargetDocGuid UUID NULL," +
                "  TargetLineNumber INT NULL," +
                "  ConsumptionTime DATETIME NULL," +
                "  SellerId INT NULL," +
                "  PosId INT NULL," +
                "  DiscountedAmount DECIMAL(14,4) NULL," +
                "  IsClosed BOOLEAN NOT NULL DEFAULT False," +
                "  IsSynchronized BOOLEAN NOT NULL DEFAULT False," +
                "  PRIMARY KEY (ConsumptionId)" +
                " );").go();

        dropColumnIfExists(connection, "Product", "ConsumptionTypeId");
        connection.execute("ALTER TABLE Product ADD ConsumptionTypeId INT NULL").go();

        dropColumnIfExists(connection, "Product", "NumberOfConsumptions");
        connection.execute("ALTER TABLE Product ADD NumberOfConsumptions INT NULL").go();

        dropColumnIfExists(connection, "SaleLine", "ConsumptionId");
        connection.execute("ALTER TABLE SaleLine ADD ConsumptionId UUID NULL").go();

        dropColumnIfExists(connection, "HubSaleLine", "ConsumptionId");
        connection.execute("ALTER TABLE HubSaleLine ADD ConsumptionId UUID NULL").go();

        dropColumnIfExists(connection, "LocalConfiguration", "UseSmsCentral");
        connection.execute("  ALTER TABLE LocalConfiguration ADD UseSmsCentral BOOLEAN NOT NULL DEFAULT False " ).go();

        dropColumnIfExists(connection, "LocalConfiguration", "UseReservations");
        connection.execute("  ALTER TABLE LocalConfiguration ADD UseReservations BOOLEAN NOT NULL DEFAULT False " ).go();
    }

    private void updateToVersion379(Connection connection) throws ConnectionException {
        // Adds ReceivedUnits to PurchaseLine as a nullable decimal.
        dropColumnIfExists(connection, "PurchaseLine", "ReceivedUnits");
        connection.execute("ALTER TABLE PurchaseLine ADD ReceivedUnits DECIMAL(14, 4) NULL").go();
    }

	
	/**
	 * Runs no SQL. Version 102 is handled in executeSpecialProcedures, which tests version < 102.
	 */
	private void updateToVersion102() throws ConnectionException {
	}

	/**
	 * Runs no SQL, so crossing version 393 leaves the schema unchanged.
	 */
	private void updateToVersion393() throws ConnectionException {
	}
	
	/**
	 * Gives Purchase the same BlockToPrint (4000) and ControlCode (300) sizes used on Sale.
	 */
	private void updateToVersion424(Connection connection) throws ConnectionException {
		dropColumnIfExists(connection, "Purchase", "BlockToPrint");
		connection.execute(" ALTER TABLE Purchase ADD BlockToPrint VARCHAR(4000) NULL; ").go();	
		
		dropColumnIfExists(connection, "Purchase", "ControlCode");
		connection.execute(" ALTER TABLE Purchase ADD ControlCode VARCHAR(300) NULL; ").go();
	}

	private void updateToVersion425(Connection connection) throws ConnectionException {
		// Adds a nullable SerieResolutionStateId to Serie.
		dropColumnIfExists(connection, "Serie", "SerieResolutionStateId");
		connection.execute(" ALTER TABLE Serie ADD SerieResolutionStateId INT NULL ").go();
	}

	private void updateToVersion426(Connection connection) throws ConnectionException {		
		// RecoverIfCrash defaults to FALSE on existing sales.
		dropColumnIfExists(connection, "Sale", "RecoverIfCrash");
		connection.execute(" ALTER TABLE Sale ADD RecoverIfCrash BOOLEAN NULL DEFAULT FALSE ").go();
	}

	private void updateToVersion427(Connection connection) throws ConnectionException {
		// IsTaxExcluded is added to both Product and PaymentMean with a FALSE default.
		dropColumnIfExists(connection, "Product", "IsTaxExcluded");
		connection.execute(" ALTER TABLE Product ADD IsTaxExcluded BOOLEAN NULL DEFAULT FALSE ").go();
		
		dropColumnIfExists(connection, "PaymentMean", "IsTaxExcluded");
		connection.execute(" ALTER TABLE PaymentMean ADD IsTaxExcluded BOOLEAN NULL DEFAULT FALSE ").go();
	}
	
	private void updateToVersion428(Connection connection) throws ConnectionException {
		// Sale gets the HubSaleStateId column that HubSale has had since step 347.
		dropColumnIfExists(connection, "Sale", "HubSaleStateId");
		connection.execute(" ALTER TABLE Sale ADD HubSaleStateId INT NULL ").go();
	}	
	
	private void updateToVersion429(Connection connection) throws ConnectionException {
		// Adds a nullable DefaultServiceTypeId to Room.
		dropColumnIfExists(connection, "Room", "DefaultServiceTypeId");
		connection.execute(" ALTER TABLE Room ADD DefaultServiceTypeId INT NULL ").go();
	}	
	
	/**
	 * Runs no SQL, like step 431 below.
	 */
	private void updateToVersion430() throws ConnectionException {
	}	

	/**
	 * Runs no SQL, so crossing version 431 leaves the schema unchanged.
	 */
	private void updateToVersion431() throws ConnectionException {
	}	
	
	private void updateToVersion432(Connection connection) throws ConnectionException {
		// Area is keyed by AreaId and records its ShopId without a foreign key. RoomElement then
		// gets a nullable AreaId.
		connection.execute(
		" CREATE TABLE IF NOT EXISTS Area ( "+
		"  AreaId INT NOT NULL, "+
		"  Name VARCHAR(100) NULL, "+
		"  ShopId INT NOT NULL, "+
		"  PRIMARY KEY (AreaId) " +
		");").go();
		
		dropColumnIfExists(connection, "RoomElement", "AreaId");
		connection.execute(" ALTER TABLE RoomElement ADD AreaId INT NULL ").go();
	}	

	/**
	 * Adds AreaId to Sale and HubSale alike, so both keep the same header columns.
	 */
	private void updateToVersion433(Connection connection) throws ConnectionException {
		// Store the area where the sale was made
		dropColumnIfExists(connection, "Sale", "AreaId");
		connection.execute(" ALTER TABLE Sale ADD AreaId INT NULL ").go();		
		
		dropColumnIfExists(connection, "HubSale", "AreaId");
		connection.execute(" ALTER TABLE HubSale ADD AreaId INT NULL ").go();		
	}	

	/**
	 * Added detailed info to cashdrawer count
	 * @param connection
	 * @throws ConnectionException
	 */
	private void updateToVersion434(Connection connection) throws ConnectionException {
		// Adds four DECIMAL(14,4) amounts to CashCountCDro; existing rows start with NULL in each.
		dropColumnIfExists(connection, "CashCountCDro", "Mismatch");
		connection.execute(" ALTER TABLE CashCountCDro ADD Mismatch DECIMAL(14, 4) NULL").go();

		dropColumnIfExists(connection, "CashCountCDro", "Withdraw");
		connection.execute(" ALTER TABLE CashCountCDro ADD Withdraw DECIMAL(14, 4) NULL").go();
		
		dropColumnIfExists(connection, "CashCountCDro", "OldDeposit");
		connection.execute(" ALTER TABLE CashCountCDro ADD OldDeposit DECIMAL(14, 4) NULL").go();
		
		dropColumnIfExists(connection, "CashCountCDro", "NewDeposit");
		connection.execute(" ALTER TABLE CashCountCDro ADD NewDeposit DECIMAL(14, 4) NULL").go();
	}

	/**
	 * DeliveryNoteId is a BIGINT and DeliveryNoteLineNumber an INT; both start as NULL on existing
	 * lines.
	 */
	private void updateToVersion435(Connection connection) throws ConnectionException {
		// Add information to the sale lines about the original deliverynote
		dropColumnIfExists(connection, "SaleLine", "DeliveryNoteId");
		connection.execute(" ALTER TABLE SaleLine ADD DeliveryNoteId BIGINT NULL").go();
		
		dropColumnIfExists(connection, "SaleLine", "DeliveryNoteLineNumber");
		connection.execute(" ALTER TABLE SaleLine ADD DeliveryNoteLineNumber INT NULL").go();		
	}

	/**
	 * Redefines the computed TotalAmount created in step 384 with the same expression, SalesAmount
	 * minus ReturnsAmount.
	 */
	private void updateToVersion436(Connection connection) throws ConnectionException {
		// Total amount column is added
		dropColumnIfExists(connection, "CashCountSalesHistory", "TotalAmount");
		connection.execute(" ALTER TABLE CashCountSalesHistory ADD TotalAmount DECIMAL(14,4) AS (SalesAmount - ReturnsAmount)").go();		
	}

	private void updateToVersion437(Connection connection) throws ConnectionException {
		// UseBatches defaults to FALSE on existing products.
		dropColumnIfExists(connection, "Product", "UseBatches");
		connection.execute(" ALTER TABLE Product ADD UseBatches BOOLEAN NULL DEFAULT FALSE").go();		
	}

	private void updateToVersion438(Connection connection) throws ConnectionException {
		// Adds a 50-character Batch to SaleSerialNumber, the same size as
		// InventorySerialNumber.Batch in step 440.
		dropColumnIfExists(connection, "SaleSerialNumber", "Batch");
		connection.execute(" ALTER TABLE SaleSerialNumber"+
				   " ADD Batch VARCHAR(50) NULL").go();
	}
	
	private void updateToVersion439(Connection connection) throws ConnectionException {
		// Adds a nullable BonusSoldId to Service.
		dropColumnIfExists(connection, "Service", "BonusSoldId");
		connection.execute(" ALTER TABLE Service ADD BonusSoldId INT NULL").go();

	}
	
	/**
	 * Adds Description to InventoryStock, creates InventorySerialNumber, and gives
	 * PurchaseSerialNumber the batch, position and units columns that SaleSerialNumber already
	 * has.
	 */
	private void updateToVersion440(Connection connection) throws ConnectionException {
		// Add description field to inventory stock
		dropColumnIfExists(connection, "InventoryStock", "Description");
		connection.execute(" ALTER TABLE InventoryStock"+
							" ADD Description VARCHAR(100) NULL").go();
		
		// Create the table of serial numbers associated to inventory stock entries
		connection.execute(
		" CREATE TABLE IF NOT EXISTS InventorySerialNumber ("+
		"  InventoryId UUID NOT NULL,"+
		"  LineNumber INT NOT NULL,"+
		"  SerialLineNumber INT NOT NULL,"+
		"  SerialNumber VARCHAR(50) NULL,"+
		"  Batch VARCHAR(50) NULL,"+
		"  Position INT NULL,"+
		"  Units DECIMAL(14,4) NULL DEFAULT 0,"+
		"  PRIMARY KEY (InventoryId , LineNumber, SerialLineNumber),"+
		"  FOREIGN KEY (InventoryId, LineNumber)"+
		"  REFERENCES InventoryStock (InventoryId, LineNumber)"+
		"  ON UPDATE CASCADE ON DELETE CASCADE "+
		");").go();
		
		// Update fields in purchase serial numbers
		dropColumnIfExists(connection, "PurchaseSerialNumber", "Batch");
		connection.execute(" ALTER TABLE PurchaseSerialNumber"+
				   " ADD Batch VARCHAR(50) NULL").go();
		dropColumnIfExists(connection, "PurchaseSerialNumber", "Position");
		connection.execute(" ALTER TABLE PurchaseSerialNumber"+
				   " ADD Position INT NULL").go();
		// Units defaults to 0, so existing purchase serial numbers read 0 units.
		dropColumnIfExists(connection, "PurchaseSerialNumber", "Units");
		connection.execute(" ALTER TABLE PurchaseSerialNumber"+
				   " ADD Units DECIMAL(14,4) NULL DEFAULT 0").go();
	}
	
	private void updateToVersion441(Connection connection) throws ConnectionException {
		
		dropColumnIfExists(connection, "CustomerScreen", "ColorTheme");
		// ColorTheme defaults to 301, so every existing customer screen receives 301.
		connection.execute("ALTER TABLE CustomerScreen ADD COLUMN ColorTheme INT NULL DEFAULT 301").go();
	}
	
	private void updateToVersion442(Connection connection) throws ConnectionException {
		// ChargeDiscount is keyed by ProductSizeId, which allows one definition per size; the All
		// flags default to FALSE. The three link tables below have no foreign keys.
		connection.execute(
		" CREATE TABLE IF NOT EXISTS ChargeDiscount ("+
		"  ProductSizeId INT NOT NULL,"+
		"  ChargeDiscountTypeId INT NOT NULL,"+
		"  ChargeDiscountTaxApplyMethodId INT NOT NULL,"+
		"  ChargeDiscountAmountCalculationMethodId INT NOT NULL,"+
		"  `Value` DECIMAL(14, 4) DEFAULT NULL,"+
		"  AllProducts BOOLEAN DEFAULT FALSE,"+
		"  AllProviders BOOLEAN DEFAULT FALSE,"+
		"  AllCustomers BOOLEAN DEFAULT FALSE,"+
		"  AllShops BOOLEAN DEFAULT FALSE,"+
		"  AllAccountingCompanies BOOLEAN DEFAULT FALSE,"+
		"  OneByDoc BOOLEAN DEFAULT FALSE,"+
		"  PRIMARY KEY (ProductSizeId) "+
		" );").go();
		
		// ProductSizeChargeDiscount can override Value per product size and charge or discount.
		connection.execute(
		" CREATE TABLE IF NOT EXISTS ProductSizeChargeDiscount ("+
		"  ProductSizeId INT NOT NULL,"+
		"  ChargeDiscountId INT NOT NULL,"+
		"  `Value` DECIMAL(14, 4) DEFAULT NULL,"+
		"  PRIMARY KEY (ProductSizeId, ChargeDiscountId) "+
		" );").go();		
		
		connection.execute(
		" CREATE TABLE IF NOT EXISTS CustomerChargeDiscount ("+
		"  CustomerId INT NOT NULL,"+
		"  ChargeDiscountId INT NOT NULL,"+
		"  PRIMARY KEY (CustomerId, ChargeDiscountId) "+
		" );").go();
		
		connection.execute(
		" CREATE TABLE IF NOT EXISTS ProviderChargeDiscount ("+
		"  ProviderId INT NOT NULL,"+
		"  ChargeDiscountId INT NOT NULL,"+
		"  PRIMARY KEY (ProviderId, ChargeDiscountId) "+
		" );").go();		
	}
	
	private void updateToVersion443(Connection connection) throws ConnectionException {
		// Drops the single-column index from step 361 and replaces it with a composite index that
		// starts with ProductType. The DROP has no IF EXISTS, so it fails if the index is not
		// there.
		connection.execute("DROP INDEX IdxTypeProduct").go();
		connection.execute("CREATE INDEX IF NOT EXISTS IdxTypeProductComplex ON Product( ProductType, IsDiscontinued, IsMenu, Duration, UseStock )").go();
		// Drop and add name the column with different initial case; unquoted identifiers ignore
		// case, so they refer to the same column.
		dropColumnIfExists(connection, "KitchenDocument", "isChangingServiceType");
		connection.execute("ALTER TABLE KitchenDocument ADD COLUMN IsChangingServiceType BOOLEAN NULL DEFAULT FALSE").go();
	}
	
	private void updateToVersion444(Connection connection) throws ConnectionException {
		// SaleLineChargeDiscount allows one row per sale line and cascades with that SaleLine
		// through the composite key.
		connection.execute(
		" CREATE TABLE IF NOT EXISTS SaleLineChargeDiscount ("+
		"  SaleId UUID NOT NULL,"+
		"  LineNumber INT NOT NULL,"+
		"  ProductSizeId INT NOT NULL,"+
		"  ChargeDiscountTypeId INT NOT NULL,"+
		"  ChargeDiscountTaxApplyMethodId INT NOT NULL,"+
		"  ChargeDiscountAmountCalculationMethodId INT NOT NULL,"+
		"  BaseAmount DECIMAL(14, 4) NULL,"+
		"  `Value` DECIMAL(14, 4)  NULL,"+
		"  Amount DECIMAL(14, 4)  NULL,"+
		"  PRIMARY KEY (SaleId, LineNumber),"+
		"  FOREIGN KEY (SaleId, LineNumber)"+
		"  REFERENCES SaleLine (SaleId, LineNumber) "+ 
		"  ON UPDATE CASCADE ON DELETE CASCADE "+
		"); ").go();		
	}
	
	private void updateToVersion445(Connection connection) throws ConnectionException {
		/* Move OrderTicketNumbers to a TEXT column */
		connection.execute("ALTER TABLE HubSale ADD COLUMN temp TEXT").go();
		// The data is copied into temp before the old column is dropped; reversing these two
		// statements would lose every OrderTicketNumbers value. The rename then gives the TEXT
		// column the old name.
		connection.execute("UPDATE HubSale SET temp = OrderTicketNumbers").go();
		connection.execute("ALTER TABLE HubSale DROP COLUMN OrderTicketNumbers").go();
		// None of these statements check for existence, so the sequence expects OrderTicketNumbers
		// to be present and temp to be absent when it starts.
		connection.execute("ALTER TABLE HubSale ALTER COLUMN temp RENAME TO OrderTicketNumbers").go();		
	}
	
	private void updateToVersion446(Connection connection) throws ConnectionException {
		// HubSaleLineChargeDiscount mirrors SaleLineChargeDiscount but declares no foreign key to
		// HubSaleLine.
		connection.execute(
		" CREATE TABLE IF NOT EXISTS HubSaleLineChargeDiscount ("+
		"  SaleId UUID NOT NULL,"+
		"  LineNumber INT NOT NULL,"+
		"  ProductSizeId INT NOT NULL,"+
		"  ChargeDiscountTypeId INT NOT NULL,"+
		"  ChargeDiscountTaxApplyMethodId INT NOT NULL,"+
		"  ChargeDiscountAmountCalculationMethodId INT NOT NULL,"+
		"  BaseAmount DECIMAL(14, 4) NULL,"+
		"  `Value` DECIMAL(14, 4)  NULL,"+
		"  Amount DECIMAL(14, 4)  NULL,"+
		"  PRIMARY KEY (SaleId, LineNumber) "+
		" ); ").go();	
	}
	
	private void updateToVersion447(Connection connection) throws ConnectionException {
		// This CREATE INDEX has no IF NOT EXISTS, so it fails when IdxFProduct already exists and
		// the whole update is rolled back.
		connection.execute("CREATE INDEX IdxFProduct ON FamilyProduct( FamilyId, Position )").go();	
	}
		
	private void updateToVersion448(Connection connection) throws ConnectionException {
		// IsTaxReturn defaults to FALSE on existing SaleTax rows.
		dropColumnIfExists(connection, "SaleTax", "IsTaxReturn");
		connection.execute ("ALTER TABLE SaleTax ADD IsTaxReturn BOOLEAN NULL DEFAULT FALSE").go();
	}

	private void updateToVersion449(Connection connection) throws ConnectionException {
		// Adds a nullable AccountingCompanyId to Shop.
		dropColumnIfExists(connection, "Shop", "AccountingCompanyId");
		connection.execute("ALTER TABLE Shop ADD COLUMN AccountingCompanyId INT NULL").go();
	}

	private void updateToVersion450(Connection connection) throws ConnectionException {
		// Adds a nullable SpecialLineAfter to KitchenLine.
		dropColumnIfExists(connection, "KitchenLine", "SpecialLineAfter");
		connection.execute("ALTER TABLE KitchenLine ADD COLUMN SpecialLineAfter INT NULL").go();
	}

	
	private void updateToVersion451(Connection connection) throws ConnectionException {
		// Route is created before RouteCustomer, whose rows cascade with their Route and order
		// customers by Position.
		connection.execute(" CREATE TABLE IF NOT EXISTS Route ( "+
				" RouteId INT NOT NULL PRIMARY KEY, "+
				" Name VARCHAR(100) NULL "+
				" );").go();
				
		connection.execute(" CREATE TABLE IF NOT EXISTS RouteCustomer ( "+
				" CustomerId INT NOT NULL, "+
				" RouteId INT NOT NULL, "+
				" Position INT NOT NULL, "+
		" PRIMARY KEY (CustomerId, RouteId), "+
		" FOREIGN KEY (RouteId) "+
		"    REFERENCES Route (RouteId) "+
		"    ON UPDATE CASCADE ON DELETE CASCADE "+
		" );").go();
				
		// Repeats the widening from step 351; a database that already ran it keeps Value at 200.
		connection.execute(" ALTER TABLE SaleData ALTER COLUMN `Value` VARCHAR(200) NULL").go();
	}

	
	/**
	 * Runs one-off data changes that depend on the version a database came from, in their own
	 * transaction. Example: version 90 with the hair dresser license returns true, so open sales
	 * that were never sent, or are still pending to send to the hub, are deleted; version 102 or
	 * higher skips the delete. The commit runs even when nothing was executed.
	 */
	@Override
	public void executeSpecialProcedures(long version, IConfiguration configuration) throws ConnectionException {

		Connection connection = datasource.getConnection();
		connection.transactionOpen();

		try {
			// The version test comes first, so isHairDresserLicense is called only when version is
			// below 102.
			if ((version < 102) && (configuration.isHairDresserLicense())) {
				// Coming from a version before 102 with a hairdresser license: remove open sales not yet sent to the hub
				connection.execute("DELETE FROM Sale WHERE IsClosed=false AND (IsSentToHub=false OR IsPendingToSendToHub=true)").go();
			}
			connection.transactionCommit();
		}
	    catch (ConnectionException ex) {
	    	// A ConnectionException from the delete rolls back and is rethrown to the caller
	    	// unchanged.
	    	connection.transactionRollback();
	    	throw ex;
		}
	}

	/**
	 * The unchecked cast lets any Throwable, including a checked one, leave without being
	 * declared, because T is inferred as an unchecked type at the call site. The RuntimeException
	 * return type lets callers write "throw rethrow(x)" so the compiler treats the path as
	 * ending.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
	 	    // After erasure the cast targets Throwable, so it never fails at run time and the same
	 	    // exception object is thrown as it was received.
	 	    throw (T) x;
	}
}
