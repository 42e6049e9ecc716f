/*
 * Moves a product image between a SQL row and XML, where the raw bytes travel as the text element
 * codedImage. Simple XML calls prepare before writing, to fill codedImage from image through
 * XmlDataUtils, and calls release after writing to drop that text. After a read, commit decodes
 * codedImage into image and then clears it. The image byte array itself is never an XML element.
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

@Root(strict = false)
@SuppressWarnings("UnusedDeclaration")
public class ProductImageData 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();

    @Element
    public int id;

    /**
     * This field has no annotation, so it reaches XML only through codedImage.
     */
    public byte[] image;

    @Element (required = false)
    private String codedImage;


    public int getId()
    {
        return id;
    }

    public byte[] getImage()
    {
        return image;
    }


    /**
     * Any ESerializationError raised while decoding propagates out of the XML read. Clearing
     * codedImage afterwards leaves only the decoded bytes.
     */
    @Commit
    public void commit() throws ESerializationError
    {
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


    //--------------------------------------------------------------------------------------
    //SQL mappers
    //--------------------------------------------------------------------------------------
    public static class Mapper implements RecordMapper<ProductImageData>
    {
        @Override
        public ProductImageData map(ResultSet resultSet) throws SQLException
        {
            ProductImageData o = new ProductImageData();

            o.id = resultSet.getInt("ProductId");
            // getBytes returns null for a NULL Image column, and prepare then passes that null to
            // XmlDataUtils when writing.
            o.image = resultSet.getBytes("Image");

            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<ProductImageData>
    {
        @Override
        public ProductImageData map(ResultSet resultSet) throws SQLException
        {
            ProductImageData o = new ProductImageData();
            // Only id is set, from IntPk1, so image stays null.
            o.id = resultSet.getInt("IntPk1");
            return o;
        }
    }    
}
