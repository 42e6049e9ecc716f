/*
 * Thin wrapper over DaoFamily that returns family lists. On any DAO exception it reports the error
 * to the optional listener and returns null instead of throwing.
 */
package icg.tpv.business.models.family;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.Family;
import icg.tpv.services.product.DaoFamily;

import java.util.List;

public class FamilyLoader {
    private DaoFamily daoFamily;
    private IConfiguration configuration; 
    private OnFamilyLoaderListener listener;
    
    @Inject
    public FamilyLoader(DaoFamily daoFamily, IConfiguration configuration) {
        this.daoFamily = daoFamily;
        this.configuration = configuration;
    }
    
    public void setOnFamilyLoaderListener(OnFamilyLoaderListener listener){
        this.listener = listener;
    }

    public List<Family> getFamilies(){
        return getFamilies("");
    }
    
    /**
     * Gets the families with their subfamilies from the database
     * @return the family list
     */    
    public List<Family> getFamilies(String key) {
        try {
            return daoFamily.getAllFamiliesWithSubFamilies(key);
        }
        catch (Exception e){
            // Callers must handle a null result; if a listener is set, the exception has already
            // been reported to it.
            if (listener!=null)
                listener.onException(e);
            return null;
        }        
    }    
    
    /**
     * Gets the full list of families from the database
     * @return the family list
     */    
    public List<Family> getOnlyFamilies() {
        try {
            return daoFamily.getAllFamilies();
        }
        catch (Exception e){
            if (listener!=null)
                listener.onException(e);
            // Same contract as getFamilies: null means the query failed.
            return null;
        }        
    }     
}
