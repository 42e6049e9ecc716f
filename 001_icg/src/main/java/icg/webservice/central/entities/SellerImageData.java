/*
 * Carries a seller's image bytes, keyed by seller id. The raw bytes are not an XML element:
 * prepare encodes them into codedImage before writing, release drops that text after writing, and
 * commit decodes it back into image after reading. The Mapper loads the bytes from the Image
 * column directly, so codedImage is only populated during serialization.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class SellerImageData
{
	public static SellerImageData.Mapper mapper = new SellerImageData.Mapper();
	public static SellerImageData.DeleteMapper mapperDelete = new SellerImageData.DeleteMapper();

	/**
	 * Defaults to 0 rather than -1 as in the neighbouring entities.
	 */
	@Element
	private int id = 0;

	private byte []image = null;

	@Element (required = false)
	private String codedImage = null;
	
	public int getId() 
	{
		return id;
	}

	public byte[] getImage() {
		return image;
	}

	@Commit
	public void commit() throws ESerializationError
	{
		// A decoding failure surfaces as ESerializationError and aborts the read; the text is
		// cleared only after a successful decode.
		image = XmlDataUtils.getImage(codedImage);
		codedImage = null;
	}
	
	@Complete
	public void release()
	{
		codedImage = null;
	}
	
	@Persist
	public void prepare()
	{
		codedImage = XmlDataUtils.getCodedImage(image);
	}

	// Used to delete unused Ids
	public static class DeleteMapper implements RecordMapper <SellerImageData>
	{
		@Override
		public SellerImageData map(ResultSet resultSet) throws SQLException
		{
			SellerImageData o = new SellerImageData();				
			o.id = resultSet.getInt("IntPk1");
			return o;
		}
	}
	
	public static class Mapper implements RecordMapper <SellerImageData>
	{
		@Override
		public SellerImageData map(ResultSet resultSet) throws SQLException
		{
			SellerImageData o = new SellerImageData();
			// The id is the seller's id, taken from the SellerId column.
			o.id = resultSet.getInt("SellerId");
			o.image = resultSet.getBytes("Image");
			return o;
		}
	}
}
