/*
 * Passes load requests to a SellersService built from the local configuration, and receives that
 * service's callbacks as its listener, passing them on to an OnSellerLoaderListener. loadSellers
 * remembers the page size so that the later onSellersLoaded callback can turn the page number into
 * the index of the page's first record. Errors first go through CloudConnectionStatusHelper for
 * connection control, then reach the listener as an Exception carrying the error message.
 * Callbacks for single sellers, images, saves and deletes are ignored.
 */
package icg.tpv.business.models.seller;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerFilter;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.central.SellersService;
import icg.tpv.services.cloud.central.events.OnSellersServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

/**
 * Loads the sellers of the central server page by page, and the seller profiles, for the seller
 * list; its results and failures go to the OnSellerLoaderListener.
 */
public class SellerLoader implements OnSellersServiceListener {

    private final SellersService sellersService;
    private OnSellerLoaderListener listener;
    /**
     * Starts at 1 and is replaced by each loadSellers call; the callback uses whichever value was
     * set last.
     */
    private int pageSize = 1;

    @Inject
    public SellerLoader(IConfiguration configuration, DaoSeller daoSeller) {
        sellersService = new SellersService(configuration.getLocalConfiguration());
        // Registering this loader routes the service's answers back through the On... methods
        // below.
        sellersService.setOnSellersServiceListener(this);
    }

    public void setOnSellerLoaderListener(OnSellerLoaderListener listener) {
        this.listener = listener;
    }

    public void loadSellerProfileList() {
        sellersService.loadSellerProfileList();
    }

    /** The page (from 1) of pageSize sellers that the filter takes. */
    public void loadSellers(int pageNumber, int pageSize, SellerFilter filter) {
        this.pageSize = pageSize;
        sellersService.loadSellers(pageNumber, pageSize, filter);
    }

    @Override
    public void onSellerProfileListLoaded(List<SellerProfile> profileList) {
        if (listener != null)
            listener.onSellerProfileListLoaded(profileList);
    }

    @Override
    public void onSellersLoaded(List<Seller> sellerList, int pageNumber, int totalNumPages, int totalNumRecords) {
        // A loaded seller starts as neither modified nor new, as the editor's own load leaves it.
        for (Seller seller : sellerList) {
            seller.setNew(false);
            seller.setModified(false);
        }
        if (listener != null)
            listener.onSellerPageLoaded(sellerList, (Math.max(pageNumber, 1) - 1) * pageSize, pageSize, totalNumRecords);
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String technicalErrorMessage) {
        CloudConnectionStatusHelper.doConnectionControl(errorType, technicalErrorMessage);
        // Only the message reaches the listener; the stack trace and the technical message stop
        // here.
        if (listener != null)
            listener.onException(new Exception(errorMessage));
    }

    @Override public void onSellerLoaded(Seller seller) { }
    @Override public void onSellerImageLoaded(ImageEntity imageEntity) { }
    @Override public void onSellerSaved(HeaderLinesIdentifierList result) { }
    @Override public void onSellerDeleted() { }
    @Override public void onSellerProfileSaved(int sellerProfileId) { }
    @Override public void onSellerProfileDeleted(boolean deleted) { }
    @Override public void onSellerProfileLoaded(SellerProfile sellerProfile) { }
}
