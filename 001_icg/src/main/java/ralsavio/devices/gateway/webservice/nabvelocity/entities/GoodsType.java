package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * NotSet means unspecified and must not be sent.
 */
public enum GoodsType {
	/// <summary>Digital goods are being sold.</summary>
	DigitalGoods,
	/// <summary>Goods type is not set. Do not send this element in your request.</summary>
	NotSet,
	/// <summary>Physical goods are being sold.</summary>
	PhysicalGoods 
}
