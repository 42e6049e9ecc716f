/*
 * Kinds of transaction: sales, refunds, echo tests, adjustments, voids, reversals, completions and
 * batch requests.
 */
package ralsavio.devices.gateway.webservice.baccredomatic.entities;

public enum TransactionTypes {

	SALE,
	REFUND,
	
	//test
	ECHO_TEST,
	
	ADJUST,
	
	VOID,
	REVERSE,
	
	SALE_COMPLETION,
	
	//batch
	BATCH_INQUIRY,
	BATCH_SETTLEMENT
	
}
