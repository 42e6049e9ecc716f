/*
 * Reads product stock in three ways. There is a blocking call to the central webservice, and a
 * blocking HTTP GET to an external URL whose XML reply is parsed with Simple XML's Persister. The
 * third is a size-level stock load that runs on a worker thread and reports to the listener. The
 * blocking methods throw their failures to the caller, while the threaded one passes them to
 * handleCommonException with the listener.
 */
package icg.tpv.services.cloud.central;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.simpleframework.xml.core.Persister;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.services.cloud.central.events.OnStocksServiceListener;
import icg.tpv.services.product.DaoProduct;
import icg.webservice.central.client.facades.StocksRemote;

/**
 * Stock of products, from the central webservice or from the external stock source a seller
 * profile's dashboard names. The Sync loads answer on the caller's thread; the others reach the
 * listener on a worker thread.
 */
public class StocksService extends CentralService {

    private OnStocksServiceListener listener;

    public StocksService(ICloudAccessParams params, DaoProduct daoProduct) {
        super(params);
    }

    public void setOnStocksServiceListener(OnStocksServiceListener listener) {
        this.listener = listener;
    }

    private StocksRemote remote() throws Exception {
        return new StocksRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
    }

    /**
     * Blocks the caller until the server answers. Exceptions reach the caller, not the listener.
     */
    public ProductStock loadProductStockSync(int productId) throws Exception {
        return remote().loadProductStock(productId);
    }

    /**
     * Asks the external source (GET url?productId=…&reference=…&warehouseId=…&productInCloud=…) and
     * reads its ProductStock XML answer.
     */
    public ProductStock loadProductStockFromExternalSource(int productId, String productReference, int warehouseId, String url, boolean productInCloud) throws Exception {
        // Only the reference is URL-encoded, since the numbers and the boolean print as plain
        // digits and true or false. Example: productId 7, a null reference, warehouseId 2 and
        // productInCloud true give productId=7&reference=&warehouseId=2&productInCloud=true.
        String query = "productId=" + productId + "&reference=" + URLEncoder.encode(productReference == null ? "" : productReference, StandardCharsets.UTF_8.name())
                + "&warehouseId=" + warehouseId + "&productInCloud=" + productInCloud;
        // Joins with & when the url already carries a query, otherwise with ?. A url ending in
        // ?key=a gets &productId=… appended, while one without a ? gets ?productId=….
        HttpURLConnection connection = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
        // Both timeouts are 30000 ms, so a source that does not answer ends in an exception
        // instead of blocking the caller without limit.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        // try-with-resources closes the stream, and finally disconnects even when reading or
        // parsing throws. The false argument turns off strict parsing, so XML elements that
        // ProductStock does not map are skipped instead of failing the read.
        try (InputStream in = connection.getInputStream()) {
            return new Persister().read(ProductStock.class, in, false);
        } finally {
            connection.disconnect();
        }
    }

    public void loadProductSizeStock(final int productId, final int productSizeId) {
        new Thread(() -> {
            try {
                // The remote is built and the request sent only when a listener is set, so with no
                // listener nothing goes to the server.
                if (listener != null)
                    listener.onProductSizeStockLoaded(remote().loadProductSizeStock(productId, productSizeId));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
