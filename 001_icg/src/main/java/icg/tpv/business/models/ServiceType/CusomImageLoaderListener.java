/*
 * Receives the image list, or the error, that CustomImagesLoader forwards.
 */
package icg.tpv.business.models.ServiceType;

import icg.tpv.entities.customImage.CustomImage;

import java.util.List;

public interface CusomImageLoaderListener {
    void onCustomImagesLoaded(List<CustomImage> customImageList);

    void onException(Exception ex);
}
