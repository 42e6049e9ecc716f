/*
 * Holds one product record as fields that ksoap2 can read and write by position, so a SOAP call
 * can send or receive it as a structured element. The index constants map positions 0 to 24 onto
 * fields. For each index, getProperty and setProperty go through the matching getter or setter,
 * and getPropertyInfo supplies the element name and value type. getPropertyCount reports 25, so
 * the serializer visits each index once in that order. String getters turn null into an empty
 * string and the two array getters turn null into a new empty array, while the Created and
 * Modified dates can still read as null.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Product Object may represent real products or services.
 * 
 */

public class Product implements KvmSerializable{

	/**
	 * The reference number of the product within the merchant's account. 
	 */
	private String ProductRefNum;
	
	/**
	 * The unique ID of the product within the merchant's account.
	 */
	private String ProductId;
	
	/** The optional SKU of the product. */
	private String SKU;
	
	/** The optional UPC of the product. */
	private String UPC;
	
	/* Optional category of the product. */
	private String Category;
	
	/** Flag indicating the product is active/enabled. */
	private boolean Enabled;
	
	/** The name of the product. */
	private String Name;
	
	/** Optional description of the product. */
    private String Description;
    
    /** Optional model code of the product. */
    private String Model;
    
    /** Optional weight of the product. */
    private double Weight;

    /** Optional weight of the product for shipping purposes when the weight differs. */
    private double ShipWeight;

    /** Optional price of the product. */
    private double Price;
    
	/**
	 * Wholesale price, exchanged as a Double at index 12 under the element name WholesalePrice
	 * with a lower-case s, while the getter and setter keep the capital S.
	 */
	private double WholeSalePrice;
		
	/**
	 * List price, exchanged as a Double at index 13.
	 */
	private double ListPrice;
	
	/** The date the product will be available for shipping. */
	private String DateAvailable;
	
	/** The optional manufacturer of the product. */
	private String Manufacturer;
	
	/** Specifies whether the product is a physical item or does not require shipping. */
	private boolean PhysicalGood;
	
	/** Optional tax class for the product. */
	private String TaxClass;
	
	/** Optional minimum purchase quantity for the product. */
	private int MinQuantity;
	
	/**
	 * Optional image link, exchanged under the element name ImageURL at index 19.
	 */
	private String ImageUrl;
	
	/** Optional product URL. */
	private String URL;
	
	/**
	 * Creation timestamp; unlike the string fields its getter does not replace null, so
	 * getProperty yields null at index 21 when it was never set.
	 */
	private Date Created;
	
	/**
	 * Modification timestamp; like Created, it reads as null at index 22 until set.
	 */
	private Date Modified;
	
	/**
	 * Inventory entries, exchanged as a vector; ProductInventoryArray names each element
	 * ProductInventory and appends each incoming one regardless of index.
	 */
	private ProductInventoryArray Inventory;
	
	/**
	 * Price tiers, exchanged as a vector at index 24; getPriceTiers substitutes a new empty array
	 * while this is null.
	 */
	private PriceTierArray PriceTiers;
	
	/**
	 * Positions of each field in the ksoap2 property list. Because they are final ints with
	 * constant initializers, they are constant expressions, which lets them serve as switch case
	 * labels below. They run without gaps from 0 to 24, matching the 25 from getPropertyCount.
	 * Changing a value reorders the fields in the SOAP element and must be mirrored in all three
	 * switch statements.
	 */
	private final int PRODUCT_REF_NUM = 0;
	private final int PRODUCT_ID = 1;
	private final int _SKU = 2;
	private final int _UPC = 3;
	private final int CATEGORY = 4;
	private final int ENABLED = 5;
	private final int NAME = 6;
	private final int DESCRIPTION = 7;
	private final int MODEL = 8;
	private final int WEIGHT = 9;
	private final int SHIP_WEIGHT = 10;
	private final int PRICE = 11;
	private final int WHOLE_SALE_PRICE = 12;
	private final int LIST_PRICE = 13;
	private final int DATE_AVAILABLE = 14;
	private final int MANUFACTURER = 15;
	private final int PHYSICAL_GOOD = 16;
	private final int TAX_CLASS = 17;
	private final int MIN_QUANTITY = 18;
	private final int IMAGE_URL = 19;
	private final int _URL = 20;
	private final int CREATED = 21;
	private final int MODIFIED = 22;
	private final int INVENTORY = 23;
	private final int PRICE_TIERS = 24;

	public void setProductRefNum(String productRefNum){
		
		this.ProductRefNum = productRefNum;
	}

