/*
 * Asynchronous client for a hub's sales-on-hold web service, covering held sales, locks, room and
 * table state, aliases and QR ids. Every operation except getRoomOccupationSync and the listener
 * setter starts its own thread. That thread builds a fresh SalesOnHoldRemote from the inherited
 * connection params and POS id, makes one remote call, then reports through the single registered
 * OnSalesOnHoldServiceListener on that same worker thread. Sale lines are rebuilt into a tree
 * after loading and flattened before sending. When a DaoSale is present, send outcomes and offline
 * state are also recorded locally.
 */
package icg.tpv.services.hub;

import icg.cloud.messages.EDetailedMsg;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.room.TableStateList;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.services.cloud.hub.events.OnSalesOnHoldServiceListener;
import icg.tpv.services.sale.DaoSale;
import icg.webservice.hub.client.facades.SalesOnHoldRemote;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * params, getTpvId and handleCommonException come from HubService; every worker below reads them
 * when it runs, not when the call is made, so connection settings changed between calls apply to
 * the next call.
 */
public class SalesOnHoldService extends HubService implements ISalesOnHoldService {

    /**
     * The one callback target shared by all operations; a later setter call replaces it, and while
     * it is null results are silently dropped, since each worker checks it only at the moment it
     * reports.
     */
    private OnSalesOnHoldServiceListener listener = null;

    /**
     * Optional local sale store; setSalesOnHold, deleteSales and deleteFinishedSale skip their
     * local bookkeeping when it is null.
     */
    private final DaoSale daoSale;

    /**
     * The access params and hub type are handed to HubService, which supplies the connection data
     * each remote call is built from.
     */
    public SalesOnHoldService(ICloudAccessParams params, HubServiceType hubType, DaoSale daoSale) {
        super(params, hubType);
        this.daoSale = daoSale;
    }

