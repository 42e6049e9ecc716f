/*
 * Client for the remote dimensions endpoints, plus one products call. Each request method follows
 * one pattern. It builds path segments from an area and an operation name, posts a PostParams
 * whose first entry is the terminal id from getPosGuid, and calls ResourceClient.loadResource.
 * Write calls then close the response at once; read calls parse its stream as XML into an entity
 * with a Simple XML Persister and close the response in a finally block. Exceptions from the
 * request or the parse propagate to the caller; for calls made by the editors and the loader, they
 * reach the listener's onException.
 */
package icg.tpv.business.models.dimension;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.product.DimensionFilter;
import icg.tpv.entities.product.DimensionValue;
import icg.tpv.entities.product.DimensionValueGroup;
import icg.tpv.entities.product.DimensionValueGroupList;
import icg.tpv.entities.product.DimensionValueList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.core.Persister;

public class DimensionService extends ServiceWeb {
	
	/**
	 * Stores the access params in the inherited field. Each editor and the loader set it once in
	 * their constructors from the local configuration, before any request is made.
	 */
	public void setConnectionParams(ICloudAccessParams params) {
		this.params = params;
	}
	
	/**
	 * pageIndex and recordsPerPage go out as the pageNumber and pageSize values. The reply is
	 * parsed as a DimensionValueGroupList, which holds the page and the total page and record
	 * counts.
	 */
	public DimensionValueGroupList loadDimensionValueGroupPage(DimensionFilter filter, int pageIndex, int recordsPerPage) throws Exception {
		List<String> segments = buildSegments("dimensions", "loadDimensionValueGroupPage");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		// The filter travels as its own serialized string, so a null filter fails here before any
		// request is sent.
		m.addParam("filter", filter.serialize());
		m.addParam("pageNumber", String.valueOf(pageIndex));
		m.addParam("pageSize", String.valueOf(recordsPerPage));
		
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);
		Persister persister;
		
