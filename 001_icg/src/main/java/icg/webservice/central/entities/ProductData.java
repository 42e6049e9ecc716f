/*
 * Carries one product's attributes between a SQL result row and Simple XML. Mapper builds a full
 * instance from a product row. DeleteMapper builds one holding only the id, read from the generic
 * IntPk1 key column. Both start from the constructor's defaults. In XML only id is required and
 * unknown elements are ignored, so an absent optional element leaves the constructor value in
 * place. The fields declared after the two mapper classes travel only through XML, because neither
 * mapper reads them.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, elements in incoming XML that match no field are skipped instead of
 * failing the read.
 */
@Root (strict = false)
@SuppressWarnings("UnusedDeclaration")
public class ProductData
{
    // Neither mapper class has fields, so one instance of each is shared by every caller.
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();

    // This is the only element without required=false, so reading XML that lacks an id element
    // fails, while every other missing element is tolerated.
    @Element
    public int id;

    @Element(required = false)
    public int type;

    @Element(required = false)
    public String name;

    @Element(required = false)
    public boolean sized;

    @Element(required = false)
    public int sizeTableId;

    @Element(required = false)
    public String saleUnits;

    @Element(required = false)
    public String purchaseUnits;

    @Element(required = false)
    public String transferUnits;

    @Element(required = false)
    public boolean useStock;

    @Element(required = false)
    public boolean stockBySize;

    // Simple XML reads and writes annotated private fields directly, so referenceMeasure,
    // measuringUnit and seasonId still appear in XML even though other code can only read them
    // through getters.
    @Element(required = false)
    private double referenceMeasure;

    @Element(required = false)
    private String measuringUnit;

    @Element(required = false)
    public boolean allowDiscounts;

    @Element(required = false)
    public boolean menu;

    @Element(required = false)
    public boolean kit;

    @Element(required = false)
    public boolean sold;

    @Element(required = false)
    public boolean purchased;

    @Element(required = false)
    public boolean soldByWeight;

    @Element(required = false)
    public boolean discontinued;

    @Element(required = false)
    public boolean useSerialNumbers;

    @Element(required = false)
    public double efficiency;

    @Element(required = false)
    public boolean freePrice;

    @Element(required = false)
    public double maxPrice;

    @Element(required = false)
    public double minPrice;

    @Element(required = false)
    public int departmentId;

    @Element(required = false)
    public int subDepartmentId;

    @Element(required = false)
    public int sectionId;

    @Element(required = false)
    public int subSectionId;

    @Element(required = false)
    public int productBrandId;

    @Element(required = false)
    public int productLineId;

    @Element(required = false)
    private int seasonId;

    @Element(required = false)
    public long backgroundColor;

    @Element(required = false)
    public int kitchenOrder;

    @Element(required = false)
    public boolean isEbt;


