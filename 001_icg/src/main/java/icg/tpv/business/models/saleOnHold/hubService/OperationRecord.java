/*
 * Plain mutable holder for one operation's identifier, name and timing values.
 */
package icg.tpv.business.models.saleOnHold.hubService;

public class OperationRecord 
{
	public int operationId;
	public String operationName;
	public long startTime;
	public long gapTime;
	public String operationDuration;
}
