/*
 * Asynchronous client for the sales-on-hold hub. Each operation starts a new thread, builds a
 * SalesOnHoldRemote from the inherited connection params and getTpvId(), and makes one remote
 * call. It reports the outcome through OnSalesOnHoldServiceListener, or through
 * OnForcedShiftListener for the forced shift. Most failures go to HubService's
 * handleCommonException with the same listener, while a few methods swallow errors or report an
 * empty or null result instead. Callbacks run on the worker thread, and a listener must be
 * registered before a call or its result is dropped. setSalesOnHold and the delete methods also
 * read or update local sale state through DaoSale.
 */
package icg.android.database.services.hub;

import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.cloud.hub.events.OnSalesOnHoldServiceListener;
import icg.android.database.services.sale.DaoSale;
import icg.cloud.messages.EDetailedMsg;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.HeadersAndShift;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.webservice.central.BooleanData;
import icg.webservice.central.client.facades.SalesOnHoldRemote;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SalesOnHoldService extends HubService implements ISalesOnHoldService {

	/**
	 * setSalesOnHold checks this for null before every use, but deleteSales, deleteFinishedSale
	 * and deletePendingSales call hasOtherSplits on it whenever a header has a splitId.
	 */
	private final DaoSale daoSale;
	/**
	 * Receives every result and most error reports; while it is null, results are computed and
	 * then discarded without notice.
	 */
	private OnSalesOnHoldServiceListener listener = null;
	/**
	 * Read only by getSaleForcedShift, which reports through it instead of the main listener on
	 * both success and failure.
	 */
	private OnForcedShiftListener fixedShiftListener = null;

	/**
	 * The access params and service type go to HubService, which supplies the params fields and
	 * getTpvId() used to build every remote in this class.
	 */
	public SalesOnHoldService(ICloudAccessParams cloudAccessParams, HubServiceType hubServiceType, DaoSale daoSale) {
		super(cloudAccessParams, hubServiceType);
		this.daoSale = daoSale;
	}

	@Override
	public void isServiceActive() {
		// Success is signalled only by onServiceActive; any exception from the remote is passed to
		// handleCommonException.
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				remote.isServiceActive(5);

				if (listener != null)
					listener.onServiceActive();
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void getAllTableStates() {

	}

	@Override
	public void loadSales(LockInfo targetInfo) {
		// Asks the hub to lock and load the sales for targetInfo, then prepares each one for local
		// use before handing the list and lock outcome to onSalesLoaded.
		new Thread(() -> {
			// Taken before the try so both the success and the failure path can report elapsed
			// milliseconds to onDebugNetwork under the "LOAD_SALES" tag.
			long startTimeMillis = System.currentTimeMillis();
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				LoadSalesResponse responseData = remote.loadSales(targetInfo);

				List<Document> saleList = responseData.saleList;
				// Stays 0 when the list is null, holds one sale, or no saleId was requested.
				// Example: for [A, B, C] with target B, the loop counts past A and breaks at B,
				// giving 1. A target that is absent leaves the index equal to the list size, 3.
				int saleIndex = 0;
				if (saleList != null) {
					for (Document doc : saleList) {
						// setSalesOnHold flattens lines before sending, so lines arriving from the
						// hub are rebuilt into a tree here; the flag marks the document as loaded
						// from the cloud.
						doc.isLoadedFromCloud = true;
						if (doc.getLines() != null)
							doc.setLines(DaoSale.buildLinesTree(doc.getLines()));
					}

					// Position of the requested sale within the loaded list
					if (targetInfo.saleId != null && saleList.size() > 1) {
						for (Document doc : saleList) {
							// The header's id is compared with equals against targetInfo.saleId,
							// which the enclosing check guarantees is non-null.
							if (doc.getHeader().getDocumentId().equals(targetInfo.saleId))
								break;
							saleIndex++;
						}
					}
				}
				if (listener != null) {
					// The timing callback fires before onSalesLoaded. A null saleList from the
					// response is passed through unchanged together with both lock infos.
					listener.onDebugNetwork((System.currentTimeMillis() - startTimeMillis), "LOAD_SALES", true, "");
					listener.onSalesLoaded(responseData.lockResultType, targetInfo, responseData.targetLockInfo, saleList, saleIndex);
				}
			} catch (Exception ex) {
				if (listener != null) {
					// On failure the elapsed time and the exception message are reported before
					// the common handler runs.
					listener.onDebugNetwork(System.currentTimeMillis() - startTimeMillis, "LOAD_SALES", false, ex.getMessage());
				}
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void existsOnGoingSaleOnRoom(int roomId) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				// Only the boolean inside the response wrapper reaches the listener.
				BooleanData onGoingSales = remote.existsOnGoingSaleOnRoom(roomId);

				if (listener != null)
					listener.onSalesOnGoingChecked(onGoingSales.value);
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void getSaleGuidsOfPos(int posId) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				List<DocumentGuid> saleGuidList = remote.getSaleGuidsOfPos(posId);

				if (listener != null)
					listener.onSaleGuidsOfPosLoaded(saleGuidList);
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void getSaleInfoByAlias(String alias) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				SaleOnHoldInfo saleOnHoldInfo = remote.getSaleInfoByAlias(alias);

				// The alias is echoed back so the receiver can match the result to its query.
				if (listener != null)
					listener.onSaleInfoLoaded(alias, saleOnHoldInfo);
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void getSaleInfoByTable(int areaId, int table) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				SaleOnHoldInfo saleOnHoldInfo = remote.getSaleInfoByTable(areaId, table);

				// The table number is sent as text as the query key. Example: table 12 arrives as
				// "12", and the areaId is not echoed.
				if (listener != null)
					listener.onSaleInfoLoaded(String.valueOf(table), saleOnHoldInfo);
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void getSaleInfoByGuid(String guid) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				SaleOnHoldInfo saleOnHoldInfo = remote.getSaleInfoByGuid(guid);

				// Guid lookups pass an empty key, so the receiver cannot tell them apart by key.
				if (listener != null)
					listener.onSaleInfoLoaded("", saleOnHoldInfo);
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void setSalesOnHold(int posId, int setType, List<Document> saleList) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

				// This loop modifies the caller's Document objects in place before anything is
				// sent, so those objects keep the flattened lines and header changes afterwards.
				for (Document document : saleList) {
					if (document.getLines() != null) {
						document.setLines(DaoSale.flattenLinesTree(document.getLines()));
					}

					// setType 0 stamps the offline exit time with the current time. Any other
					// value clears isModifiedOffLine instead.
					if (setType == 0) {
						document.getHeader().setOffLineExitTime(new Date());
					} else {
						document.getHeader().isModifiedOffLine = false;
					}

				}

				// The whole list goes in one remote call, and local state is updated only after
				// that call returns without throwing.
				remote.setSalesOnHold(posId, saleList);

				if (daoSale != null) {
					// Sent orders are stored only when the header carries them, and each sale is
					// then marked as sent to the hub.
					for (Document document : saleList) {
						if (document.getHeader().getSentOrders() != null) {
							daoSale.setSentOrders(document.getHeader().getDocumentId(), document.getHeader().getSentOrders());
						}
						daoSale.markSaleAsSentToHub(document.getHeader().getDocumentId());
					}
				}

				if (listener != null)
					listener.onSalesSetOnHold();
			} catch (Exception ex) {
				// Reached on any exception in the try, including one thrown partway through the
				// success loop. Every sale is therefore marked pending again, even one that was
				// just marked sent.
				if (daoSale != null) {
					for (Document document : saleList) {
						daoSale.markSaleAsPendingToSendToHub(document.getHeader().getDocumentId());
						// For setType values other than 0, the sent orders and the offline
						// properties (posId, setType and the current time) are also saved, so the
						// pending sale keeps that state locally.
						if (setType != 0) {
							if (document.getHeader().getSentOrders() != null)
								daoSale.setSentOrders(document.getHeader().getDocumentId(), document.getHeader().getSentOrders());
							daoSale.setOffLineProperties(document.getHeader().getDocumentId(), posId, setType, new Date());
						}
					}
				}
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void deleteSales(List<Document> saleList, boolean userGroupIsAdmin) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

				List<DocumentHeader> headers = new ArrayList<>();
				for (Document document : saleList) {
					// Because && binds tighter than ||, this reads as (header non-null and alias
					// non-empty) or (header non-null and table assigned). A null header is
					// therefore skipped rather than dereferenced.
					if (document.getHeader() != null && document.getHeader().alias != null && !document.getHeader().alias.isEmpty()
							|| document.getHeader() != null && document.getHeader().isTableAssigned()) {
						headers.add(document.getHeader());
						// Split sales get a hasOtherSplits call on the DAO. Nothing from that call
						// is read here, and the header is already in the request list.
						if (document.getHeader().splitId != null)
							daoSale.hasOtherSplits(document.getHeader());
					}
				}

				// The remote call is skipped when no sale qualifies, but the listener is still
				// told the deletion succeeded.
				if (!headers.isEmpty())
					remote.deleteSales(headers, userGroupIsAdmin);
				if (listener != null)
					listener.onSalesDeleted(saleList);
			} catch (Exception ex) {
				// onSalesDeletedFailed is sent before the common exception handling, so the
				// receiver gets both notifications.
				if (listener != null)
					listener.onSalesDeletedFailed(saleList);
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void deleteFinishedSale(Document document) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

				List<DocumentHeader> headers = new ArrayList<>();

				headers.add(document.getHeader());
				if (document.getHeader().splitId != null)
					daoSale.hasOtherSplits(document.getHeader());

				remote.deleteSales(headers, false);
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void deletePendingSales(List<UUID> pendingSaleList) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());

				List<DocumentHeader> headers = new ArrayList<>();
				for (UUID pendingSaleId : pendingSaleList) {
					// Each header is built from the id alone, so the hub receives bare headers
					// carrying only document ids.
					DocumentHeader documentHeader = new DocumentHeader();
					documentHeader.setDocumentId(pendingSaleId);

					if (documentHeader.splitId != null)
						daoSale.hasOtherSplits(documentHeader);

					headers.add(documentHeader);
				}

				// An empty id list makes no remote call but still triggers onPendingSalesDeleted.
				if (!headers.isEmpty())
					remote.deleteSales(headers, false);

				if (listener != null)
					listener.onPendingSalesDeleted();
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void deletePosLocks(int posId) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				remote.deletePosLocks(posId);

				if (listener != null)
					listener.onPosLocksDeleted();
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void getRoomState(int roomId) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				// Success always reports false as the second argument of onRoomStateLoaded.
				List<RoomElementState> roomStates = remote.getRoomState(roomId);

				if (listener != null)
					listener.onRoomStateLoaded(roomStates, false);
			} catch (Exception ex) {
				// A ConnectionTimeout is not treated as an error. The listener gets a null list,
				// and the return skips handleCommonException; every other exception goes to the
				// common handler.
				if (ex instanceof EDetailedMsg) {
					if (((EDetailedMsg) ex).getMessageId().equals("ConnectionTimeout")) {
						if (listener != null)
							listener.onRoomStateLoaded(null, false);
						return;
					}
				}

				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void getAllRoomsState() {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				// The second argument of onAllRoomsStateLoaded is false here and true only in the
				// timeout case below.
				List<RoomElementState> roomElementStates = remote.getAllRoomsState();

				if (listener != null)
					listener.onAllRoomsStateLoaded(roomElementStates, false);
			} catch (Exception ex) {
				if (ex instanceof EDetailedMsg) {
					if (((EDetailedMsg) ex).getMessageId().equals("ConnectionTimeout")) {
						if (listener != null)
							listener.onAllRoomsStateLoaded(null, true);
						return;
					}
				}

				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void unlockTable(int roomId, int tableNumber) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				remote.unlockTable(roomId, tableNumber);

				if (listener != null)
					listener.onTableUnlocked(roomId, tableNumber);
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void getTableState(int roomId, int tableNumber) {
		new Thread(() -> {
			// Timed the same way as loadSales, but under the "TABLE_STATE" tag. The state and lock
			// info are unpacked from the response before the callback.
			long startTimeMillis = System.currentTimeMillis();
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				TableState tableState = remote.getTableState(roomId, tableNumber);

				if (listener != null) {
					listener.onDebugNetwork((System.currentTimeMillis() - startTimeMillis), "TABLE_STATE", true, "");
					listener.onTableStateLoaded(tableState.state, tableState.lockInfo);
				}
			} catch (Exception ex) {
				if (listener != null) {
					listener.onDebugNetwork(System.currentTimeMillis() - startTimeMillis, "TABLE_STATE", false, ex.getMessage());
				}
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void getSalesCountBySeller() {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				List<DocumentCount> sellerCountList = remote.getSalesCountBySeller();

				if (listener != null)
					listener.onSalesCountBySellerLoaded(sellerCountList);
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void setOnSalesOnHoldServiceListener(OnSalesOnHoldServiceListener listener) {
		this.listener = listener;
	}

	/**
	 * Not part of ISalesOnHoldService; it must be called before getSaleForcedShift for the forced
	 * shift to be delivered.
	 */
	public void setOnFixedShiftListener(OnForcedShiftListener fixedShiftListener) {
		this.fixedShiftListener = fixedShiftListener;
	}

	@Override
	public void assignQRIdToTableAndGetPricelist(final QrData qrData) {
		new Thread(() -> {
			// Declared outside the try but used only inside it; on failure no onQRIdAssigned is
			// sent, and the common handler runs instead.
			QrData qrData1 = null;
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				qrData1 = remote.assignQRIdToTableAndGetPricelist(qrData);

				if (listener != null) {
					listener.onQRIdAssigned(qrData1);
				}
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	@Override
	public void getNextAlias() {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				String nextAlias = remote.getNextAlias();

				if (listener != null)
					listener.onNextAliasLoaded(nextAlias);
			} catch (Exception ex) {
				// Failures are reported as an empty alias and never reach handleCommonException.
				// The receiver sees the same value whether the call failed or the hub returned an
				// empty string.
				if (listener != null)
					listener.onNextAliasLoaded("");
			}
		}).start();
	}

	@Override
	public void cancelSubtotal(String saleId) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				// Fire and forget: there is no callback on success, and any exception is
				// swallowed.
				remote.cancelSubtotal(saleId);
			} catch (Exception ignored) {
			}
		}).start();
	}

	@Override
	public void getQrIdFromTable(int areaId, int table) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				String qrId = remote.getQrIdFromTable(areaId, table);

				if (listener != null)
					listener.onQrIdLoaded(qrId);
			} catch (Exception ex) {
				// As with getNextAlias, an error becomes an empty QR id without going through the
				// common handler.
				if (listener != null)
					listener.onQrIdLoaded("");
			}
		}).start();
	}

	@Override
	public void setHubSaleSubtotalized(String saleId) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				// Fire and forget like cancelSubtotal, with no callback and exceptions ignored.
				remote.setHubSaleSubtotalized(saleId);
			} catch (Exception ignored) {
			}
		}).start();
	}

	/**
	 * Asynchronous counterpart of getRoomOccupationSync. The areaId is echoed to
	 * onRoomOcupationLoaded so the receiver can match the result to its area.
	 */
	public void getRoomOccupation(final int areaId, UUID assignShiftCashierId) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				DocumentHeaderList documentHeaderList = remote.getRoomOccupation2(areaId, assignShiftCashierId);

				if (listener != null) {
					listener.onRoomOcupationLoaded(areaId, documentHeaderList);
				}
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	/**
	 * Asynchronous counterpart of getRoomOcupationAndShiftSync, delivering headers and shift data
	 * through onRoomOcupationAndShiftsLoaded.
	 */
	public void getRoomOcupationAndShift(final int areaId, UUID assignShiftCashierId) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				HeadersAndShift headersAndShift = remote.getRoomOcupationAndShift(areaId, assignShiftCashierId);

				if (listener != null) {
					listener.onRoomOcupationAndShiftsLoaded(areaId, headersAndShift);
				}
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	/**
	 * Runs on the calling thread and blocks until the remote call returns. It yields null after
	 * any failure, once handleCommonException has notified the listener.
	 */
	public HeadersAndShift getRoomOcupationAndShiftSync(final int areaId, UUID assignShiftCashierId) {
		HeadersAndShift headersAndShift = null;

		try {
			SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
			headersAndShift = remote.getRoomOcupationAndShift(areaId, assignShiftCashierId);
		} catch (Exception ex) {
			handleCommonException(ex, listener);
		}

		return headersAndShift;
	}

	/**
	 * Blocking like getRoomOcupationAndShiftSync. It returns the remote result directly, or null
	 * after the common handler runs on failure.
	 */
	public DocumentHeaderList getRoomOccupationSync(final int areaId, UUID assignShiftCashierId) {
		try {
			SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
			return remote.getRoomOccupation2(areaId, assignShiftCashierId);
		} catch (Exception ex) {
			handleCommonException(ex, listener);
			return null;
		}
	}

	/**
	 * The callback echoes only the room and table, not the lockRoom flag, so the receiver must
	 * remember which value it sent.
	 */
	public void setHioPayLockRoomElement(int roomid, int tableId, boolean lockRoom) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				remote.setHioPayLockRoomElement(roomid, tableId, lockRoom);

				if (listener != null) {
					listener.onHioPayLockUpdated(roomid, tableId);
				}
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	/**
	 * Like setHioPayLockRoomElement, the callback omits the waiter flag that was sent.
	 */
	public void setWaiterRequestedRoomElement(int roomid, int tableId, boolean waiter) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				remote.setWaiterRequestedRoomElement(roomid, tableId, waiter);

				if (listener != null)
					listener.onWaiterRequestedUpdated(roomid, tableId);
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	/**
	 * The result goes to fixedShiftListener, not the main listener. A failure delivers a null
	 * shift and skips handleCommonException, so errors never reach the main listener from here.
	 */
	public void getSaleForcedShift() {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				ScheduleShift shift = remote.getSaleForcedShift();

				if (fixedShiftListener != null) {
					fixedShiftListener.onForcedShiftLoaded(shift);
				}
			} catch (Exception ignored) {
				if (fixedShiftListener != null)
					fixedShiftListener.onForcedShiftLoaded(null);
			}
		}).start();
	}

	/**
	 * The room and table are echoed to onTableSeparated only after the remote call returns without
	 * throwing.
	 */
	public void separateTable(int roomId, int tableNumber) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				remote.separateTable(roomId, tableNumber);

				if (listener != null) {
					listener.onTableSeparated(roomId, tableNumber);
				}
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	/**
	 * The same tablesToMerge object sent to the hub is passed back to onTablesMerged, along with
	 * the area and the target table.
	 */
	public void mergeTables(int areaId, int table, IntegerList tablesToMerge) {
		new Thread(() -> {
			try {
				SalesOnHoldRemote remote = new SalesOnHoldRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), getTpvId());
				remote.mergeTables(areaId, table, tablesToMerge);

				if (listener != null) {
					listener.onTablesMerged(areaId, table, tablesToMerge);
				}

			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}
}
