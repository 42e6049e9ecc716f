/*
 * Holds the settings of one point-of-sale terminal: its shop, number, type, warehouses, default
 * price list and room, and display flags. It is read from a database row through the static Mapper
 * and exchanged as XML through Simple XML annotations. Only id is a required element. A missing
 * optional element keeps its initial value, so the warehouses, price list and room default to -1.
 * It needs no commit or persist hooks, because every field is an int, String or boolean that
 * Simple XML writes directly.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PosData 
{
	public static Mapper mapper = new Mapper();
	
	@Element
	public int id = 0;
	
	@Element(required=false)
	public int shopId = 0;
	
	@Element(required=false)
	public int posNumber = 0;
	
	@Element(required=false)
	public int posTypeId = 0;
	
	@Element(required=false)
	public int saleWarehouseId = -1;

	@Element(required=false)
	public int purchaseWarehouseId = -1; 

	@Element(required=false)
	public int wasteWarehouseId = -1;	

	/**
	 * Private but still serialized, since the annotation sits on the field. Other code reads it
	 * through getModules.
	 */
	@Element(required=false)
	private String modules = "";

	@Element(required=false)
	public String lockPassword = "";

	@Element(required=false)
	public int defaultPriceListId = -1;
	
	@Element(required=false)
	public int defaultRoomId = -1;

	@Element(required=false)
	public boolean isHorizontalMode = true;
	
	@Element(required=false)
	public boolean getOrdersFromPortalRest = false;

	
	public int getId()
	{
		return id;
	}

	public int getShopId() 
	{
		return shopId;
	}

	public int getPosNumber() 
	{
		return posNumber;
	}

	public int getPosTypeId() 
	{
		return posTypeId;
	}

	public int getSaleWarehouseId() 
	{
		return saleWarehouseId;
	}
	
	public int getPurchaseWarehouseId() 
	{
		return purchaseWarehouseId;
	}
	
	public int getWasteWarehouseId() 
	{
		return wasteWarehouseId;
	}
	
	public String getModules() 
	{
		return modules;
	}
	
	public String getLockPassword() 
	{
		return lockPassword;
	}
	
	public int getDefaultPriceListId()
	{
		return defaultPriceListId;
	}
	
	public int getDefaultRoomId()
	{
		return defaultRoomId;
	}

	public boolean isHorizontalMode()
	{
		return isHorizontalMode;
	}
	
	public boolean getOrdersFromPortalRest()
	{
		return getOrdersFromPortalRest;
	}
	
	
	public static class Mapper implements RecordMapper<PosData>
	{
		@Override
		public PosData map(ResultSet resultSet) throws SQLException
		{		
			PosData o = new PosData();
						
			o.id = resultSet.getInt("PosId");		
			o.shopId = resultSet.getInt("ShopId");		
			o.posNumber = resultSet.getInt("PosNumber");		
			o.posTypeId = resultSet.getInt("PosTypeId");			
			o.saleWarehouseId = resultSet.getInt("SaleWarehouseId");			
			o.purchaseWarehouseId = resultSet.getInt("PurchaseWarehouseId");			
			o.wasteWarehouseId = resultSet.getInt("WasteWarehouseId");			
			o.defaultPriceListId = resultSet.getInt("DefaultPriceListId");
			o.defaultRoomId = resultSet.getInt("DefaultRoomId");
			o.modules = resultSet.getString("Modules");			
			o.lockPassword = resultSet.getString("LockPassword");
			o.isHorizontalMode = resultSet.getBoolean("IsHorizontalMode");			
			o.getOrdersFromPortalRest = resultSet.getBoolean("GetOrdersFromPortalRest");

			return o;
		}
	}	

	/**
	 * Mapper never sets these fields. Row-built instances keep null for alias and posSerialNumber,
	 * 0 for cashCountPosId and false for both flags.
	 */
	@Element(required=false)
	public String alias;

	@Element(required=false)
	public int cashCountPosId;

	@Element(required=false)
	public boolean isKioskMode;

	@Element(required=false)
	public boolean isOmnichannelAllowed;

	@Element(required=false)
	public String posSerialNumber;
}
