/*
 * Sends a batch of external products to the central server for import and can delete all products.
 * Four integer criteria codes go along to steer matching, inserts, updates and archived products;
 * their meaning is not interpreted here.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.externalImport.ExternalProduct;

import java.net.URI;
import java.util.List;

/**
 * Facade of the central server's "dataImporter" resource: POST calls to dataImporter/<action>,
 * terminalId first, entities sent as XML.
 */
public class DataImporterRemote extends CentralRemote {

    public DataImporterRemote(URI url, String tpvId) {
        super(url, tpvId, "dataImporter");
    }

    public void importProducts(List<ExternalProduct> products, int matchingCriteria, int insertCriteria, int updateCriteria, int archivedCriteria) throws WsClientException, WsServerException, WsConnectionException {
        // The products' XML fragments are joined inside one list element, so an empty product list
        // sends "<list></list>".
        StringBuilder xmlProducts = new StringBuilder("<list>");
        for (ExternalProduct product : products)
            xmlProducts.append(xml(product));
        // The StringBuilder itself is passed as the value, after the closing tag is appended. The
        // criteria integers are sent unchanged.
        send("importProducts", "xmlProducts", xmlProducts.append("</list>"), "matchingCriteria", matchingCriteria,
                "insertCriteria", insertCriteria, "updateCriteria", updateCriteria, "archivedCriteria", archivedCriteria);
    }

    public void deleteAllProducts() throws WsServerException, WsConnectionException {
        send("deleteAllProducts");
    }
}
