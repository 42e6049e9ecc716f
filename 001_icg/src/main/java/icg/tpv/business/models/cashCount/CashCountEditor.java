/*
 * Builds, calculates and closes X and Z cash counts for this point of sale, using either a central
 * cash count server through the hub service or the local database. Each public action runs on its
 * own background thread and reports back through CashCountEditorListener, so callers must handle
 * results off the calling thread. The shared cashCount field is created or filled by newCashCount
 * (or by the initialize methods) and must exist before calculateCashCount, checkEmptyCashCount or
 * the setters run. calculateCashCount fills totals and then either saves and closes a Z,
 * generating withdraw, mismatch and deposit cash transactions, or advances the X counter.
 */
package icg.tpv.business.models.cashCount;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.cashCount.DeclarationList;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cashCount.DaoCashCount;
import icg.tpv.services.cashCount.DaoCashCountGetter;
import icg.tpv.services.cashCount.DaoCashTransaction;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.device.DaoDevice;
import icg.tpv.services.hub.DaoHub;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CashCountEditor {
	
	/**
	 * Passed straight to the family totals query in the local calculation path of
	 * calculateCashCount; it has no effect when a cash count server is used.
	 */
	public boolean groupFamiliesInCashCount = false;
	
	/**
	 * Callbacks are invoked from the worker threads started by this class, never from the thread
	 * that called the editor; a failed call passes a null cash count and the exception or lookup
	 * message.
	 */
	public interface CashCountEditorListener{
		public void onCashCountCalculated(boolean success, CashCount cashCount, String errorMessage);
		public void onCashCountCreated(boolean success, CashCount cashCount, String errorMessage);
		public void onEmptyCashCountChecked(boolean empty);
	}
	
	/**
	 * Optional; every callback site checks for null, so with no listener the work still runs but
	 * its result is dropped.
	 */
	private CashCountEditorListener listener;
	
	/**
	 * Single working cash count shared by all methods and threads; it is reused rather than
	 * replaced, so calling an initialize method before newCashCount keeps its id and lists.
	 */
	private CashCount cashCount = null;
	
	/**
	 * Set to the configured default currency only when newCashCount obtains a valid number; until
	 * then it stays null.
	 */
	private Currency currency = null;
	
	private final IConfiguration configuration;
	
	private final DaoCashCount daoCashCount;
	private final DaoCashType daoCashType;
	private final DaoCashTransaction daoCashTransaction;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoCurrency daoCurrency;
	private final DaoDevice daoDevice;
	private final DaoCashCountGetter daoCashCountGetter;
	private final DaoHub daoHub;
	private final User user;
	private final CashCountBuilder cashCountBuilder;
	private final GlobalAuditManager globalAuditManager;
	
	private final HubServiceWeb hubService;
	
	//indica si se utiliza cashcount server
	private final boolean isCashCountServer;
	
	//indica si este terminal es el servidor de red local
	//el servidor de red siempre maneja el Z localmente
	private final boolean isNetServer;

	/**
	 * Besides storing the dependencies, points the hub service at the local network server or the
	 * cloud service and decides once whether this terminal is the network server, which fixes the
	 * data path for every later call.
	 */
	@Inject
	public CashCountEditor(IConfiguration configuration, DaoCashCount daoCashCount, DaoCashType daoCashType,
			DaoCashTransaction daoCashTransaction, DaoPaymentMean daoPaymentMean, DaoCurrency daoCurrency,
			DaoDevice daoDevice, DaoCashCountGetter daoCashCountGetter, DaoHub daoHub, 
			User user, CashCountBuilder cashCountBuilder, GlobalAuditManager globalAuditManager) {
		
		this.configuration = configuration;
		this.daoCashCount = daoCashCount;
		this.daoCashType = daoCashType;
		this.daoCashTransaction = daoCashTransaction;
		this.daoPaymentMean = daoPaymentMean;
		this.daoCurrency = daoCurrency;
		this.daoDevice = daoDevice;
		this.daoCashCountGetter = daoCashCountGetter;
		this.daoHub = daoHub;
		this.user = user;
		this.cashCountBuilder = cashCountBuilder;
		this.globalAuditManager = globalAuditManager;
		
		this.hubService = new HubServiceWeb();
		
		// Read once here; later configuration changes are not seen by this instance.
		isCashCountServer = configuration.isCashCountServer();
		
		//modelo de hub de red local
		if (configuration.getHubConfig().hubModel == 1){
			// This terminal counts as the network server only when its own posId equals the server
			// posId configured for the local hub, e.g. both equal to 1.
			hubService.setConnectionParams(configuration.getHubConfig().netServiceParams);
			isNetServer = configuration.getHubConfig().netServiceParams.getServerPosId() == configuration.getPos().posId;
		}else{
			hubService.setConnectionParams(configuration.getHubConfig().cloudServiceParams);
			// With the cloud hub no terminal handles the Z as network server, so a centralized
			// setup always asks the remote service.
			isNetServer = false;
		}
	}
	
	public void setListener(CashCountEditorListener listener){
		this.listener = listener;
	}
	
	public CashCount getCashCount(){
		return cashCount;
	}
	
	public Currency getCurrency(){
		return currency;
	}
	
	/**
	 * Gets the next number for the requested type, fills the working cash count header and reports
	 * through onCashCountCreated; any exception is reported as a failure with its message instead
	 * of being thrown.
	 */
	public void newCashCount(final int cashType, final boolean useSalesDate){
		new Thread(() -> {
			try{
				final int shopId = configuration.getShop().shopId;
				final int posId = configuration.getPos().posId;
				int number;
				int currentZ;
				
				//6 = cierre Z, 7 = cierre X
				if (cashType == 6){
					//generar audit
					String auditInfo = isCashCountServer ? "Centralized Cashcount - " : "Stand alone CashCount - ";
					// The audit text combines both flags, e.g. a centralized setup on a cloud hub
					// logs "Centralized Cashcount - Cloud server".
					auditInfo += isNetServer ? "Local net server" : "Cloud server";
					globalAuditManager.audit("CASHCOUNT Z - MODEL", auditInfo);
				}
				
				if (isCashCountServer && !isNetServer){ //por aqui no deberia entrar nunca el servidor de red
					if (cashType == 6){
						// The remote service numbers Z and X separately; for a Z the current Z
						// field is left at 0 because the Z is its own number.
						number = hubService.getNextCashCountNumber(posId, 6);
						currentZ = 0;
					}else{
						number = hubService.getNextCashCountNumber(posId, 7);
						// An X records which Z it belongs to, taken as the next Z number, that is
						// the Z still open.
						currentZ = cashType == 7 ? hubService.getNextCashCountNumber(posId, 6) : 0;
					}
				}else{
					number = daoCashType.getNextNumber(cashType, posId);
					// Same rule using local counters: only type 7 gets a current Z, any other type
					// gets 0.
					currentZ = cashType == 7 ? daoCashType.getNextNumber(6, posId) : 0;
				}
				
				// A number of zero or less is treated as not obtainable and reported with the
				// message about needing a connection to the cash count server.
				if(number > 0){
					currency = configuration.getDefaultCurrency();
					
					initializeCashCountIfNecessary();
					
					// Only a Z can carry a declaration, and only when the user holds that
					// permission; this flag later decides whether mismatches are kept and
					// generated.
					cashCount.hasDeclaration = user.hasPermission(59) && cashType == 6;

					cashCount.shopId = shopId;
					cashCount.posId = posId;
					cashCount.cashType = cashType;
					cashCount.number = number;
					cashCount.currentZ = currentZ;
					if(cashType == 6){
						Date dateFromPreviousDateSales = daoCashCountGetter.getDateFromPreviousDateSales(configuration.getPos().posId, number);
						// For a Z the date comes from the previous sales date when the caller asks
						// for it and one exists for this number, otherwise from the current date;
						// both pass through the shop's rupture rule.
						if (useSalesDate && dateFromPreviousDateSales != null){
							cashCount.setDate(DateUtils.getDateUsingRupture(dateFromPreviousDateSales));
						}else{
							cashCount.setDate(DateUtils.getDateUsingRupture(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime()));
						}
					}else{
						// An X simply takes the current moment, with no rupture adjustment.
						cashCount.setDate(new Date());
					}
					cashCount.sellerId = user.getSellerId();
					cashCount.posNumber = configuration.getPos().posNumber;
					// Reset on each call so gateways from an earlier count are not carried over.
					cashCount.cashCountGateways = new ArrayList<>();
					
					if (listener != null){
						listener.onCashCountCreated(true, cashCount, "");
					}
				}else{
					if (listener != null){
						listener.onCashCountCreated(false, null, MsgCloud.getMessage("NeedConnectionToCashCountServer"));
					}
				}
			}catch(Exception ex){
				if (listener != null) {
					listener.onCashCountCreated(false, null, ex.getMessage());
				}
			}
		}).start();
	}
	
	/**
	 * Fills totals for the working cash count, then saves and closes it if it is a Z or advances
	 * the counter if it is an X, and reports through onCashCountCalculated; newCashCount must have
	 * run first because cashCount's type and number are read immediately.
	 */
	public void calculateCashCount(final DeclarationList declaredList, final ZCashControlList cashControls, final ZCashControlList cashDroControls){
		new Thread(() -> {
			try{
				int number;

				if (isCashCountServer){

					CashCount ccServer = null;					

					//si no es servidor de red, obtiene del servidor los totales del Z
					if (!isNetServer){

						// A non-OK result leaves ccServer null, so the count keeps only its local
						// data and still continues.
						CommandResult result = hubService.getOpenCashCount(configuration.getPos().posId);
						if (result.executionResult == ExecutionResult.OK){
							ccServer = (CashCount) result.resultData;
						}

					}else{

						int zCashCountNumber;
						// For a Z its own number identifies the totals to read; for an X the open
						// Z number saved by newCashCount is used instead.
						if (cashCount.cashType == 6){
							zCashCountNumber = cashCount.number;
						}else{
							zCashCountNumber = cashCount.currentZ;
						}

						//obtiene totales del Z actual desde BBDD local
						ccServer = daoCashCountGetter.getCashCount(configuration.getPos().posId, zCashCountNumber);
					}

					if (ccServer != null){
						//si tiene valor guarda el ID y combina entidades, IDs y totales
						cashCount.cashCountId = ccServer.cashCountId;

						// The server id is copied first so the combined result keeps the server's
						// identity; the combined object then replaces the working one.
						cashCount = cashCount.combineWith(ccServer);
					}

					//solo para Suecia obtiene el histórico de ventas
					if (configuration.isSweden()){								
						cashCount.salesHistoryList = daoCashCount.calculateCashCountSalesHistory(cashCount.salesHistoryList, cashCount.getGrossAmount(), cashCount.getReturnAmount(), cashCount.cashCountId);
					}

					// Declarations are assigned, then the cash controls merged, then the declared
					// list recalculated; the recalculation depends on the first two being in
					// place.
					cashCount.assignDeclaredList(declaredList);
					cashCount.mergeDeclaredCashControl(cashControls);
					cashCount.recalculateDeclaredList();

					//cash droid
					cashCount.cashDroControlList = loadCashControlList(cashDroControls, true);

				}else{ //si no es cashcount server

					//obtiene número de Zeta (Closed cash count). 
					//En cierre Z se calcula con el número de la operación.
					if (cashCount.cashType == 6){
						// A Z is calculated by its own number; an X uses the current Z from
						// configuration, so both read the same open period.
						number = cashCount.number;
					}else{
						number = configuration.getCurrentZ();
					}

					// Amounts are calculated first, because the later Sweden history call reads
					// the gross and return amounts this step sets.
					daoCashCount.calculateCashCountAmounts(cashCount, number);

					//calcula impuestos
					cashCount.amountByTaxList = daoCashCount.calculateAmountByTaxList(cashCount.cashCountId, number);

					//carga los controles de caja
					cashCount.cashControlList = loadCashControlList(cashControls, false);
					// Ordinary controls keep mismatch only with a declaration, while cashdro
					// controls always keep it.
					cashCount.cashDroControlList = loadCashControlList(cashDroControls, true);

					//calcula amountByFamilyList
					cashCount.amountByFamilyList = daoCashCount.calculateAmountByFamilyList(cashCount.cashCountId, number, groupFamiliesInCashCount);

					//calcula contenedores
					cashCount.amountByProductDepositList = daoCashCount.calculateAmountByProductDepositList(cashCount.cashCountId, number);

					//calcula sales by seller
					cashCount.salesBySellerList = daoCashCount.calculateSalesBySellerList(cashCount.cashCountId, number);
					cashCount.returnsBySellerList = daoCashCount.calculateReturnsBySellerList(cashCount.cashCountId, number);

					//calcula cash count sales by serie
					cashCount.salesBySerieList = daoCashCount.calculateSalesBySerieList(cashCount.cashCountId, number);

					//calcula lista de sobrepagos
					cashCount.overPaymentList = daoCashCount.calculateOverPayments(cashCount.cashCountId, number);

					//Carga totales calculados
					cashCount.calculatedList = loadCalculatedList(cashCount.hasDeclaration, declaredList, number);
					cashCount.declaredList = declaredList;
					cashCount.recalculateDeclaredList();

					//calculated numbers
					cashCount.cashCountDocumentNumbersList = daoCashCount.getCashCountDocumentNumbers(configuration.getPos().posId, number);					
					if(configuration.isGreece()){						
						List<CashCountDocumentNumbers> orderTicketNumbers = daoCashCount.getCashCountOrderTicketNumbers(configuration.getPos().posId, number);
						// Order ticket numbers are appended to the same list as document numbers,
						// so consumers see one combined list.
						cashCount.cashCountDocumentNumbersList.addAll(orderTicketNumbers);
					}else if(configuration.isSweden()){
						cashCount.cashdrawerList = daoCashCount.calculateCashCountCashdrawer(cashCount.cashCountId, configuration.getPos().posId, number);
						cashCount.printCopyList = daoCashCount.calculateCashCountPrintCopy(cashCount.cashCountId, configuration.getPos().posId, number);									
						cashCount.salesHistoryList = daoCashCount.calculateCashCountSalesHistory(cashCount.salesHistoryList, cashCount.getGrossAmount(), cashCount.getReturnAmount(), cashCount.cashCountId);
					}
				}

				if (cashCount.cashType == 6){
					// Saving happens inside the same try block, so a failure while closing the Z
					// is reported as a failed calculation and audited.
					saveCashCountZ(cashControls, cashDroControls);
				}else if (cashCount.cashType == 7){
					updateCashCountXCounter();
				}

				if (listener != null){
					listener.onCashCountCalculated(true, cashCount, "");
				}
			}catch(Exception ex){
				// The audit type is chosen from the cash type: type 6 is logged as a Z exception,
				// anything else as an X exception.
				String auditType = cashCount.cashType == 6 ? "CASHCOUNT Z - EXCEPTION" : "CASHCOUNT X - EXCEPTION";
				globalAuditManager.audit(auditType, ex.getMessage());
				if (listener != null) {
					listener.onCashCountCalculated(false, null, ex.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Reports empty only when both totals are zero and, in addition, no documents are found for
	 * this count; both amounts must be non-null.
	 */
	public void checkEmptyCashCount(final BigDecimal cashesTotalAmount, final BigDecimal declaredTotalAmount){
		new Thread(() -> {
			boolean isEmpty = cashesTotalAmount.compareTo(BigDecimal.ZERO) == 0 && declaredTotalAmount.compareTo(BigDecimal.ZERO) == 0;
			
			if (isEmpty){
				try{
					// The network server and standalone terminals check local document numbers;
					// other centralized terminals ask the server for its open count.
					if (!isNetServer && isCashCountServer){
						CommandResult result = hubService.getOpenCashCount(configuration.getPos().posId);
						if (result.executionResult == ExecutionResult.OK){

							CashCount ccServer = (CashCount) result.resultData;
							if (ccServer != null){

								if (ccServer.cashCountDocumentNumbersList != null){
									// Each later list is checked only while the result is still
									// empty, so the first non-empty list decides; a missing list
									// does not change the result.
									isEmpty = ccServer.cashCountDocumentNumbersList.isEmpty();
								}

								if (ccServer.cashControlList != null && isEmpty){
									isEmpty = ccServer.cashControlList.isEmpty();
								}

								if (ccServer.cashDroControlList != null && isEmpty){
									isEmpty = ccServer.cashDroControlList.isEmpty();
								}
							}
						}else{
							// A failed server call, or any exception below, reports not empty, so
							// an unknown state is never treated as empty.
							isEmpty = false;
						}
					}else{
						// Uses the working count's number, so newCashCount must have run before
						// this check.
						int number = cashCount.number;
						isEmpty = daoCashCount.getCashCountDocumentNumbers(configuration.getPos().posId, number).isEmpty();
					}
				}catch (Exception ex){
					isEmpty = false;
				}
			}
			
			if (listener != null) {
				listener.onEmptyCashCountChecked(isEmpty);
			}
		}).start();
	}

	public void setObservations(String observations) {
		cashCount.observations = observations;
	}
	
	public void setCashCountSignature(String signature){
		cashCount.signature = signature;
	}
	
	/**
	 * Stores the X number as the latest counter for this type and POS, using the DAO's own
	 * connection.
	 */
	public void updateCashCountXCounter() throws ConnectionException{
		daoCashType.updateInsertCashCounters(daoCashType.getConnection(), cashCount.cashType, cashCount.posId, cashCount.number);
	}

	/**
	 * Marks the count closed, generates withdraw and mismatch transactions, replaces the stored
	 * count, closes the Z remotely or locally, and then generates deposit transactions, syncing
	 * after each group of transactions; throws ConnectionException to the caller.
	 */
	public void saveCashCountZ(ZCashControlList cashControls, ZCashControlList cashDroControlList) throws ConnectionException{

		cashCount.isClosed = true;		

		// Transactions use the cash payment mean because -1 selects it in addDefaultPaymentMean.
		if (cashCount.cashType == 6 && cashControls != null) {

			for (ZCashControl cashControl : cashControls) {
				//log and generate retirada
				if (cashControl.getWithdrawAmount().compareTo(BigDecimal.ZERO) != 0) {
					newWithDraw(cashControl.currency, cashControl.getWithdrawAmount(), -1);
					globalAuditManager.audit("CASHCOUNT Z - WITHDRAW GENERATED", " Amount: " + cashControl.getWithdrawAmount().toString());
				}
				//log and generate mismatch, only if declaration
				if (cashCount.hasDeclaration && cashControl.getMismatchAmount().compareTo(BigDecimal.ZERO) != 0) {
					newMismatch(cashControl.currency, cashControl.getMismatchAmount(), -1);
					globalAuditManager.audit("CASHCOUNT Z - MISMATCH GENERATED", " Amount: " + cashControl.getMismatchAmount().toString());	
				}
			}
			
			// Uploads the withdraw and mismatch transactions before the count itself is stored.
			cashCountBuilder.executeSynch();
		}

		// Deleting by id before saving lets a repeated close replace an earlier stored copy
		// instead of duplicating it.
		daoCashCount.deleteCashCount(cashCount.cashCountId);
		daoCashCount.saveCashCount(cashCount, configuration.getPos().posId);

		globalAuditManager.audit("CASHCOUNT Z - SAVED IN LOCAL DATABASE", "PosId: " + configuration.getPos().posId + " z: " + cashCount.number);

		// A failed or null server close is only audited, not thrown, so the local save above
		// stands and the method goes on to create deposits.
		if (isCashCountServer && !isNetServer){ //por aqui no deberia entrar nunca el servidor de red
			CommandResult result = hubService.closeCashCount(configuration.getPos().posId, cashCount.number);
			if (result != null){
				if (result.executionResult == ExecutionResult.OK){
					globalAuditManager.audit("CASHCOUNT Z - CLOSED ON SERVER AND COUNTER UPDATED", "PosId: " + configuration.getPos().posId + " z: " + cashCount.number);
				}else{
					globalAuditManager.audit("CASHCOUNT Z - EXCEPTION", "Problem closing Z and upating counter. " + result.errorMessage);
				}
			}else{
				globalAuditManager.audit("CASHCOUNT Z - EXCEPTION", "Problem closing Z and upating counter. Null result");
			}

		}else{
			// The network server and standalone terminals close the Z and update the counter
			// through the local hub data.
			daoHub.closeCashCount(configuration.getPos().posId, cashCount.number, false);
			globalAuditManager.audit("CASHCOUNT Z - CLOSED ON LOCAL AND COUNTER UPDATED", "PosId: " + configuration.getPos().posId + " z: " + cashCount.number);
		}

		//CASHCOUNT, DEPOSITS. 
		//CUALQUIER CAMBIO EN LOS DEPOSITS SE CONTABILIZA POR MOVIMIENTO DE CAJA
		//marca cualquier movimiento de caja para sinc
		boolean setSync = false;
		
		if (cashCount.cashType == 6 && cashControls != null) {
			for (ZCashControl control : cashControls) {
				if (control.getNewDeposit().compareTo(BigDecimal.ZERO) != 0){
					// Deposits are created after the close because newDeposit records them against
					// the next Z number.
					newDeposit(control.currency, control.getNewDeposit(), -1, control.cashdroId);
					globalAuditManager.audit("CASHCOUNT Z - DEPOSIT GENERATED", " Amount: " + control.getNewDeposit().toString());
					setSync = true;
				}
			}
		}
		
		//VALEN PARA CASHDROID
		if (cashCount.cashType == 6 && cashDroControlList != null) {
			for (ZCashControl control : cashDroControlList) {
				if (control.getNewDeposit().compareTo(BigDecimal.ZERO) != 0){

					// Cashdro deposits use the cashdro payment mean id instead of cash.
					newDeposit(control.currency, control.getNewDeposit(), 1000000, control.cashdroId);
					globalAuditManager.audit("CASHCOUNT Z - DEPOSIT GENERATED", " Amount: " + control.getNewDeposit().toString());
					setSync = true;

				}
			}
		}
		
		//si se ha generado algún movimiento lo subimos a la nube
		if (setSync){
			// Sync runs only when at least one deposit was created, e.g. all new deposits at zero
			// means no upload.
			cashCountBuilder.executeSynch();
		}
	}

	private void newDeposit(Currency currency, BigDecimal currentDeposit, int depositPaymentMeanId, int cashdroId) throws ConnectionException{
		Document document = newCashTransaction(currency, depositPaymentMeanId);
		//1000000 = medio de pago cashdro
		if(depositPaymentMeanId == 1000000){
			document.getPaymentMeans().get(0).cashdroId = configuration.getCashdroConfiguration().getList().get(0).deviceId;
		}
		// The header starts at the closing Z number, so incrementing it places the deposit in the
		// following Z, e.g. closing Z 15 records the deposit in Z 16.
		document.getHeader().z++;
		document.getPaymentMeans().get(0).setNetAmount(currentDeposit);
		document.getPaymentMeans().get(0).setAmount(currentDeposit);
		document.getPaymentMeans().get(0).cashdroId = cashdroId;
		// Saved as a cash in to this POS's cash box.
		daoCashTransaction.saveNewCashIn(document, 1, configuration.getPos().cashBoxId);
	}

	private void newWithDraw(Currency currency, BigDecimal amount, int deafultPaymentMeanId) throws ConnectionException {
		Document document = newCashTransaction(currency, deafultPaymentMeanId);
		document.getPaymentMeans().get(0).setNetAmount(amount);
		document.getPaymentMeans().get(0).setAmount(amount);
		// Source and target boxes describe money moving from this POS's cash box to the shop's
		// central cash box.
		document.getHeader().sourceCashBoxId = configuration.getPos().cashBoxId;
		document.getHeader().targetCashBoxId = configuration.getShop().centralCashBoxId;
		daoCashTransaction.saveNewCashOut(document, 4, configuration.getPos().cashBoxId);
	}

	private void newMismatch(Currency currency, BigDecimal amount, int defaultPaymentMeanId) throws ConnectionException {
		Document document = newCashTransaction(currency, defaultPaymentMeanId);
		
		// The sign decides the direction: a mismatch of 5.00 is stored as a cash in of 5.00, one
		// of -5.00 as a cash out of 5.00, so stored amounts are never negative.
		if (amount.compareTo(BigDecimal.ZERO) > 0) {
			document.getPaymentMeans().get(0).setNetAmount(amount);
			document.getPaymentMeans().get(0).setAmount(amount);	
			daoCashTransaction.saveNewCashIn(document, 5, configuration.getPos().cashBoxId);
		} else {
			document.getPaymentMeans().get(0).setNetAmount(amount.negate());
			document.getPaymentMeans().get(0).setAmount(amount.negate());
			daoCashTransaction.saveNewCashOut(document, 5, configuration.getPos().cashBoxId);
		}
	}

	/**
	 * Converts declared control rows into cash count controls for the working count; a null or
	 * empty input gives null rather than an empty list, and rows that report themselves empty are
	 * skipped.
	 */
	private List<CashCountControl> loadCashControlList(ZCashControlList zControlList, boolean calculateMismatch) throws ConnectionException{
		List<CashCountControl> list;
		if(zControlList != null && !zControlList.isEmpty()){
			list = new ArrayList<>();
			for(ZCashControl zControl: zControlList){
				if (!zControl.isEmpty()){
					CashCountControl cashControl = new CashCountControl();
					cashControl.cashCountId = cashCount.cashCountId;
					cashControl.cashdroId = zControl.cashdroId; 
					// The device name is set only when a device with that cashdro id exists;
					// otherwise the name is left unset.
					Device device = daoDevice.getDevice(zControl.cashdroId);
					if(device != null) cashControl.setCashdroName(device.name);
					cashControl.currencyId = zControl.currencyId;
					cashControl.currency = daoCurrency.getCurrency(zControl.currencyId);
					cashControl.setSalesAmount(zControl.getSales());
					cashControl.setTipsAmount(zControl.getTips());
					cashControl.setSpareAmount(zControl.getSpares());
					cashControl.setCashInsAmount(zControl.getCashIn());
					cashControl.setCashOutsAmount(zControl.getCashOut());
					cashControl.setRoundingsAmount(zControl.getRounding());
					cashControl.setTotal(zControl.getTotal());
					cashControl.setTotalDeclared(zControl.getDeclaredTotal());

					//verifica que sea con declaración o que el cash control sea del cashdro
					if (cashCount.hasDeclaration || calculateMismatch){
						// Mismatch is kept when the count has a declaration or the list is a
						// cashdro list; otherwise it is forced to zero.
						cashControl.setMismatch(zControl.getMismatchAmount());	
					}else{
						//si no es cashdro y no hay declaración tiene que poner a Zero el mismatch
						cashControl.setMismatch(BigDecimal.ZERO); 
					}

					cashControl.setWithdraw(zControl.getWithdrawAmount());
					cashControl.setOldDeposit(zControl.getDeposit());
					cashControl.setNewDeposit(zControl.getNewDeposit());
					list.add(cashControl);
				}
			}
		}else{
			list = null;
		}
		return list;
	}

	/**
	 * Returns the calculated per payment mean lines for Z number z, numbered after the declared
	 * lines, and appends to declarationList a declared copy of each cashdro line when there is a
	 * declaration.
	 */
	private List<CashCountByPaymentMean> loadCalculatedList(boolean hasDeclaration, DeclarationList declarationList, int z) throws ConnectionException{

		// Numbering continues after the declarations, e.g. two declared lines make the first
		// calculated line number 3.
		int lineNumber = declarationList == null ? 1 : (declarationList.size() + 1);

		List<CashCountByPaymentMean> calculatedCashCountByPaymentMeanList = daoCashCount.getCalculatedCashCountsByPaymentMean(z, configuration.getPos().cashBoxId);
		int lastCalculatedCurrencyId = 0;

		for (CashCountByPaymentMean calculated : calculatedCashCountByPaymentMeanList) {
			//primero asignamos el cash count Id
			calculated.cashCountId = cashCount.cashCountId;
			//asignamos el numero de linea
			calculated.lineNumber = lineNumber;
			//asignamos el tipo de linea (0 = calculada)
			calculated.lineType = 0;
			// Each calculated line takes one number; a cashdro line with a declared copy takes
			// two, e.g. 3 for the calculated line and 4 for its copy, so the next calculated line
			// gets 5.
			lineNumber++;
			if (declarationList != null) {
				//1000000 = medio de pago cashdro
				if (hasDeclaration && calculated.paymentMeanId == 1000000) {
					CashCountByPaymentMean subDeclare = new CashCountByPaymentMean();
					subDeclare.assign(calculated);
					subDeclare.lineNumber = lineNumber;
					//1 = declarada
					subDeclare.lineType = 1;
					lineNumber++;
					declarationList.add(subDeclare);
				}				
			}
			// Remembered for the pending line below; if no lines were calculated it stays 0.
			lastCalculatedCurrencyId = calculated.currencyId;
		}

		//comprobamos si hay pending payed
		BigDecimal payedFromPending = daoCashCount.getAmountPayedFromPending(z);
		// Amounts paid during this Z for sales left pending are subtracted as a credit line with
		// the negated amount, e.g. 20.00 paid from pending becomes a -20.00 line.
		if (payedFromPending.compareTo(BigDecimal.ZERO) != 0) {
			// quitar las ventas de pending e incluirlas como cashout del pending

			CashCountByPaymentMean salesPending = new CashCountByPaymentMean();
			salesPending.cashCountId = cashCount.cashCountId;
			salesPending.lineNumber = lineNumber;
			salesPending.lineType = 0;
			//se usa la divisa del último total calculado
			salesPending.currencyId = lastCalculatedCurrencyId;
			salesPending.paymentMeanId = 3;
			salesPending.paymentMeanName = MsgCloud.getMessage("PendingPayments");
			salesPending.isCredit = true;
			salesPending.setAmount(payedFromPending.negate());
			calculatedCashCountByPaymentMeanList.add(salesPending);
		}

		return calculatedCashCountByPaymentMeanList;
	}

	//crea una transacción de caja
	private Document newCashTransaction(Currency currency, int deafultPaymentMeanId) throws ConnectionException {
		// Each transaction gets a new random document id and copies shop, POS, Z number, date and
		// cashier from the working count, so the count header must already be filled.
		Document transaction = new Document();
		transaction.setNew(true);
		transaction.getHeader().setDocumentId(UUID.randomUUID());
		transaction.getHeader().shopId = cashCount.shopId;
		transaction.getHeader().posId = cashCount.posId;
		transaction.getHeader().posNumber = cashCount.posNumber;
		transaction.getHeader().z = cashCount.number;
		transaction.getHeader().setStartDate(cashCount.getDate());
		transaction.getHeader().setCurrency(currency);
		transaction.getHeader().cashierId = cashCount.sellerId;
		transaction.getHeader().isSynchronized = false;

		// Adds the single tender line that the callers then read at index 0 and fill with the
		// amount.
		addDefaultPaymentMean(transaction, deafultPaymentMeanId);
		return transaction;
	}

	/**
	 * The line's name and overpayment settings always come from the cash payment mean, even when a
	 * different id such as the cashdro one is passed; only the id changes.
	 */
	private void addDefaultPaymentMean(Document transaction, int defaultPaymentMeanId) throws ConnectionException {
		DocumentPaymentMean paymentMean = transaction.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
		transaction.getPaymentMeans().changeCurrentPaymentMean(paymentMean);

		PaymentMean tmpPaymentMean = daoPaymentMean.getCashPaymentMean();
		paymentMean.setModified(true);
		// -1 means use the cash payment mean's own id.
		paymentMean.paymentMeanId = defaultPaymentMeanId == -1 ? tmpPaymentMean.paymentMeanId : defaultPaymentMeanId;
		paymentMean.setPaymentMeanName(tmpPaymentMean.getName());
		paymentMean.isOverPaymentSupported = tmpPaymentMean.supportOverPayment;
		paymentMean.overPaymentType = tmpPaymentMean.overPaymentType;
		paymentMean.type = DocumentPaymentMeans.TENDER;

		paymentMean.setCurrency(transaction.getHeader().getCurrency());
		// The rate comes from the header currency set in newCashTransaction, so that currency must
		// be non-null.
		paymentMean.exchangeRate = paymentMean.getCurrency().getExchangeRate().doubleValue();
	}

	//inicializa cierre Z con números de tickets en pendientes
	public void initializeCashCountSalesOnHold(int numberOfPending, BigDecimal totalPending){
		// May run before newCashCount; the count created here keeps its id and later receives its
		// header from newCashCount.
		initializeCashCountIfNecessary();
		CashCountSalesOnHold pending = new CashCountSalesOnHold();
		pending.cashCountId = cashCount.cashCountId;
		pending.numberOfSales = numberOfPending;
		pending.setNetAmount(totalPending);

		// Replaces any earlier pending entries, so the list always holds exactly one summary.
		cashCount.salesOnHoldList = new ArrayList<>();
		cashCount.salesOnHoldList.add(pending);
	}
	
	public void initializeCashCountSalesHistory(CashCountSalesHistory cashCountSalesHistory){
		initializeCashCountIfNecessary();
		// Replaces any earlier history, leaving only the given entry, which the Sweden calculation
		// then receives as its starting list.
		cashCount.salesHistoryList = new ArrayList<>();
		cashCount.salesHistoryList.add(cashCountSalesHistory);
	}
	
	/**
	 * Creates the count with a fresh random id only once; later calls keep the existing object.
	 */
	private void initializeCashCountIfNecessary(){
		if (cashCount == null){
			cashCount = new CashCount();
			cashCount.cashCountId = UUID.randomUUID();
		}
	}
}
