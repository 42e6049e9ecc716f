/*
 * Numeric account codes, readable only through an instance because they are not static.
 */
package ralsavio.devices.gateway.webservice.baccredomatic.entities;

public class DebitAccountType {

	public final int DEBIT = 10;
	public final int CHECK = 20;	
	public final int CREDIT = 30;
	
}
