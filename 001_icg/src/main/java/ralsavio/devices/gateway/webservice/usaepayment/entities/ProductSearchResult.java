/*
 * Carries a product search response: a ProductArray of products plus four integers
 * (ProductsMatched, ProductsReturned, Limit and StartIndex), exposed to ksoap2 as five indexed
 * properties. The products are serialized through ProductArray, which names each one Product.
 * getPropertyInfo, getProperty and setProperty share the index constants, and getPropertyCount
 * returns 5, one past START_INDEX. Unset integers stay at 0 and are sent as 0.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ProductSearchResult implements KvmSerializable
{
	
	private ProductArray Products;
	private int ProductsMatched;
	private int ProductsReturned;
	private int Limit;
	private int StartIndex;
	/**
	 * Indexes 0 to 4, each one more than the last, so the switches and getPropertyCount agree on
	 * which index is which field.
	 */
	private final int PRODUCTS = 0;
	private final int PRODUCTS_MATCHED = PRODUCTS + 1;
	private final int PRODUCTS_RETURNED = PRODUCTS_MATCHED + 1;
	private final int LIMIT = PRODUCTS_RETURNED + 1;
	private final int START_INDEX = LIMIT + 1;
	
	public ProductSearchResult()
	{
		super();
	}
	
	public void setProducts(ProductArray Products)
	{
		this.Products = Products;
	}
	
	/**
	 * When unset, this returns a new empty ProductArray on each call without storing it, so adding
	 * to the returned list does not change this result.
	 */
	public ProductArray getProducts()
	{
		return ( Products == null ? new ProductArray() : Products );
	}
	
	public void setProductsMatched(int ProductsMatched)
	{
		this.ProductsMatched = ProductsMatched;
	}
	
	public int getProductsMatched()
	{
		return ProductsMatched;
	}
	
	public void setProductsReturned(int ProductsReturned)
	{
		this.ProductsReturned = ProductsReturned;
	}
	
	public int getProductsReturned()
	{
		return ProductsReturned;
	}
	
	public void setLimit(int Limit)
	{
		this.Limit = Limit;
	}
	
	public int getLimit()
	{
		return Limit;
	}
	
	public void setStartIndex(int StartIndex)
	{
		this.StartIndex = StartIndex;
	}
	
	public int getStartIndex()
	{
		return StartIndex;
	}
	
	/**
	 * The integer fields come back autoboxed as Integer, and indexes outside 0 to 4 return null.
	 */
	public Object getProperty(int index)
	{
		switch ( index )
		{
			case PRODUCTS:
				return getProducts();
			case PRODUCTS_MATCHED:
				return getProductsMatched();
			case PRODUCTS_RETURNED:
				return getProductsReturned();
			case LIMIT:
				return getLimit();
			case START_INDEX:
				return getStartIndex();
			default:
				return null;
		}
	}

	public int getPropertyCount()
	{
		return START_INDEX + 1;
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		switch ( index )
		{
			case PRODUCTS:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Products";
				break;
			case PRODUCTS_MATCHED:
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
			default:
				break;
		}
	}

	/**
	 * Values must match the declared types: a ProductArray for index 0 and an Integer for the
	 * other four. A null Integer throws NullPointerException when it is unboxed, and unknown
	 * indexes are ignored.
	 */
	public void setProperty(int index, Object value)
	{
		switch ( index )
		{
			case PRODUCTS:
				setProducts((ProductArray) value);
				break;
			case PRODUCTS_MATCHED:
				setProductsMatched((Integer) value);
				break;
			case PRODUCTS_RETURNED:
				setProductsReturned((Integer) value);
				break;
			case LIMIT:
				setLimit((Integer) value);
				break;
			case START_INDEX:
				setStartIndex((Integer) value);
			default:
				break;
		}
	}

}
