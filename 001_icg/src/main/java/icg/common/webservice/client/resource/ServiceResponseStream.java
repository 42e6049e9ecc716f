package icg.common.webservice.client.resource;

import java.io.IOException;
import java.io.InputStream;

/** The body of a server reply, read by the caller and closed when done. */
public class ServiceResponseStream {

    private final InputStream stream;

    public ServiceResponseStream(InputStream stream) {
        this.stream = stream;
    }

    public InputStream getServiceStream() {
        return stream;
    }

    public void close() {
        try {
            stream.close();
        } catch (IOException e) {
            // The reply has been read; nothing is left to do with it.
        }
    }
}
