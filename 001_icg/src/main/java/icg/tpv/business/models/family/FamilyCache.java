/*
 * Holds the family list split into numbered pages, together with the query parameters it was built
 * from, so callers can tell when it is stale. The expected sequence is to check areSameParameters
 * and call clear when they differ. After that the cache is filled with addPages and the parameters
 * are stored with setParameters. isLoaded stays true from addPages until clear.
 */
package icg.tpv.business.models.family;

import icg.tpv.entities.product.Family;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FamilyCache {
    private Pages cache;
    
    private int priceListId = -1;
    private int languageId = -1;
    private boolean showWithoutFamily = false;
    private boolean isLoaded = false;
    private int recordsPerPage = -1;
    private boolean showHidden = false;      
    

    public FamilyCache() {
        cache = new Pages();
    }
    
    public boolean isLoaded() {
        return isLoaded;
    }

    public void setParameters(int priceListId, int languageId, boolean showWithoutFamily, int recordsPerPage, 
            boolean showHidden) {
        
        this.priceListId = priceListId;
        this.languageId = languageId;
        this.showWithoutFamily = showWithoutFamily;   
        this.recordsPerPage = recordsPerPage;   
        this.showHidden = showHidden;
    }

    public boolean areSameParameters(int priceListId, int languageId, boolean showWithoutFamily, int recordsPerPage,
            boolean showHidden) {
        
        return this.priceListId == priceListId && 
           this.languageId == languageId &&
           this.showWithoutFamily == showWithoutFamily &&
           this.recordsPerPage == recordsPerPage && 
           this.showHidden == showHidden;
    }  
    
    /**
     * Resets the loaded flag and drops all pages, but keeps the stored parameters.
     */
    public void clear(){
        isLoaded = false;
        cache.clear();  
    }

    /**
     * Page indexes start at 0; an index with no page yields a new empty list instead of null.
     */
    public List<Family> getPage(int pageIndex){
        if(cache.containsKey(pageIndex))
            return cache.get(pageIndex);
        else
            return new ArrayList<>();
    }
        
    public int getPageCount(){
        return cache.getPageCount();
    }
    
    /**
     * Pages are written over any existing entries without clearing first. With recordsPerPage 3,
     * seven families give pages 0 [1,2,3], 1 [4,5,6] and 2 [7], a count of 3. Six families give
     * only pages 0 and 1, because the final empty list is not stored. Zero families give one empty
     * page 0.
     */
    public void addPages(final int recordsPerPage, final List<Family> families){
        
        if(families.size() < recordsPerPage){ //only one page
            List<Family> singlePage = new ArrayList<>(families);
            cache.put(0, singlePage);
        }
        else{
            List<Family> currentList = new ArrayList<>();
            int pageIndex = 0;
            int count = 0;
            
            for(Family family: families){
                
                currentList.add(family);
                count++;
                
                if(count == recordsPerPage){
                    cache.put(pageIndex, currentList);
                    currentList = new ArrayList<>();
                    pageIndex++;
                    count = 0;
                }
            }
            
            if(currentList.size()>0){
                cache.put(pageIndex, currentList);
            }
        }
        
        isLoaded = true;
    }
    
    /**
     * The page count is just the number of stored entries, so it relies on indexes running from 0
     * with no gaps.
     */
    public class Pages extends HashMap<Integer, List<Family>>{
        public int getPageCount(){
            return size();
        }

        @Override
        public String toString() {
            return "page count: " + size();
        }
    }
}
