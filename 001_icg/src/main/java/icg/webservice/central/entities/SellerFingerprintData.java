/*
 * Links a seller, a point-of-sale id and a fingerprint id. The Mapper reads all three columns.
 * DeleteMapper reads IntPk1 and IntPk2 into sellerId and posId and leaves fingerprintId at -1, so
 * its key is the seller and POS pair.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SellerFingerprintData
{
	public static SellerFingerprintData.Mapper mapper = new SellerFingerprintData.Mapper();
	public static SellerFingerprintData.DeleteMapper mapperDelete = new SellerFingerprintData.DeleteMapper();

	/**
	 * No element here is required, so an empty XML element yields an instance with all three ids
	 * at -1.
	 */
	@Element (required = false)
	private int sellerId = -1;
	
	@Element (required = false)
	private int posId = -1;
	
	@Element (required = false)
	private int fingerprintId = -1;
	
	public int getSellerId() 
	{
		return sellerId;
	}

	public int getPosId() 
	{
		return posId;
	}

	public int getFingerprintId() 
	{
		return fingerprintId;
	}

	// Used to delete unused Ids
	public static class DeleteMapper implements RecordMapper <SellerFingerprintData>
	{
		@Override
		public SellerFingerprintData map(ResultSet resultSet) throws SQLException
		{
			SellerFingerprintData o = new SellerFingerprintData();				
			o.sellerId = resultSet.getInt("IntPk1");
			// fingerprintId is not part of the delete key and keeps its -1 default.
			o.posId = resultSet.getInt("IntPk2");
			return o;
		}
	}

	public static class Mapper implements RecordMapper <SellerFingerprintData>
	{
		@Override
		public SellerFingerprintData map(ResultSet resultSet) throws SQLException
		{
			SellerFingerprintData o = new SellerFingerprintData();
			o.sellerId = resultSet.getInt("SellerId");
			o.posId = resultSet.getInt("PosId");
			o.fingerprintId = resultSet.getInt("FingerprintId");
			return o;
		}
	}
}
