/*
 * Wraps the kiosk actions of the central server on top of CentralRemote, whose read, send, text,
 * call and xml helpers take the action name followed by alternating name/value arguments.
 * Configurations and service types go out as XML. Resource files travel as Base64 text, encoded
 * from disk on upload and decoded to disk on download. Replies are mapped to entities, returned as
 * text or, for custom images, parsed one element at a time. The class adds no fields of its own,
 * so its calls do not depend on each other.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.customImage.CustomImage;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.kiosk.KioskConfigurationChangedData;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyList;
import icg.tpv.entities.serviceType.ServiceTypeList;
import icg.tpv.entities.serviceType.ServiceTypeRecord;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Node;

/**
 * Facade of the central server's "kiosk" resource: the kiosk's configuration and its resource
 * files (sent and fetched as Base64 text in the form and the reply), service types, custom images
 * and the families the kiosk shows.
 */
public class KioskRemote extends CentralRemote {

    public KioskRemote(URI url, String tpvId) {
        super(url, tpvId, "kiosk");
    }

    public KioskConfigurationChangedData saveKioskConfiguration(int posId, KioskConfiguration configuration) throws WsClientException, WsServerException, WsConnectionException {
        return read(KioskConfigurationChangedData.class, "saveKioskConfiguration", "posId", posId, "xmlKioskConfiguration", xml(configuration));
    }

    public void uploadCustomerScreenResourceFile(int companyId, int shopId, int posId, File file) throws WsClientException, WsServerException, WsConnectionException {
        try {
            // The whole file is loaded into memory and Base64-encoded before the call is made.
            send("uploadCustomerScreenResourceFile", "companyId", companyId, "shopId", shopId, "posId", posId, "fileName", file.getName(),
                    "fileData", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            // Any IOException while reading the file is reported as FileNotFound with the file's
            // path, not only a missing file.
            throw new WsClientException("FileNotFound", new String[]{file.getPath()}, e.getMessage());
        }
    }

    public void saveCoverVideoConfig(int posId, String fileName) throws WsServerException, WsConnectionException {
        send("saveCoverVideoConfig", "posId", posId, "fileName", fileName);
    }

    /** Writes the resource to targetPath/resource and returns that file. */
    public File downloadKioskResourceFile(int companyId, int shopId, int deviceId, String targetPath, String resource) throws WsClientException, WsServerException, WsConnectionException {
        String data = text("downloadKioskResourceFile", "companyId", companyId, "shopId", shopId, "deviceId", deviceId, "fileName", resource);
        // resource may contain subfolders: with targetPath "/data" and resource "img/a.png" the
        // file is /data/img/a.png, and mkdirs creates /data/img first.
        File file = new File(targetPath, resource);
        try {
            file.getParentFile().mkdirs();
            // A null reply writes an empty file. Otherwise the text is Base64-decoded, and text
            // that is not valid Base64 throws IllegalArgumentException, which is reported as
            // DownloadError.
            Files.write(file.toPath(), data == null ? new byte[0] : Base64.getDecoder().decode(data));
        } catch (IOException | IllegalArgumentException e) {
            throw new WsClientException("DownloadError", new String[]{file.getPath()}, e.getMessage());
        }
        return file;
    }

    public void setServiceTypeTranslation(int serviceTypeId, int languageId, String description) throws WsServerException, WsConnectionException {
        send("setServiceTypeTranslation", "serviceTypeId", serviceTypeId, "languageId", languageId, "description", description);
    }

    public void setServiceTypeImage(ServiceTypeRecord serviceTypeRecord) throws WsClientException, WsServerException, WsConnectionException {
        send("setServiceTypeImage", "xmlServiceTypeRecord", xml(serviceTypeRecord));
    }

    public void setServiceType(ServiceTypeRecord serviceType) throws WsClientException, WsServerException, WsConnectionException {
        send("setServiceType", "xmlServiceTypeRecord", xml(serviceType));
    }

    public List<CustomImage> loadCustomImages(int imageCategoryId) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream reply = call("loadCustomImages", "imageCategoryId", imageCategoryId);
        List<CustomImage> images = new ArrayList<>();
        // With no reply, the empty list is returned before any parsing, so the finally block below
        // is never reached.
        if (reply == null)
            return images;
        try {
            // One Transformer serves every item; the XML declaration is left out so each fragment
            // is a bare element for the Persister.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(reply.getServiceStream()).getDocumentElement();
            for (Node item = root.getFirstChild(); item != null; item = item.getNextSibling()) {
                // Whitespace text and other non-element children of the root are skipped, so only
                // element children become images.
                if (item.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                StringWriter text = new StringWriter();
                transformer.transform(new DOMSource(item), new StreamResult(text));
                // Each child is serialized again to its own string and read with strict set to
                // false, so elements or attributes that CustomImage does not map are ignored
                // instead of failing the read.
                images.add(new Persister().read(CustomImage.class, text.toString(), false));
            }
            return images;
        } catch (Exception e) {
            // Parse, transform and mapping failures all become one DeserializeServerResponse
            // client error, and the reply is closed in every case.
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            reply.close();
        }
    }

    public List<Family> loadKioskVisibleFamiliesAndSubFamilies(int kioskId) throws WsClientException, WsServerException, WsConnectionException {
        FamilyList families = read(FamilyList.class, "loadKioskVisibleFamiliesAndSubFamilies", "kioskId", kioskId);
        // A null result becomes a new empty list; otherwise the list object held by the reply is
        // returned as it is.
        return families == null ? new ArrayList<>() : families.getList();
    }

    public List<ServiceType> getServiceType(String languageCode) throws WsClientException, WsServerException, WsConnectionException {
        ServiceTypeList serviceTypes = read(ServiceTypeList.class, "getServiceType", "languageCode", languageCode);
        return serviceTypes == null ? new ArrayList<>() : serviceTypes.getList();
    }
}
