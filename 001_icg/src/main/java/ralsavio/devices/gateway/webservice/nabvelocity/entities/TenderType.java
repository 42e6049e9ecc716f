package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * The PIN debit constant is PINDebit here but PIN_Debit in TransactionType.
 */
public enum TenderType {

	/** Indicates a Credit tender. */
	Credit,
	/** This value is not set and will not be set in the serialization methods. */
	NotSet,
	/** Indicates a PIN debit tender. */
	PINDebit;
}
