/*
 * Kinds of identifier value, from BarCode and PIN variants to X509Certificate, plus NotSet.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public enum IdType 
{
	BarCode,
	BiometricAlgorithm,
	BiometricMap,
	DriveresLicenseNumber,
	EmailAddress,
	Hash,
	NotSet,
	Passphrase,
	PhoneNumber,
	PIN,
	PINEncrypted,
	PINEncryptedKeySerialNumber,
	PublicKey,
	RetinaAlg,
	RetinaMap,
	X509Certificate
}
