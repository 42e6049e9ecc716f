package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Lost, Stolen and Suspended set a status, and RemoveStatus clears it.
 */
public enum CardStatus {
	Lost,
	/// <summary>Not set.</summary>
	NotSet,
	/// <summary>Remove the status.</summary>
	RemoveStatus,
	Stolen,
	Suspended 
}
