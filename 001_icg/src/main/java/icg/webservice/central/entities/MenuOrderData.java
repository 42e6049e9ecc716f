/*
 * Holds one menu order entry: its name, owning product size, position, kitchen order and the
 * minimum and maximum selection counts, read either from a row by Mapper or from XML. DeleteMapper
 * sets only id from IntPk1 and leaves the selection counts at their default of 1 and the other
 * ints at -1.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MenuOrderData {

	public static class Mapper implements RecordMapper<MenuOrderData> {
		@Override
		public MenuOrderData map(ResultSet resultSet) throws SQLException {
			MenuOrderData o = new MenuOrderData();
			o.id = resultSet.getInt("MenuOrderId");
			o.name = resultSet.getString("Name");
			o.productSizeId = resultSet.getInt("ProductSizeId");
			o.position = resultSet.getInt("Position");
			o.kitchenOrder = resultSet.getInt("KitchenOrder");
			// The selection bounds are copied straight from the columns with no check that min is
			// at most max, and NULL reads as 0 for either one.
			o.minSelectionCount = resultSet.getInt("MinSelectionCount");
			o.maxSelectionCount = resultSet.getInt("MaxSelectionCount");
			return o;
		}
	}

	public static class DeleteMapper implements RecordMapper<MenuOrderData> {
		@Override
		public MenuOrderData map(ResultSet resultSet) throws SQLException {
			MenuOrderData o = new MenuOrderData();
			o.id = resultSet.getInt("IntPk1");
			return o;
		}
	}

	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();

	/**
	 * id is the only required element in XML.
	 */
	@Element
	private int id = -1;

	@Element(required=false)
	private String name = "";

	@Element(required=false)
	private int productSizeId = -1;
	
	@Element(required=false)
	private int position = -1;

	@Element(required=false)
	private int kitchenOrder = -1;

	/**
	 * Both counts default to 1, so XML that omits them gives a min and max of 1, whereas a row
	 * mapping always overwrites them.
	 */
	@Element(required=false)
	private int minSelectionCount = 1;

	@Element(required=false)
	private int maxSelectionCount = 1;


	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public int getPosition() {
		return position;
	}

	public int getKitchenOrder() {
		return kitchenOrder;
	}

	public int getMinSelectionCount() {
		return minSelectionCount;
	}

	public int getMaxSelectionCount() {
		return maxSelectionCount;
	}

}