	/**
	 * Returns an empty string rather than null when unset, so callers and getProperty get text
	 * either way; the other string getters follow the same rule.
	 */
	public String getProductRefNum(){
		
		return ProductRefNum == null ? "" : ProductRefNum;
	}

	public void setProductId(String productId){
		
		this.ProductId = productId;
	}

	public String getProductId(){
		
		return ProductId == null ? "" : ProductId;
	}	

	public void setSku(String sku){
		
		this.SKU = sku;
	}

	public String getSku(){
		
		return SKU == null ? "" : SKU;
	}
	
	public void setUpc(String upc){
		
		this.UPC = upc;
	}

	public String getUpc(){
		
		return UPC == null ? "" : UPC;
	}
	
	public void setCategory(String category){
		
		this.Category = category;
	}

	public String getCategory(){
		
		return Category == null ? "" : Category;
	}

	public void setEnabled(boolean enabled){
		
		this.Enabled = enabled;
	}

	public boolean isEnabled(){
		
		return Enabled;
	}
	
	public void setName(String name){
		
		this.Name = name;
	}

	public String getName(){
		
		return Name == null ? "" : Name;
	}
	
    public void setDescription(String description){
		
		this.Description = description;
	}

	public String getDescription(){
		
		return Description == null ? "" : Description;
	}  
	
    public void setModel(String model){
		
		this.Model = model;
	}
	
	public String getModel(){
		
		return Model == null ? "" : Model;
	}
	
    public void setWeight(double weight){
		
		this.Weight = weight;
	}

	public double getWeight(){
		
		return Weight;
	}	
	
    public void setShipWeight(double shipWeight){
		
		this.ShipWeight = shipWeight;
	}

	public double getShipWeight(){
		
		return ShipWeight;
	}	
	
    public void setPrice(double price){
		
		this.Price = price;
	}

	public double getPrice(){
		
		return Price;
	}
	
    public void setWholeSalePrice(double wholeSalePrice){
		
		this.WholeSalePrice = wholeSalePrice;
	}

	public double getWholeSalePrice(){
		
		return WholeSalePrice;
	}	
	
    public void setListPrice(double listPrice){
		
		this.ListPrice = listPrice;
	}

	public double getListPrice(){
		
		return ListPrice;
	}	
	
    public void setDateAvailable(String dateAvailable){
		
		this.DateAvailable = dateAvailable;
	}

	public String getDateAvailable(){
		
		return  DateAvailable == null ? "" : DateAvailable;
	}	
	
    public void setManufacturer(String manufacturer){
		
		this.Manufacturer = manufacturer;
	}

	public String getManufacturer(){
		
		return  Manufacturer == null ? "" : Manufacturer;
	}	
	
    public void setPhysicalGood(boolean physicalGood){
		
		this.PhysicalGood = physicalGood;
	}

	public boolean isPhysicalGood(){
		
		return PhysicalGood;
	}	
	   
    public void setTaxClass(String taxClass){
		
		this.TaxClass = taxClass;
	}

	public String getTaxClass(){
		
		return TaxClass == null ? "" : TaxClass;
	}
    
    public void setMinQuantity(int minQuantity){
		
		this.MinQuantity = minQuantity;
	}

	/**
	 * Reads 0 until set, the default for an int field.
	 */
	public int getMinQuantity(){
		
		return MinQuantity;
	}
	
	public void setImageUrl(String imageUrl){
		
		this.ImageUrl = imageUrl;
	}

	public String getImageUrl(){
		
		return ImageUrl == null ? "" : ImageUrl;
	}
	
	public void setUrl(String url){
		
		this.URL = url;
	}

