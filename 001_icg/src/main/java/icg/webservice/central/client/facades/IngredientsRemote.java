/*
 * Sends ingredient edits and queries for one terminal to the central web service and reads back
 * its XML answers. Each method serializes its input where needed, calls the matching static
 * IngredientsResourceClient method with a 15-second timeout, and, where a reply is expected,
 * parses the returned stream with Simple XML's Persister. The URL and terminal id given at
 * construction are reused unchanged on every call. Parse failures become WsClientException with
 * code DeserializeServerResponse, and the stream is closed in a finally block whether parsing
 * succeeds or not.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.ingredients.Ingredient;
import icg.tpv.entities.ingredients.IngredientEditorInfo;
import icg.tpv.entities.ingredients.IngredientFamily;
import icg.tpv.entities.ingredients.IngredientUsage;
import icg.tpv.entities.ingredients.ProductIngredientList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.webservice.central.client.resources.IngredientsResourceClient;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class IngredientsRemote {

	private URI url;
	private String tpvId;
	
	public IngredientsRemote(URI url, String tpvId) {
        this.url = url;
        this.tpvId = tpvId;
    }
	
	public void setIngredientsOfProduct(ProductIngredientList ingredientList) throws WsServerException, WsConnectionException, ESerializationError  {
        // Serialization runs before the request, so an ESerializationError means nothing was sent;
        // the resource client closes the reply itself because no answer is read here.
        IngredientsResourceClient.setIngredientsOfProduct(url, tpvId, ingredientList.serialize(), 15);
	}
	
	public List<Identifier> saveIngredients(List<IngredientFamily> families, List<Integer> deletedFamilies,
			List<Integer> deletedIngredients) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
        IngredientEditorInfo ingredientsInfo=new IngredientEditorInfo();

        ingredientsInfo.setDeletedIngredientFamilyList(deletedFamilies);
        ingredientsInfo.setDeletedIngredientList(deletedIngredients);

        // With families null, only the two deletion lists are sent.
        if(families!=null){
        	
            for(IngredientFamily family: families){
                // Only modified or new families are sent; an unchanged family is skipped, but its
                // ingredients are still checked below.
                if(family.isModified() || family.isNew()) ingredientsInfo.getIngredientFamilyList().add(family);

                // Ingredients are inspected only when the family's ingredient list has been
                // loaded, so ingredient edits are collected only from families whose list is
                // loaded.
                if(family.isIngredientListLoaded){

                    for(Ingredient ingredient: family.getIngredientList()){
                        if(ingredient.isModified() || ingredient.isNew()) ingredientsInfo.getIngredientList().add(ingredient);
                    }
                }
            }
        }
        
        
        ServiceResponseStream serviceResponseStream = IngredientsResourceClient.setIngredients(url, tpvId, ingredientsInfo.serialize(), 15);
		
        try {
            InputStream xml = serviceResponseStream.getServiceStream();
            Serializer serializer = new Persister();
            // The reply is read as an IdentifierList and its inner list returned; any exception in
            // this block, including one from a null stream, is rethrown as WsClientException that
            // keeps only the original message.
            IdentifierList response = serializer.read(IdentifierList.class, xml);
            return response.getList();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }  finally {
            if(serviceResponseStream != null){
                serviceResponseStream.close();
            }
        }
	}

	public IngredientUsage getIngredientUsage(int productSizeId) throws WsClientException, WsServerException, WsConnectionException {
		ServiceResponseStream serviceResponseStream = IngredientsResourceClient.getIngredientUsage(url, tpvId, productSizeId, 15);
		
        try {
            InputStream xml = serviceResponseStream.getServiceStream();
            Serializer serializer = new Persister();
            // Same read-and-wrap pattern as saveIngredients, this time parsing an IngredientUsage
            // for the given productSizeId.
            IngredientUsage response = serializer.read(IngredientUsage.class, xml);
            return response;
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }  finally {
            if(serviceResponseStream != null){
                serviceResponseStream.close();
            }
        }
	}
}
