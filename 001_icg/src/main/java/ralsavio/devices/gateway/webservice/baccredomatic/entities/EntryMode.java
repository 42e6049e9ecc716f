package ralsavio.devices.gateway.webservice.baccredomatic.entities;

/**
 * Declaration order sets ordinal(), so inserting a constant shifts every later ordinal.
 */
public enum EntryMode {
	
	//Manual
	MNL,
	
	//Magnetic stripe
	MSE,
	
	//Chip card
	CHP,
	
	CLB,
	CLC,
	FBK,
	OTP

}
