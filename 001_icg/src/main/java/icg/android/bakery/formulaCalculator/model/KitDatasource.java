/*
 * Loads a product's kit from KitService on a new background thread each time loadKit is called.
 * The connection settings and the sale warehouse come from the configuration at construction.
 * Every load reports progress true, then either the loaded ProductInfo or the exception, then
 * progress false. All listener callbacks run on the worker thread.
 */
package icg.android.bakery.formulaCalculator.model;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.ProductInfo;

public class KitDatasource {

    private final KitService service;
    private final int warehouseId;

    private KitDatasourceListener listener;
    /**
     * Holds the most recent load result and is written from worker threads; overlapping loads each
     * overwrite it.
     */
    private ProductInfo productInfo;

    public KitDatasource(IConfiguration configuration)
    {
        service = new KitService();
        service.setConnectionParams(configuration.getLocalConfiguration());
        // The warehouse is read once here, so later loads keep using this id.
        this.warehouseId = configuration.getSaleWarehouseId();
    }

    public void setListener(KitDatasourceListener listener)
    {
        this.listener = listener;
    }

    public void loadKit(final int productId, final int sizeId)
    {
        // Running threads are not tracked, so two quick calls load at the same time and may finish
        // in either order.
        Thread thread = new Thread(() -> {
            sendProgress(true);
            try
            {
                productInfo = service.loadKit(productId, sizeId, warehouseId);
                // The listener may be null, in which case the result is only stored. An exception
                // thrown by the callback itself is caught below and reported through onException.
                if (listener != null)
                    listener.onProducttInfoLoaded(productInfo);
            }
            catch (Exception ex)
            {
                sendException(ex);
            }
            finally
            {
                // The finally block makes sure the listener gets progress false after every
                // progress true, whether the load succeeded or failed.
                sendProgress(false);
            }
        });
        thread.start();
    }

    private void sendProgress(boolean isLoading)
    {
        if (listener != null)
            listener.onProgress(isLoading);
    }

    private void sendException(Exception ex)
    {
        if (listener != null)
            listener.onException(ex);
    }
}