	public String getUrl(){
		
		return URL == null ? "" : URL;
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
	 * Stores the reference as given, so later changes made through the caller's array show up here
	 * too.
	 */
	public void setInventory(ProductInventoryArray inventory){
		
		this.Inventory = inventory;
	}

	/**
	 * When no inventory was set, returns a fresh empty array that is not stored, so items added to
	 * it are lost unless it is passed back to setInventory.
	 */
	public ProductInventoryArray getInventory(){
		
		return Inventory == null ? new ProductInventoryArray() : Inventory;
	}			

	public void setPriceTiers(PriceTierArray priceTiers){
		
		this.PriceTiers = priceTiers;
	}

	/**
	 * Same rule as getInventory: an unset list yields a new, unstored empty PriceTierArray.
	 */
	public PriceTierArray getPriceTiers(){
		
		return PriceTiers == null ? new PriceTierArray() : PriceTiers;
	}			
	
	/**
	 * Returns the field value for a position by calling its getter, with primitives boxed: index
	 * 11 yields the price as a Double, and index 5 yields the Enabled flag as a Boolean. An index
	 * outside 0 to 24 matches no case and returns null.
	 */
	@Override
	public Object getProperty(int index) {
		
		Object object = null;

		switch (index) {
			case PRODUCT_REF_NUM: object = getProductRefNum(); break;
			case PRODUCT_ID: object = getProductId(); break;
			case _SKU : object = getSku(); break;
			case _UPC: object = getUpc(); break;
			case CATEGORY: object = getCategory(); break;
			case ENABLED: object = isEnabled(); break;
			case NAME: object = getName(); break;
			case DESCRIPTION: object = getDescription(); break;
			case MODEL: object = getModel(); break;
			case WEIGHT: object = getWeight(); break;
			case SHIP_WEIGHT: object = getShipWeight(); break;
			case PRICE: object = getPrice(); break;
			case WHOLE_SALE_PRICE: object = getWholeSalePrice(); break;
			case LIST_PRICE: object = getListPrice(); break;
			case DATE_AVAILABLE: object = getDateAvailable(); break;
			case MANUFACTURER: object = getManufacturer(); break;
			case PHYSICAL_GOOD: object = isPhysicalGood() ; break;
			case TAX_CLASS: object = getTaxClass(); break;
			case MIN_QUANTITY: object = getMinQuantity(); break;
			case IMAGE_URL: object = getImageUrl(); break;
			case _URL: object = getUrl(); break;
			case CREATED: object = getCreated(); break;
			case MODIFIED: object = getModified(); break;
			case INVENTORY: object = getInventory(); break;
			case PRICE_TIERS: object = getPriceTiers(); break;
		}
		
		return object;
	}

	/**
	 * Must equal the number of index constants; the serializer asks for positions 0 through this
	 * count minus 1.
	 */
	@Override
	public int getPropertyCount() {
		return 25;
	}

	/**
	 * Fills in the element name and Java type for a position and leaves info untouched for an
	 * index with no case. Strings, booleans and the int use the PropertyInfo class constants, the
	 * doubles use Double.class, the timestamps use Date.class, and both nested lists use
	 * PropertyInfo.VECTOR_CLASS. The names set here, not the Java field names, appear in the SOAP
	 * element; for example, field ProductId travels as ProductID.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		
		switch (index) {
		
			case PRODUCT_REF_NUM: 
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "ProductRefNum";
				break;
				
			case PRODUCT_ID: 
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "ProductID";
				break;
				
			case _SKU : 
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
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Inventory";
				break;						
				
			case PRICE_TIERS: 
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "PriceTiers";
				break;
		}		
	}

	/**
	 * Stores an incoming value by casting it to the type its setter expects and calling that
	 * setter. The value must already be of that Java type: a Double for indexes 9 to 13, a Boolean
	 * for 5 and 16, and an Integer for 18. Any other type raises ClassCastException, and null at a
	 * primitive index raises NullPointerException when unboxed. An unknown index is ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
	
		switch (index) {
			case PRODUCT_REF_NUM: setProductRefNum ((String)value); break;
			case PRODUCT_ID: setProductId ((String)value); break;
			case _SKU : setSku ((String)value); break;
			case _UPC: setUpc ((String)value); break;
			case CATEGORY: setCategory ((String)value); break;
			case ENABLED: setEnabled ((Boolean)value); break;
			case NAME: setName ((String)value); break;
			case DESCRIPTION: setDescription ((String)value); break;
			case MODEL: setModel ((String)value); break;
			case WEIGHT: setWeight ((Double)value); break;
			case SHIP_WEIGHT: setShipWeight ((Double)value); break;
			case PRICE: setPrice ((Double)value); break;
			case WHOLE_SALE_PRICE: setWholeSalePrice ((Double)value); break;
			case LIST_PRICE: setListPrice ((Double)value); break;
			case DATE_AVAILABLE: setDateAvailable ((String)value); break;
			case MANUFACTURER: setManufacturer ((String)value); break;
			case PHYSICAL_GOOD: setPhysicalGood ((Boolean)value) ; break;
			case TAX_CLASS: setTaxClass ((String)value); break;
			case MIN_QUANTITY: setMinQuantity ((Integer)value); break;
			case IMAGE_URL: setImageUrl ((String)value); break;
			case _URL: setUrl ((String)value); break;
			case CREATED: setCreated ((Date)value); break;
			case MODIFIED: setModified ((Date)value); break;
			// The value must be a ProductInventoryArray, which its own setProperty fills by
			// appending each incoming ProductInventory.
			case INVENTORY: setInventory ((ProductInventoryArray)value); break;
			case PRICE_TIERS: setPriceTiers((PriceTierArray)value); break;
		}		
	}
}
