/*
 * Receives the image files ProductInfoLoader downloaded; the list may be empty.
 */
package icg.tpv.business.models.inventory;

import java.io.File;
import java.util.List;

public interface ProductInfoLoaderListener {
    void onProductImagesDownloaded(List<File> imageFiles);
}