    @Override
    public void isServiceActive() {
        // Succeeds quietly except for onServiceActive; there is no explicit "inactive" callback,
        // so a failure is only visible through handleCommonException.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The root URI is assembled from IP address, port, SSL flag and webservice
                    // name, and the remote is tagged with this POS's id; every other operation
                    // repeats this same construction.
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
                    
                    // Any exception thrown here skips the onServiceActive notification and goes
                    // straight to the catch block.
                    remote.isServiceActive(5);
                    
                    if (listener != null)
                        listener.onServiceActive();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void loadSales(final LockInfo lockInfo) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                // Captured before the remote is built so the reported time covers connection setup
                // too; for example a start of 1000 ms and a callback at 1250 ms report 250.
                long startNetwork = System.currentTimeMillis();
                
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    // The lock request goes out with the load, and the response carries the lock
                    // outcome, the lock info the hub resolved, and the sale list together.
                    LoadSalesResponse salesResponse = remote.loadSales(lockInfo);
                    List<Document> documentList = salesResponse.saleList;
                    int selectedIndex = 0;
                    
                    if (documentList != null) {
                        // Each loaded document is flagged as coming from the cloud, and its flat
                        // line list is rebuilt into a tree by DaoSale.buildLinesTree, the reverse
                        // of the flattening done in setSalesOnHold.
                        for (Document document : documentList) {
                            document.isLoadedFromCloud = true;

                            if (document.getLines() != null)
                                document.setLines(DaoSale.buildLinesTree(document.getLines()));
                        }
                        
                        // With a requested sale id and several documents, the index of the
                        // matching document is selected; for ids [A, B, C] and saleId C the loop
                        // breaks with selectedIndex 2.
                        if(lockInfo.saleId != null && documentList.size() > 1) {
                            //if we are requesting a salesOnHoldId and there are more documents attached,
                            //mark the active document.
                            for(Document document : documentList) {
                                if(document.getHeader().getDocumentId().equals(lockInfo.saleId))
                                    break;
                                
                                selectedIndex++;
                            }

                            // If no header matched, the loop ran to the end and left selectedIndex
                            // equal to the list size, for example 3 for three documents, so it
                            // falls back to the first document.
                            if(selectedIndex >= documentList.size())
                                selectedIndex = 0;
                        } else
                            selectedIndex = 0;
                    }

                    // A null sale list is still reported, with selectedIndex 0, so the listener
                    // must handle a null documentList.
                    if (listener != null) {
                        listener.onDebugNetwork(System.currentTimeMillis() - startNetwork, "LOAD_SALES", true, "");
                        // The original lockInfo is passed alongside the hub's targetLockInfo so
                        // the listener can compare what was asked for with what was granted.
                        listener.onSalesLoaded(salesResponse.lockResultType, lockInfo, salesResponse.targetLockInfo, documentList, selectedIndex);
                    }

                } catch (Exception ex) {
                    // The failed timing is reported before the common handler runs; the message
                    // text comes from ex.getMessage and can be null.
                    if (listener != null)
                        listener.onDebugNetwork(System.currentTimeMillis() - startNetwork, "LOAD_SALES", false, ex.getMessage());
                    
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void getSaleHeaders() {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    // The header list is forwarded exactly as the hub returned it, without the
                    // line or flag processing that loadSales applies.
                    List<DocumentHeader> headerList = remote.getSaleHeaders();

                    if (listener != null) {
                        listener.onSaleHeadersLoaded(headerList);
                    }

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void getSaleGuidsOfPos(final int posId) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    // The requested posId is a call argument, while the remote itself is still
                    // built with this POS's own id from getTpvId.
                    List<DocumentGuid> headerList = remote.getSaleGuidsOfPos(posId);

                    if (listener != null) {
                        listener.onSaleGuidsOfPosLoaded(headerList);
                    }

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void getSaleInfoByAlias(final String alias) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    SaleOnHoldInfo saleInfo = remote.getSaleInfoByAlias(alias);

                    if (listener != null) {
                        // The alias is echoed back as the first argument so the listener can match
                        // the answer to its request.
                        listener.onSaleInfoLoaded(alias, saleInfo);
                    }

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void getSaleInfoByTable(final int tableId, final int roomId) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    SaleOnHoldInfo saleInfo = remote.getSaleInfoByTable(tableId, roomId);

                    if (listener != null) {
                        // The first argument carries the room id as text, where getSaleInfoByAlias
                        // passes the alias and getSaleInfoByGuid passes an empty string.
                        listener.onSaleInfoLoaded(String.valueOf(roomId), saleInfo);
                    }

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void getSaleInfoByGuid(final String docId) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    SaleOnHoldInfo saleInfo = remote.getSaleInfoByGuid(docId);

                    if (listener != null) {
                        // An empty string is passed as the first argument, since no alias applies
                        // to a lookup by document id.
                        listener.onSaleInfoLoaded("", saleInfo);
                    }

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void setSalesOnHold(final int tpvId, final int waiterId, final List<Document> documentList) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    // The caller's Document objects are changed in place: their line trees are
                    // replaced by flat lists, and they stay flat after this method returns.
                    for (Document document : documentList) {
                        if (document.getLines() != null) {
                            document.setLines(DaoSale.flattenLinesTree(document.getLines()));
                        }
                        
                        // A waiterId of 0 stamps the header with the current time as its offline
                        // exit time; any other waiter id clears isModifiedOffLine before sending.
                        if(waiterId == 0)
                            document.getHeader().setOffLineExitTime(new Date());
                        else
                            document.getHeader().isModifiedOffLine = false;
                    }

                    // The tpvId argument is sent as given, which can differ from the POS id the
                    // remote was built with.
                    remote.setSalesOnHold(tpvId, documentList);
                    
                    // Runs only after the hub accepted the whole list; sent orders are stored
                    // first when present, then each sale is marked as sent to the hub.
                    if(daoSale != null) {
                        for(Document document : documentList) {
                            if (document.getHeader().getSentOrders() != null)
                                daoSale.setSentOrders(document.getHeader().getDocumentId(), document.getHeader().getSentOrders());
                            
                            daoSale.markSaleAsSentToHub(document.getHeader().getDocumentId());
                        }
                    }

                    if (listener != null)
                        listener.onSalesSetOnHold();

                } catch (Exception ex) {
                    // On any failure every document is marked as pending to send, so the sale
                    // stays queued locally for a later attempt.
                    if(daoSale != null) {
                        for(Document document : documentList) {
                            daoSale.markSaleAsPendingToSendToHub(document.getHeader().getDocumentId());
                            
                            // Only with a real waiter are the sent orders and the offline
                            // properties, including the tpvId, waiterId and current time, saved
                            // locally.
                            if(waiterId != 0) {
                                if (document.getHeader().getSentOrders() != null)
                                    daoSale.setSentOrders(document.getHeader().getDocumentId(), document.getHeader().getSentOrders());
                                
                                daoSale.setOffLineProperties(document.getHeader().getDocumentId(), tpvId, waiterId, new Date());
                            }
                        }
                    }
                    
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void deleteSales(final List<Document> documentList, boolean unlockTable) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    List<DocumentHeader> headerList = new ArrayList<>();
                    boolean saleAddedToHeaderList;
                    
                    for (Document document : documentList) {
                        // Reset for each document so a previous document's alias check cannot
                        // carry over.
                        saleAddedToHeaderList = false;
                        
                        // only sales with an alias or an assigned table are deleted on the hub
                        if(document.getHeader() != null && document.getHeader().alias != null && !document.getHeader().alias.isEmpty())
                            saleAddedToHeaderList = true;
                        
                        // A document with no alias but an assigned table still qualifies; for
                        // instance, a sale with an empty alias at a table is sent, while one with
                        // neither is skipped.
                        if(saleAddedToHeaderList || document.getHeader().isTableAssigned()) {

                            headerList.add(document.getHeader()); 
                            
                            // Headers with a split id are passed to daoSale.hasOtherSplits before
                            // the hub call.
                            if(daoSale != null && document.getHeader().splitId != null) {
                                //if there is a split id, look for other sales with the same splitId
                                daoSale.hasOtherSplits(document.getHeader());
                            }
                        }
                    }

                    // When no document qualified, no request is made at all, but onSalesDeleted
                    // still fires below.
                    if (headerList.size() > 0)
                        remote.deleteSales(headerList, unlockTable);

                    // The full input list is reported, including documents that were never sent
                    // because they had neither alias nor table.
                    if (listener != null)
                        listener.onSalesDeleted(documentList);

                } catch (Exception ex) {
                    // The failure callback comes first, then the common handler runs for the same
                    // exception.
                    if (listener != null)
                        listener.onSalesDeletedFailed(documentList);
                    
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void deleteFinishedSale(final Document document) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    List<DocumentHeader> headerList = new ArrayList<>();

                    // Exactly one header is sent, with no alias or table filter as used in
                    // deleteSales.
                    headerList.add(document.getHeader());
                    
                    if(daoSale != null && document.getHeader().splitId != null) {
                        //if there is a split id, look for other sales with the same splitId
                        daoSale.hasOtherSplits(document.getHeader());
                    }
                    
                    // The table is never unlocked here, and success raises no listener callback;
                    // only failures surface, through handleCommonException.
                    remote.deleteSales(headerList, false);
                    
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }
    
    @Override
    public void deletePendingSales(final List<UUID> documentList) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    List<DocumentHeader> headerList = new ArrayList<>();
                    
                    // Each header is built fresh and carries only the document id, so the hub
                    // identifies the pending sale by id alone.
                    for (UUID documentId : documentList) {
                        DocumentHeader header = new DocumentHeader();
                        
                        header.setDocumentId(documentId);
                        
                        if(header.splitId != null) {
                            //if there is a split id, look for other sales with the same splitId
                            daoSale.hasOtherSplits(header);
                        }
                        
                        headerList.add(header);
                    }

                    // An empty id list skips the remote call but onPendingSalesDeleted is still
                    // raised.
                    if (headerList.size() > 0)
                        remote.deleteSales(headerList, false);

                    if (listener != null)
                        listener.onPendingSalesDeleted();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void deletePosLocks(final int tpvId) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    // Deletes the locks of the POS given as tpvId, which can be another terminal
                    // than the one issuing the request.
                    remote.deletePosLocks(tpvId);
                    
                    if (listener != null)
                        listener.onPosLocksDeleted();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void getRoomState(final int roomId) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    // A successful load reports the state list with false as the second argument.
                    List<RoomElementState> stateList = remote.getRoomState(roomId);

                    if (listener != null)
                        listener.onRoomStateLoaded(stateList, false);

                } catch (Exception ex) {
                    // A connection timeout from the hub is turned into an empty result instead of
                    // an error: the listener gets a null list and the common handler is skipped.
                    if(ex instanceof EDetailedMsg) {
                        EDetailedMsg cex = (EDetailedMsg)ex;
                        
                        if (cex.getMessageId().equals("ConnectionTimeout")) {
                            if(listener != null)
                                listener.onRoomStateLoaded(null, false);

                            // Returning here keeps handleCommonException from also running for the
                            // timeout.
                            return;
                        }
                    }
                    
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void getAllRoomsState() {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    List<RoomElementState> stateList = remote.getAllRoomsState();

                    if (listener != null) {
                        // On success the second argument is false, just as in getRoomState.
                        listener.onAllRoomsStateLoaded(stateList, false);
                    }
                } catch (Exception ex) {
                    if (ex instanceof EDetailedMsg) {
                        EDetailedMsg cex = (EDetailedMsg) ex;

                        // On timeout the listener gets a null list with true as the second
                        // argument, unlike getRoomState, which passes false in its timeout case;
                        // other errors fall through to the common handler.
                        if (cex.getMessageId().equals("ConnectionTimeout")) {
                            if (listener != null) {
                                listener.onAllRoomsStateLoaded(null, true);
                            }

                            return;
                        }
                    }
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void unlockTable(final int roomId, final int tableId) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
                    
                    // Note the argument order: roomId comes first, then tableId, both in this call
                    // and in the onTableUnlocked callback.
                    remote.unlockTable(roomId, tableId);
                    
                    if (listener != null)
                        listener.onTableUnlocked(roomId, tableId);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void getAllTableStates(final boolean inBackground) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                // Timing and the "TABLE_STATE" tag are shared with getTableState, so both feed the
                // same debug series.
                long startNetwork = System.currentTimeMillis();
                
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    TableStateList stateList = remote.getAllTableStates();

                    if (listener != null) {
                        listener.onDebugNetwork(System.currentTimeMillis() - startNetwork, "TABLE_STATE", true, "");
                        listener.onAllTableStatesLoaded(stateList);
                    }
                } catch (Exception ex) {
                    if (listener != null)
                        listener.onDebugNetwork(System.currentTimeMillis() - startNetwork, "TABLE_STATE", false, ex.getMessage());

                    // For background refreshes a failure is only logged through onDebugNetwork;
                    // the common handler runs only when the call was made in the foreground.
                    if (!inBackground)
                        handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void getTableState(final int roomId, final int tableId) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                long startNetwork = System.currentTimeMillis();
                
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    TableState tableState = remote.getTableState(roomId, tableId);

                    if (listener != null) {
                        listener.onDebugNetwork(System.currentTimeMillis() - startNetwork, "TABLE_STATE", true, "");
                        // Only the state and lock info are passed on, not the TableState object
                        // itself.
                        listener.onTableStateLoaded(tableState.state, tableState.lockInfo);
                    }
                } catch (Exception ex) {
                    if (listener != null)
                        listener.onDebugNetwork(System.currentTimeMillis() - startNetwork, "TABLE_STATE", false, ex.getMessage());

                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void getSalesCountBySeller() {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    // The per-seller counts are forwarded unchanged.
                    List<DocumentCount> stateList = remote.getSalesCountBySeller();

                    if (listener != null)
                        listener.onSalesCountBySellerLoaded(stateList);
                } 
                catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void setOnSalesOnHoldServiceListener(OnSalesOnHoldServiceListener listener) {
        // Replaces any earlier listener; workers already running pick up the new one when they
        // next check the field.
        this.listener = listener;
    }

    @Override
    public void assignQRIdToTableAndGetPricelist(final QrData qrData) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                        WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    // The listener receives the QrData returned by the hub, not the object that
                    // was sent.
                    QrData data = remote.assignQRIdToTableAndGetPricelist(qrData);

                    if (listener != null) {
                        listener.onQRIdAssigned(data);
                    }
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }

    @Override
    public void getNextAlias() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                        WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    String newAlias = remote.getNextAlias();

                    if (listener != null) {
                        listener.onNextAliasLoaded(newAlias);
                    }
                } catch (Exception ex) {
                    // Failures skip the common handler; an empty string stands for "no alias
                    // obtained", so the listener gets a callback for both success and failure.
                    if (listener != null) {
                        listener.onNextAliasLoaded("");
                    }
                }
            }
        });

        t.start();
    }

    @Override
    public void cancelSubtotal(final String docId) {

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    // Fire-and-forget: no callback on success, and any exception is dropped
                    // without reaching the listener or the common handler.
                    remote.cancelSubtotal(docId);

                } catch (Exception ex) {

                }
            }
        });

        t.start();
    }

    @Override
    public void getQrIdFromTable(final int roomId, final int tableId) {

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    String qrId = remote.getQrIdFromTable(roomId, tableId);

                    if (listener != null) {
                        listener.onQrIdLoaded(qrId);
                    }
                } catch (Exception ex) {
                    // As in getNextAlias, a failure is reported as an empty QR id rather than
                    // through handleCommonException.
                    if (listener != null) {
                        listener.onQrIdLoaded("");
                    }
                }
            }
        });

        t.start();
    }

    @Override
    public void setHubSaleSubtotalized(final String documentId) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    // Like cancelSubtotal, this reports nothing back; the caller cannot tell
                    // whether the hub was updated.
                    remote.setHubSaleSubtotalized(documentId);

                } catch (Exception ex) {

                }
            }
        });

        t.start();
    }
    
    public void getRoomOccupation(final int roomId, final UUID reservationGuidToExclude) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
                    
                    // The occupation query excludes the given reservation, and the room id is
                    // echoed back with the headers so the listener knows which room they belong
                    // to.
                    DocumentHeaderList headerList = remote.getRoomOccupation2(roomId, reservationGuidToExclude);
                    
                    if(listener != null) {
                        listener.onRoomOcupationLoaded(roomId, headerList);
                    }
                    
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }
    
    /**
     * Runs on the caller's thread and blocks until the hub answers; on failure the common handler
     * is called and null is returned, so callers must check for null.
     */
    public DocumentHeaderList getRoomOccupationSync(final int roomId, final UUID reservationGuidToExclude) {
        
        try {
            SalesOnHoldRemote remote = new SalesOnHoldRemote(
                    WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
            
            return remote.getRoomOccupation2(roomId, reservationGuidToExclude);

        } catch (Exception ex) {
            handleCommonException(ex, listener);
            
            return null;
        }
    }
    
    public void setHioPayLockRoomElement(final int roomId, final int elementId, final boolean isHioPayLocked) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    // The lock flag is sent as given, so the same call both sets and clears it;
                    // the callback reports only the room and element ids.
                    remote.setHioPayLockRoomElement(roomId, elementId, isHioPayLocked);
                    
                    if (listener != null)
                        listener.onHioPayLockUpdated(roomId, elementId);
                    
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }
        
    public void setWaiterRequestedRoomElement(final int roomId, final int elementId, final boolean waiterRequested) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SalesOnHoldRemote remote = new SalesOnHoldRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

                    // Mirrors setHioPayLockRoomElement: the flag is sent as given and the callback
                    // echoes only the room and element ids.
                    remote.setWaiterRequestedRoomElement(roomId, elementId, waiterRequested);
                    
                    if (listener != null)
                        listener.onWaiterRequestedUpdated(roomId, elementId);
                    
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });

        t.start();
    }
}
