/*
 * An image-gallery screen. onCreate sets up the menu, the frame and the hidden business-type
 * selector, then asks the gallery loader for the business types in the shop's language. The
 * loader's results come back through the OnGalleryLoaderListener callbacks, each run on the UI
 * thread: types fill and show the selector, while families, products and single images go to the
 * frame. Choosing a type hides the selector and sets it as the loader's current type, and choosing
 * a family in the frame sets the loader's current family.
 */
package icg.android.productGallery;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.gallery.GalleryLoader;
import icg.android.imageselection.MainMenuImageSelection;
import icg.android.productGallery.businessPopup.OnGalleryBusinessSelectorListener;
import icg.android.productGallery.familyListBox.OnFamilyListBoxListener;
import icg.android.start.databinding.ProductGalleryBinding;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.gallery.OnGalleryLoaderListener;
import icg.tpv.entities.gallery.GalleryBusiness;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.gallery.GalleryProduct;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.List;

/**
 * The product image gallery: the business types of the shop's language are offered first, then the chosen
 * type's families and each family's images. Business type (menu) offers the types again, Close leaves.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class ProductGalleryActivity extends Hilt_ProductGalleryActivity implements OnGalleryLoaderListener, OnGalleryBusinessSelectorListener,
        OnFamilyListBoxListener, OnMenuSelectedListener {

    @Inject
    GalleryLoader galleryLoader;

    private ProductGalleryBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the getScaled and scale calls below, which depend on the screen values
        // it sets.
        ScreenHelper.Initialize(this);
        binding = ProductGalleryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.mainMenu.setDefaultLayout();
        binding.mainMenu.setOnMenuSelectedListener(this);
        // The frame is pushed down by 60 scaled pixels so it sits below the menu.
        binding.frame.setMargins(0, ScreenHelper.scale(60));
        binding.frame.setOnFamilyListBoxListener(this);
        // Uses the same size and position values as the frame's family list, so the selector
        // covers that column while it is shown.
        binding.galleryBusinessSelector.setSize(ScreenHelper.getScaled(300), ScreenHelper.screenHeight - ScreenHelper.getScaled(140));
        ((RelativeLayout.LayoutParams) binding.galleryBusinessSelector.getLayoutParams()).setMargins(ScreenHelper.getScaled(30), ScreenHelper.getScaled(125), 0, 0);
        binding.galleryBusinessSelector.setOnGalleryBusinessSelectorListener(this);
        binding.galleryBusinessSelector.setVisibility(View.GONE);

        galleryLoader.setOnGalleryLoaderListener(this);
        // The request uses the ISO code of the shop's language. The types arrive later in
        // onGalleryBusinessTypesLoaded.
        galleryLoader.loadBusinessTypes(LanguageUtils.getLanguageIsoCode(configuration.getShop().languageId));
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        // The business-type item shows the selector again; any other menu item closes the screen.
        if (menuId == MainMenuImageSelection.BUSINESS)
            binding.galleryBusinessSelector.setVisibility(View.VISIBLE);
        else
            finish();
    }

    @Override
    public void onGalleryBusinessSelected(boolean startSearch, GalleryBusiness businessType) {
        binding.galleryBusinessSelector.setVisibility(View.GONE);
        // With startSearch false the selector is only hidden. GalleryBusinessSelector always
        // passes true.
        if (startSearch)
            galleryLoader.setCurrentBusinessType(businessType.getName());
    }

    @Override
    public void onFamilySelected(GalleryFamily family) {
        galleryLoader.setCurrentFamily(family, false);
    }

    @Override
    public void onGalleryBusinessTypesLoaded(List<GalleryBusiness> businessTypes) {
        // Loader callbacks may run off the UI thread, so each one posts its view changes with
        // runOnUiThread.
        runOnUiThread(() -> {
            binding.galleryBusinessSelector.setDataSource(businessTypes);
            binding.galleryBusinessSelector.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onGalleryFamiliesLoaded(String businessType, List<GalleryFamily> families) {
        runOnUiThread(() -> binding.frame.setFamilies(businessType, families));
    }

    @Override
    public void onGalleryProductsLoaded(List<GalleryProduct> galleryProducts) {
        runOnUiThread(() -> binding.frame.setProducts(galleryProducts));
    }

    @Override
    public void onGalleryImageLoaded(GalleryProduct galleryProduct) {
        runOnUiThread(() -> binding.frame.updateProductImage(galleryProduct));
    }

    @Override
    public void onException(Exception ex) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        runOnUiThread(() -> binding.messageBox.show(MsgCloud.getMessage("Warning"), String.valueOf(ex.getMessage())));
    }
}
