package icg.tpv.business.models.dataprovider;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.image.ImageInfo;

/** Makes the receipt's images: QR and EAN-13 codes, and the printable form of an image. */
public interface IDataProviderImageProvider {
    byte[] generateQr(IConfiguration configuration, String text);

    byte[] generateEAN13(IConfiguration configuration, String code, boolean withText);

    ImageInfo getImageInfo(byte[] image);

    ImageInfo getLogoImageInfo(byte[] logo);
}
