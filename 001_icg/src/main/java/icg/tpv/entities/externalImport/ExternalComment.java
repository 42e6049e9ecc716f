/*
 * Represents a comment with an id, a name, translations, an image and a background color for
 * Simple XML exchange. The image bytes are not an XML element themselves. The @Persist hook
 * encodes them into codedImage before writing. @Commit decodes codedImage back into image after
 * reading. @Complete clears codedImage after writing. As a result, the encoded copy exists only
 * while serialization is in progress.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class ExternalComment extends XMLSerializable {

    @Element(required = false)
    private int id = 0;
    @Element(required = false)
    private String name;
    @ElementList(required = false)
    private List<ExternalTranslation> commentTranslations = null;

    /**
     * Kept only in memory; the bytes cross XML through codedImage.
     */
    private byte[] image = null;
    @Element(required = false)
    private String codedImage;
    @Element(required = false)
    private boolean imageModified = false;
    @Element(required = false)
    private long backgroundColor = 0xFF3059A6;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * When the field is null, this creates an empty list and stores it, so items added to the
     * returned list are kept in the field that gets serialized.
     */
    public List<ExternalTranslation> getCommentTranslations() {
        if (commentTranslations == null) {
            commentTranslations = new ArrayList<ExternalTranslation>();
        }
        return commentTranslations;
    }

    /**
     * Assigns commentTranslations, the same list that getCommentTranslations returns.
     */
    public void setProductTranslations(List<ExternalTranslation> commentTranslations) {
        this.commentTranslations = commentTranslations;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public byte[] getImage() {
        return image;
    }

    public boolean isImageModified() {
        return imageModified;
    }

    public void setImageModified(boolean imageModified) {
        this.imageModified = imageModified;
    }

    public long getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(long backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Runs after Simple XML has filled the fields on read. It turns the text into bytes with
     * XmlDataUtils.getImage and drops the text, so only the bytes remain. The method declares
     * ESerializationError, so a failure there surfaces to the reader.
     */
    @Commit
    public void commit() throws ESerializationError {
        image = XmlDataUtils.getImage(codedImage);
        codedImage = null;
    }

    /**
     * Runs after the object has been written and discards the encoded copy that prepare made.
     */
    @Complete
    public void release() {
        codedImage = null;
    }

    /**
     * Runs before writing, so that the current image bytes go out as the codedImage element.
     */
    @Persist
    public void prepare() { codedImage = XmlDataUtils.getCodedImage(image); }

}
