/*
 * Holds a product category record, made up of a reference number, a name and creation and
 * modification dates, and exposes it to ksoap2 as four indexed SOAP properties. getPropertyCount,
 * getPropertyInfo, getProperty and setProperty all use the same index constants, so index 0 is
 * ProductCategoryRefNum and index 3 is Modified in every switch.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ProductCategory implements KvmSerializable
{

	private String ProductCategoryRefNum;
	private String Name;
	private Date Created;
	private Date Modified;
	/**
	 * Indexes 0 to 3, each one more than the last. As final fields with constant initializers they
	 * can serve as switch case labels.
	 */
	private final int PRODUCT_CATEGORY_REF_NUM = 0;
	private final int NAME = PRODUCT_CATEGORY_REF_NUM + 1;
	private final int CREATED = NAME + 1;
	private final int MODIFIED = CREATED + 1;

	public ProductCategory()
	{
		super();
	}

	public void setProductCategoryRefNum(String ProductCategoryRefNum)
	{
		this.ProductCategoryRefNum = ProductCategoryRefNum;
	}

	public String getProductCategoryRefNum()
	{
		// Null becomes an empty string, so the serializer sends empty text; the Date getters
		// instead return null when unset.
		return ( ProductCategoryRefNum == null ? "" : ProductCategoryRefNum );
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public String getName()
	{
		return Name == null ? "" : Name;
	}

	public void setCreated(Date Created)
	{
		this.Created = Created;
	}

	public Date getCreated()
	{
		return Created;
	}

	public void setModified(Date Modified)
	{
		this.Modified = Modified;
	}

	public Date getModified()
	{
		return Modified;
	}

	/**
	 * Indexes outside 0 to 3 return null.
	 */
	public Object getProperty(int index)
	{
		switch ( index )
		{
			case PRODUCT_CATEGORY_REF_NUM:
				return getProductCategoryRefNum();
			case NAME:
				return getName();
			case CREATED:
				return getCreated();
			case MODIFIED:
				return getModified();
			default:
				return null;
		}
	}

	public int getPropertyCount()
	{
		// Returns 4, one past MODIFIED.
		return MODIFIED + 1;
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		switch ( index )
		{
			case PRODUCT_CATEGORY_REF_NUM:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "ProductCategoryRefNum";
				break;
			case NAME:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Name";
				break;
			case CREATED:
				info.type = Date.class;
				info.name = "Created";
				break;
			case MODIFIED:
				info.type = Date.class;
				info.name = "Modified";
				break;
			default:
				break;
		}
	}

	/**
	 * Unknown indexes are ignored, and a value that is not a String or Date as its index requires
	 * throws ClassCastException.
	 */
	public void setProperty(int index, Object value)
	{
		switch ( index )
		{
			case PRODUCT_CATEGORY_REF_NUM:
				setProductCategoryRefNum((String) value);
				break;
			case NAME:
				setName((String) value);
				break;
			case CREATED:
				setCreated((Date) value);
				break;
			case MODIFIED:
				setModified((Date) value);
				break;
			default:
				break;
		}
	}

}
