/*
 * Serves families, and the products of each family, to a listener page by page. It uses
 * FamilyCache and FamilyProductCache so that repeated requests with the same parameters skip the
 * database. Family pages are built on the caller's thread. Product pages load on a new thread per
 * request, and isLoading and queryQueue, both guarded by this object's monitor, let only one load
 * run at a time while the others wait. When a load ends, one queued family and page is started
 * using the finished request's other parameters.
 */
package icg.tpv.business.models.family;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.services.product.DaoFamily;

import java.util.List;

/**
 * Loads families with pagination from the database
 */
public class FamilyProductLoader {

    private DaoFamily daoFamily;
    private OnFamilyProductLoaderListener listener;
    private boolean isPriceVisible = true;
    private FamilyCache familyCache;
    private FamilyProductCache productCache;
    public boolean isLoading = false; //per instance, as the queue and the cache it guards
    public ProductPagesQueue queryQueue = new ProductPagesQueue(); //A query queue, to store all queries that can't be run immediately
    
    
    @Inject
    public FamilyProductLoader(DaoFamily daoFamily, IConfiguration configuration) {
        this.daoFamily = daoFamily;
        // The DAO receives the retail-license flag once here, before any query runs.
        this.daoFamily.setRetailLicense(configuration.isRetailLicense());
        familyCache = new FamilyCache();
        productCache = new FamilyProductCache();
    }

    public void setPriceVisible(boolean isPriceVisible) {
        this.isPriceVisible = isPriceVisible;
    }

    public void setOnFamilyProductLoaderListener(OnFamilyProductLoaderListener listener){
        this.listener = listener;
    }

    /**
     * Loads families page
     * @param pageIndex starts from 1
     * @param recordsPerPage maximum items threshold
     * @param showWithoutFamily option to show or not products without a family
     * @param priceListId Number of the pricelist to get the family
     */
    public void loadFamiliesPage(int pageIndex, int recordsPerPage, boolean showWithoutFamily, int priceListId, boolean showHidden) {
        loadFamiliesPage(pageIndex, recordsPerPage, showWithoutFamily, MsgCloud.getLanguageId(), priceListId, showHidden);
    }

    /**
     * pageIndex counts from 1 here while FamilyCache counts from 0, so page 1 reads cache page 0.
     * A page past the end comes back as an empty list.
     */
    public void loadFamiliesPage(int pageIndex, int recordsPerPage, boolean showWithoutFamily, int languageId, int priceListId, boolean showHidden){

        //we will discard current cache if any parameter is different
        if(!familyCache.areSameParameters(priceListId, languageId, showWithoutFamily, recordsPerPage, showHidden))
            familyCache.clear();

        // A hit is answered from memory; if any parameter had changed, the cache was cleared just
        // above, which forces the database path.
        if(familyCache.isLoaded()){
            List<Family> families = familyCache.getPage(pageIndex-1);
            listener.onFamilyPageLoaded(families, pageIndex, familyCache.getPageCount());
            return;
        }

        try{
            List<Family> families = daoFamily.getFamilies(languageId, priceListId, showHidden);

            // The no-family entry, with id 0, is appended after the real families, so it lands on
            // the last page.
            if(showWithoutFamily && existsProductsWithoutFamily()){
                Family noFamily = new Family();
                noFamily.familyId = 0;
                noFamily.name = MsgCloud.getMessage("NoFamily");
                families.add(noFamily);
            }

            familyCache.addPages(recordsPerPage, families);
            // Parameters are stored only after the pages are built, so if the query throws, the
            // cache stays unloaded and the next call queries again.
            familyCache.setParameters(priceListId, languageId, showWithoutFamily, recordsPerPage, showHidden);

            if(listener!=null)
                listener.onFamilyPageLoaded(familyCache.getPage(pageIndex-1), pageIndex, familyCache.getPageCount());
        }
        catch (Exception e){
            if (listener!=null)
                listener.onFamilyProductLoaderException(e);
        }

    }

    public boolean existsProductsWithoutFamily(){
        try{
            // On failure the listener is notified and false is returned, so the families still
            // load, without the no-family entry.
            return daoFamily.getProductsWithoutFamilyCount()>0;
        }
        catch (Exception e){
            if (listener!=null)
                listener.onFamilyProductLoaderException(e);
            return false;
        }
    }    

    /**
     * Clears the cache of all products
     */    
    public void clearProductCache() {
        productCache.clearAll();
        // Pending product requests are dropped along with the cached pages.
        queryQueue.clear();
        daoFamily.clearPricelistProducts();
    }    
    
    public void clearFamiliesCache(){
        familyCache.clear();
    }

    /**
     * Load products for one family
     * @param familyId
     * @param pageIndex
     * @param recordsPerPage
     * @param priceListId
     * @param showMenus
     * @param showServices
     * @param showWithoutStock
     */
    public void loadProductsPageByFamily(final int familyId, final int pageIndex, final int recordsPerPage,
                                         final int priceListId, final boolean showMenus, final boolean showServices,
                                         final boolean showWithoutStock, final boolean useDeliveryTax, 
                                         final boolean onlyPriceListProducts) {
        loadProductsPageByFamily(familyId, pageIndex, recordsPerPage, priceListId, showMenus, showServices,
                showWithoutStock, useDeliveryTax, onlyPriceListProducts, MsgCloud.getLanguageId());
    }

