/*
 * Serves a screen through DepartmentLoaderListener from two sources. Departments come
 * synchronously from the local DAO. Brands come asynchronously from ProductsService, whose
 * callbacks reach this class because the constructor registers it as the service's filter
 * listener. The brand callback converts each ProductBrand into a Brand, and service errors become
 * plain exceptions that carry only the message.
 */
package icg.tpv.business.models.department;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.Brand;
import icg.tpv.entities.product.ProductBrand;
import icg.tpv.entities.product.ProductLevel;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnProductFiltersListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoDepartment;

/**
 * Loads the filters of product lists: the departments (with their sub-departments) of the local
 * catalogue, and the brands, which only the central server keeps.
 */
public class DepartmentLoader implements OnProductFiltersListener {

    private final DaoDepartment daoDepartment;
    private final ProductsService productsService;
    private DepartmentLoaderListener listener;

    @Inject
    public DepartmentLoader(IConfiguration configuration, DaoDepartment daoDepartment) {
        this.daoDepartment = daoDepartment;
        productsService = new ProductsService(configuration.getLocalConfiguration());
        // Without this registration, the brands asked for by loadBrands would never reach
        // onBrandsLoaded.
        productsService.setOnProductFiltersListener(this);
    }

    public void setListener(DepartmentLoaderListener listener) {
        this.listener = listener;
    }

    public void loadDepartments() {
        try {
            // The DAO is read only when a listener is set; its exceptions go to the listener
            // instead of the caller.
            if (listener != null)
                listener.onDepartmentsLoaded(daoDepartment.getDepartments());
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }

    /** Asks the central server; the brands arrive later, on the service's thread. */
    public void loadBrands() {
        productsService.loadProductBrands();
    }

    @Override
    public void onBrandsLoaded(List<ProductBrand> productBrands) {
        List<Brand> brands = new ArrayList<>();
        // The new list keeps the server's order, and only the id and the name are copied.
        for (ProductBrand productBrand : productBrands) {
            Brand brand = new Brand();
            brand.brandId = productBrand.productBrandId;
            brand.name = productBrand.getName();
            brands.add(brand);
        }
        if (listener != null)
            listener.onBrandsLoaded(brands);
    }

    /**
     * Brand lines and product levels are not used by this loader.
     */
    @Override
    public void onBrandLinesLoaded(ProductBrand brand) {
    }

    @Override
    public void onProductLevelLoaded(ProductLevel parentLevel, List<ProductLevel> levels) {
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String relatedDao) {
        // Only the message is kept; the error type, the stack and the related DAO are dropped.
        if (listener != null)
            listener.onException(new Exception(message));
    }
}
