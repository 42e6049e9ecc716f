package icg.tpv.business.models.family;

import icg.tpv.entities.product.FamilyProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Product pages per family, plus hit counts used to pick which family to evict when the heap runs
 * low.
 */
public class FamilyProductCache {
    private HashMap<Integer, FamilyPages> cache;    
    /**
     * Hit counts survive clearAll and clearFamily, so they cover every request since this cache
     * was created.
     */
    private HashMap<Integer, Integer> familyHits;
    
    private int priceListId = -1;
    private int languageId = -1;
    private boolean showMenus = true;
    private boolean showServices = true;
    private boolean showWithoutStock = true;
    
    public FamilyProductCache() {
        cache = new HashMap<Integer, FamilyProductCache.FamilyPages>();
        familyHits = new HashMap<Integer, Integer>();
    }

    /**
     * Set the parameters that determine if the cache correspond to the event parameters
     * @param priceListId
     * @param languageId
     * @param showMenus
     * @param showServices
     * @param showWithoutStock
     */
    public void setParameters(int priceListId, int languageId, boolean showMenus, boolean showServices, boolean showWithoutStock) {
        this.priceListId = priceListId;
        this.languageId = languageId;
        this.showMenus = showMenus;
        this.showServices = showServices;
        this.showWithoutStock = showWithoutStock;
    }

    /**
     * checks if the cache items are from the same parameters
     * @param priceListId
     * @param languageId
     * @param showMenus
     * @param showServices
     * @param showWithoutStock
     * @return
     */    
    public boolean areSameParameters(int priceListId, int languageId, boolean showMenus, boolean showServices, boolean showWithoutStock) {
        return this.priceListId == priceListId && 
           this.languageId == languageId &&
           this.showMenus == showMenus &&
           this.showServices == showServices &&
           this.showWithoutStock == showWithoutStock;
    }
    
    /**
     * Clears all the cache
     */
    public void clearAll(){
        
        // Page lists are emptied before the map is dropped, so any list handed out earlier becomes
        // empty too.
        for (int familyId : cache.keySet()) {
            FamilyPages pages = cache.get(familyId);
            pages.clear();
        }
        
        cache.clear();
        
        System.out.println("HIOPOS > Cache clear");
    }
    
    /**
     * Clears the cache of one family
     * @param familyId
     */
    public void clearFamily(int familyId) {
        if (cache.containsKey(familyId)) {
            FamilyPages pages = cache.get(familyId);
            pages.clear();
            cache.remove(familyId);
        }
    }
    
    /**
     * Checks if a family is still in the cache
     * @param familyId
     * @return
     */
    public boolean isFamilyInCache(int familyId) {
        return cache.containsKey(familyId);
    }
    
    /**
     * Gets a page of products for a family
     * @param familyId
     * @param pageIndex
     * @return
     */
    public List<FamilyProduct> getPage(int familyId, int pageIndex) {
        // Returns null when the family or the page is not cached, unlike FamilyCache.getPage.
        if (cache.containsKey(familyId)) {
            if (cache.get(familyId).pages.containsKey(pageIndex))
                return cache.get(familyId).pages.get(pageIndex);
        }
        
        return null;
    }
    
    /**
     * Get the total page count for a family
     * @param familyId
     * @return
     */
    public int getTotalPageCount(int familyId) {
        // Returns 0 for a family that is not cached.
        if (cache.containsKey(familyId)) {
            return cache.get(familyId).totalPageCount;
        }
        
        return 0;
    }
    
    /**
     * Increase by 1 the hit count of one family
     * @param familyId
     */
    public void addFamilyHit(int familyId) {
        if (familyHits.containsKey(familyId)) {
            int count = familyHits.get(familyId);
            familyHits.put(familyId, ++count);
        }
        else
            familyHits.put(familyId, 1);
    }
    
