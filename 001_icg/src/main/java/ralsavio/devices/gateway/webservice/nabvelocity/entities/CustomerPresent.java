package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * MOTO and MOTOCC share one summary. Ecommerce means presence is not disclosed, not that the
 * cardholder is present. NotSet must not be sent.
 */
public enum CustomerPresent {
	/// <summary>Identifies a bill payment transaction.</summary>
	BillPayment,
	/// <summary>The cardholder presence is not disclosed.</summary>
	Ecommerce,
	/// <summary>Mail or fax order.</summary>
	MailFax,
	/// <summary>Cardholder transaction. There is additional valid information to more fully define the state of the cardholder relative to the transaction.</summary>
	MOTO,
	/// <summary>Cardholder transaction. There is additional valid information to more fully define the state of the cardholder relative to the transaction.</summary>
	MOTOCC,
	/// <summary>Not set. Do not send this in your request.</summary>
	NotSet,
	/// <summary>The cardholder is present.</summary>
	Present,
	/// <summary>Suspicious. Merchant has reason to believe the transaction is related to identity theft.</summary>
	Suspicious,
	/// <summary>Telephone authorized recurring user transaction.</summary>
	TelARU,
	/// <summary>Transaction is using Orlando Beep technology or its equivalent.</summary>
	Transponder,
	/// <summary>The transaction is a Visa Card Present Stripe Unreadable transaction.</summary>
	VisaCardPresentStripeUnreadable,
	/// <summary>This is a Visa open network transaction.</summary>
	VisaOpenNetworkTransaction,
	/// <summary>The cardholder is on the telephone, and the order was inputted based on a voice response.</summary>
	VoiceResponse 
}
