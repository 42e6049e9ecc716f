/*
 * Holds one page of a product search, meaning a list of products plus four int counters, in the
 * form ksoap2 reads and writes by position. Index 0 is the product list and indexes 1 to 4 are the
 * ints; getProperty, getPropertyInfo and setProperty handle them in the same order, with
 * getPropertyCount reporting 5. Unset ints read as 0 and an unset list reads as a new empty
 * ProductArray.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * ProductSearchResult Object stores a list of product records returned by a
 * product search.
 * 
 */

public class ProductSearchResult implements KvmSerializable{

	/**
	 * Product list, exchanged as a vector; ProductArray names each element Product and appends
	 * each incoming one in its setProperty, ignoring the index.
	 */
	private ProductArray Products;
	private int ProductsMatched;
	private int ProductsReturned;
	private int Limit;
	private int StartIndex;
	
	private final int PRODUCTS = 0;
	private final int PRODUCTS_MATCHED = 1;
	private final int PRODUCTS_RETURNED = 2;
	private final int LIMIT = 3;
	private final int START_INDEX = 4;

	public void setProducts(ProductArray products){
		
		this.Products = products;
	}

	/**
	 * A fresh empty ProductArray returned for an unset list is not stored, so additions to it do
	 * not reach this result unless it is passed to setProducts.
	 */
	public ProductArray getProducts(){
		
		return Products == null ? new ProductArray() : Products; 
	}
	
	public void setProductsMatched(int productsMatched){
		
		this.ProductsMatched = productsMatched;
	}

	public int getProductsMatched(){
		
		return ProductsMatched;
	}
	
	public void setProductsReturned(int productsReturned){
		
		this.ProductsReturned = productsReturned;
	}

	public int getProductsReturned(){
		
		return ProductsReturned;
	}
		
	public void setLimit(int limit){
		
		this.Limit = limit;
	}

	public int getLimit(){
		
		return Limit;
	}
	
	public void setStartIndex(int startIndex){
		
		this.StartIndex = startIndex;
	}

	public int getStartIndex(){
		
		return StartIndex;
	}

	/**
	 * Boxes the int counters as Integer and returns null for an index outside 0 to 4.
	 */
	@Override
	public Object getProperty(int index) {
		
		Object object = null;

		switch (index) {
		
			case PRODUCTS: object = getProducts(); break;
			case PRODUCTS_MATCHED : object = getProductsMatched(); break;
			case PRODUCTS_RETURNED: object = getProductsReturned(); break;
			case LIMIT: object = getLimit(); break;
			case START_INDEX: object = getStartIndex(); break;
		}

		return object;
	}
	
	@Override
	public int getPropertyCount() {
		return 5;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		
		switch (index) {
		
			case PRODUCTS: 
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Products";
				break;
				
			case PRODUCTS_MATCHED : 
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "ProductsMatched";
				break;
				
			case PRODUCTS_RETURNED: 
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "ProductsReturned";
				break;
				
			case LIMIT: 
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "Limit";
				break;

			case START_INDEX: 
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "StartIndex";
				break;
		}		
	}

	/**
	 * Index 0 needs a ProductArray and indexes 1 to 4 need an Integer. Another type raises
	 * ClassCastException, and null at an int index raises NullPointerException on unboxing.
	 */
	@Override
	public void setProperty(int index, Object value) {
	
		switch (index) {
		
			case PRODUCTS: 
				setProducts((ProductArray) value); 
				break;
	
			case PRODUCTS_MATCHED: 
				setProductsMatched((Integer)value); 
				break;
	
			case PRODUCTS_RETURNED: 
				setProductsReturned((Integer)value); 
				break;
	
			case LIMIT: 
				setLimit((Integer)value); 
				break;
	
			case START_INDEX: 
				setStartIndex((Integer)value); 
				break;
		}
	}
}