    public void loadProductsPageByFamily(final int familyId, final int pageIndex, final int recordsPerPage,
                                         final int priceListId, final boolean showMenus, final boolean showServices,
                                         final boolean showWithoutStock, final boolean useDeliveryTax,
                                         final boolean onlyPriceListProducts, final int languageId){

        // Each request gets its own thread. Inside the lambda, this refers to the loader, so both
        // synchronized blocks share one lock with every other request on the same instance.
        Thread thread = new Thread(() -> {
            synchronized (this) {
                // A busy loader keeps only this request's familyId and pageIndex. When the request
                // is run later, its other arguments come from whichever request was finishing.
                if(isLoading) { //add query to queue if a query is already running
                    queryQueue.add(familyId, pageIndex);
                    return;
                }
                isLoading = true;
            }

            try{
                long endTime, startTime = System.currentTimeMillis();

                // The hit is counted before any cache check, so both cache hits and database loads
                // protect a family from eviction in FamilyProductCache.checkMemory.
                productCache.addFamilyHit(familyId);

                // A parameter change empties every family's pages and then falls through to the
                // database load below.
                if(!productCache.areSameParameters(priceListId, languageId, showMenus, showServices, showWithoutStock)){
                    productCache.clearAll();
                    productCache.setParameters(priceListId, languageId, showMenus, showServices, showWithoutStock);
                    System.out.println("HIOPOS > Cache clear PriceListId : " + priceListId);
                }
                else if(productCache.isFamilyInCache(familyId)) {
                    // Product pages are indexed from 0, with no adjustment; a missing page comes
                    // back from FamilyProductCache.getPage as null.
                    List<FamilyProduct> familyProducts = productCache.getPage(familyId, pageIndex);
                    endTime = System.currentTimeMillis();
                    System.out.println("HIOPOS > Time = " + (endTime-startTime) + " ms.    (" + familyId + "-" + pageIndex + ")");
                    listener.onProductPageLoaded(familyProducts, familyId, pageIndex, productCache.getTotalPageCount(familyId));
                    // Returning here still runs the finally block, so isLoading is reset and the
                    // queue is served.
                    return;
                }

                List<FamilyProduct> familyProducts;
                if(isPriceVisible) {
                    familyProducts = daoFamily.getFamilyProductsAndFolders(familyId, priceListId, showMenus,
                            languageId, showServices, showWithoutStock, useDeliveryTax, onlyPriceListProducts);
                }
                else {
                    // With prices hidden, true is passed in the useDeliveryTax position, whatever
                    // the caller asked for.
                    familyProducts = daoFamily.getFamilyProductsAndFolders(familyId, priceListId, showMenus, languageId,
                            showServices, showWithoutStock, true, onlyPriceListProducts);
                }
                endTime = System.currentTimeMillis();
                System.out.println("HIOPOS > Time = " + (endTime-startTime) + " ms.    (" + familyId + "-" + pageIndex + ")");

                // addPages may first evict the least-hit cached family when free heap is below a
                // third of the maximum, and then it replaces this family's entry.
                productCache.addPages(familyId, recordsPerPage, familyProducts);

                if(listener != null) {
                    listener.onProductPageLoaded(productCache.getPage(familyId, pageIndex), familyId,
                            pageIndex, productCache.getTotalPageCount(familyId));
                }
            } catch (Exception e) {
                if(listener != null)
                    listener.onFamilyProductLoaderException(e);
            }
            finally {
                // The queued request starts on a new thread that must pass the same isLoading
                // check, so it is queued again if another request takes the lock first.
                synchronized (this) {
                    isLoading = false;
                    if(!queryQueue.isEmpty()) { //process next request if any
                        ProductPagesQueue.QueuePage queueFrame = queryQueue.poll();
                        loadProductsPageByFamily(queueFrame.familyId, queueFrame.pageIndex, recordsPerPage,
                                priceListId, showMenus, showServices, showWithoutStock, useDeliveryTax, onlyPriceListProducts, languageId);
                    }
                }
            }
        });

        thread.start();
    }  
    
    /**
     * Deletes all records in the 'PricelistProduct' table
     */
    public void clearPricelistProducts() {
        daoFamily.clearPricelistProducts();
    }

    /**
     * Scans the cached family pages in order and returns the 0-based page and the position in it
     * of the first match. It returns null if nothing is cached or the family is not found.
     */
    public int[] getPageAndFamilyId(int familyId){

        for(int i=0; i<familyCache.getPageCount(); i++){
            List<Family> page = familyCache.getPage(i);
            for(int j=0; j<page.size(); j++){
                if(page.get(j).familyId == familyId)
                    return new int[]{i, j};
            }
        }
        return null;
    }

    /**
     * Takes a 0-based index, unlike loadFamiliesPage.
     */
    public List<Family> getFamilies(int pageIndex){
        return familyCache.getPage(pageIndex);
    }
}
