/*
 * Saves and fetches one customer screen's settings and media for this terminal. The constructor
 * fixes the shop sent with every call and the customer account sent with file transfers. Saves
 * send the entity as XML in xmlData. Files move between the server and the resourcesPath folder:
 * an upload reads the whole file into memory as a base64 string, and a download is streamed
 * straight to disk.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.customerScreen.CustomerScreenResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Facade of the central server's "customerScreen" resource for one terminal, customer account and
 * shop: the customer screen's settings and the images and videos it shows, kept as files under the
 * given folder (a file travels base64 encoded in the form field fileData).
 */
public class CustomerScreenRemote extends CentralRemote {

    /**
     * Customer account id, sent only by the file download and upload calls.
     */
    private final int customerId;
    /**
     * Shop id, sent with every call of this class.
     */
    private final int shopId;
    /**
     * Local folder for downloaded files; each resource name is resolved relative to it.
     */
    private final String resourcesPath;

    public CustomerScreenRemote(URI url, String tpvId, int customerId, int shopId, String resourcesPath) {
        super(url, tpvId, "customerScreen");
        this.customerId = customerId;
        this.shopId = shopId;
        this.resourcesPath = resourcesPath;
    }

    /** The id the server keeps the customer screen under. */
    public int saveCustomerScreen(CustomerScreen customerScreen) throws WsClientException, WsServerException, WsConnectionException {
        // Only customerScreenId is taken from the parsed reply, and the rest of the returned
        // entity is dropped.
        return read(CustomerScreen.class, "saveCustomerScreen", "shopId", shopId, "xmlData", xml(customerScreen)).customerScreenId;
    }

    public void saveCustomerScreenResource(CustomerScreenResource resource) throws WsClientException, WsServerException, WsConnectionException {
        send("saveCustomerScreenResource", "shopId", shopId, "xmlData", xml(resource));
    }

    public void changeCustomerScreenResourcesOrder(CustomerScreen customerScreen) throws WsClientException, WsServerException, WsConnectionException {
        send("updateCustomerScreenResourcesOrder", "shopId", shopId, "xmlData", xml(customerScreen));
    }

    public void deleteCustomerScreenResource(CustomerScreenResource resource) throws WsServerException, WsConnectionException {
        // The resource is identified by its screen id and position alone, not by its name.
        send("deleteCustomerScreenResource", "shopId", shopId, "customerScreenId", resource.customerScreenId, "position", resource.position);
    }

    /** Downloads the resource's file into the folder, under its name. */
    public File downloadCustomerScreenResourceFile(CustomerScreenResource resource) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream reply = call("downloadCustomerScreenResourceFile", "customerId", customerId, "shopId", shopId, "name", resource.name);
        // With a null reply there is nothing to write, so the caller gets null instead of a file.
        if (reply == null)
            return null;
        File file = new File(resourcesPath, resource.name);
        try (InputStream in = reply.getServiceStream()) {
            // Creates any missing folders first; if that fails, the FileOutputStream below throws
            // and the catch reports it.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // Copies the whole stream to disk. FileOutputStream truncates, so an existing file
                // of the same name is overwritten.
                in.transferTo(out);
            }
            return file;
        } catch (Exception e) {
            // Any failure while writing, plain I/O included, is reported as a client exception
            // with the DeserializeServerResponse key and the cause's message.
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            // The reply is closed in every case, after try-with-resources has already closed its
            // stream.
            reply.close();
        }
    }

    public void uploadCustomerScreenResourceFile(CustomerScreenResource resource, File file) throws WsClientException, WsServerException, WsConnectionException {
        String data;
        try {
            // The whole file is read and encoded in memory, and base64 grows it by 4/3: a 3 MB
            // file becomes about a 4 MB string.
            data = Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            // A read failure stops the upload before any request is sent.
            throw new WsClientException("SerializationError", null, e.getMessage());
        }
        send("uploadCustomerScreenResourceFile", "customerId", customerId, "shopId", shopId, "name", resource.name, "fileData", data);
    }
}
