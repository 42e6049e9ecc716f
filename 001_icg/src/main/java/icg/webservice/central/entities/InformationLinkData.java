/*
 * Holds one information link string tied to a product, filled either from a result row by Mapper
 * or from XML. DeleteMapper sets only id from IntPk1 and leaves the product id at -1 and the link
 * empty.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class InformationLinkData {

	public static class Mapper implements RecordMapper<InformationLinkData> {
		@Override
		public InformationLinkData map(ResultSet resultSet) throws SQLException {
			InformationLinkData o = new InformationLinkData();
			o.id = resultSet.getInt("InformationLinkId");
			o.productId = resultSet.getInt("ProductId");
			// getString yields null for a NULL column, replacing the empty-string default, so a
			// mapped link may be null.
			o.informationLink = resultSet.getString("InformationLink");
			return o;
		}
	}

	public static class DeleteMapper implements RecordMapper<InformationLinkData> {
		@Override
		public InformationLinkData map(ResultSet resultSet) throws SQLException {
			InformationLinkData o = new InformationLinkData();
			o.id = resultSet.getInt("IntPk1");
			return o;
		}
	}

	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();

	@Element
	private int id = -1;

	/**
	 * productId is optional in XML, so an instance can carry a link while productId is still -1.
	 */
	@Element(required=false)
	private int productId = -1;
	
	@Element(required=false)
	private String informationLink = "";
	
	public int getId() {
		return id;
	}

	public int getProductId() {
		return productId;
	}

	public String getInformationLink() {
		return informationLink;
	}
}
