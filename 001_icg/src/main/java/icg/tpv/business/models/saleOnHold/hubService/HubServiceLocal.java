/*
 * Serves the sale-on-hold hub operations straight from local DAOs: loading held sales under table,
 * seller or sale locks, saving and removing held sales, and reporting table, room, lock, alias and
 * count data. The three collaborators arrive through setDataAccess and are shared by every later
 * call, including a delayed task that a save schedules. Most methods wrap their DAO calls in
 * try/catch and report OK with resultData, or KO with the exception message. Loads return a
 * LoadSalesResponse whose status is 1 when sales are delivered under the caller's lock or
 * read-only, 2 when the lock is refused, and 3 when nothing is found.
 */
package icg.tpv.business.models.saleOnHold.hubService;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCountList;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.hioscreen.Order;
import icg.tpv.entities.hioscreen.Orders;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.hub.SynchVersion;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.salesOnHold.SaleOrderNumber;
import icg.tpv.entities.webservice.central.BooleanData;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.services.hub.DaoHub;
import icg.tpv.services.kitchenScreen.DaoHioScreen;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class HubServiceLocal implements IHubService
{
    /**
     * Null until setDataAccess runs; a call made before then fails inside its try block and comes
     * back KO, except where the access sits outside the try.
     */
    private DaoHub daoHub;
    private DaoHioScreen daoHioScreen;
    private HioScreenService hioScreenService;

    /**
     * Reports active unconditionally; no check is made.
     */
    @Override
    public boolean isActive()
    {
        return true;
    }

    @Override
    public CommandResult getHubConnectionConfig()
    {
        return null;
    }

    /**
     * Must be called before any data method; the references are kept as given and reused by every
     * call, including the timer task in updateMinOrdersState.
     */
    public void setDataAccess(DaoHub daoHub, DaoHioScreen daoHioScreen, HioScreenService hioScreenService)
    {
        this.daoHub = daoHub;
        this.daoHioScreen = daoHioScreen;
        this.hioScreenService = hioScreenService;
    }

    /**
     * Both roomId and tableId must be positive to load by table; roomId 3 with tableId 0, or the
     * seller-style roomId 0, falls through to loading by sale or split id.
     */
    @Override
    public CommandResult getSaleOnHold(LockInfo lockInfo)
    {
        if (lockInfo.roomId > 0 && lockInfo.tableId > 0)
            return getSaleOnHoldFromTable(lockInfo); //it returns all the sales assigned to the table.
        else return getSaleOnHoldFromUUID(lockInfo);
    }

    /**
     * Locks the seller's held sale as a table lock with roomId 0 and tableId set to the seller id,
     * which is why the failure path deletes lock (0, sellerId). Returns status 2 when the seller
     * is already locked or the lock goes to another POS, otherwise status 1 with the seller's sale
     * (null list if none) and the lock.
     */
    @Override
    public CommandResult getSaleOnHoldBySeller(int sellerId, int shopId, int posId) //this is for free service/bars
    {
        CommandResult commandResult = new CommandResult();
        // Set only once this call owns the lock, so the catch block never deletes a lock held by
        // another POS.
        boolean sellerLockTaken = false;

        try
        {
            boolean isSellerLocked = daoHub.isSellerSaleOnHoldLocked(sellerId, posId);
            List<Document> saleList = null;

            if (isSellerLocked)
            {
                // Unlike the table path, this refusal carries no lock info about the holder.
                commandResult.resultData = new LoadSalesResponse(null, 2, null);
            }
            else
            {
                //seller doesn't have orders locked in hub, we lock them for this posId.
                LockInfo lockInfo = new LockInfo();
                lockInfo.sellerId = sellerId;
                lockInfo.tableId = sellerId; //tableId will store the seller tag in free service mode.
                lockInfo.roomId = 0;
                lockInfo.shopId = shopId;
                lockInfo.posId = posId;

                // lockTable returns the lock now in force; its posId shows who won. Example:
                // asking with posId 4 while posId 7 already holds it returns 7, so 4 != 7 gives
                // status 2.
                LockInfo lockResult = daoHub.lockTable(lockInfo);

                if (lockResult.posId == lockInfo.posId)
                {
                    sellerLockTaken = true;
                    UUID saleId = daoHub.getSaleIdBySellerId(sellerId);

                    // With no held sale for this seller, saleList stays null but the response is
                    // still status 1 and the lock stays taken.
                    if (saleId != null)
                    {
                        List<String> saleIdList = new ArrayList<>();
                        saleIdList.add(saleId.toString());
                        saleList = daoHub.getSales(saleIdList);
                    }

                    commandResult.resultData = new LoadSalesResponse(saleList, 1, lockResult);
                }
                else commandResult.resultData = new LoadSalesResponse(null, 2, null);
            }

            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            if (sellerLockTaken)
            {
                try
                {
                    daoHub.deleteLock(0, sellerId);
                }
                catch (Exception ex2)
                {
                }
            }
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    /**
     * In read-only mode no lock is attempted and lockResult stays null; otherwise the table is
     * locked, and when another POS holds it the response is status 2 carrying that holder's lock
     * info.
     */
    private CommandResult getSaleOnHoldFromTable(LockInfo lockInfo)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            LockInfo lockResult;

            if (lockInfo.readOnlyMode)
                lockResult = null;
            else lockResult = daoHub.lockTable(lockInfo);

            // The readOnlyMode test must come first: in read-only mode lockResult is null and
            // reading its posId would throw.
            if (!lockInfo.readOnlyMode && lockResult.posId != lockInfo.posId)
            {
                commandResult.resultData = new LoadSalesResponse(null, 2, lockResult);
            }
            else
            {
                List<Document> saleList = daoHub.getSales(lockInfo.roomId, lockInfo.tableId);

                // Only read-only callers get status 3 for a table with no sales; a locking caller
                // gets status 1 with a null list and keeps the lock.
                if (lockInfo.readOnlyMode && saleList == null)
                    commandResult.resultData = new LoadSalesResponse(null, 3, null);
                else
                {
                    // check alias

                    if (saleList != null && saleList.size() > 1 && lockInfo.checkDocumentAlias)
                    {
                        // Filtering runs only with two or more sales, so a single sale is returned
                        // even if its alias differs. Walking backwards keeps remove(i) from
                        // shifting unvisited items: aliases A, B, A with requested A removes index
                        // 1 and leaves two; no match leaves an empty list, still status 1.
                        for (int i = saleList.size() - 1; i >= 0; i--)
                        {
                            if (!lockInfo.getAlias().equals(saleList.get(i).getHeader().alias))
                                saleList.remove(i);
                        }
                    }

                    commandResult.resultData = new LoadSalesResponse(saleList, 1, lockResult);
                }
            }

            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            // Releases the table lock so a failed load does not leave the table held; errors while
            // releasing are swallowed so the original error message is the one reported.
            if (!lockInfo.readOnlyMode)
            {
                try
                {
                    daoHub.deleteLock(lockInfo.roomId, lockInfo.tableId);
                }
                catch (Exception ex2)
                {
                }
            }

            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    /**
     * With a splitId the set locked and loaded is every hub sale sharing that split, otherwise
     * just the one saleId. An empty set gives status 3. On success the response carries the
     * caller's own lockInfo rather than the DAO's lock result.
     */
    private CommandResult getSaleOnHoldFromUUID(LockInfo lockInfo)
    {
        CommandResult commandResult = new CommandResult();
        // Created before the try so the catch block can release locks on whatever ids were
        // gathered.
        List<String> saleIdList = new ArrayList<>();

        try
        {
            String saleId = lockInfo.saleId != null ? lockInfo.saleId.toString() : null;
            String splitId = lockInfo.splitId != null ? lockInfo.splitId.toString() : null;

            if (splitId != null)
            {
                //it returns all the sales related to the splitId that have been saved in the hub.
                saleIdList = daoHub.getSaleIdListBySplitId(splitId);
            }
            else
            {
                //only the given sale.
                saleIdList.add(saleId);
            }

            if (!saleIdList.isEmpty())
            {
                LockInfo lockResult;

                if (lockInfo.readOnlyMode)
                    lockResult = null;
                else lockResult = daoHub.lockSaleIds(saleIdList, lockInfo);

                // The readOnlyMode test comes first because lockResult is null in read-only mode.
                if (!lockInfo.readOnlyMode && lockResult.posId != lockInfo.posId)
                {
                    //it is locked by other pos, we return the lock info.
                    commandResult.resultData = new LoadSalesResponse(null, 2, lockResult);
                }
                else
                {
                    List<Document> saleList = daoHub.getSales(saleIdList);
                    commandResult.resultData = new LoadSalesResponse(saleList, 1, lockInfo);
                }
            }
            else
            {
                //no sales were found in hub.
                commandResult.resultData = new LoadSalesResponse(null, 3, null);
            }

            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            // Releases locks on every collected id, in locking mode only, swallowing release
            // errors so the original message is kept.
            if (!lockInfo.readOnlyMode)
            {
                try
                {
                    daoHub.deleteLocks(saleIdList);
                }
                catch (Exception ex2)
                {
                }
            }

            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    /**
     * Writes the whole batch in one transaction on the DAO connection and commits once after the
     * loop; any exception rolls everything back and returns KO. incrementVersion is not given the
     * connection and runs once per sale, so three sales raise the version three times.
     */
    @Override
    public CommandResult setSaleOnHold(int posId, List<Document> saleList)
    {
        Connection con = daoHub.getConnection();

        try
        {
            con.transactionOpen();

            for (Document sale : saleList)
            {
                // Stays a fresh order number for sales new to the hub; for an existing sale it is
                // replaced by the stored order, so insertSale receives the stored one.
                SaleOrderNumber saleOrderNumber = new SaleOrderNumber();

                //delete existing sale
                if (daoHub.existsSalesOnHold(con, sale.getHeader().getDocumentId()))
                {
                    saleOrderNumber = daoHub.getActualOrder(con, sale.getHeader().getDocumentId());
                    daoHub.deleteSale(con, sale.getHeader().getDocumentId());
                }

                //Insert sale
                if (!sale.isDeleted)
                {
                    daoHub.insertSale(con, sale, posId, saleOrderNumber);
                }
                else
                {
                    // A sale flagged deleted is removed and recorded through insertHubSaleDeleted
                    // instead of being reinserted.
                    daoHub.deleteSale(con, sale.getHeader().getDocumentId());
                    daoHub.insertHubSaleDeleted(con, sale.getHeader().getDocumentId());
                }

                //delete locks
                if (sale.getHeader().isTableAssigned())
                    daoHub.deleteLock(con, sale.getHeader().roomId, sale.getHeader().tableId);

                if (sale.getHeader().getDocumentId() != null)
                    daoHub.deleteLock(con, sale.getHeader().getDocumentId());

                //increment version
                daoHub.incrementVersion(200);
            }

            // Commit precedes updateMinOrdersState, so the delayed update is only scheduled after
            // the sales are persisted.
            con.transactionCommit();
            CommandResult commandResult = new CommandResult();
            commandResult.executionResult = ExecutionResult.OK;

            updateMinOrdersState(saleList);

            return commandResult;
        }
        catch (Exception ex)
        {
            CommandResult commandResult = new CommandResult();
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();

            try
            {
                con.transactionRollback();
            }
            catch (Exception ex2)
            {
            }

            return commandResult;
        }
    }

    /**
     * Runs only when daoHioScreen reports it is configured: schedules one task 20 seconds later on
     * a new Timer that sends an Order holding only the sale GUID and shop id per sale. The list is
     * read when the task runs, not when it is scheduled.
     */
    private void updateMinOrdersState(final List<Document> saleList)
    {
        if (daoHioScreen.isAndroidHioScreenConfigured())
        {
            //we delay the orders sync.
            final Timer timer = new Timer();

            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    Orders orders = new Orders(new ArrayList<Order>());

                    for (Document sale : saleList)
                    {
                        Order order = new Order();
                        order.getHeader().saleGuid = sale.getHeader().getDocumentId().toString();
                        order.getHeader().shopId = sale.getHeader().shopId;
                        orders.getList().add(order);
                    }

                    try
                    {
                        hioScreenService.updateMinOrdersState(orders);
                    }
                    finally
                    {
                        // Each call creates its own Timer; cancelling in finally ends its
                        // background thread whether or not the service call throws.
                        timer.cancel();
                    }
                }
            }, 20000); //wait 20 seconds
        }
    }

    /**
     * Not transactional: headers are removed one at a time, so a failure midway leaves the earlier
     * ones deleted and returns KO. With deleteLocks, a table lock is dropped only when roomId and
     * tableId are both positive, and the document lock always. The version rises once per call,
     * unlike setSaleOnHold, which raises it once per sale.
     */
    @Override
    public CommandResult removeSaleOnHold(List<DocumentHeader> headerList, boolean deleteLocks)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            for (DocumentHeader header : headerList)
            {
                //delete existing sale
                daoHub.deleteSale(header.getDocumentId());
                daoHub.insertHubSaleDeleted(header.getDocumentId());

                //delete locks
                if (deleteLocks)
                {
                    if (header.roomId > 0 && header.tableId > 0)
                        daoHub.deleteLock(header.roomId, header.tableId);

                    daoHub.deleteLock(header.getDocumentId());
                }
            }

            //increment version
            daoHub.incrementVersion(200);
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult getTableQR(int roomId, int tableId)
    {
        CommandResult commandResult = new CommandResult();
        commandResult.executionResult = ExecutionResult.KO;
        commandResult.errorMessage = "Not implemented";
        return commandResult;
    }

    @Override
    public CommandResult setTableQR(QrData data)
    {
        CommandResult commandResult = new CommandResult();
        commandResult.executionResult = ExecutionResult.KO;
        commandResult.errorMessage = "Not implemented";
        return commandResult;
    }

    @Override
    public CommandResult getTableState(int roomId, int tableId)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            commandResult.resultData = daoHub.getTableState(roomId, tableId);
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult getTableLockInfo(int roomId, int tableId)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            commandResult.resultData = daoHub.getTableLockInfo(roomId, tableId);
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult getRoomState(int roomId)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            commandResult.resultData = new RoomElementStateList(daoHub.getRoomState(roomId));
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult setSaleSubtotalized(UUID saleId)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            daoHub.setSaleSubtotalized(saleId);
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult cancelSubtotal(UUID saleId)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            daoHub.cancelSubtotal(saleId);
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult unlockTable(int roomId, int tableId)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            daoHub.deleteLock(roomId, tableId);
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    /**
     * The lock result is not checked and exceptions are dropped, so the caller cannot tell whether
     * another POS already held the table.
     */
    @Override
    public void lockTable(int posId, int shopId, int roomId, int tableId)
    {
        try
        {
            LockInfo lockInfo = new LockInfo();
            lockInfo.tableId = tableId;
            lockInfo.roomId = roomId;
            lockInfo.shopId = shopId;
            lockInfo.posId = posId;

            daoHub.lockTable(lockInfo);
        }
        catch (Exception ex)
        {
            //exception ignored
        }
    }

    /**
     * Removes the table lock exactly as unlockTable does.
     */
    @Override
    public CommandResult unlockTableBar(int roomId, int tableId, String Code)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            daoHub.deleteLock(roomId, tableId);
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult deletePosLocks(int posId)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            daoHub.deletePosLocks(posId);
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    /**
     * Only the first matching header is used. When none match the result is OK with an empty
     * SaleOnHoldInfo, whereas the by-table and by-guid lookups return OK with null data.
     */
    @Override
    public CommandResult getSaleInfoByAlias(String alias)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            List<DocumentHeader> headerList = daoHub.getSaleHeaders(alias);

            if (!headerList.isEmpty())
            {
                DocumentHeader header = headerList.get(0);
                commandResult.executionResult = ExecutionResult.OK;
                commandResult.resultData = getSaleInfoFromDocumentHeader(header);
            }
            else
            {
                commandResult.executionResult = ExecutionResult.OK;
                commandResult.resultData = new SaleOnHoldInfo();
            }
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult getSaleInfoByTable(int roomId, int tableId)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            List<DocumentHeader> headerList = daoHub.getSaleHeaders(roomId, tableId);

            if (!headerList.isEmpty())
            {
                DocumentHeader header = headerList.get(0);
                commandResult.executionResult = ExecutionResult.OK;
                commandResult.resultData = getSaleInfoFromDocumentHeader(header);
            }
            else
            {
                commandResult.executionResult = ExecutionResult.OK;
                // An empty table is still OK, so callers must test resultData for null rather than
                // rely on executionResult.
                commandResult.resultData = null;
            }
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult getSaleInfoByGuid(UUID saleId)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            List<DocumentHeader> headerList = daoHub.getSaleHeaders(saleId);

            if (!headerList.isEmpty())
            {
                DocumentHeader header = headerList.get(0);
                commandResult.executionResult = ExecutionResult.OK;
                commandResult.resultData = getSaleInfoFromDocumentHeader(header);
            }
            else
            {
                commandResult.executionResult = ExecutionResult.OK;
                commandResult.resultData = null;
            }
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult getDocumentLockInfo(UUID saleId)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            SaleOnHoldInfo saleOnHoldInfo = daoHub.getDocumentLockInfo(saleId);
            commandResult.executionResult = ExecutionResult.OK;
            commandResult.resultData = saleOnHoldInfo;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    /**
     * Chooses the lock check from the header: tableId 5 in roomId 2 checks isTableLocked(2, 5),
     * while tableId 0 checks the document lock by sale id. The seller id is taken from the
     * header's cashierId.
     */
    private SaleOnHoldInfo getSaleInfoFromDocumentHeader(DocumentHeader header) throws ConnectionException
    {
        SaleOnHoldInfo saleInfo = new SaleOnHoldInfo();

        if (header.tableId > 0)
            saleInfo.isLocked = daoHub.isTableLocked(header.roomId, header.tableId);
        else saleInfo.isLocked = daoHub.isDocumentLocked(header.getDocumentId());

        saleInfo.saleId = header.getDocumentId();
        saleInfo.splitId = header.splitId;
        saleInfo.sellerId = header.cashierId;

        return saleInfo;
    }

    @Override
    public CommandResult getSalesHistory(int shopId)
    {
        return null;
    }

    @Override
    public CommandResult getSalesCountBySeller()
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            commandResult.resultData = new DocumentCountList(daoHub.getSalesCountBySeller());
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult getNextAlias()
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            commandResult.resultData = daoHub.getNextAlias();
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    /**
     * Lock state is computed in memory: one query fetches every lock code, then each header's code
     * from getLockCodeOfSale is looked up in that set. A null header list is wrapped as is.
     */
    @Override
    public CommandResult getSaleOnHoldHeaders()
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            List<DocumentHeader> headers = daoHub.getSaleOnHoldHeaders();
            Set<String> tableLockSet = daoHub.getTableLockSet();

            if (headers != null)
            {
                for (DocumentHeader header : headers)
                    header.locked = tableLockSet.contains(daoHub.getLockCodeOfSale(header.getDocumentId(), header.tableId, header.roomId));
            }

            commandResult.resultData = new DocumentHeaderList(headers);
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter documentFilter)
    {
        return getSaleOnHoldHeaders();
    }

    /**
     * The DAO returns the count as the pair's key string and the amount as its value: key "3"
     * gives numberOfSales 3. A non-numeric key or a value that is not a BigDecimal throws and
     * becomes KO.
     */
    @Override
    public CommandResult getOnHoldCountAndAmount(int shopId)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            KeyValuePair data = daoHub.getOnHoldCountAndAmount(shopId);

            CashCountSalesOnHold cashCountSalesOnHold = new CashCountSalesOnHold();
            cashCountSalesOnHold.numberOfSales = Integer.parseInt(data.key);
            cashCountSalesOnHold.setNetAmount((BigDecimal) data.value);

            commandResult.resultData = cashCountSalesOnHold;
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    /**
     * Delegates entirely and leaves the sync version untouched, unlike setSaleOnHold and
     * removeSaleOnHold.
     */
    @Override
    public CommandResult changeRoomAndTable(int oldRoomId, int oldTableId, int newRoomId, int newTableId, String saleAlias)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            daoHub.changeRoomAndTable(oldRoomId, oldTableId, newRoomId, newTableId, saleAlias);
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    @Override
    public CommandResult getHubSales(HubSaleFilter hubSaleFilter)
    {
        CommandResult commandResult = new CommandResult();

        try
        {
            List<Document> hubSales = daoHub.getHubSales(hubSaleFilter);
            commandResult.resultData = new DocumentList(hubSales);
            commandResult.executionResult = ExecutionResult.OK;
        }
        catch (Exception ex)
        {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = ex.getMessage();
        }

        return commandResult;
    }

    /**
     * Reads the same sync id 200 that setSaleOnHold and removeSaleOnHold increment, so a caller
     * comparing versions sees a change after either write.
     */
    @Override
    public CommandResult getRoomStateVersion()
    {
        try
        {
            SynchVersion synchVersion = new SynchVersion();
            synchVersion.synchId = 200;
            synchVersion.version = daoHub.getSynchVersion(200);
            return new CommandResult(ExecutionResult.OK, synchVersion);
        }
        catch (Exception ex)
        {
            return new CommandResult(ExecutionResult.KO, null, ex.getMessage());
        }
    }

    /**
     * Wraps the flag in BooleanData so it travels in resultData like the other payloads.
     */
    @Override
    public CommandResult existsSalesOnHold(int shopId)
    {
        try
        {
            boolean exists = daoHub.existsSalesOnHold(shopId);
            BooleanData booleanData = new BooleanData();
            booleanData.value = exists;
            return new CommandResult(ExecutionResult.OK, booleanData);
        }
        catch (Exception ex)
        {
            return new CommandResult(ExecutionResult.KO, null, ex.getMessage());
        }
    }

    @Override
    public CommandResult saveDocumentsNewComments(List<Document> documents)
    {
        return null;
    }


}