    // Starting values here are what an XML read keeps for any omitted optional element, and what
    // DeleteMapper leaves in every field except id.
    public ProductData()
    {
        id = -1;
        type = -1;
        name = "";
        sized = false;
        sizeTableId = 0;
        saleUnits = "";
        purchaseUnits = "";
        transferUnits = "";
        // useStock is the one flag the constructor sets to true, so XML that omits it yields true
        // while every other omitted flag yields false.
        useStock = true;
        stockBySize = false;
        referenceMeasure = 0;
        measuringUnit = "";
        allowDiscounts = false;
        menu = false;
        kit = false;
        sold = false;
        purchased = false;
        soldByWeight = false;
        discontinued = false;
        useSerialNumbers = false;
        efficiency = 0;
        freePrice = false;
        maxPrice = 0;
        minPrice = 0;
        // -1 marks an unset classification id only for XML reads. A Mapper row with a NULL
        // DepartmentId gives 0 instead, because ResultSet.getInt returns 0 for SQL NULL and
        // overwrites this -1.
        departmentId = -1;
        subDepartmentId = -1;
        sectionId = -1;
        subSectionId = -1;
        productBrandId = -1;
        productLineId = -1;
        seasonId = -1;

        backgroundColor = 0;
        // kitchenOrder starts at -1 like the ids, while backgroundColor above starts at 0.
        kitchenOrder = -1;
        isEbt = false;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public boolean isSized()
    {
        return sized;
    }

    public int getSizeTableId()
    {
        return sizeTableId;
    }

    public boolean isUseStock()
    {
        return useStock;
    }

    public boolean isDiscontinued()
    {
        return discontinued;
    }

    public int getType() 
    {
        return type;
    }

    public String getSaleUnits() 
    {
        return saleUnits;
    }

    public String getPurchaseUnits() 
    {
        return purchaseUnits;
    }

    public String getTransferUnits() 
    {
        return transferUnits;
    }

    public boolean isStockBySize() 
    {
        return stockBySize;
    }

    public double getReferenceMeasure() 
    {
        return referenceMeasure;
    }

    public String getMeasuringUnit() 
    {
        return measuringUnit;
    }

    public boolean isAllowDiscounts() 
    {
        return allowDiscounts;
    }

    public boolean isMenu() 
    {
        return menu;
    }

    public boolean isKit() 
    {
        return kit;
    }

    public boolean isSold() 
    {
        return sold;
    }

    public boolean isPurchased()
    {
        return purchased;
    }

    public boolean isSoldByWeight()
    {
        return soldByWeight;
    }

    public boolean isUseSerialNumbers() 
    {
        return useSerialNumbers;
    }

    public double getEfficiency() 
    {
        return efficiency;
    }

    public boolean isFreePrice()
    {
        return freePrice;
    }

    public double getMaxPrice() 
    {
        return maxPrice;
    }

    public double getMinPrice() 
    {
        return minPrice;
    }
    
    public int getDepartmentId()
    {
        return departmentId;
    }

    public int getSubDepartmentId()
    {
        return subDepartmentId;
    }

    public int getSectionId()
    {
        return sectionId;
    }

    public int getSubSectionId()
    {
        return subSectionId;
    }

    public int getProductBrandId()
    {
        return productBrandId;
    }

    public int getProductLineId()
    {
        return productLineId;
    }

    public int getSeasonId()
    {
        return seasonId;
    }

    public long getBackgroundColor()
    {
        return backgroundColor;
    }

    public int getKitchenOrder()
    {
        return kitchenOrder;
    }

    public boolean isEbt()
    {
        return isEbt;
    }

    // Reads every column by name, so each listed column must be in the query's result set, or the
    // getter throws SQLException and no object is returned.
    public static class Mapper implements RecordMapper<ProductData>
    {
        @Override
        public ProductData map(ResultSet resultSet) throws SQLException
        {
            // Every field declared before the mappers is overwritten below. The constructor values
            // therefore survive only in the fields declared after the mapper classes.
            ProductData o = new ProductData();

            // The id field is filled from the ProductId column, not from a column named Id.
            o.id = resultSet.getInt("ProductId");
            o.type = resultSet.getInt("ProductType");
            // A NULL Name comes back from getString as null, replacing the constructor's empty
            // string. The same applies to the unit and measuring-unit strings below.
            o.name = resultSet.getString("Name");

            // getBoolean returns false for SQL NULL, so a NULL IsSized reads the same as an
            // explicit false.
            o.sized = resultSet.getBoolean("IsSized");
            o.sizeTableId = resultSet.getInt("SizeTableId");

            o.saleUnits = resultSet.getString("SaleUnits");
            o.purchaseUnits = resultSet.getString("PurchaseUnits");
            o.transferUnits = resultSet.getString("TransferUnits");

            o.useStock = resultSet.getBoolean("UseStock");
            o.stockBySize = resultSet.getBoolean("StockBySize");

            o.referenceMeasure = resultSet.getDouble("ReferenceMeasure");
            o.measuringUnit = resultSet.getString("MeasuringUnit");
            o.allowDiscounts = resultSet.getBoolean("AllowDiscounts");

            o.menu = resultSet.getBoolean("IsMenu");
            o.kit = resultSet.getBoolean("IsKit");
            o.sold = resultSet.getBoolean("IsSold");
            o.purchased = resultSet.getBoolean("IsPurchased");
            o.soldByWeight = resultSet.getBoolean("IsSoldByWeight");
            o.discontinued = resultSet.getBoolean("IsDiscontinued");

            o.useSerialNumbers = resultSet.getBoolean("UseSerialNumbers");
            o.efficiency = resultSet.getDouble("Efficiency");

            o.freePrice = resultSet.getBoolean("FreePrice");
            o.maxPrice = resultSet.getDouble("MaxPrice");
            o.minPrice = resultSet.getDouble("MinPrice");

            o.departmentId = resultSet.getInt("DepartmentId");
            o.subDepartmentId = resultSet.getInt("SubDepartmentId");
            o.sectionId = resultSet.getInt("SectionId");
            o.subSectionId = resultSet.getInt("SubSectionId");
            o.productBrandId = resultSet.getInt("ProductBrandId");
            o.productLineId = resultSet.getInt("ProductLineId");
            o.seasonId = resultSet.getInt("SeasonId");

            // backgroundColor is read with getLong to match its long field, so values beyond the
            // int range are kept.
            o.backgroundColor = resultSet.getLong("BackgroundColor");
            o.kitchenOrder = resultSet.getInt("KitchenOrder");
            o.isEbt = resultSet.getBoolean("IsEbt");

            return o;
        }
    }

    // Used for rows that list only keys. It sets id from IntPk1 and leaves the rest at constructor
    // defaults, so the result has name "" and type -1.
    public static class DeleteMapper implements RecordMapper<ProductData>
    {
        @Override
        public ProductData map(ResultSet resultSet) throws SQLException
        {
            ProductData o = new ProductData();
            o.id = resultSet.getInt("IntPk1");
            return o;
        }
    }

	// This field and those after it are set neither by the constructor nor by either mapper. They
	// start at 0, false or null and carry values only when read from XML.
	@Element(required=false)
	public int bonusUnits;

	@Element(required=false)
	public int bonusValidityDays;

	@Element(required=false)
	public int centralProductId;

	@Element(required=false)
	public int consumptionTypeId;

	@Element(required=false)
	public int duration;

	@Element(required=false)
	public boolean isBonus;

	@Element(required=false)
	public boolean isCombo;

	@Element(required=false)
	public boolean isDegustation;

	@Element(required=false)
	public boolean isInContainer;

	@Element(required=false)
	public boolean isSoldByDosage;

	@Element(required=false)
	public boolean isTaxExcluded;

	@Element(required=false)
	public boolean isVoucher;

	@Element(required=false)
	public String isoCategory;

	@Element(required=false)
	public String isoInventory;

	@Element(required=false)
	public int measuringFormatGroupId;

	@Element(required=false)
	public int measuringUnitId;

	@Element(required=false)
	public int numberOfConsumptions;

	@Element(required=false)
	public int printMode;

	@Element(required=false)
	public int providerId;

	@Element(required=false)
	public String reference;

	@Element(required=false)
	public int taxCategory;

	// Being a BigDecimal, units2 stays null unless the XML supplies it, unlike the primitive
	// fields that fall back to 0.
	@Element(required=false)
	public java.math.BigDecimal units2;

	@Element(required=false)
	public boolean useBatches;

	@Element(required=false)
	public int voucherCaducityDays;
}
