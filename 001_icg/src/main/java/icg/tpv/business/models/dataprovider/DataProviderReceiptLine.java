/*
 * Holds one receipt line as plain data: a string, raw bytes or an image description, plus the
 * format codes for the text and a device type id. There are only setters and getters; nothing is
 * checked or converted.
 */
package icg.tpv.business.models.dataprovider;

import icg.tpv.entities.image.ImageInfo;

/** A line of a payment gateway's receipt: a text with its format codes, or an image. */
public class DataProviderReceiptLine {

    private String stringValue;
    private byte[] byteArrayValue;
    private ImageInfo imageInfoValue;
    private String formatCodes;
    private int deviceTypeId;

    /**
     * The two setValue overloads fill separate fields and neither clears the other, so a line
     * given both keeps both.
     */
    public void setValue(String value) {
        this.stringValue = value;
    }

    public void setValue(byte[] value) {
        this.byteArrayValue = value;
    }

    public String getStringValue() {
        return stringValue;
    }

    public byte[] getByteArrayValue() {
        return byteArrayValue;
    }

    public void setImageInfoValue(ImageInfo imageInfoValue) {
        this.imageInfoValue = imageInfoValue;
    }

    public ImageInfo getImageInfoValue() {
        return imageInfoValue;
    }

    public void setFormatCodes(String formatCodes) {
        this.formatCodes = formatCodes;
    }

    public String getFormatCodes() {
        return formatCodes;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }
}
