/*
 * Holds the production and the component line the user has selected, and runs start, finish and
 * change-units on worker threads. Each run calls ProductionService, then updates the same
 * Production object in place and reports it through onCurrentProductionChanged, with progress
 * shown around the server call. setListener and setCurrentProduction must come first: the thread
 * bodies read production, and several listener calls have no null check. Changing the units of a
 * production that has not started never reaches the server; the components are rescaled locally
 * from their stored original units.
 */
package icg.android.bakery.production;

import icg.android.bakery.production.model.ProductionListener;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.ProductBatchList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class ProductionModel {

    private ProductionListener listener;
    private ProductionLine currentLine;
    private Production production;
    private int warehouseId;
    private final ProductionService service;

    public ProductionModel(IConfiguration configuration) {
        // The warehouse id is kept only for the batch lookup in selectBatchForCurrentComponent.
        warehouseId = configuration.getPos().purchaseWarehouseId;
        service = new ProductionService();
        service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(ProductionListener listener) {
        this.listener = listener;
    }

    //region current production
    public void setCurrentProduction(Production production) {
        this.production = production;
        // The listener is called without a null check, so it must be set before this.
        listener.onCurrentProductionChanged(production);
    }

    public Production getCurrentProduction() {
        return production;
    }

    /**
     * Started or finished productions go to the server, which recalculates the components.
     * Unstarted ones are rescaled locally with no server call and no progress shown.
     */
    public void setCurrentProductionUnits(double units) {
        new Thread(() -> {
            try {
                long docId = production.docId;
                long docLineId = production.docLineId;
                if (production.isStarted || production.isFinished) {

                    try {
                        listener.onProgress(true);
                        List <ProductionLine> productionLines = service.changeProductionUnits(docId, docLineId, units);

                        // If the response is null, the old component lines stay, but units is
                        // still updated.
                        if (productionLines != null) {
                            //The server already updated the components, we refresh them.
                            production.productionLines = productionLines;
                        }

                        production.units = units;
                        listener.onCurrentProductionChanged(production);
                    } finally {
                        listener.onProgress(false);
                    }
                } else {
                    // setUnitsAndChangeComponentsUnits returns early when the units are unchanged,
                    // yet the listener is notified either way.
                    setUnitsAndChangeComponentsUnits(units);
                    listener.onCurrentProductionChanged(production);
                }
            } catch (Exception ex) {
                if (listener != null) {
                    listener.onException(ex);
                }
            }
        }).start();
    }

    public void startCurrentProduction(int sellerId, String sellerName) {
        new Thread(() -> {
            try {
                long docId = production.docId;
                long docLineId = production.docLineId;

                try {
                    listener.onProgress(true);
                    // The server returns the production with its components updated, and those
                    // lines replace the local ones.
                    List <ProductionLine> productionLines = service.startProduction(docId, docLineId, sellerId);

                    if (productionLines != null) {
                        //The server already updated the components, we refresh them.
                        production.productionLines = productionLines;
                    }

                    production.isStarted = true;
                    // The start date is the device's current time formatted without seconds, not a
                    // time returned by the server.
                    production.startDate = DateUtils.getFullDateAndHourWithoutSecondsFormatted();
                    production.sellerId = sellerId;
                    production.sellerName = sellerName;
                    listener.onCurrentProductionChanged(production);
                } finally {
                    listener.onProgress(false);
                }
            } catch (Exception ex) {
                if (listener != null) {
                    listener.onException(ex);
                }
            }
        }).start();
    }

    public void finishCurrentProduction() {

        new Thread(() -> {
            try {
                try {
                    listener.onProgress(true);
                    long docId = production.docId;
                    long docLineId = production.docLineId;
                    service.stopProduction(docId, docLineId);

                    // Stock grows by the produced units: stock 10 and units 4 give 14. This
                    // happens only after stopProduction returns without throwing.
                    production.stock = production.stock + production.units;
                    production.isFinished = true;
                    listener.onCurrentProductionChanged(production);
                } finally {
                    listener.onProgress(false);
                }
            } catch (Exception ex) {
                if (listener != null) {
                    listener.onException(ex);
                }
            }
        }).start();
    }
    //endregion

    //region current production line
    public void setCurrentProductionLine(ProductionLine item) {
        currentLine = item;
        listener.onCurrentProductionLineChanged(item);
    }

    public ProductionLine getCurrentProductionLine() {
        return currentLine;
    }

    public void setCurrentProductionLineBatch(String batch) {
        // The batch is changed only on the local line; no server call is made here. currentLine
        // must have been set first.
        currentLine.batch = batch;
        listener.onCurrentProductionLineModified(currentLine);
    }
    //endregion

    //region Change units and components units
    private void setUnitsAndChangeComponentsUnits(double units) {
        if (this.production == null) {
            return;
        }

        if (this.production.isStarted || this.production.isFinished) {
            return;
        }

        if (units == this.production.units) {
            return;
        }

        //we make sure the production originalUnits are stored.
        if (this.production.originalUnits == null) {
            // The original units are stored only once, so each later change scales from the
            // originals rather than from the last value, and rounding does not compound.
            this.production.storeOriginalUnits();
        }

        // If the original units are 0 or less, the factor stays 0 and every component drops to 0.
        double unitsFactor = 0;
        if (this.production.originalUnits > 0) {
            unitsFactor = units / this.production.originalUnits;
        }

        this.production.units = units;
        for (ProductionLine line : this.production.productionLines) {
            // Example: original units 10, a component originally at 2.5, new units 4: the factor
            // is 0.4, giving 1.0. Results are rounded HALF_UP to 3 decimals, so 0.33335 becomes
            // 0.334.
            line.units = BigDecimal.valueOf(line.originalUnits * unitsFactor).setScale(3, RoundingMode.HALF_UP).doubleValue();
        }
    }
    //endregion

    public void selectBatchForCurrentComponent() {
        if (getCurrentProductionLine() == null) {
            return;
        }

        //take the current line values before starting the thread
        int productId = currentLine.productId;
        int productSizeId = currentLine.productSizeId;
        ProductionLine line = currentLine;

        new Thread(() -> {
            try {
                // Only batches with stock in the POS purchase warehouse are requested, because
                // withStockOnly is sent as true.
                ProductBatchList pbl = service.getProductBatches(productId, productSizeId, warehouseId);
                if (listener != null) {
                    listener.onProductBatchListLoaded(line, pbl);
                }
            } catch (Exception ex) {
                sendException(ex);
            }
        }).start();
    }

    private void sendProgress(boolean ongoing) {
        if (listener != null) {
            listener.onProgress(ongoing);
        }
    }

    private void sendException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }
}
