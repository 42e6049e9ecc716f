/*
 * Holds one inventory entry for a product, with a location, on-hand and on-order quantities and an
 * availability date, all kept as strings, in the form ksoap2 reads and writes by position. Indexes
 * 0 to 3 select those fields in the same order in getProperty, getPropertyInfo and setProperty,
 * and getPropertyCount reports 4. Each getter maps null to an empty string, so getProperty returns
 * null only for an index outside 0 to 3.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ProductInventory implements KvmSerializable{

	private String InventoryLocation;
	/**
	 * Quantities are held and exchanged as text with STRING_CLASS, not as numbers, so callers have
	 * to parse them before doing arithmetic.
	 */
	private String QtyOnHand;
	private String QtyOnOrder;
	private String DateAvailable;
	
	private final int INVENTORY_LOCATION = 0;
	private final int QTY_ON_HAND = 1;
	private final int QTY_ON_ORDER = 2;
	private final int DATE_AVAILABLE = 3;

	public void setInventoryLocation(String inventoryLocation){
		
		this.InventoryLocation = inventoryLocation;
	}

	public String getInventoryLocation(){
		
		return InventoryLocation == null ? "" : InventoryLocation;
	}
	
	public void setQtyOnHand(String qtyOnHand){
		
		this.QtyOnHand = qtyOnHand;
	}

	public String getQtyOnHand(){
		
		return QtyOnHand == null ? "" : QtyOnHand;
	}
	
	public void setQtyOnOrder(String qtyOnOrder){
		
		this.QtyOnOrder = qtyOnOrder;
	}

	public String getQtyOnOrder(){
		
		return QtyOnOrder == null ? "" : QtyOnOrder;
	}
	
	public void setDateAvailable(String dateAvailable){
		
		this.DateAvailable = dateAvailable;
	}

	/**
	 * An unset date reads as an empty string, not null.
	 */
	public String getDateAvailable(){
		
		return DateAvailable == null ? "" : DateAvailable;
	}	
	
	@Override
	public Object getProperty(int index) {
		
		Object object = null;

		switch (index) {
		
			case INVENTORY_LOCATION: object = getInventoryLocation(); break;
			case QTY_ON_HAND : object = getQtyOnHand(); break;
			case QTY_ON_ORDER: object = getQtyOnOrder(); break;
			case DATE_AVAILABLE: object = getDateAvailable(); break;
		}
		
		return object;
	}

	@Override
	public int getPropertyCount() {
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		
		switch (index) {
		
			case INVENTORY_LOCATION: 
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "InventoryLocation";
				break;
				
			case QTY_ON_HAND : 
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
		}	
	}

	/**
	 * Each index expects a String; any other type raises ClassCastException, and an index outside
	 * 0 to 3 is ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
	
		switch (index) {
		
			case INVENTORY_LOCATION: 
				setInventoryLocation ((String)value); 
				break;
	
			case QTY_ON_HAND: 
				setQtyOnHand ((String)value); 
				break;
	
			case QTY_ON_ORDER: 
				setQtyOnOrder ((String)value); 
				break;
	
			case DATE_AVAILABLE: 
				setDateAvailable ((String)value); 
				break;
		}
	}
}
