package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Inserting or reordering constants changes their ordinal() values.
 */
public enum OwnerType 
{
	Business,
	NotSet,
	Personal,
	Unknown
}
