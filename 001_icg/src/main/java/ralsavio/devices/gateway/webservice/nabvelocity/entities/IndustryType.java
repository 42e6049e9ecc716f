/*
 * Industry types a transaction may be tagged with, plus a NotSet constant.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public enum IndustryType 
{
	Ecommerce,
	MOTO,
	NotSet,
	Restaurant,
	Retail	
}
