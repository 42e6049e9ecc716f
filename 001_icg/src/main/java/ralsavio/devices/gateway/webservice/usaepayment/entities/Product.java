/*
 * Holds one product record and exposes it to ksoap2 as 25 indexed SOAP properties, so it can be
 * written into a SOAP envelope and read back out of one. When writing, the serializer takes the
 * count from getPropertyCount, then for each index gets the element name and type from
 * getPropertyInfo and the value from getProperty. When parsing, it hands each value to setProperty
 * under the same index. String getters turn null into an empty string, and the two nested arrays
 * become new empty arrays, so those fields never reach the serializer as null.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Product implements KvmSerializable
{

	/**
	 * Field values. The primitive fields start at false, 0 or 0.0, and getProperty always returns
	 * them, so an unset price, weight or quantity is sent as zero.
	 */
	private String ProductRefNum;
	private String ProductId;
	private String SKU;
	private String UPC;
	private String Category;
	private boolean Enabled;
	private String Name;
	private String Description;
	private String Model;
	private double Weight;
	private double ShipWeight;
	private double Price;
	private double WholeSalePrice;
	private double ListPrice;
	private String DateAvailable;
	private String Manufacturer;
	private boolean PhysicalGood;
	private String TaxClass;
	private int MinQuantity;
	private String ImageUrl;
	private String URL;
	private Date Created;
	private Date Modified;
	private ProductInventoryArray Inventory;
	private PriceTierArray PriceTiers;
	/**
	 * Property indexes, each one more than the previous, so PRODUCT_REF_NUM is 0 and PRICE_TIERS
	 * is 24. They are final and have constant initializers, which makes them constant expressions;
	 * that is what lets them serve as case labels in the three switches below. A new field needs
	 * an index here and a case in getProperty, getPropertyInfo and setProperty, so that the index
	 * means the same field in all three.
	 */
	private final int PRODUCT_REF_NUM = 0;
	private final int PRODUCT_ID = PRODUCT_REF_NUM + 1;
	private final int _SKU = PRODUCT_ID + 1;
	private final int _UPC = _SKU + 1;
	private final int CATEGORY = _UPC + 1;
	private final int ENABLED = CATEGORY + 1;
	private final int NAME = ENABLED + 1;
	private final int DESCRIPTION = NAME + 1;
	private final int MODEL = DESCRIPTION + 1;
	private final int WEIGHT = MODEL + 1;
	private final int SHIP_WEIGHT = WEIGHT + 1;
	private final int PRICE = SHIP_WEIGHT + 1;
	private final int WHOLE_SALE_PRICE = PRICE + 1;
	private final int LIST_PRICE = WHOLE_SALE_PRICE + 1;
	private final int DATE_AVAILABLE = LIST_PRICE + 1;
	private final int MANUFACTURER = DATE_AVAILABLE + 1;
	private final int PHYSICAL_GOOD = MANUFACTURER + 1;
	private final int TAX_CLASS = PHYSICAL_GOOD + 1;
	private final int MIN_QUANTITY = TAX_CLASS + 1;
	private final int IMAGE_URL = MIN_QUANTITY + 1;
	private final int _URL = IMAGE_URL + 1;
	private final int CREATED = _URL + 1;
	private final int MODIFIED = CREATED + 1;
	private final int INVENTORY = MODIFIED + 1;
	/**
	 * PRICE_TIERS must stay the highest index, because getPropertyCount derives the count from it.
	 */
	private final int PRICE_TIERS = INVENTORY + 1;

	public Product()
	{
		super();
	}

	public void setProductRefNum(String ProductRefNum)
	{
		this.ProductRefNum = ProductRefNum;
	}

	/**
	 * Returns an empty string instead of null, as every String getter here does, so unset text
	 * reaches the serializer as empty text.
	 */
	public String getProductRefNum()
	{
		return ( ProductRefNum == null ? "" : ProductRefNum );
	}

	public void setProductId(String ProductId)
	{
		this.ProductId = ProductId;
	}

	public String getProductId()
	{
		return ProductId == null ? "" : ProductId;
	}

	public void setSku(String SKU)
	{
		this.SKU = SKU;
	}

	public String getSku()
	{
		return SKU == null ? "" : SKU;
	}

	public void setUpc(String UPC)
	{
		this.UPC = UPC;
	}

	public String getUpc()
	{
		return UPC == null ? "" : UPC;
	}

	public void setCategory(String Category)
	{
		this.Category = Category;
	}

	public String getCategory()
	{
		return Category == null ? "" : Category;
	}

	public void setEnabled(boolean Enabled)
	{
		this.Enabled = Enabled;
	}

	public boolean isEnabled()
	{
		return Enabled;
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public String getName()
	{
		return Name == null ? "" : Name;
	}

	public void setDescription(String Description)
	{
		this.Description = Description;
	}

	public String getDescription()
	{
		return Description == null ? "" : Description;
	}

	public void setModel(String Model)
	{
		this.Model = Model;
	}

	public String getModel()
	{
		return Model == null ? "" : Model;
	}

	public void setWeight(double Weight)
	{
		this.Weight = Weight;
	}

	public double getWeight()
	{
		return Weight;
	}

	public void setShipWeight(double ShipWeight)
	{
		this.ShipWeight = ShipWeight;
	}

	public double getShipWeight()
	{
		return ShipWeight;
	}

	public void setPrice(double Price)
	{
		this.Price = Price;
	}

	public double getPrice()
	{
		return Price;
	}

	public void setWholeSalePrice(double WholeSalePrice)
	{
		this.WholeSalePrice = WholeSalePrice;
	}

	public double getWholeSalePrice()
	{
		return WholeSalePrice;
	}

	public void setListPrice(double ListPrice)
	{
		this.ListPrice = ListPrice;
	}

	public double getListPrice()
	{
		return ListPrice;
	}

	public void setDateAvailable(String DateAvailable)
	{
		this.DateAvailable = DateAvailable;
	}

	public String getDateAvailable()
	{
		return DateAvailable == null ? "" : DateAvailable;
	}

	public void setManufacturer(String Manufacturer)
	{
		this.Manufacturer = Manufacturer;
	}

	public String getManufacturer()
	{
		return Manufacturer == null ? "" : Manufacturer;
	}

	public void setPhysicalGood(boolean PhysicalGood)
	{
		this.PhysicalGood = PhysicalGood;
	}

	public boolean isPhysicalGood()
	{
		return PhysicalGood;
	}

	public void setTaxClass(String TaxClass)
	{
		this.TaxClass = TaxClass;
	}

	public String getTaxClass()
	{
		return TaxClass == null ? "" : TaxClass;
	}

	public void setMinQuantity(int MinQuantity)
	{
		this.MinQuantity = MinQuantity;
	}

	public int getMinQuantity()
	{
		return MinQuantity;
	}

	public void setImageUrl(String ImageUrl)
	{
		this.ImageUrl = ImageUrl;
	}

	public String getImageUrl()
	{
		return ImageUrl == null ? "" : ImageUrl;
	}

	public void setUrl(String URL)
	{
		this.URL = URL;
	}

	public String getUrl()
	{
		return URL == null ? "" : URL;
	}

	public void setCreated(Date Created)
	{
		this.Created = Created;
	}

	/**
	 * Unlike the String getters, the Date getters return null when unset, so getProperty can hand
	 * null to the serializer for CREATED and MODIFIED.
	 */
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

	public void setInventory(ProductInventoryArray Inventory)
	{
		this.Inventory = Inventory;
	}

	/**
	 * When no inventory was set, this returns a new empty array on each call without storing it.
	 * Items added to that returned array are therefore not kept on the product; attach an array
	 * with setInventory instead.
	 */
	public ProductInventoryArray getInventory()
	{
		return Inventory == null ? new ProductInventoryArray() : Inventory;
	}

	public void setPriceTiers(PriceTierArray PriceTiers)
	{
		this.PriceTiers = PriceTiers;
	}

	public PriceTierArray getPriceTiers()
	{
		// Same rule as getInventory: an unset value yields a fresh, unstored empty PriceTierArray.
		return PriceTiers == null ? new PriceTierArray() : PriceTiers;
	}

	/**
	 * Reads each value through its getter, so the null-to-empty defaults apply here too. The
	 * boolean, double and int fields come back autoboxed as Boolean, Double and Integer, and any
	 * index outside 0 to 24 returns null.
	 */
	public Object getProperty(int index)
	{
		switch ( index )
		{
			case PRODUCT_REF_NUM:
				return getProductRefNum();
			case PRODUCT_ID:
				return getProductId();
			case _SKU:
				return getSku();
			case _UPC:
				return getUpc();
			case CATEGORY:
				return getCategory();
			case ENABLED:
				return isEnabled();
			case NAME:
				return getName();
			case DESCRIPTION:
				return getDescription();
			case MODEL:
				return getModel();
			case WEIGHT:
				return getWeight();
			case SHIP_WEIGHT:
				return getShipWeight();
			case PRICE:
				return getPrice();
			case WHOLE_SALE_PRICE:
				return getWholeSalePrice();
			case LIST_PRICE:
				return getListPrice();
			case DATE_AVAILABLE:
				return getDateAvailable();
			case MANUFACTURER:
				return getManufacturer();
			case PHYSICAL_GOOD:
				return isPhysicalGood();
			case TAX_CLASS:
				return getTaxClass();
			case MIN_QUANTITY:
				return getMinQuantity();
			case IMAGE_URL:
				return getImageUrl();
			case _URL:
				return getUrl();
			case CREATED:
				return getCreated();
			case MODIFIED:
				return getModified();
			case INVENTORY:
				return getInventory();
			case PRICE_TIERS:
				return getPriceTiers();
			default:
				return null;
		}
	}

	/**
	 * Returns 25, one past PRICE_TIERS (24).
	 */
	public int getPropertyCount()
	{
		return PRICE_TIERS + 1;
	}

	/**
	 * Fills in the SOAP element name and Java type for an index. The names are the names sent on
	 * the wire, and some differ in case from the fields: index 1 goes out as ProductID, index 12
	 * as WholesalePrice and index 19 as ImageURL. Numbers use Double.class or INTEGER_CLASS, dates
	 * use Date.class and the two nested arrays use VECTOR_CLASS. An unknown index leaves info
	 * untouched.
	 */
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		switch ( index )
		{
			case PRODUCT_REF_NUM:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "ProductRefNum";
				break;
			case PRODUCT_ID:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "ProductID";
				break;
			case _SKU:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "SKU";
				break;
			case _UPC:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "UPC";
				break;
			case CATEGORY:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Category";
				break;
			case ENABLED:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "Enabled";
				break;
			case NAME:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Name";
				break;
			case DESCRIPTION:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Description";
				break;
			case MODEL:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Model";
				break;
			case WEIGHT:
				info.type = Double.class;
				info.name = "Weight";
				break;
			case SHIP_WEIGHT:
				info.type = Double.class;
				info.name = "ShipWeight";
				break;
			case PRICE:
				info.type = Double.class;
				info.name = "Price";
				break;
			case WHOLE_SALE_PRICE:
				info.type = Double.class;
				info.name = "WholesalePrice";
				break;
			case LIST_PRICE:
				info.type = Double.class;
				info.name = "ListPrice";
				break;
			case DATE_AVAILABLE:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "DateAvailable";
				break;
			case MANUFACTURER:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Manufacturer";
				break;
			case PHYSICAL_GOOD:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "PhysicalGood";
				break;
			case TAX_CLASS:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "TaxClass";
				break;
			case MIN_QUANTITY:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "MinQuantity";
				break;
			case IMAGE_URL:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "ImageURL";
				break;
			case _URL:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "URL";
				break;
			case CREATED:
				info.type = Date.class;
				info.name = "Created";
				break;
			case MODIFIED:
				info.type = Date.class;
				info.name = "Modified";
				break;
			case INVENTORY:
				// The Inventory element is declared as a vector; ProductInventoryArray then names
				// each of its items ProductInventory.
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Inventory";
				break;
			case PRICE_TIERS:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "PriceTiers";
			default:
				break;
		}
	}

	/**
	 * Stores a parsed value by index through its setter. Each value must have the boxed type that
	 * getPropertyInfo declares for its index (String, Boolean, Double, Integer, Date or one of the
	 * two array classes), or the cast throws ClassCastException. A null Boolean, Double or Integer
	 * throws NullPointerException when it is unboxed, and unknown indexes are ignored.
	 */
	public void setProperty(int index, Object value)
	{
		switch ( index )
		{
			case PRODUCT_REF_NUM:
				setProductRefNum((String) value);
				break;
			case PRODUCT_ID:
				setProductId((String) value);
				break;
			case _SKU:
				setSku((String) value);
				break;
			case _UPC:
				setUpc((String) value);
				break;
			case CATEGORY:
				setCategory((String) value);
				break;
			case ENABLED:
				setEnabled((Boolean) value);
				break;
			case NAME:
				setName((String) value);
				break;
			case DESCRIPTION:
				setDescription((String) value);
				break;
			case MODEL:
				setModel((String) value);
				break;
			case WEIGHT:
				setWeight((Double) value);
				break;
			case SHIP_WEIGHT:
				setShipWeight((Double) value);
				break;
			case PRICE:
				setPrice((Double) value);
				break;
			case WHOLE_SALE_PRICE:
				setWholeSalePrice((Double) value);
				break;
			case LIST_PRICE:
				setListPrice((Double) value);
				break;
			case DATE_AVAILABLE:
				setDateAvailable((String) value);
				break;
			case MANUFACTURER:
				setManufacturer((String) value);
				break;
			case PHYSICAL_GOOD:
				setPhysicalGood((Boolean) value);
				break;
			case TAX_CLASS:
				setTaxClass((String) value);
				break;
			case MIN_QUANTITY:
				setMinQuantity((Integer) value);
				break;
			case IMAGE_URL:
				setImageUrl((String) value);
				break;
			case _URL:
				setUrl((String) value);
				break;
			case CREATED:
				setCreated((Date) value);
				break;
			case MODIFIED:
				setModified((Date) value);
				break;
			case PRICE_TIERS:
				setPriceTiers((PriceTierArray) value);
				break;
			case INVENTORY:
				setInventory((ProductInventoryArray) value);
				break;
			default:
				break;
		}
	}
	
}
