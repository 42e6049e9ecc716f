/*
 * Purchase card data levels 1 to 3, plus NotSet.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public enum PurchaseCardLevel 
{
	Level1,
	Level2,
	Level3,
	NotSet
}
