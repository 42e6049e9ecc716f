package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * NotSet is the default and must not be sent.
 */
public enum EncryptionType {
	/// <summary>IPA DV version 1 compatible.</summary>
	IPADV1Compatible,
	/// <summary>MagneSafe V4 / V5 compatible.</summary>
	MagneSafeV4V5Compatible,
	/// <summary>Encryption is not set. Do not send in request. This is the default.</summary>
	NotSet 
}
