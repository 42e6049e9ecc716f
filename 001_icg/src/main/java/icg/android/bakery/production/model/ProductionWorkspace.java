/*
 * Runs the production screen's loading in the background: each public load method starts a new
 * thread that calls the blocking ProductionService, then reports progress, results and failures to
 * one optional listener. Listener callbacks therefore arrive on those worker threads, not on the
 * thread that called the load method. The team list and the label design list are kept between
 * calls. Connection failures become a localized message and mark the shared ConnectionStatus as
 * offline.
 */
package icg.android.bakery.production.model;

import icg.android.bakery.labelDesign.LabelDataProvider;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionTeam;
import icg.tpv.entities.production.ProductionTeamList;

import java.util.List;

public class ProductionWorkspace {
    private final ProductionService service;
    private ProductionWorkspaceListener listener;
    /**
     * Set by the first call to loadLabelData that gets a non-null reply and reused afterwards;
     * while it is still null, each call requests it again.
     */
    private LabelDesignList designList;

    /**
     * Null until loadProductionTeamList receives a response; a null response leaves the earlier
     * value in place.
     */
    private List<ProductionTeam> productionTeamList = null;

    public ProductionWorkspace(IConfiguration config) {
        service = new ProductionService();
        service.setConnectionParams(config.getLocalConfiguration());
    }

    public void setListener(ProductionWorkspaceListener listener) {
        this.listener = listener;
    }

    public List<ProductionTeam> getProductionTeamList() {
        return productionTeamList;
    }

    public void loadProductionTeamList() {
        new Thread(() -> {
            try {
                sendProgress(true);

                ProductionTeamList response = service.loadProductionTeamList();
                if (response != null) {
                    // Se almacena la lista de equipos de producción recibida.
                    this.productionTeamList = response.getList();

                    if (listener != null) {
                        listener.onProductionTeamListLoaded(productionTeamList);
                    }
                }
            } catch (Exception e) {
                sendException(e);
            } finally {
                sendProgress(false);
            }
        }).start();
    }

    /**
     * Turns progress on, loads the design list if it is not cached, then loads the product's label
     * data from the provider for the given document series and passes both to the listener. A
     * failure in either step goes through sendException, and the finally block turns progress off
     * in every case.
     */
    public void loadLabelData(Production production, LabelDataProvider provider, int documentSerieId) {
        new Thread(() -> {
            try {
                if (listener != null) {
                    listener.onProgress(true);
                }

                try {
                    // Carga las definiciones de etiquetas solo una vez
                    if (designList == null) {
                        designList = service.loadLabelDesignList();
                    }

                    // Carga los datos del producto de la producción
                    LabelProductData productData = provider.loadSync(production.productId, production.productSizeId, documentSerieId);
                    if (listener != null) {
                        listener.onLabelDataLoaded(production, designList, productData);
                    }
                } catch (Exception e) {
                    sendException(e);
                }
            } finally {
                sendProgress(false);
            }
        }).start();
    }

    /**
     * Fetches the full design by the given design's id and passes the fetched object, not the
     * argument, to the listener; a null reply produces only the progress changes.
     */
    public void loadLabelDesign(LabelDesign labelDesign) {
        new Thread(() -> {
            try {
                sendProgress(true);

                LabelDesign fullDesign = service.loadLabelDesign(labelDesign.labelDesignId);
                if (fullDesign != null) {
                    if (listener != null) {
                        listener.onLabelDesignLoaded(fullDesign);
                    }
                }
            } catch (Exception e) {
                sendException(e);
            } finally {
                sendProgress(false);
            }
        }).start();
    }

    private void sendProgress(boolean inProgress) {
        if (this.listener != null) {
            listener.onProgress(inProgress);
        }
    }

    /**
     * Connection failures are replaced by the localized CloudServerUnreachable message and set the
     * shared online flag to false; other exceptions are passed on unchanged. With no listener, the
     * exception is dropped and the online flag stays as it was.
     */
    private void sendException(Exception e) {
        if (this.listener != null) {
            if (e instanceof WsConnectionException) {
                WsConnectionException connectionEx = (WsConnectionException) e;
                listener.onException(new Exception(MsgCloud.getMessage("CloudServerUnreachable")));
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            } else {
                listener.onException(e);
            }
        }
    }
}
