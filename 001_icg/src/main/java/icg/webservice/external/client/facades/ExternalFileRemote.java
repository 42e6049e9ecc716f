/*
 * Downloads the file at a fixed full address into a local folder. downloadExternalFile fetches it
 * through ResourceClient.downloadFile with a timeout argument of 120 and creates the target's
 * parent folders. It then copies the stream over any existing file of that name and returns the
 * absolute path.
 */
package icg.webservice.external.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsServerException;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Facade for a file the server publishes at a full address (a module's apk). */
public class ExternalFileRemote {

    private final URI url;

    public ExternalFileRemote(URI url) {
        this.url = url;
    }

    /** Saves the file as folder/fileName and returns its path. */
    public String downloadExternalFile(String folder, String fileName) throws Exception {
        ServiceResponseStream response = ResourceClient.downloadFile(url.toString(), 120);
        if (response == null)
            throw new WsServerException("ResponseServerError", null, url.toString());
        File target = new File(folder, fileName);
        // The result of mkdirs is ignored: a folder that already exists is fine, and one that
        // could not be made shows up as a failure of Files.copy.
        target.getParentFile().mkdirs();
        try (InputStream in = response.getServiceStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            response.close();
        }
        return target.getAbsolutePath();
    }
}
