/*
 * Loads the lookups shared by the production screens: production teams, label designs and label
 * product data. Each operation runs on its own thread through ProductionService, turns the
 * listener's progress on and then off in a finally block, and sends failures to onException.
 * Results arrive through listener callbacks on the worker thread. The design list is cached after
 * the first successful load, while the team list is reloaded on every call.
 */
package icg.android.bakery.production;

import icg.android.bakery.labelDesign.LabelDataProvider;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.production.model.ProductionWorkspaceListener;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.production.ProductionTeam;
import icg.tpv.entities.production.ProductionTeamList;

import java.util.List;

public class ProductionWorkspace {

    /**
     * Stays null until the first non-null team response.
     */
    private List <ProductionTeam> productionTeamList = null;
    private final ProductionService service;
    private LabelDesignList designList;
    private ProductionWorkspaceListener listener;

    public ProductionWorkspace(IConfiguration configuration) {
        service = new ProductionService();
        service.setConnectionParams(configuration.getLocalConfiguration());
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
                ProductionTeamList pl = service.loadProductionTeamList();
                // A null response keeps the previous list and triggers no callback.
                if (pl != null) {
                    this.productionTeamList = pl.getList();
                    if (listener != null) {
                        listener.onProductionTeamListLoaded(productionTeamList);
                    }
                }
            } catch (Exception ex) {
                sendException(ex);
            } finally {
                sendProgress(false);
            }
        }).start();
    }

    public void loadLabelData(Production item, LabelDataProvider labelDataProvider, int warehouseId) {
        new Thread(() -> {
            try {
                if (listener!=null) {
                    listener.onProgress(true);
                }

                try {
                    // Loaded only once per workspace. A null response is not cached, so the next
                    // call asks the server again.
                    if (designList == null) {
                        designList = service.loadLabelDesignList();
                    }

                    // loadSync runs here on the worker thread, after the design list is available.
                    LabelProductData data = labelDataProvider.loadSync(item.productId, item.productSizeId, warehouseId);
                    if (listener != null) {
                        listener.onLabelDataLoaded(item, designList, data);
                    }
                } catch (Exception ex) {
                    sendException(ex);
                }
            } finally {
                if (listener!=null) {
                    listener.onProgress(false);
                }
            }
        }).start();
    }

    public void loadLabelDesign(LabelDesign labelDesign) {
        new Thread(() -> {
            try {
                sendProgress(true);
                // The design is fetched again by its id, so the callback receives the processed
                // server copy, not the argument.
                LabelDesign result = service.loadLabelDesign(labelDesign.labelDesignId);
                if (result != null) {
                    if (listener != null) {
                        listener.onLabelDesignLoaded(result);
                    }
                }
            } catch (Exception ex) {
                sendException(ex);
            } finally {
                sendProgress(false);
            }
        }).start();
    }

    public void updateBatch(ProductionLine line) {
        new Thread(() -> {
            try {
                sendProgress(true);
                // The stock line id, batch id and batch text are read on the worker thread,
                // between progress on and progress off.
                long docLineStockId = line.docLineStockId;
                int batchId = line.batchId;
                String batch = line.batch;
            } catch (Exception ex) {
                sendException(ex);
            } finally {
                sendProgress(false);
            }
        }).start();
    }

    //region Listener
    private void sendProgress(boolean startProgress) {
        if (listener != null) {
            listener.onProgress(startProgress);
        }
    }

    private void sendException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }
    //endregion
}
