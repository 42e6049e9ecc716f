/*
 * Describes one size of a product. Mapper fills the first seven fields from a size row, and
 * DeleteMapper sets only the id from IntPk1. The fields declared after the mappers travel only
 * through XML. Among them, lastPurchaseDate is exchanged as the text element
 * codedLastPurchaseDate. Simple XML calls prepare before writing and release after it, and commit
 * after reading, to convert between the Date and that text through XmlDataUtils.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persist;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Commit;
import icg.tpv.entities.utilities.XmlDataUtils;
import icg.tpv.entities.serializable.ESerializationError;

@Root (strict = false)
@SuppressWarnings("UnusedDeclaration")
public class ProductSizeData 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();

    // id is the only required element, so reading XML without it fails.
    @Element
    public int id;

    @Element (required = false)
    public int productId;

    @Element (required = false)
    public String name;

    // measure is private and serialized directly by Simple XML. Other code reads it through
    // getMeasure.
    @Element (required = false)
    private double measure;

    @Element (required = false)
    public int position;

    @Element (required = false)
    public boolean discontinued;

    @Element (required = false)
    public int visibility;


    public ProductSizeData()
    {
        id = -1;
        productId = -1;
        name = "";
        measure = 0;
        position = -1;
        discontinued = false;
        visibility = -1;
    }

    
    public int getId() 
    {
        return id;
    }

    public double getProductId() 
    {
        return productId;
    }
    
    public String getName() 
    {
        return name;
    }
    
    public double getMeasure() 
    {
        return measure;
    }
    
    public int getPosition() 
    {
        return position;
    }
    
    
    public boolean isDiscontinued() 
    {
        return discontinued;
    }
    
    public int getVisibility() 
    {
        return visibility;
    }
    
    
    public static class Mapper implements RecordMapper<ProductSizeData>
    {
        @Override
        public ProductSizeData map(ResultSet resultSet) throws SQLException
        {
            ProductSizeData o = new ProductSizeData();

            // The id field is filled from the ProductSizeId column, while ProductId goes to
            // productId.
            o.id = resultSet.getInt("ProductSizeId");
            o.productId = resultSet.getInt("ProductId");
            o.name = resultSet.getString("Name");
            o.measure = resultSet.getDouble("Measure");
            o.position = resultSet.getInt("Position");
            // IsDiscontinued reads as false when the column is NULL.
            o.discontinued = resultSet.getBoolean("IsDiscontinued");
            o.visibility = resultSet.getInt("Visibility");

            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<ProductSizeData>
    {
        @Override
        public ProductSizeData map(ResultSet resultSet) throws SQLException
        {
            ProductSizeData o = new ProductSizeData();
            // Only id is set, so productId, position and visibility stay -1 and name stays "".
            o.id = resultSet.getInt("IntPk1");
            return o;
        }
    }    

	// This field and those after it are set neither by the constructor nor by either mapper. They
	// hold 0, false or null unless an XML read supplies them.
	@Element(required=false)
	public int KCal;

	@Element(required=false)
	public String barCode;

	@Element(required=false)
	public int centralProductSizeId;

	@Element(required=false)
	public int dimensionValueId1;

	@Element(required=false)
	public int dimensionValueId2;

	@Element(required=false)
	public int dimensionValueId3;

	@Element(required=false)
	public int dimensionValueId4;

	@Element(required=false)
	public int dimensionValueId5;

	@Element(required=false)
	public int duration;

	@Element(required=false)
	public boolean isCostStockReference;

	// With no annotation, the Date reaches XML only through codedLastPurchaseDate.
	public java.util.Date lastPurchaseDate = null;

	@Element(required=false)
	private String codedLastPurchaseDate = null;

	@Element(required=false)
	public int measuringFormatId;

	@Element(required=false)
	public int productDepositSizeId;

	@Element(required=false)
	public boolean purchased;

	@Element(required=false)
	public boolean skipWeight;

	@Element(required=false)
	public boolean sold;

	@Element(required=false)
	public java.math.BigDecimal weight;

	@Element(required=false)
	public java.math.BigDecimal weightTolerance;

	// Runs after an XML read. It replaces lastPurchaseDate with the decoded text, even when the
	// element was absent, and then clears the text so only the Date is kept.
	@Commit
	public void commit() throws ESerializationError {
		lastPurchaseDate = XmlDataUtils.getDateTime(codedLastPurchaseDate);
		codedLastPurchaseDate = null;
	}

	// Runs before an XML write so that the coded text reflects the current Date.
	@Persist
	public void prepare() {
		codedLastPurchaseDate = XmlDataUtils.getCodedDateTime(lastPurchaseDate);
	}

	// Runs after an XML write and drops the coded text produced by prepare.
	@Complete
	public void release() {
		codedLastPurchaseDate = null;
	}
}
