/*
 * Holds the production being worked on and the component line selected in it, and reports each
 * change to one listener. Unit changes, start and finish each run on a new thread. That thread
 * reads the production's document and line ids, calls the service, updates the in-memory
 * production and then notifies the listener; service failures go to onException. Before a
 * production is started or finished, unit changes are applied locally by scaling the components.
 * After that, they go through the service, which may return a new component list. setListener must
 * come before setCurrentProduction, and setCurrentProductionLine must come before the line-based
 * methods.
 */
package icg.android.bakery.production.model;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.product.ProductBatchList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProductionModel {
    private final ProductionService service;
    /**
     * Starts as the POS purchase warehouse. It is stamped on the document lines built here and
     * used for batch lookups.
     */
    public int warehouseId;

    /**
     * The same pattern is used to parse and to format line expiration dates, so a date written by
     * updateBatchNumers can be read back by getDocumentLineFromCurrentProductionLine.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public ProductionModel(IConfiguration configuration) {
        warehouseId = configuration.getPos().purchaseWarehouseId;
        service = new ProductionService();
        service.setConnectionParams(configuration.getLocalConfiguration());
    }

    private ProductionListener listener;

    public void setListener(ProductionListener listener) {
        this.listener = listener;
    }

    private Production production;

    public void setCurrentProduction(Production production) {
        this.production = production;
        // This call has no null check on the listener. Clearing the production reports null here.
        this.listener.onCurrentProductionChanged(this.production);
    }

    public Production getCurrentProduction() {
        return this.production;
    }

    public void clearCurrentProduction() {
        setCurrentProduction(null);
    }

    public void setCurrentProductionUnits(double units) {
        new Thread(() -> {
            try {
                long siteDocId = production.docId;
                long siteDocLineId = production.docLineId;

                // Once a production is started or finished, the service recomputes the components.
                // Otherwise the new units are applied locally with no server call and no progress
                // events.
                if (this.production.isStarted || this.production.isFinished) {
                    try {
                        this.listener.onProgress(true);
                        List< ProductionLine> components = this.service.changeProductionUnits(siteDocId, siteDocLineId, units);
                        // A null result keeps the existing component lines, but the production's
                        // units still change.
                        if (components != null) {
                            this.production.productionLines = components;
                        }

                        this.production.units = units;

                        this.listener.onCurrentProductionChanged(this.production);
                    } finally {
                        this.listener.onProgress(false);
                    }
                }
                else {
                    // The listener is notified even when this call returns early without changing
                    // anything, for example when the units are unchanged.
                    setUnitsAndChangeComponentsUnits(units);
                    this.listener.onCurrentProductionChanged(this.production);
                }
            }
            catch (Exception ex) {
                sendException(ex);
            }
        }).start();
    }

    public void startCurrentProduction(int sellerId, String sellerName) {
        new Thread(() -> {
            try {
                long siteDocId = production.docId;
                long siteDocLineId = production.docLineId;
                try {
                    this.listener.onProgress(true);

                    // The service may return a fresh component list; a null result keeps the
                    // current one.
                    List<ProductionLine> components = service.startProduction(siteDocId, siteDocLineId,sellerId);

                    if (components != null) {
                        production.productionLines = components;
                    }

                    production.isStarted = true;
                    // startDate holds the full date and hour, while startTime holds only hours and
                    // minutes, such as "14:05".
                    production.startDate = DateUtils.getFullDateAndHourWithoutSecondsFormatted();
                    production.startTime = timeFormat.format(new Date());
                    production.sellerId = sellerId;
                    production.sellerName = sellerName;

                    this.listener.onCurrentProductionChanged(this.production);
                }
                finally {
                    this.listener.onProgress(false);
                }
            }
            catch (Exception ex) {
                sendException(ex);
            }
        }).start();
    }

    public void finishCurrentProduction() {
        new Thread(() -> {
            try {
                try {
                    sendProgress(true);

                    long siteDocId = production.docId;
                    long siteDocLineId = production.docLineId;

                    service.stopProduction(siteDocId, siteDocLineId);
                    // Stock grows only after stopProduction returns without throwing, for example
                    // stock 10 plus units 5 gives 15.
                    production.stock += production.units;
                    production.isFinished = true;
                    // Finishing reports through onCurrentProductionFinished rather than
                    // onCurrentProductionChanged.
                    this.listener.onCurrentProductionFinished(production);
                }
                finally {
                    sendProgress(false);
                }
            }
            catch (Exception ex) {
                sendException(ex);
            }
        }).start();
    }

    private ProductionLine currentLine;

    public void setCurrentProductionLine(ProductionLine line) {
        this.currentLine = line;
        this.listener.onCurrentProductionLineChanged(this.currentLine);
    }

    public ProductionLine getCurrentProductionLine() {
        return this.currentLine;
    }

    public void setCurrentProductionLineBatch(String batchNumber) {
        // Requires a current line to have been set.
        this.currentLine.batch = batchNumber;
        this.listener.onCurrentProductionLineModified(this.currentLine);
    }

    // Scales the component units in proportion to the new production units
    private void setUnitsAndChangeComponentsUnits(double units) {
        if (production == null || production.isStarted || production.isFinished) return;
        if (units == production.units) return;

        // The snapshot is taken once, so later changes scale from the original quantities and not
        // from the previous result. This keeps rounding from compounding.
        if (production.originalUnits == null) {
            production.storeOriginalUnits();
        }

        double rate = 0;
        // If the original units are zero or less, the rate stays 0 and every component is set to
        // 0.
        if (production.originalUnits > 0) {
            rate = units / production.originalUnits;
        }

        production.units = units;
        for (ProductionLine line : production.productionLines) {
            // Example: original units 10 and new units 4 give a rate of 0.4. A component with
            // original units 1.2345 becomes 0.4938, which rounds HALF_UP to 0.494.
            line.units = BigDecimal.valueOf(line.originalUnits * rate).setScale(3, RoundingMode.HALF_UP).doubleValue();
        }
    }

    /**
     * Copies the selected component into a new document line. A batch serial number is attached
     * only when the line has a non-zero batchId, and it carries the same units as the line.
     */
    public DocumentLine getDocumentLineFromCurrentProductionLine() {
        ProductionLine line = getCurrentProductionLine();
        DocumentLine documentLine = new DocumentLine();
        documentLine.productSizeId = line.productSizeId;
        documentLine.productId = line.productId;
        documentLine.setUnits(line.units);
        documentLine.warehouseId = this.warehouseId;
        documentLine.setDescription(line.productName);
        if (line.batchId != 0) {
            DocumentLineSerialNumber serialNumber = new DocumentLineSerialNumber();
            serialNumber.batchId = line.batchId;
            serialNumber.setBatchNumber(line.batch);
            if (line.expirationDate != null && !line.expirationDate.isEmpty()) {
                try {
                    // An expiration date that cannot be parsed is dropped, and the serial number
                    // keeps no date.
                    serialNumber.setExpirationDate(dateFormat.parse(line.expirationDate));
                } catch (Exception ex) {
                    // nothing to do
                }
            }
            serialNumber.units = line.units;
            documentLine.getLineSerialNumbers().add(serialNumber);
        }

        return documentLine;
    }

    /**
     * Copies the batch id, number and expiration date of the first serial number onto the current
     * line. Further entries are ignored. An empty list clears the batch, and nothing happens when
     * no line is selected.
     */
    public void updateBatchNumers(DocumentLineSerialNumberList serialNumbers) {
        ProductionLine line = getCurrentProductionLine();
        if (line != null) {
            if (!serialNumbers.getList().isEmpty()) {
                line.batchId = serialNumbers.getList().get(0).batchId;
                line.batch = serialNumbers.getList().get(0).getBatchNumber();
                Date expirationDate = serialNumbers.getList().get(0).getExpirationDate();
                // Stored as yyyy-MM-dd text, or null when the serial number has no date.
                line.expirationDate = expirationDate != null ? dateFormat.format(expirationDate) : null;
            } else {
                line.batchId = 0;
                line.batch = null;
                line.expirationDate = null;
            }
        }
    }

    public void selectBatchForCurrentComponent() {
        if (getCurrentProductionLine() == null) return;
        // The ids are read before the thread starts. The callback passes whatever line is current
        // when loading ends, and any error is sent as an exception event with no progress event.
        int productId = this.currentLine.productId;
        int productSizeId = this.currentLine.productSizeId;
        new Thread(() -> {
            try {
                // Batches are looked up by product, size and this model's warehouseId.
                ProductBatchList batches = service.getProductBatches(productId, productSizeId, warehouseId);

                if (listener != null)
                    listener.onProductBatchListLoaded(getCurrentProductionLine(), batches);
            } catch (Exception ex) {
                sendException(ex);
            }
        }).start();
    }

    /**
     * Unlike the direct listener calls in the other threads, this helper skips the event when no
     * listener is set.
     */
    private void sendProgress(boolean visible) {
        if (this.listener != null) {
            this.listener.onProgress(visible);
        }
    }

    private void sendException(Exception ex) {
        if (this.listener != null) {
            this.listener.onException(ex);
        }
    }
}
