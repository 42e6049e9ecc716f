/*
 * Manages robot points of sale on the central server: it lists a room's robots, reads and saves a
 * robot's configuration, and moves its resource files. Uploads read the whole file and send it
 * base64 encoded with its file name. Downloads take the reply as base64 text and write the decoded
 * bytes under targetPath.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hiobot.HioBotConfigurationChangedData;
import icg.tpv.entities.shop.PosList;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Facade of the central server's "hiobot" resource for one terminal (action names are this build's
 * choice: no file names them).
 */
public class HioBotRemote extends CentralRemote {

    public HioBotRemote(URI url, String tpvId) {
        super(url, tpvId, "hiobot");
    }

    /** The robots (POS of HioBot type) serving the room. */
    public PosList getRoomHioBots(int roomId) throws WsClientException, WsServerException, WsConnectionException {
        return read(PosList.class, "getRoomHioBots", "roomId", roomId);
    }

    public HioBotConfiguration getHioBotConfiguration(int posId) throws WsClientException, WsServerException, WsConnectionException {
        return read(HioBotConfiguration.class, "getHioBotConfiguration", "posId", posId);
    }

    public HioBotConfigurationChangedData saveHioBotConfiguration(int posId, HioBotConfiguration configuration) throws WsClientException, WsServerException, WsConnectionException {
        // Unlike the getter, this returns a HioBotConfigurationChangedData parsed from the reply,
        // not the configuration itself.
        return read(HioBotConfigurationChangedData.class, "saveHioBotConfiguration", "posId", posId, "xmlData", xml(configuration));
    }

    public void uploadResource(int posId, File file) throws WsClientException, WsServerException, WsConnectionException {
        try {
            // Only the file's name is sent, not its path. A file that cannot be read raises a
            // client exception with the FileNotFound key and the path as its parameter.
            send("uploadResource", "posId", posId, "fileName", file.getName(), "fileData", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            throw new WsClientException("FileNotFound", new String[]{file.getPath()}, e.getMessage());
        }
    }

    public void deleteResource(int posId, String fileName) throws WsServerException, WsConnectionException {
        send("deleteResource", "posId", posId, "fileName", fileName);
    }

    /** Writes the resource to targetPath/resource and returns that file. */
    public File downloadResource(int customerId, int posId, String targetPath, String resource) throws WsClientException, WsServerException, WsConnectionException {
        // The file is identified by customer, POS and file name, and the reply arrives as a text
        // string.
        String data = text("downloadResource", "customerId", customerId, "posId", posId, "fileName", resource);
        File file = new File(targetPath, resource);
        try {
            file.getParentFile().mkdirs();
            // A null reply writes an empty file instead of failing. Malformed base64 throws
            // IllegalArgumentException, which is caught below. An existing file at that path is
            // overwritten.
            Files.write(file.toPath(), data == null ? new byte[0] : Base64.getDecoder().decode(data));
        } catch (IOException | IllegalArgumentException e) {
            // Both I/O errors and bad base64 become a client exception with the DownloadError key
            // and the target path.
            throw new WsClientException("DownloadError", new String[]{file.getPath()}, e.getMessage());
        }
        return file;
    }
}
