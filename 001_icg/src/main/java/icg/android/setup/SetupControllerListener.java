/*
 * Callbacks SetupController uses to report results. Five methods have no body and every listener
 * must implement them; all the others do nothing by default, so a listener overrides only the
 * events it cares about.
 */
package icg.android.setup;

import icg.tpv.entities.gallery.GalleryProduct;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.seller.SellerProfile;

import java.util.List;

/** What SetupController reports; the setup screen reacts to the account events, the rest is for the screens that want them. */
public interface SetupControllerListener {
    /**
     * Receives only a message text, not the exception itself.
     */
    void onException(String exception);
    void onEmailChecked(String error);
    void onUserTermsLoaded(String terms);
    void onDemoCreated();
    /**
     * The recovered password arrives in encrypted form.
     */
    void onPasswordRecovered(String encryptedPassword);
    default void onCountrySelected() {}
    default void onVersionSelected() {}
    default void onPromoCodeValidated() {}
    /**
     * Called for both outcomes; isValid tells which.
     */
    default void onSerialNumberValidated(boolean isValid) {}
    default void onTemplatesLoaded() {}
    default void onFamiliesLoaded() {}
    default void onFamiliesChanged(boolean isNewFamily) {}
    default void onFamilyAdded(Family family) {}
    default void onFamilySaved() {}
    default void onGalleryProductsBusinessLoaded() {}
    default void onGalleryFamiliesLoaded() {}
    default void onGalleryProductsLoaded() {}
    default void onGalleryImageLoaded(GalleryProduct galleryProduct) {}
    default void onGalleryBusinessSelected() {}
    default void onProductsLoaded() {}
    default void onProductsSaved() {}
    default void onSellersLoaded() {}
    default void onSellersProfilesLoaded(List<SellerProfile> sellerProfiles) {}
    default void onSellerChanged() {}
    default void onSellersSaved() {}
    default void onDeviceSaved() {}
}
