/*
 * Holds one inventory entry for a product (its location, quantity on hand, quantity on order and
 * availability date) as four ksoap2 properties, all typed as strings. The index constants link
 * getPropertyInfo, getProperty and setProperty, and getPropertyCount returns 4, one past
 * DATE_AVAILABLE. Each getter turns null into an empty string, so the serializer never receives
 * null from this class.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ProductInventory implements KvmSerializable
{
	
	private String InventoryLocation;
	/**
	 * Quantities are kept as text, matching the STRING_CLASS type that getPropertyInfo declares;
	 * nothing here parses them as numbers.
	 */
	private String QtyOnHand;
	private String QtyOnOrder;
	private String DateAvailable;
	private final int INVENTORY_LOCATION = 0;
	private final int QTY_ON_HAND = INVENTORY_LOCATION + 1;
	private final int QTY_ON_ORDER = QTY_ON_HAND + 1;
	private final int DATE_AVAILABLE = QTY_ON_ORDER + 1;
	
	public ProductInventory()
	{
		super();
	}
	
	public void setInventoryLocation(String InventoryLocation)
	{
		this.InventoryLocation = InventoryLocation;
	}
	
	public String getInventoryLocation()
	{
		return ( InventoryLocation == null ? "" : InventoryLocation );
	}
	
	public void setQtyOnHand(String QtyOnHand)
	{
		this.QtyOnHand = QtyOnHand;
	}
	
	public String getQtyOnHand()
	{
		return ( QtyOnHand == null ? "" : QtyOnHand );
	}
	
	public void setQtyOnOrder(String QtyOnOrder)
	{
		this.QtyOnOrder = QtyOnOrder;
	}
	
	public String getQtyOnOrder()
	{
		return ( QtyOnOrder == null ? "" : QtyOnOrder );
	}
	
	public void setDateAvailable(String DateAvailable)
	{
		this.DateAvailable = DateAvailable;
	}
	
	public String getDateAvailable()
	{
		return ( DateAvailable == null ? "" : DateAvailable );
	}
	
	/**
	 * Indexes outside 0 to 3 return null.
	 */
	public Object getProperty(int index)
	{
		switch ( index )
		{
			case INVENTORY_LOCATION:
				return getInventoryLocation();
			case QTY_ON_HAND:
				return getQtyOnHand();
			case QTY_ON_ORDER:
				return getQtyOnOrder();
			case DATE_AVAILABLE:
				return getDateAvailable();
			default:
				return null;
		}
	}

	public int getPropertyCount()
	{
		return DATE_AVAILABLE + 1;
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		switch ( index )
		{
			case INVENTORY_LOCATION:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "InventoryLocation";
				break;
			case QTY_ON_HAND:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "QtyOnHand";
				break;
			case QTY_ON_ORDER:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "QtyOnOrder";
				break;
			case DATE_AVAILABLE:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "DateAvailable";
				break;
			default:
				break;
		}
	}

	/**
	 * Every field takes a String cast, and unknown indexes are ignored. A null value is stored as
	 * null but read back as an empty string.
	 */
	public void setProperty(int index, Object value)
	{
		switch ( index )
		{
			case INVENTORY_LOCATION:
				setInventoryLocation((String) value);
				break;
			case QTY_ON_HAND:
				setQtyOnHand((String) value);
				break;
			case QTY_ON_ORDER:
				setQtyOnOrder((String) value);
				break;
			case DATE_AVAILABLE:
				setDateAvailable((String) value);
				break;
			default:
				break;
		}
	}

}
