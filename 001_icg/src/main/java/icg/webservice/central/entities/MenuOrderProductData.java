/*
 * Places a product size within a menu order, with a position, a days-of-week string, a fixed
 * price, a flag for using the price list and a price-list discount. The pair menuOrderId and
 * productSizeId serves as the key. DeleteMapper reads that pair from IntPk1 and IntPk2 and leaves
 * the rest at their defaults.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MenuOrderProductData {

	public static class Mapper implements RecordMapper<MenuOrderProductData> {
		@Override
		public MenuOrderProductData map(ResultSet resultSet) throws SQLException {
			MenuOrderProductData o = new MenuOrderProductData();
			o.menuOrderId = resultSet.getInt("MenuOrderId");
			o.productSizeId = resultSet.getInt("ProductSizeId");
			o.position = resultSet.getInt("Position");
			// DaysOfWeek is copied as raw text and never parsed here; a NULL column leaves null
			// rather than the empty default.
			o.daysOfWeek = resultSet.getString("DaysOfWeek");
			// Price and PriceListDiscount are read as doubles, not BigDecimal, so a NULL column
			// becomes 0 and decimal amounts are subject to binary rounding.
			o.price = resultSet.getDouble("Price");
			// getBoolean maps a NULL UsePriceList to false, the same as the default.
			o.usePriceList = resultSet.getBoolean("UsePriceList");
			o.priceListDiscount = resultSet.getDouble("PriceListDiscount");
			return o;
		}
	}

	public static class DeleteMapper implements RecordMapper<MenuOrderProductData> {
		@Override
		public MenuOrderProductData map(ResultSet resultSet) throws SQLException {
			MenuOrderProductData o = new MenuOrderProductData();
			o.menuOrderId = resultSet.getInt("IntPk1");
			o.productSizeId = resultSet.getInt("IntPk2");
			return o;
		}
	}

	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();

	/**
	 * Both key ids are required elements; the remaining fields may be absent from XML.
	 */
	@Element
	private int menuOrderId = -1;

	@Element
	private int productSizeId = -1;

	@Element(required=false)
	private int position = -1;

	@Element(required=false)
	private double price = 0;

	@Element(required=false)
	private boolean usePriceList = false;

	@Element(required=false)
	private double priceListDiscount = 0;
	
	@Element(required=false)
	private String daysOfWeek = "";
	
	public int getMenuOrderId() {
		return menuOrderId;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public int getPosition() {
		return position;
	}

	public double getPrice() {
		return price;
	}

	public boolean isUsePriceList() {
		return usePriceList;
	}

	public double getPriceListDiscount() {
		return priceListDiscount;
	}

	public String getDaysOfWeek() {
		return daysOfWeek;
	}

}
