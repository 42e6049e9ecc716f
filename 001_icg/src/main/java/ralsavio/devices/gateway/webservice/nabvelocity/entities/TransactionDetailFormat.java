package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Unlike most enums here, NotSet is declared last.
 */
public enum TransactionDetailFormat {

	/** CWS specific REST based transaction details. */
	CWSTransaction,
	/** The data is serialized by CWS. */
	SerializedCWS,
	/** This value is not set and will not be set in the serialization methods. */
	NotSet;
}
