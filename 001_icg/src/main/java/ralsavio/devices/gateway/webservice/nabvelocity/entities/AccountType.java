package ralsavio.devices.gateway.webservice.nabvelocity.entities;

// Type of account
public enum AccountType {

	/**
	 * Listed alphabetically; a new constant placed by name shifts later ordinals.
	 */
	CheckingAccount,
	NotSet,
	SavingsAccount;	
}
