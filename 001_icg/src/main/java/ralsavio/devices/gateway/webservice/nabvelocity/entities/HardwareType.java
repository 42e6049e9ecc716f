package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * POSPartner and POSPort share one summary, so the summary alone cannot choose between them.
 * Unknown names an unknown terminal, while NotSet means no value was given. Most constants name
 * the channel a pre-authorization arrives through.
 */
public enum HardwareType {
	/// <summary>Automated teller machine.</summary>
	ATM,
	/// <summary>Pre-authorization transaction is received via phone dialup.</summary>
	DialTerminal,
	/// <summary>Pre-authorization transaction is received via electronic cash register.</summary>
	ElectronicCashRegister,
	/// <summary>Cardholder activated terminal.</summary>
	InitiatedCAT,
	/// <summary>Instore controller device.</summary>
	InStoreController,
	/// <summary>Pre-authorization transaction is received via mainframe connection.</summary>
	Mainframe,
	/// <summary>Pre-authorization transaction is received via mobile banking.</summary>
	MobileBanking,
	/// <summary>Not set.</summary>
	NotSet,
	/// <summary>Pre-authorization transaction is received via personal computer.</summary>
	PC,
	/// <summary>Pre-authorization transaction is received via terminal controller.</summary>
	POSPartner,
	/// <summary>Pre-authorization transaction is received via terminal controller.</summary>
	POSPort,
	/// <summary>Pre-authorization transaction is received via mainframe using alternate device protocol.</summary>
	ScriptDevice,
	/// <summary>Pre-authorization transaction is received via phone call.</summary>
	Telephone,
	/// <summary>Third-party application developer.</summary>
	ThirdPartyDeveloper,
	/// <summary>Pre-authorization transaction is received via ticket machine.</summary>
	TicketMachine,
	/// <summary>Unknown terminal.</summary>
	Unknown,
	/// <summary>Pre-authorization transaction is received via virtual terminal device.</summary>
	VirtualTerminal 
}
