package icg.android.database.models.kitchenScreen.communication.client;

import java.io.IOException;
import java.net.URISyntaxException;

/** Makes the connection to the kitchen screen at the given address. */
public interface IHioScreenClientFactory {
    IHioScreenClient createClient(String ipAddress, int port) throws IOException, URISyntaxException;
}
