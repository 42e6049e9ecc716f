/*
 * Wraps GalleryService, which calls back into this object, and turns its ImageWithDescription
 * results into the gallery entities given to an OnGalleryLoaderListener. Calls go
 * loadBusinessTypes, then setCurrentBusinessType, then setCurrentFamily, each answered by the
 * matching callback. currentBusiness and currentFamily hold the selection, and loadedProducts
 * keeps the products received for the current family so loadProductsByFilter can search them
 * without another service call.
 */
package icg.android.database.models.gallery;

import icg.tpv.business.models.gallery.OnGalleryLoaderListener;
import icg.tpv.entities.gallery.GalleryBusiness;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.gallery.GalleryProduct;
import icg.tpv.entities.gallery.ImageWithDescription;
import icg.tpv.services.cloud.gallery.GalleryService;
import icg.tpv.services.cloud.gallery.OnGalleryServiceListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The product image gallery (GalleryService's folders: business types of a country, their
 * families, the families' products) as the setup shows it: business types, families and products,
 * each product with its picture.
 */
public class GalleryLoader implements OnGalleryServiceListener {

    /**
     * The service is given this object at construction, so all its answers come back to the
     * callbacks below.
     */
    private final GalleryService galleryService = new GalleryService(this);
    /**
     * Emptied on each family change and filled by onProductsLoaded; since addAll appends, products
     * arriving in several batches accumulate here.
     */
    private final List<GalleryProduct> loadedProducts = new ArrayList<>();
    private OnGalleryLoaderListener listener;
    private GalleryBusiness currentBusiness;
    private GalleryFamily currentFamily;

    @Inject
    public GalleryLoader() {
    }

    public void setOnGalleryLoaderListener(OnGalleryLoaderListener listener) {
        this.listener = listener;
    }

    public GalleryBusiness getCurrentBusiness() {
        return currentBusiness;
    }

    public void loadBusinessTypes(String isoCode) {
        galleryService.loadBusinessTypes(isoCode);
    }

    /** The business type's families are loaded at once. */
    public void setCurrentBusinessType(String businessType) {
        currentBusiness = new GalleryBusiness(businessType);
        // Clearing the family makes the next setCurrentFamily load even when its name equals the
        // family shown before.
        currentFamily = null;
        galleryService.setBusinessType(businessType);
        galleryService.loadFamilies(businessType);
    }

    /** Loads the family's products; a family already shown is loaded again only when resume. */
    public void setCurrentFamily(GalleryFamily family, boolean resume) {
        // A family with the same name as the current one is skipped unless resume is true; a
        // family with a null name always loads.
        if (!resume && currentFamily != null && family.getName() != null
                && family.getName().equals(currentFamily.getName()))
            return;
        currentFamily = family;
        // Emptied before the load so the filter never mixes products of two families.
        loadedProducts.clear();
        galleryService.loadProducts(family.getName());
    }

    /** The products loaded so far whose name holds the filter (any case); no family is shown then. */
    public void loadProductsByFilter(String filter) {
        // Clearing the family also means choosing the same family again afterwards reloads it.
        currentFamily = null;
        List<GalleryProduct> found = new ArrayList<>();
        for (GalleryProduct product : loadedProducts)
            if (product.getName().toLowerCase().contains(filter == null ? "" : filter.toLowerCase()))
                found.add(product);
        if (listener != null)
            listener.onGalleryProductsLoaded(found);
    }

    @Override
    public void onBusinessTypesLoaded(List<ImageWithDescription> businessTypes) {
        List<GalleryBusiness> result = new ArrayList<>();
        for (ImageWithDescription item : businessTypes)
            result.add(new GalleryBusiness(item.getDescription()));
        if (listener != null)
            listener.onGalleryBusinessTypesLoaded(result);
    }

    @Override
    public void onFamiliesLoaded(List<ImageWithDescription> families) {
        List<GalleryFamily> result = new ArrayList<>();
        for (ImageWithDescription item : families)
            result.add(new GalleryFamily(item.getDescription()));
        // The business name goes with the families, or an empty string when no business type was
        // set.
        if (listener != null)
            listener.onGalleryFamiliesLoaded(currentBusiness == null ? "" : currentBusiness.getName(), result);
    }

    @Override
    public void onProductsLoaded(List<ImageWithDescription> products) {
        List<GalleryProduct> result = new ArrayList<>();
        for (ImageWithDescription item : products)
            result.add(new GalleryProduct(item.getDescription(), item.getImageBytes()));
        // Kept for loadProductsByFilter before the listener hears of them.
        loadedProducts.addAll(result);
        if (listener != null)
            listener.onGalleryProductsLoaded(result);
    }

    @Override
    public void onProductLoaded(ImageWithDescription product) {
        // A single product's image reaches the listener as a GalleryProduct.
        if (listener != null)
            listener.onGalleryImageLoaded(new GalleryProduct(product.getDescription(), product.getImageBytes()));
    }

    /**
     * Download progress is ignored.
     */
    @Override
    public void onFileRetrievingProgess(int readSize, int fileSize, String filename) {
    }

    @Override
    public void onException(Exception exception) {
        if (listener != null)
            listener.onException(exception);
    }
}
