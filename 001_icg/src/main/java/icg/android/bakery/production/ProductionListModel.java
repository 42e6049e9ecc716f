/*
 * Keeps one day's production list for the POS purchase warehouse and serves filtered views of it.
 * load fetches the list from ProductionService on a worker thread using only the filter's date and
 * warehouse, then counts the pending, running and finished items and filters them. The team, state
 * and product-name filters are applied in memory by filterCurrentList, and every run of it pushes
 * the result to the listener. The filter object is shared state: the server query and the local
 * filtering both read it. Filter changes need a finished load first, because productionList is set
 * only by load.
 */
package icg.android.bakery.production;

import icg.android.bakery.production.model.ProductionFilter;
import icg.android.bakery.production.model.ProductionListListener;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionList;
import icg.tpv.entities.production.ProductionTeam;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductionListModel {

    private final ProductionService service;
    /**
     * Shared with the listener, which gets this same instance with each result.
     */
    private final ProductionFilter filter;
    private List <Production> productionList;
    private ProductionListListener listener;
    /** Counts the loads started, so a load that a later one overtook is dropped. */
    private volatile int loadCount;

    public ProductionListModel(IConfiguration configuration) {
        this.service = new ProductionService();
        service.setConnectionParams(configuration.getLocalConfiguration());

        filter = new ProductionFilter();
        // The warehouse comes from the POS purchase warehouse, and the date starts at today.
        filter.warehouseId = configuration.getPos().purchaseWarehouseId;
        filter.date = DateUtils.getCurrentDate();
    }

    public void setListener(ProductionListListener listener) {
        this.listener = listener;
    }

    public List<Production> getProductionList() {
        // This re-runs the filtering, so it also fires onProductionListLoaded on the calling
        // thread.
        return filterCurrentList();
    }

    public ProductionFilter getFilter() {
        return filter;
    }

    //region loadProductionList
    /** Loads the list with the team remembered (0: every team). */
    public void load(int productionTeamId, String productionTeamName) {
        filter.productionTeamId = productionTeamId;
        // A null team name is stored as "" so the filter never holds null for it.
        filter.productionTeam = productionTeamName == null ? "" : productionTeamName;
        load();
    }

    public void load() {
        // The counter is incremented before the thread starts, so a later call overtakes an
        // earlier one even if both are still in flight.
        final int load = ++loadCount;

        new Thread(() -> {
            try {
                sendProgress(true);

                // The request sends only the date and warehouse, so the team, state and name
                // filters never reach the server.
                ProductionList pl = service.loadProductionList(filter);
                // A stale load returns here without touching the list, but the finally block still
                // turns progress off.
                if (load != loadCount)
                    return;

                if (pl != null) {
                    this.productionList = pl.getProductionList();
                } else {
                    // A null response becomes an empty list, so counting and filtering still run
                    // and the listener gets an empty result.
                    this.productionList = new ArrayList<>();
                }
                // Counting runs before filtering, so the counts cover the whole day whatever the
                // show flags are.
                countStates();
                filterCurrentList();

            } catch (Exception ex) {
                sendException(ex);
            } finally {
                sendProgress(false);
            }

        }).start();
    }
    //endregion

    /** The day's productions pending, in process and finished, which the state filters show. */
    private void countStates() {
        // The order of checks matters: an item that is both started and finished counts only as
        // finished. Group rows are never counted as pending.
        filter.pendingCount = filter.runningCount = filter.finishedCount = 0;
        for (Production item : productionList)
            if (item.isFinished)
                filter.finishedCount++;
            else if (item.isStarted)
                filter.runningCount++;
            else if (!item.isGroup())
                filter.pendingCount++;
    }

    //region filter
    private List<Production> filterCurrentList() {
        List<Production> list = new ArrayList<>();
        for (Production item : productionList) {
            // Group rows are always kept at this point; removeEmptyGroups drops the ones left
            // without items afterwards.
            if (item.isGroup()) {
                list.add(item);
            } else {
                //the equalities to true signify filter out
                if (
                        (!filter.showFinished && item.isFinished) ||
                                (!filter.showRunning && item.isStarted && !item.isFinished) ||
                                (!filter.showPending && !item.isStarted && !item.isFinished) ||
                                (filter.productionTeamId!=0 && item.productionTeamId != filter.productionTeamId) ||
                                (filter.productName!=null && !filter.productName.isEmpty() && !item.productName.toLowerCase().contains(filter.productName.toLowerCase()))
                ) {
                    //do not add
                } else {
                    list.add(item);
                }
            }
        }
        removeEmptyGroups(list);
        // The listener is notified on whatever thread runs this, which is the worker thread when
        // the call comes from load.
        sendProductionListLoaded(filter, list);
        return list;
    }

    public void setNextDate() {
        // Moves the date forward one day through DateUtils.addDays; setDate reloads only when the
        // date actually changes.
        Date date = DateUtils.addDays(filter.date, 1);
        setDate(date);
    }

    public void setPreviousDate() {
        Date date = DateUtils.addDays(filter.date, -1);
        setDate(date);
    }

    public void setDate(Date date) {
        // A new date turns all three state filters back on before reloading. The team and product
        // name are kept.
        if (this.filter.date.compareTo(date) != 0) {
            this.filter.date = date;
            filter.showPending = true;
            filter.showRunning = true;
            filter.showFinished = true;
            load();
        }
    }

    public void invertPendingFilter() {
        filter.showPending = !filter.showPending;
        // Only the in-memory list is re-filtered; the server is not called again.
        filterCurrentList();
    }

    public void invertRunningFilter() {
        filter.showRunning = !filter.showRunning;
        filterCurrentList();
    }

    public void invertFinishedFilter() {
        filter.showFinished = !filter.showFinished;
        filterCurrentList();
    }

    public void setProductName(String productName) {
        filter.productName = productName;
        filterCurrentList();
    }

    /**
     * A null team clears the team filter (id 0, empty name), so every team is shown.
     */
    public void setProductionTeam(ProductionTeam team) {
        if (team != null) {
            filter.productionTeamId = team.productionTeamId;
            filter.productionTeam = team.name;
        } else {
            filter.productionTeamId = 0;
            filter.productionTeam = "";
        }
        filterCurrentList();
    }

    /**
     * Works in list order. A group followed directly by another group is marked for removal, and a
     * trailing group is removed at the end. Example: [G1, G2, p, G3] marks G1 when G2 is seen, p
     * resets the marker, and G3 trails, giving [G2, p]. [G1, G2] becomes [G2] and then [].
     */
    private void removeEmptyGroups(List<Production> list) {
        Production lastGroup = null;
        List<Production> groupsToRemove = new ArrayList<>();

        for (Production item : list) {
            if (item.isGroup) {
                // a group directly followed by another group has no elements
                if (lastGroup != null) {
                    groupsToRemove.add(lastGroup);
                }
                lastGroup = item;
            } else {
                // the last group has elements, keep it
                lastGroup = null;
            }
        }

        for (Production item : groupsToRemove) {
            // Removal happens after the loop, so the list is not changed while it is being
            // iterated.
            list.remove(item);
        }

        // a trailing group has no elements
        if (!list.isEmpty() && list.get(list.size() - 1).isGroup) {
            list.remove(list.size() - 1);
        }
    }
    //endregion

    //region Listener
    private void sendProductionListLoaded(ProductionFilter filter, List<Production> productionList) {
        if (listener != null) {
            listener.onProductionListLoaded(filter, productionList);
        }
    }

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