		// The finally block closes the response even when parsing throws, so no stream is left
		// open.
		try {
			InputStream is = srs.getServiceStream();		
			persister = new Persister();
			return persister.read(DimensionValueGroupList.class, is);
		}
		finally {
			if (srs != null)
				srs.close();
		}
	}
	
	public DimensionValueList loadDimensionValues(DimensionFilter filter) throws Exception {
		List<String> segments = buildSegments("dimensions", "loadDimensionValues");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		m.addParam("filter", filter.serialize());
		
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);
		Persister persister;
		
		try {
			InputStream is = srs.getServiceStream();
			persister = new Persister();
			return persister.read(DimensionValueList.class, is);
		}
		finally {
			if (srs != null)
				srs.close();
		}
	}
	
	public DimensionValueGroup loadDimensionGroup(int dimensionId, int groupId) throws Exception {
		List<String> segments = buildSegments("dimensions", "loadDimensionValueGroup");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		m.addParam("dimensionId", String.valueOf(dimensionId));
		m.addParam("groupId", String.valueOf(groupId));
		
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);
		Persister persister;
		
		try {			
			InputStream is = srs.getServiceStream();		
			persister = new Persister();
			return persister.read(DimensionValueGroup.class, is);
		}
		finally {
			if (srs != null)
				srs.close();
		}
	}
	
	/**
	 * Write-only call: the response body is never read, only closed.
	 */
	public void saveDimensionGroup(DimensionValueGroup dimensionGroup) throws Exception {
		List<String> segments = buildSegments("dimensions", "saveDimensionValueGroup");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		m.addParam("group", dimensionGroup.serialize());
		
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);
		if (srs != null)
			srs.close();
	}
	
	/**
	 * Returns the stored value as the service sends it back. DimensionEditor.saveNewDimensionValue
	 * passes this copy to its listener, while DimensionEditor.save does not use it.
	 */
	public DimensionValue saveDimensionValue(DimensionValue dimensionValue) throws Exception {
		List<String> segments = buildSegments("dimensions", "saveDimensionValue");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		m.addParam("dimensionValue", dimensionValue.serialize());
		
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);
		Persister persister;
		
		try {			
			InputStream is = srs.getServiceStream();		
			persister = new Persister();
			return persister.read(DimensionValue.class, is);
		}
		finally {
			if (srs != null)
				srs.close();
		}
	}
	
	/**
	 * Deletes by group id alone; no dimension id is sent.
	 */
	public void deleteDimensionGroup(int dimensionValueGroupId) throws Exception {
		List<String> segments = buildSegments("dimensions", "deleteDimensionGroup");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		m.addParam("groupId", String.valueOf(dimensionValueGroupId));	
	
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);
		if (srs != null)
			srs.close();
	}
	
	public void deleteDimensionValue(int dimensionValueId) throws Exception {
		List<String> segments = buildSegments("dimensions", "deleteDimensionValue");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		m.addParam("dimensionValueId", String.valueOf(dimensionValueId));	
	
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);
		if (srs != null)
			srs.close();
	}
	
	/**
	 * Sends both the dimension id and the value id. A null response yields null, which
	 * DimensionEditor.delete takes to mean no product uses the value, and it goes on to delete it.
	 */
	public Product getFirstProductWithDimension(DimensionValue dimensionValue) throws Exception {
		List<String> segments = buildSegments("dimensions", "getFirstProductWithDimension");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		m.addParam("dimensionId", String.valueOf(dimensionValue.dimensionId));	
		m.addParam("dimensionValueId", String.valueOf(dimensionValue.dimensionValueId));	
		
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);		
		Persister persister;
		
		if (srs == null)
			return null;
		
		try {
			InputStream is = srs.getServiceStream();		
			persister = new Persister();
			return persister.read(Product.class, is);
		}
		finally {
			if (srs != null)
				srs.close();
		}
	}

	/**
	 * Reads a single value by id; DimensionEditor loads through here on its worker thread.
	 */
	public DimensionValue loadDimensionValue(int dimensionValueId) throws Exception {
		List<String> segments = buildSegments("dimensions", "loadDimensionValue");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		m.addParam("dimensionValueId", String.valueOf(dimensionValueId));	
		
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);		
		Persister persister;
		
		try {			
			InputStream is = srs.getServiceStream();		
			persister = new Persister();
			return persister.read(DimensionValue.class, is);
		}
		finally {
			if (srs != null)
				srs.close();
		}
	}

	/**
	 * Has the same request shape as getColorDimensionsOfProduct and differs only in the operation
	 * name. Both send the product id and parse the reply as a DimensionValueGroup.
	 */
	public DimensionValueGroup getSizeDimensionsOfProduct(int productId) throws Exception {
		List<String> segments = buildSegments("dimensions", "getSizeDimensionsOfProduct");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		m.addParam("productId", String.valueOf(productId));	
		
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);		
		Persister persister;
		
		try {			
			InputStream is = srs.getServiceStream();		
			persister = new Persister();
			return persister.read(DimensionValueGroup.class, is);
		}
		finally {
			if (srs != null)
				srs.close();
		}
	}

	public DimensionValueGroup getColorDimensionsOfProduct(int productId) throws Exception {
		List<String> segments = buildSegments("dimensions", "getColorDimensionsOfProduct");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		m.addParam("productId", String.valueOf(productId));	
		
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);		
		Persister persister;
		
		try {			
			InputStream is = srs.getServiceStream();		
			persister = new Persister();
			return persister.read(DimensionValueGroup.class, is);
		}
		finally {
			if (srs != null)
				srs.close();
		}
	}

	/**
	 * Goes to the products area instead of dimensions. It sends the price list and warehouse ids
	 * along with the product id and parses the reply as a ProductInfo.
	 */
	public ProductInfo loadProductWithPricesAndCost(int productId, int priceListId, int warehouseId) throws Exception {
		List<String> segments = buildSegments("products", "loadProductWithPricesAndCost");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		m.addParam("productId", String.valueOf(productId));	
		m.addParam("priceListId", String.valueOf(priceListId));	
		m.addParam("warehouseId", String.valueOf(warehouseId));	
		
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);		
		Persister persister;
		
		try {			
			InputStream is = srs.getServiceStream();		
			persister = new Persister();
			return persister.read(ProductInfo.class, is);
		}
		finally {
			if (srs != null)
				srs.close();
		}
	}
	
	/**
	 * Sends only the terminal id; any outcome other than an exception is discarded when the
	 * response is closed.
	 */
	public void convertSizesToDimensions() throws Exception {
		List<String> segments = buildSegments("dimensions", "convertSizesToDimensions");
		PostParams m = new PostParams();
		m.addParam("terminalId", getPosGuid());
		
		ServiceResponseStream srs = ResourceClient.loadResource(getUri(), segments, m, 30);
		if (srs != null)
			srs.close();
	}
}
