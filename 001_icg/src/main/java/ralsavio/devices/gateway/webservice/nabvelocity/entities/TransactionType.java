/*
 * Lists the two transaction kinds: credit and PIN debit.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public enum TransactionType
{
	Credit,
	PIN_Debit;
}
