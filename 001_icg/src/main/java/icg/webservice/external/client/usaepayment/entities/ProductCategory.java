/*
 * Holds one product category record, with a reference number, a name and created and modified
 * timestamps, in the form ksoap2 reads and writes by position. Indexes 0 to 3 map to those four
 * fields in that order in getProperty, getPropertyInfo and setProperty, and getPropertyCount
 * reports 4 to match. The two string getters return an empty string for an unset field, while the
 * dates stay null.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The ProductCategory Object is used to create and track custom product 
 * categories.
 * 
 */

public class ProductCategory implements KvmSerializable{

	private String ProductCategoryRefNum;
	private String Name;
	private Date Created;
	private Date Modified;
	
	/**
	 * Positions in the SOAP element. They are final int constants so they can serve as switch
	 * labels, and they must stay in step with the count of 4.
	 */
	private final int PRODUCT_CATEGORY_REF_NUM = 0;
	private final int NAME = 1;
	private final int CREATED = 2;
	private final int MODIFIED = 3;

	public void setProductCategoryRefNum(String productCategoryRefNum){
		
		this.ProductCategoryRefNum = productCategoryRefNum;
	}

	public String getProductCategoryRefNum(){
		
		return ProductCategoryRefNum == null ? "" : ProductCategoryRefNum;
	}
	
	public void setName(String name){
		
		this.Name = name;
	}

	public String getName(){
		
		return Name == null ? "" : Name;
	}
	
	public void setCreated(Date created){
		
		this.Created = created;
	}

	public Date getCreated(){
		
		return Created;
	}
	
    public void setModified(Date modified){
		
		this.Modified = modified;
	}

	public Date getModified(){
		
		return Modified;
	}

	/**
	 * Returns the field through its getter, or null for an index outside 0 to 3 or an unset date.
	 */
	@Override
	public Object getProperty(int index) {
		
		Object object = null;

		switch (index) {
			case PRODUCT_CATEGORY_REF_NUM: object = getProductCategoryRefNum(); break;
			case NAME : object = getName(); break;
			case CREATED: object = getCreated(); break;
			case MODIFIED: object = getModified(); break;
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
		
			case PRODUCT_CATEGORY_REF_NUM: 
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "ProductCategoryRefNum";
				break;
				
			case NAME : 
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
		}		
	}

	/**
	 * Casts each value to the setter's type. A value that is not a String at index 0 or 1, or not
	 * a Date at index 2 or 3, raises ClassCastException, and an index outside 0 to 3 is ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
	
		switch (index) {
			case PRODUCT_CATEGORY_REF_NUM: 
				setProductCategoryRefNum ((String) value); 
				break;
	
			case NAME: 
				setName ((String) value); 
				break;
	
			case CREATED: 
				setCreated ((Date)value); 
				break;
	
			case MODIFIED: 
				setModified ((Date)value); 
				break;
		}
	}
}
