/*
 * Calls two remote license-service operations and either returns normally or throws a
 * WsServerException or WsClientException based on the XML reply. Each public operation asks
 * CloudLicenseResourceClient for a response stream with a 45-second timeout. It then deserializes
 * a BooleanRequestResponse from that stream with a Simple XML Persister. When the result flag is
 * false, getServerError maps the reported error code to a named exception. The stream is closed in
 * a finally block whatever the outcome, and the only shared state is the base URI given to the
 * constructor.
 */
package icg.webservice.external.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cloudMobile.BooleanRequestResponse;
import icg.tpv.entities.serializable.ESerializationError;
import icg.webservice.external.client.resources.CloudLicenseResourceClient;

import java.io.InputStream;
import java.net.URI;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CloudLicenseRemote {
    
    /**
     * Base address passed unchanged to every CloudLicenseResourceClient call; set once in the
     * constructor.
     */
    private URI url;

    public CloudLicenseRemote(URI url){
        this.url = url;
    }

    public void createNewDemoCustomer(String activationCode, String xmlData){
    }

    public void createCustomerDatabase(int customerId, String languageIsoCode) throws WsServerException, WsConnectionException, ESerializationError, Exception {
        BooleanRequestResponse response = null;
        // The request is sent before the try block, so if loadResource throws there is no stream
        // and the finally block never runs; 45 is the timeout in seconds.
        ServiceResponseStream serviceResponseStream = CloudLicenseResourceClient.createCustomerDatabase(url, customerId, languageIsoCode, 45);

        try{
            try {
                InputStream xml = serviceResponseStream.getServiceStream();
                Serializer serializer = new Persister();
                response = serializer.read(BooleanRequestResponse.class, xml);
            } catch (Exception ex) {
                // Any failure reading or parsing the stream, such as a body that is not valid XML,
                // is rewrapped as a client-side error carrying only the cause's message.
                throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
            }

            if (!response.getResult()){
                // A failed result with no server error attached ends with the message NULL here,
                // while updateShop uses UNDEFINED for the same case.
                if (response.getServerError() == null)
                    throw new WsServerException("ServerError", null, "NULL");
                else
                    getServerError(response.getErrorCode(), response.getErrorMessage());
            }
        } finally {
            // Runs on success and after every exception thrown inside the try, so the stream is
            // released even when getServerError throws.
            if (serviceResponseStream != null){
                serviceResponseStream.close();
            }
        }
    }

    public void updateShop(int customerId, String xmlData) throws WsServerException, WsConnectionException, WsClientException {
        BooleanRequestResponse response = null;
        ServiceResponseStream serviceResponseStream = CloudLicenseResourceClient.updateShop(url, customerId, xmlData, 45);

        try {
            try {
                InputStream xml = serviceResponseStream.getServiceStream();
                Serializer serializer = new Persister();
                response = serializer.read(BooleanRequestResponse.class, xml);
            } catch (Exception e) {
                throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
            }

            if (!response.getResult()) {
                if (response.getServerError() == null) {
                    throw new WsServerException("ServerError", null, "UNDEFINED");
                } else {
                    getServerError(response.getErrorCode(), response.getErrorMessage());
                }
            }
        } finally {
            if (serviceResponseStream != null)
                serviceResponseStream.close();
        }
    }

    /**
     * Never returns normally, because every case, default included, throws. For example, code 12
     * gives ShopNotFound with an empty message. An unlisted code such as 5 with message X falls to
     * the default and yields ServerError with the text 5-X.
     */
    private void getServerError(int errorCode, String errorMsg) throws WsServerException{
        switch (errorCode){
            case 1:
                throw new WsServerException("ConnectionError", null, "");
            case 2:
                throw new WsServerException("InternalError", null, "");
            case 3:
                throw new WsServerException("DatabaseError", null, "");
            case 6:
                throw new WsServerException("AuthorizationError", null, "");
            case 7:
                throw new WsServerException("SerializationError", null, "");
            case 8:
                throw new WsServerException("AccessError", null, "");
            case 9:
                throw new WsServerException("ParametersError", null, "");
            case 10:
                throw new WsServerException("IncorrectUser", null, "");
            case 11:
                throw new WsServerException("CannotUseExistingEmail", null, "");
            case 12:
                throw new WsServerException("ShopNotFound", null, "");
            case 13:
                throw new WsServerException("CustomerNotFound", null, "");
            case 100:
                throw new WsServerException("ExpiredSession", null, "");
            default:
                throw new WsServerException("ServerError", null, errorCode+"-"+errorMsg);
        }
    }
}
