/*
 * Stores and reads print jobs in the PrintManager table, each keyed by a UUID and carrying printer
 * id and IP, a state, an error message, a job time and the raw bytes to print. Jobs are inserted,
 * then their state is changed by updateJobState or updateJobStateToError, and they are removed
 * singly, all at once, or by age. getJobs prunes entries older than three hours before listing the
 * rest without their bytes, so a job's payload is loaded only by getJob.
 */
package icg.tpv.services.print;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.print.PrintJob;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class DaoPrintManager extends DaoBase
{
    @Inject   
	public DaoPrintManager(ITransactionManager transactionManager) 
	{
		super(transactionManager);
	}
    
    /**
     * Convenience overload that runs the insert on the connection obtained from DaoBase.
     */
    public void insertJob(PrintJob job) throws ConnectionException
    {
        Connection connection = getConnection();
        insertJob(connection, job);
    }
    
    /**
     * Takes the connection as a parameter so a caller can run the insert on a connection it
     * already holds alongside other statements. Parameters are positional and must follow the
     * column list; rawData is written into the RowData column.
     */
    public void insertJob(Connection connection, PrintJob job) throws ConnectionException
    {
               
        StringBuilder sbInsertBill = new StringBuilder();
		sbInsertBill.append("INSERT INTO PrintManager  ");
		sbInsertBill.append(" ( PrintJobId, PrinterId, PrinterIp, State, ErrorMessage, JobTime, RowData )");
		sbInsertBill.append(" VALUES (?, ?, ?, ?, ?, ?, ? )");
        connection
           .execute(sbInsertBill.toString())
           .withParameters(job.printJobId, job.printerId, job.printerIp, job.state, job.errorMessage, job.jobTime, job.rawData)
           .go();
    }
    
    /**
	 * Updates the state of the print job.
	 */
    public void updateJobState(UUID printJobId, int state) throws ConnectionException
    {        
        StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("UPDATE PrintManager  ");
		sbBuilder.append(" SET State = ? WHERE PrintJobId = ? ");
        // The new state is bound first to fill the SET clause, and the id second for the WHERE
        // clause.
        getConnection()
           .execute(sbBuilder.toString())
           .withParameters(state, printJobId)
           .go();
    }
    
    /************
	 * Updates the state of the print job to error and saves error message.
     * @param printJobId
     * @param errorMessage
     * @throws ConnectionException 
     */
    public void updateJobStateToError(UUID printJobId, String errorMessage) throws ConnectionException
    {        
        StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("UPDATE PrintManager  ");
		sbBuilder.append(" SET State = ?, ErrorMessage = ? WHERE PrintJobId = ? ");
        // The state written is fixed at 2 and bound with the message in one statement, so both
        // columns change together.
        getConnection()
           .execute(sbBuilder.toString())
           .withParameters(2, errorMessage, printJobId)
           .go();
    }
    
    /**
	 * Deletes a print job.
     * @param printJobId
	 * @throws ConnectionException 
	 */
    public void deleteJob(UUID printJobId) throws ConnectionException
    {
        StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("DELETE FROM PrintManager  ");
		sbBuilder.append(" WHERE PrintJobId = ? ");
        getConnection()
           .execute(sbBuilder.toString())
           .withParameters(printJobId)
           .go();
    }
    
    /**
	 * Deletes all print Jobs.
	 * @throws ConnectionException 
	 */
    public void deleteAllJobs() throws ConnectionException
    {
        StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("DELETE FROM PrintManager");
		
        // No WHERE clause, so every job in the table is removed regardless of state.
        getConnection()
           .execute(sbBuilder.toString())
           .go();
    }
    
    /**
     * Deletes all the job which are older than the threshold.
     */
    private void deleteOldJobs() throws ConnectionException
    {
        //Remove old Items from queue.
        Calendar calendar = Calendar.getInstance();
        // The cutoff is three hours before the current time, e.g. at 14:00 every job with a
        // JobTime before 11:00 is deleted, whatever its state.
        calendar.add(Calendar.HOUR, -3);
        
        getConnection()
           .execute("DELETE FROM PrintManager WHERE JobTime < ? ")
           .withParameters(calendar.getTime())
           .go();
    }

    
    /**
     * Loads the complete information of Print Job entry based on its unique identifier.
     * @param printJobId
     * @throws ConnectionException 
     */
    public PrintJob getJob(UUID printJobId) throws ConnectionException 
    {
        StringBuilder sbSelect = new StringBuilder();
        sbSelect.append("SELECT PrintJobId, PrinterId, PrinterIp, State, ErrorMessage, JobTime, RowData ");
        sbSelect.append("FROM PrintManager \n");
        sbSelect.append("WHERE PrintJobId = ? ");

        // getEntity maps the row matching the id, including the RowData bytes into rawData.
        return getConnection()
           .getEntity(sbSelect.toString(), new RecordMapper<PrintJob>() 
           {
              public PrintJob map(ResultSet resultSet) throws SQLException 
              {
                  PrintJob printJob = new PrintJob();

                  printJob.printJobId = UuidUtils.getUUID(resultSet, "PrintJobId");
                  printJob.printerId = resultSet.getInt("PrinterId");
                  printJob.printerIp = resultSet.getString("PrinterIp");
                  printJob.state = resultSet.getInt("State");
                  printJob.errorMessage = resultSet.getString("ErrorMessage");
                  printJob.jobTime = resultSet.getTimestamp("JobTime");
                  printJob.rawData = resultSet.getBytes("RowData");

                  return printJob;
              }
           })
           .withParameters(printJobId)
           .go();
    }
    
    /**
     * Lists jobs oldest first by JobTime; RowData is not selected, so rawData is left unset on
     * each returned job.
     */
    public List<PrintJob> getJobs() throws ConnectionException
    {
        //clean old items if any.
        deleteOldJobs();
        
        StringBuilder sbSelect = new StringBuilder();
        sbSelect.append("SELECT PrintJobId, PrinterId, PrinterIp, State, ErrorMessage, JobTime ");
        sbSelect.append("FROM PrintManager \n");
        sbSelect.append("ORDER BY JobTime");
        
        return getConnection()
            .query(sbSelect.toString(), new RecordMapper<PrintJob>() 
            {
                public PrintJob map(ResultSet resultSet) throws SQLException 
                {
                    PrintJob pritnJob = new PrintJob();

                    pritnJob.printJobId = UuidUtils.getUUID(resultSet, "PrintJobId");
                    pritnJob.printerId = resultSet.getInt("PrinterId");
                    pritnJob.printerIp = resultSet.getString("PrinterIp");
                    pritnJob.state = resultSet.getInt("State");
                    pritnJob.errorMessage = resultSet.getString("ErrorMessage");
                    pritnJob.jobTime = resultSet.getTimestamp("JobTime");

                    return pritnJob;
                }
             })
            .go();
    }
    
}
