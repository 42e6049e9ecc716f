/*
 * Polls the locally stored open cash-device operations on a daemon timer, asks each device for the
 * operation's current state, and settles the finished ones. start() schedules a single
 * CheckOperationsTask run ten seconds ahead, and each run schedules the next one from its finally
 * block through launchTimer(), so polling goes on until stop() sets isStopping and cancels the
 * timer. For a finalized operation, handleCashdroOperationResponse records rounding and
 * undelivered change as cash-in or cash-out documents built by newCashTransaction, audits the
 * result and removes the open-operation record. Operations in other non-executing states are
 * audited and removed, while executing ones are left for the next pass.
 */
package icg.tpv.business.models.cashdro;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashTransaction.defaultValuesLoader.ICashTransactionDefaultValuesLoader;
import icg.tpv.business.models.cashdro.CashdroPaymentManager.CashTransactionType;
import icg.tpv.business.models.configuration.ConfigurationException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.services.monitor.ServicesUpdateTimeManagement;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;
import icg.tpv.entities.cashdro.CashdroOpenOperation;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cashCount.DaoCashTransaction;
import icg.tpv.services.cashCount.DaoCashdro;
import icg.tpv.services.cloud.cashdro.CashdroService;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CashdroOpenOperationManager {
	
	
	@Inject private GlobalAuditManager globalAuditManager;	
	
	private final int TIMER_INTERVAL = 10000;//10 secs
	
	/**
	 * Set only by stop() and never cleared, so once stopped the manager cannot be resumed by
	 * calling start() again.
	 */
	private volatile boolean isStopping = false;
	private IConfiguration configuration;
	private final User user;
	private final DaoCashdro daoCashdro;
	private final DaoCurrency daoCurrency;
	private final DaoCashTransaction daoCashTransaction;
	private final DaoSeller daoSeller;
	private final DaoPaymentMean daoPaymentMean;
	private final ICashTransactionDefaultValuesLoader defaultValuesLoader;
	private Timer timer;
	
	@Inject
	public CashdroOpenOperationManager(IConfiguration configuration, User user, DaoSeller daoSeller, DaoCashdro daoCashdro, 
			DaoCurrency daoCurrency, DaoCashTransaction daoCashTransaction, DaoPaymentMean daoPaymentMean, 
			ICashTransactionDefaultValuesLoader defaultValuesLoader) {
		
		this.configuration = configuration;
		this.user = user;
		this.daoCashdro = daoCashdro;
		this.daoCurrency = daoCurrency;
		this.daoCashTransaction = daoCashTransaction;
		this.daoSeller = daoSeller;
		this.daoPaymentMean = daoPaymentMean;		
		this.defaultValuesLoader = defaultValuesLoader;
		
		// A daemon timer does not keep the JVM alive, and its single thread runs one pass at a
		// time.
		timer = new Timer(true);
	}

	
	public void start() {
		launchTimer();
	}
	
	
	/**
	 * Synchronized with launchTimer so a pass ending at the same moment either schedules before
	 * the cancel, which discards that task, or sees the flag and returns; scheduling on a
	 * cancelled Timer would otherwise throw IllegalStateException.
	 */
	public synchronized void stop() {
		isStopping = true;
		timer.cancel();
	}
	
	
	
	private synchronized void launchTimer() {
		
		// stop() cancels the timer and prevents further scheduling; a task already running finishes its pass.
		if (isStopping) {
			return;
		}
		
		// Refreshed on every reschedule, so this heartbeat stops once the manager is stopped.
		ServicesUpdateTimeManagement.INSTANCE.updateLastServiceUpdateTime(1007);
		
		timer.schedule(new CheckOperationsTask(), TIMER_INTERVAL); //it will only run once
	}
	
	
	
	/**
	 * A new service is built for each operation checked, with the currency map read again from the
	 * database each time.
	 */
	private CashdroService getService(CashdroDevice cashdro) throws ConnectionException {
		return new CashdroService(cashdro, configuration.getDefaultCurrency(), daoCurrency.getCurrenciesMapByIsoCode());
	}
	
	
	
	/**
	 * Only FINALIZED and non-EXECUTING states change anything; an EXECUTING operation keeps its
	 * open record and is asked about again on the next pass.
	 */
	private void handleCashdroOperationResponse(CashdroService cashdroService, int cashdroId, CashdroOperationResponse response) throws ConnectionException, ConfigurationException {
		
		if (response.state == ECashdroOperationState.FINALIZED) {
			
			if (response.getRounding().compareTo(BigDecimal.ZERO) != 0) {
				
				Document document;
				
				// The document amount is kept positive: a rounding of 0.02 becomes a cash-in of
				// 0.02, and a rounding of -0.03 is negated into a cash-out of 0.03.
				if (response.getRounding().compareTo(BigDecimal.ZERO) > 0) {
					document = newCashTransaction(cashdroId, response.getRounding(), CashTransactionType.CASH_IN_ROUNDING);					
					daoCashTransaction.saveNewCashIn(document, 9, configuration.getPos().cashBoxId);
				}
				else {				
					document = newCashTransaction(cashdroId, response.getRounding().negate(), CashTransactionType.CASH_OUT_ROUNDING);					
					daoCashTransaction.saveNewCashOut(document, 10, configuration.getPos().cashBoxId);
				}
			}
			
			//add the amount not returned to the cash
			if (response.getChangeNotReturned().compareTo(BigDecimal.ZERO) != 0) {
				
				// The amount is formatted with two decimals, so 1.5 appears as 1.50 in the audit
				// text.
				String amountNotDispensed = "OperationId:" + String.valueOf(response.operationId) + " Amount not delivered: " + DecimalUtils.getAmountAsString(response.getChangeNotReturned(), 2);
				
				globalAuditManager.audit("CASHDRO - CHANGE NOT AVAILABLE", amountNotDispensed + " Creating CASH IN...");

				Document document = newCashTransaction(cashdroId, response.getChangeNotReturned(), CashTransactionType.AMOUNT_NOT_RETURNED);
				daoCashTransaction.saveNewCashIn(document, 2, configuration.getPos().cashBoxId);
			}
			
			// Equal totals are only audited; the operation is still settled and removed below.
			if (response.getTotalIn().compareTo(response.getTotalOut()) == 0) {
				globalAuditManager.audit("CASHDRO - OPEN OPERATION PROBLEM", "Operation id: " + String.valueOf(response.operationId) + " Amount IN = Amount OUT. Cancel not expected");  
			}
			
			globalAuditManager.audit("CASHDRO - OPEN OPERATION CHECKED", "Removing operation id: " + String.valueOf(response.operationId));  
			// The open record is deleted before the device is told, so if marking fails the
			// operation is not polled again but its local copy is kept.
			daoCashdro.deleteOpenOperation(cashdroId, response.operationId);
			
			//mark as synchronised in CashDro
			boolean markedAsSync = cashdroService.markOperationAsImportedSync(response.operationId);
			if (markedAsSync) {
				//marked in CashDro, the local copy of the operation is no longer needed
				daoCashdro.deleteCashDroOperation(response.operationId);
			}
		}
		else if (response.state != ECashdroOperationState.EXECUTING) {
		
			// NOT_FOUND and ENQUEUED get their own text and any other state falls back to this
			// one; in every case the open record is deleted, so it is not asked about again.
			String stateDescription = "Unknown state";
		
			if (response.state == ECashdroOperationState.NOT_FOUND) {
				stateDescription = "Operation Not Found";
			}
			else if (response.state == ECashdroOperationState.ENQUEUED) {
				stateDescription = "Operation Enqueued";
			}
			globalAuditManager.audit("CASHDRO - OPEN OPERATION PROBLEM", "Operation id: " + String.valueOf(response.operationId) + stateDescription);  
			daoCashdro.deleteOpenOperation(cashdroId, response.operationId);
		}
	}
	
	
	
	/**
	 * Builds an unsaved document with a fresh id holding one tender line for the given amount; the
	 * caller chooses whether to save it as a cash-in or a cash-out.
	 */
	private Document newCashTransaction(int cashdroId, BigDecimal amount, CashTransactionType type) throws ConnectionException, ConfigurationException {
		
		CashTransactionDefaultValues defaultValues = defaultValuesLoader.getDefaultValues(); 
		
		Document document = new Document();
		document.setNew(true);
		document.getHeader().setDocumentId(UUID.randomUUID());
		
		// Without default values, shop, POS, z and start date stay unset on the header.
		if (defaultValues != null) {
			document.getHeader().shopId = defaultValues.shopId;
			document.getHeader().posId = defaultValues.posId;
			document.getHeader().posNumber = defaultValues.posNumber;
			document.getHeader().z = defaultValues.z;
			document.getHeader().setStartDate(defaultValues.date);
		}
		
		document.getHeader().setCurrency(configuration.getDefaultCurrency());
		
		switch (type) {
			case AMOUNT_NOT_RETURNED:
				document.getHeader().alias = "CashDro-" + MsgCloud.getMessage("ChangeNotReturned");
				break;
			case CASH_IN_ROUNDING:
			case CASH_OUT_ROUNDING:
			default:
				document.getHeader().alias = MsgCloud.getMessage("CashdroRounding");
				break;
		}
		
		//store the seller or manager
		if (user != null) {
			// With no user, cashierId keeps the header's default and the seller lookup below uses
			// that value.
			document.getHeader().cashierId = user.getSellerId();
		}
		
		document.getHeader().seller = daoSeller.getSellerById(document.getHeader().cashierId);
		
		document.getHeader().isSynchronized = false;
		
		switch (type) {
			case AMOUNT_NOT_RETURNED:
				document.setDocumentKind(6);
				break;
			case CASH_OUT_ROUNDING:
				document.setDocumentKind(7);
				break;
			case CASH_IN_ROUNDING:
			default:
				document.setDocumentKind(6);
				break;
		}
		
		
		PaymentMean cashDroPaymentMean = daoPaymentMean.getCashDroPaymentMean();
		
		// The line is in the document's own currency, so the exchange rate is 1.0 and the net and
		// gross amounts are the same.
		DocumentPaymentMean documentPaymentMean = document.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
		documentPaymentMean.setModified(true);
		documentPaymentMean.paymentMeanId = cashDroPaymentMean.paymentMeanId;
		documentPaymentMean.cashdroId = cashdroId;
		documentPaymentMean.setPaymentMeanName(cashDroPaymentMean.getName());
		documentPaymentMean.isOverPaymentSupported = cashDroPaymentMean.supportOverPayment;
		documentPaymentMean.overPaymentType = cashDroPaymentMean.overPaymentType;
		documentPaymentMean.type = DocumentPaymentMeans.TENDER;  
		documentPaymentMean.setCurrency(document.getHeader().getCurrency());
		documentPaymentMean.exchangeRate = 1.0;
		documentPaymentMean.setNetAmount(amount);
		documentPaymentMean.setAmount(amount);
		
		// Makes the new line the document's current payment mean.
		document.getPaymentMeans().changeCurrentPaymentMean(documentPaymentMean);
		
		
		return document;
	}
	

	
	
	
	
	
	
	/**
	 * One polling pass; it runs once per schedule and its finally block queues the next pass.
	 */
	private class CheckOperationsTask extends TimerTask {

		@Override
		public void run() {
			
			try {
				ArrayList<CashdroOpenOperation> operations = daoCashdro.getOpenOperations();
				
				for (CashdroOpenOperation operation:operations) {
					
					// Operations whose device is no longer configured are skipped but stay open,
					// so they are retried on every pass.
					CashdroDevice cashdroDevice = configuration.getCashdroConfiguration().getCashdro(operation.cashdroId);
					
					if (cashdroDevice != null) {
						try {
						CashdroService cashdroService = getService(cashdroDevice);

						if (cashdroService != null) {
							CashdroOperationResponse response = cashdroService.askOperationSync(operation.operationId);
							
							if (response != null) {
								// Failures are caught per operation, so one bad response or device
								// does not stop the rest of the list from being checked.
								try  {
									handleCashdroOperationResponse(cashdroService, operation.cashdroId, response);
								}
								catch (Exception ex) {
									//do nothing
								}
							}
						}
						}
						catch (Exception ex) {
							//do nothing
						}
					}	
				}
				
			}
			catch (Exception ex) {				
				//do nothing
			}
			finally {
				// Runs even when reading the open operations fails, so polling continues until
				// stop() is called.
				launchTimer();
			}
		}
	}
}