    /**
     * Gets the less hitted family
     * @return
     */
    private int getLessHittedFamilyId() {
        // -1 means no cached family has any hits, and checkMemory then evicts nothing. Ties go to
        // whichever family HashMap iteration reaches first.
        int familyId = -1;
        int hits = Integer.MAX_VALUE;
        
        for (int family : familyHits.keySet()) {
            // Only families that are still cached are candidates; evicted families keep their hit
            // counts.
            if (familyHits.get(family) < hits && cache.containsKey((Integer)family)) {
                familyId = family;
                hits = familyHits.get(family);
            }
        }
                
        return familyId;
    }
    
    /**
     * Determine if there is space in the memory heap for more cached data
     */
    public void checkMemory() {
        // get current memory usage
        Runtime runtime = Runtime.getRuntime();
        long allocatedMemory = (runtime.totalMemory() - runtime.freeMemory());
        allocatedMemory = allocatedMemory / (1024*1024); //to have MB
        // Both values are whole MB. For example, a 512 MB max gives a threshold of 170 MB free, so
        // eviction starts once more than 342 MB is in use.
        long maxMem = runtime.maxMemory() / (1024*1024); //to have MB
        
        //if we have less than the 33% of max memory, then we should free some space in the cache
        if (maxMem - allocatedMemory < (maxMem / 3)) {
            System.out.println("HIOPOS > Heap Memory: " + allocatedMemory + " of " + maxMem);
            // At most one family is evicted per call.
            int familyToClear = getLessHittedFamilyId();
            
            if (familyToClear > -1) {
                System.out.println("HIOPOS >  Family released from cache : " + familyToClear);                
                clearFamily(familyToClear);
            }
        }
    }
    
    /**
     * Adds pages of products for a family, retrieved from the data base
     * @param familyId
     * @param recordsPerPage
     * @param families
     */
    public void addPages(int familyId, final int recordsPerPage, final List<FamilyProduct> families){
        
        //check the memory consumption
        checkMemory();
        
        // Memory was checked before these pages are stored, so the family being added is not an
        // eviction candidate in this call.
        FamilyPages pages = new FamilyPages();
        
        // Fewer products than recordsPerPage give a single page, and an empty list gives one empty
        // page with totalPageCount 1.
        if(families.size() < recordsPerPage){ //only one page
            List<FamilyProduct> singlePage = new ArrayList<>(families);
            pages.pages.put(0, singlePage);
            pages.totalPageCount = 1;
        }
        else {
            List<FamilyProduct> currentList = new ArrayList<>();
            int pageIndex = 0;
            int count = 0;
            
            for(FamilyProduct family: families) {
                currentList.add(family);
                count++;
                
                if(count == recordsPerPage){
                    pages.pages.put(pageIndex, currentList);
                    currentList = new ArrayList<>();
                    pageIndex++;
                    count = 0;
                }
            }
            
            // 20 products at 10 per page give two full pages and an empty remainder, so
            // totalPageCount is 2; 25 products give 3.
            if(currentList.size() > 0){
                pages.pages.put(pageIndex, currentList);
                pages.totalPageCount = pageIndex + 1;
            }
            else
                pages.totalPageCount = pageIndex;
            
        }
        
        // Replaces any pages already stored for this family without clearing them.
        cache.put(familyId, pages);
    }    
    
    /**
     * Internal class to hold the cahced pages
     */
    public class FamilyPages {
        public int totalPageCount;
        public HashMap<Integer, List<FamilyProduct>> pages;
        
        public FamilyPages() {
            pages = new HashMap<Integer, List<FamilyProduct>>();
        }
        
        @Override
        public String toString() {
            return "Pages: " + pages.size();
        }
        
        /**
         * Clear the page structure
         */
        public void clear() {
            // Empties each page list, so lists previously returned by getPage become empty as
            // well.
            for (List<FamilyProduct> list : pages.values()) {
                list.clear();
            }
            pages.clear();
        }
    }    
}
