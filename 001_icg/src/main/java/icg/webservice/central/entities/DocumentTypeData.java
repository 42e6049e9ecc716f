/*
 * Carries one document type's settings, read either from a result row by Mapper or from XML into
 * the annotated private fields. Mapper copies sixteen columns, one into each field. DeleteMapper
 * sets only id from the IntPk1 column, so such an instance holds a key and every other field at
 * its declared default. Getters give read-only access to every field.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, unknown XML elements are ignored rather than rejected when an instance is
 * read.
 */
@Root(strict = false)
public class DocumentTypeData {
    
    /**
     * Reads the current row only and never advances the cursor; every column name must exist in
     * the query, or getInt/getString throws SQLException.
     */
    public static class Mapper implements RecordMapper<DocumentTypeData> {
        @Override
        public DocumentTypeData map(ResultSet resultSet) throws SQLException {
            DocumentTypeData o = new DocumentTypeData();
            o.id = resultSet.getInt("DocumentTypeId");
            o.name = resultSet.getString("Name");
            // A NULL conditions column yields 0 through getInt, not the -1 default; -1 survives
            // only when XML omits the element or the column itself holds -1.
            o.customerConditions = resultSet.getInt("CustomerConditions");
            o.amountConditions = resultSet.getInt("AmountConditions");
            o.lineConditions = resultSet.getInt("LineConditions");
            o.billRegimeId = resultSet.getInt("BillRegimeId");
            // getBigDecimal yields null for a NULL column, matching the null default, so an absent
            // limit reads as null on both paths.
            o.maxAmount = resultSet.getBigDecimal("MaxAmount");
            o.minAmount = resultSet.getBigDecimal("MinAmount");
            // The three related document types are plain ints; nothing here checks that they refer
            // to an existing type.
            o.returnDocType = resultSet.getInt("ReturnDocType");
            o.positiveAdjustDocType = resultSet.getInt("PositiveAdjustDocType");
            o.negativeAdjustDocType = resultSet.getInt("NegativeAdjustDocType");
            // getBoolean turns a NULL column into false, the same as the declared default for both
            // flags.
            o.closedInvoice = resultSet.getBoolean("IsClosedInvoice");
            o.maxClosedInvoiceLines = resultSet.getInt("MaxClosedInvoiceLines");
            o.kind = resultSet.getInt("Kind");
            o.orderOfApplication = resultSet.getInt("OrderOfApplication");
            o.selectable = resultSet.getBoolean("IsSelectable");
            return o;
        }
    }

    /**
     * Fills only the key from IntPk1; name stays empty and the numeric settings keep their -1, 0
     * or false defaults.
     */
    public static class DeleteMapper implements RecordMapper<DocumentTypeData> {
        @Override
        public DocumentTypeData map(ResultSet resultSet) throws SQLException {
            DocumentTypeData o = new DocumentTypeData();
            o.id = resultSet.getInt("IntPk1");
            return o;
        }
    }
    
    /**
     * Neither mapper holds state, so one shared instance per type can serve every mapping call.
     */
    public static Mapper mapper = new Mapper(); 
    public static DeleteMapper mapperDelete = new DeleteMapper(); 
    
    /**
     * id is the only required element, so XML lacking it fails to read, while the other fields
     * fall back to their initializers.
     */
    @Element
    private int id = -1;
    
    @Element(required=false)
    private String name = "";
    
    @Element(required=false)
    private int customerConditions = -1;
    
    @Element(required=false)
    private int amountConditions = -1;

    @Element(required=false)
    private int lineConditions = -1;
 
    @Element(required=false)
    private int billRegimeId = -1;

    @Element(required=false)
    private BigDecimal maxAmount = null;

    @Element(required=false)
    private BigDecimal minAmount = null;
    
    @Element(required=false)
    private int returnDocType = -1;
    
    @Element(required=false)
    private int positiveAdjustDocType = -1;
    
    @Element(required=false)
    private int negativeAdjustDocType = -1;
    
    @Element(required=false)
    private boolean closedInvoice = false;
    
    /**
     * Unlike most int settings here, these two default to 0 rather than -1 when XML omits them.
     */
    @Element(required=false)
    private int maxClosedInvoiceLines = 0;
    
    @Element(required=false)
    private int kind = 0;
    
    @Element(required=false)
    private int orderOfApplication = -1;
    
    @Element(required=false)
    private boolean selectable = false;
    

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCustomerConditions() {
		return customerConditions;
	}

	public int getAmountConditions() {
		return amountConditions;
	}

	public int getLineConditions() {
		return lineConditions;
	}

	public int getBillRegimeId() {
		return billRegimeId;
	}

	public BigDecimal getMaxAmount() {
		return maxAmount;
	}

	public BigDecimal getMinAmount() {
		return minAmount;
	}

	public int getReturnDocType() {
		return returnDocType;
	}

	public int getPositiveAdjustDocType() {
		return positiveAdjustDocType;
	}

	public int getNegativeAdjustDocType() {
		return negativeAdjustDocType;
	}

	public boolean isClosedInvoice() {
		return closedInvoice;
	}

	public int getMaxClosedInvoiceLines() {
		return maxClosedInvoiceLines;
	}

	public int getKind() {
		return kind;
	}

	public int getOrderOfApplication() {
		return orderOfApplication;
	}

	public boolean isSelectable() {
		return selectable;
	}

}
