/*
 * Holds one discount reason, built either from a JDBC row by Mapper or from XML by the Simple
 * framework, which writes the annotated private fields directly. DeleteMapper builds an instance
 * that carries only the key from the IntPk1 column and leaves every other field at its declared
 * default. Values leave only through the getters, since there are no setters.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, XML input may carry elements that have no matching field; they are skipped
 * instead of failing the read.
 */
@Root(strict = false)
public class DiscountReasonData {
    
    /**
     * Reads the row the ResultSet cursor already points at and never calls next, so the caller
     * drives iteration.
     */
    public static class Mapper implements RecordMapper<DiscountReasonData> {
        @Override
        public DiscountReasonData map(ResultSet resultSet) throws SQLException {
            DiscountReasonData o = new DiscountReasonData();
            // The id is taken from the ProductId column, and getInt returns 0 for SQL NULL, so a
            // null key arrives as 0 rather than the default -1.
            o.id = resultSet.getInt("ProductId");
            o.name = resultSet.getString("Name");
            // getBigDecimal returns null for SQL NULL, so either bound can be null after mapping,
            // just as with the XML default.
            o.minPercentage = resultSet.getBigDecimal("MinPercentage");
            o.maxPercentage = resultSet.getBigDecimal("MaxPercentage");
            o.alterable = resultSet.getBoolean("IsAlterable");
            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<DiscountReasonData> {
        @Override
        public DiscountReasonData map(ResultSet resultSet) throws SQLException {
            DiscountReasonData o = new DiscountReasonData();
            o.id = resultSet.getInt("IntPk1");
            return o;
        }
    }
    
    public static Mapper mapper = new Mapper(); 
    public static DeleteMapper mapperDelete = new DeleteMapper(); 
    
    @Element
    private int id = -1;
    
    @Element(required=false)
    private String name = "";
    
    @Element(required=false)
    private BigDecimal minPercentage = null;
    
    @Element(required=false)
    private BigDecimal maxPercentage = null;
    
    @Element(required=false)
    private boolean alterable = true;
    
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
    
	public boolean isAlterable() {
		return alterable;
	}
    
	public BigDecimal getMinPercentage() {
		return minPercentage;
	}

	public BigDecimal getMaxPercentage() {
		return maxPercentage;
	}

}
