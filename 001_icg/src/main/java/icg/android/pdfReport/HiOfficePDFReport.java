/*
 * Fetches a rendered document as a PDF from the ErpCentral web service and wraps the decoded bytes
 * in a PDFReportDocument. generatePDF first calls initialize, which injects dependencies and picks
 * the service parameters from the hub configuration. printDocument then posts a JSON body with the
 * document guid, language, copy count and template to the "printDoc" endpoint and reads the reply
 * as a string. The root URI is built from the params field, so initialize must run before
 * printDocument.
 */
package icg.android.pdfReport;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ErpCentralResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.configuration.WebServiceParams;
import icg.tpv.entities.utilities.Base64;
import icg.common.utilities.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HiOfficePDFReport {
	
	/**
	 * Connection settings taken from the hub configuration by initialize; left unset when no hub
	 * configuration is loaded.
	 */
	private WebServiceParams params;
	@Inject
	HubConfigLoader hubConfigLoader;
	
	public String printDocument (String documentGuid, int languageId, int numCopies, int templateId) throws WsClientException, JSONException{
		String pdfString = null;
		ServiceResponseStream response = null;
		String endPoint = "printDoc";
		
		int timeout = 500;
		boolean isPost = true;
		boolean useGZipCompression = false;
		boolean useSynCompression = false;
		
		URI uri = getLocalErpCentralUrl();
	    // Path segments appended to the root URI: the endpoint name followed by a fixed numeric
	    // segment.
	    List<String> params = new ArrayList <String>();
	    params.add(endPoint);
	    params.add(Long.toString(3897));
	    Map<String, String> urlParams = null;

	    JSONObject json = new JSONObject();
		json.put("docGuid", documentGuid);
		json.put("languageId", languageId);
		json.put("numCopies", numCopies);
		json.put("templateId", templateId);

		try {
			// Sends a POST with no URL query parameters and no compression, and the reply stream
			// is read fully into a string.
			response = ErpCentralResourceClient.loadResource (uri.toString(), params, urlParams, json.toString(), timeout, isPost, useGZipCompression, useSynCompression, null, null, false, null, null);	
			pdfString = StringUtils.getString(response.getServiceStream());			
		} 
		catch (Exception e){
			// Any failure, whether network, server or reading, is reported as the same client
			// exception with a localized message.
			throw new WsClientException("DeserializeServerResponse", null, MsgCloud.getMessage("CantGeneratePDFDocument"));
		} 
		finally {
			// The stream is closed on success and on failure, but only if the request returned
			// one.
			if(response != null) {
				response.close();
			}
		}
		return pdfString;	
	}
	
	private URI getLocalErpCentralUrl(){
		try {
			// Throws IllegalStateException both for a malformed URI and for a root URI that cannot
			// be resolved.
			return new URI (WebserviceUtils.getRootURI(params).toString());		
		} 
		catch (URISyntaxException uriEx) {
			throw new IllegalStateException("Invalid ErpCentral URI", uriEx);
		}
		catch (WsServerException e) {
			e.printStackTrace();
			throw new IllegalStateException("Cannot resolve ErpCentral root URI", e);
		}
	}
	
	public void initialize() {
		Dependencies.injectDependencies(this);
		
		HUBConfig hubConfig = hubConfigLoader.getHubConfig();
		
		if (hubConfig != null) {
			// Hub model 1 selects the network service settings, and every other model uses the
			// cloud settings.
			if (hubConfig.hubModel == 1)
				params = hubConfig.netServiceParams;
			else
				params = hubConfig.cloudServiceParams;
			params.setWebServiceName("ErpCentral");
		}
	}
	
	public PDFReportDocument generatePDF (String documentGuid, int languageId, int numCopies, int templateId) throws Exception
	{
		initialize();
		
		PDFReportDocument report = new PDFReportDocument();
		// Set to -1 here because the page count is not taken from the reply.
		report.pageCount = -1;
		// The reply text is treated as Base64, with any double quotes removed first, and the
		// decoded bytes become the report data.
		report.data = Base64.decode(printDocument(documentGuid, languageId, numCopies, templateId).replace("\"", ""));
		
		return report;
	}
}
