/*
 * Holds the price of a modifiers group for a product size in one price list. The three ids form
 * the key. Mapper reads them together with the price. DeleteMapper reads them from IntPk1, IntPk2
 * and IntPk3 in that order and leaves price null.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierPriceData {
    
    public static class Mapper implements RecordMapper<ModifierPriceData> {
        @Override
        public ModifierPriceData map(ResultSet resultSet) throws SQLException {
        	ModifierPriceData o = new ModifierPriceData();
            o.modifiersGroupId = resultSet.getInt("ModifiersGroupId");
            o.productSizeId = resultSet.getInt("ProductSizeId");
            o.priceListId = resultSet.getInt("PriceListId");
            // Price stays a BigDecimal that is null for a NULL column, so an unpriced entry
            // differs from a price of zero.
            o.price = resultSet.getBigDecimal("Price");
            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<ModifierPriceData> {
        @Override
        public ModifierPriceData map(ResultSet resultSet) throws SQLException {
        	ModifierPriceData o = new ModifierPriceData();
            o.modifiersGroupId = resultSet.getInt("IntPk1");
            o.productSizeId = resultSet.getInt("IntPk2");
            // The third key column is the price list; the order IntPk1, IntPk2, IntPk3 must match
            // group, size, list.
            o.priceListId = resultSet.getInt("IntPk3");
            return o;
        }
    }
    
	public static Mapper mapper = new Mapper(); 
	public static DeleteMapper mapperDelete = new DeleteMapper(); 

	/**
	 * All three ids are required XML elements, and only price may be missing.
	 */
	@Element
	private int modifiersGroupId = -1;
	
	@Element
	private int productSizeId = -1;
	
	@Element
	private int priceListId = -1;
	
	@Element(required=false)
	private BigDecimal price = null;
	
	public ModifierPriceData() {
	}
	
	public int getModifiersGroupId() {
		return modifiersGroupId;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public int getPriceListId() {
		return priceListId;
	}

	public BigDecimal getPrice() {
		return price;
	}

}
