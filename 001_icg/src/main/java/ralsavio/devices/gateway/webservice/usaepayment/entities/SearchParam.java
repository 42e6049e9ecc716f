/*
 * Holds one search criterion as three strings (field, type and value) and exposes them to ksoap2
 * as KvmSerializable slots 0 to 2. The serializer reads the count, then each slot's name and type
 * from getPropertyInfo and its value from getProperty. setProperty fills the same slots when
 * reading, and the getters return an empty string in place of null.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SearchParam implements KvmSerializable 
{
	private String Field;
	private String Type;
	private String Value;
	
	/**
	 * Slot numbers shared by every switch below; they must match the count of 3.
	 */
	private final int FIELD = 0;
	private final int TYPE = 1;
	private final int VALUE = 2;
	
	public void setField(String field)
	{
		this.Field = field;
	}
	
	public String getField()
	{
		return this.Field == null ? "" : this.Field;
	}
	
	public void setType(String type)
	{
		this.Type = type;
	}
	
	public String getType()
	{
		return this.Type == null ? "" : this.Type;
	}
	
	public void setValue(String value)
	{
		this.Value = value;
	}
	
	public String getValue() 
	{
		return this.Value == null ? "" : this.Value;
	}
	
	@Override
	public Object getProperty(int index) 
	{
		// Stays null for any index outside 0 to 2.
		Object res = null;
		
		switch(index)
	    {
	         case FIELD:
	        	res = getField();
	            break;
	         case TYPE:
	            res = getType();
	            break;
	         case VALUE:
	            res = getValue();
	            break;
	    }
		
		return res;
	}

	@Override
	public int getPropertyCount() 
	{
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
	{
	   switch (index)
	   {
	         case FIELD:
	             info.type = PropertyInfo.STRING_CLASS;
	             info.name = "Field";
	             break;
	         case TYPE:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "Type";
	            break;
	         case VALUE:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "Value";
	            break;
	   }
	}

	@Override
	public void setProperty(int index, Object value) 
	{
	   // Every slot takes a String, so a null value is stored as null and later read back as an
	   // empty string; any other type throws ClassCastException.
	   switch(index) 
       {
	         case FIELD:
	        	 this.setField((String) value);
	             break;
	         case TYPE:
	        	this.setType((String) value);
	        	break;
	         case VALUE:
	        	this.setValue((String) value);
	        	break;
       }
	}

}
