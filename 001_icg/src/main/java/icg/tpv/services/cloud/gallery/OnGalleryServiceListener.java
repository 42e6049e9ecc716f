/*
 * Callbacks GalleryService invokes from its background threads; onException can fire several times
 * per call, for connection, per-file and close failures.
 */
package icg.tpv.services.cloud.gallery;

import icg.tpv.entities.gallery.ImageWithDescription;

import java.util.List;

public interface OnGalleryServiceListener {
	void onBusinessTypesLoaded(List<ImageWithDescription> businessTypes);
	void onFamiliesLoaded(List<ImageWithDescription> families);
	void onProductsLoaded(List<ImageWithDescription> products);
	void onProductLoaded(ImageWithDescription product);
	/**
	 * readSize counts bytes stored before the current chunk; filename has no extension.
	 */
	void onFileRetrievingProgess(int readSize, int fileSize, String filename);
	void onException(Exception exception);
}
