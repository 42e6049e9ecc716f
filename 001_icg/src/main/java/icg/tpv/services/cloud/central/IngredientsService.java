/*
 * Sends ingredient changes and usage queries to the central web service without blocking the
 * caller. Each public operation starts a new background thread. That thread builds a fresh
 * IngredientsRemote from the inherited params, makes one remote call and reports to the single
 * registered listener on that same thread. Any exception raised in the thread goes to
 * handleCommonException together with the listener, so it never reaches the caller. The listener
 * must be set before a call completes, or that call's result is discarded.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.ingredients.Ingredient;
import icg.tpv.entities.ingredients.IngredientFamily;
import icg.tpv.entities.ingredients.IngredientUsage;
import icg.tpv.entities.ingredients.ProductIngredient;
import icg.tpv.entities.ingredients.ProductIngredientList;
import icg.tpv.services.cloud.central.events.OnIngredientsServiceListener;
import icg.webservice.central.client.facades.IngredientsRemote;

import java.util.List;

public class IngredientsService extends CentralService {
	
    /**
     * Read by each worker thread when its remote call finishes, not when the thread starts. While
     * it is null, successful results are dropped silently.
     */
    private OnIngredientsServiceListener listener = null;    
    
	public IngredientsService(ICloudAccessParams params) {
		super(params);
	}
	
    /**
     * Sends the families to save and the ids of the families and ingredients to delete in one
     * remote call. The identifiers the server returns are handed to onIngredientsSaved.
     */
    public void saveIngredients(final List<IngredientFamily> ingredientFamilies, final List<Integer> deletedFamilies, final List<Integer> deletedIngredients) {
     	
    	Thread thread = new Thread(new Runnable() {
            
    		@Override
            public void run() {
                try {     
                	// The client is rebuilt on every call from the host, port, SSL flag and web
                	// service name in params. A change to params therefore applies to the next
                	// operation started. The local configuration id is sent as a string.
                	IngredientsRemote wc = new IngredientsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                	
                	List<Identifier> idList = wc.saveIngredients(ingredientFamilies, deletedFamilies, deletedIngredients);
                	
                	if (listener != null)
                		listener.onIngredientsSaved(idList);
                } 
                catch (Exception e) {
                	handleCommonException(e, listener);
                }
             }                  
          });
        
          // Returns at once. Completion is signalled only through the listener.
          thread.start();
    }
    /**
     * Packs the size id, the ingredients and the deleted ids into one ProductIngredientList so the
     * server gets them in a single request. The listener receives no data back, only the
     * onProductIngredientsSaved signal.
     */
    public void saveIngredientsOfProduct(final int productSizeId, final List<ProductIngredient> productIngredients, final List<Integer> deletedIngredients) {
    	Thread thread = new Thread(new Runnable() {
            
    		@Override
            public void run() {
                try {     
                	IngredientsRemote wc = new IngredientsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                	ProductIngredientList ingredientList= new ProductIngredientList();
                	ingredientList.productSizeId=productSizeId;
                	ingredientList.setIngredients(productIngredients);
                	ingredientList.setDeletedIngredients(deletedIngredients);
                	
                	wc.setIngredientsOfProduct(ingredientList);
                	
                	if (listener != null)
                		listener.onProductIngredientsSaved();
                } 
                catch (Exception e) {
                	handleCommonException(e, listener);
                }
             }                  
          });
        
          thread.start();
    }
    
    public void loadIngredientUsage(final Ingredient ingredient) {
    	Thread thread = new Thread(new Runnable() {
            
    		@Override
            public void run() {
                try {     
                	IngredientsRemote wc = new IngredientsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
                	
                	// Only the ingredient's productSizeId is sent. The same ingredient object is
                	// passed back beside the usage so the listener can tell which request this
                	// answer belongs to.
                	IngredientUsage ingredientUsage = wc.getIngredientUsage(ingredient.productSizeId);
                	
                	if (listener != null)
                		listener.onIngredientUsageLoaded(ingredient, ingredientUsage);
                } 
                catch (Exception e) {
                	handleCommonException(e, listener);
                }
             }                  
          });
        
          thread.start();  
    }
	
    /**
     * Replaces any earlier listener. One listener serves all three operations.
     */
    public void setOnIngredientsServiceListener(OnIngredientsServiceListener listener) {
    	this.listener = listener;
    }
}
