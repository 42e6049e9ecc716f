/*
 * Loads payment means for the point of sale, both as paged requests to the cloud service and as
 * local lists read through the DAO. Cloud results and errors come back asynchronously through the
 * service callbacks and are passed on to a single optional listener. The local list methods filter
 * entries by what the configured payment gateways can run, add extra debit and EBT entries per
 * gateway tender type, and derive the list of means allowed on returns. Local failures are also
 * reported to the listener as exceptions. The listener has to be set before a call if its result
 * or error is to be received.
 */
package icg.tpv.business.models.paymentMean;

import com.google.inject.Inject;

import icg.android.loyalty.LoyaltyPrerequisites;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.TenderType;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.gateway.loader.PaymentGatewayLoader;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.PaymentMeanFilter;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import icg.tpv.services.cloud.central.PaymentMeansService;
import icg.tpv.services.cloud.central.events.OnPaymentMeansServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentMeanLoader implements OnPaymentMeansServiceListener{

	/**
	 * May stay null; every forward checks it first, so results and errors are then dropped without
	 * notice.
	 */
	private OnPaymentMeanLoaderListener listener;
	
	private final PaymentMeansService paymentMeansService;
	private final DaoPaymentMean daoPaymentMean;
	private final IPaymentGatewayUtils paymentGatewayUtils;
	private final PaymentGatewayLoader paymentGatewayLoader;
	
	@Inject
	public PaymentMeanLoader(IConfiguration configuration, DaoPaymentMean daoPaymentMean, 
			IPaymentGatewayUtils paymentGatewayUtils, PaymentGatewayLoader paymentGatewayLoader) {
		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
		
		// The service is created for this loader and reports back to it, so this object is the
		// only route for its callbacks.
		this.paymentMeansService = new PaymentMeansService(localConfiguration);
		this.paymentMeansService.setOnPaymentMeansServiceListener(this);
		
		this.daoPaymentMean = daoPaymentMean;
		this.paymentGatewayUtils = paymentGatewayUtils;
		this.paymentGatewayLoader = paymentGatewayLoader;
	}
	
	public void setOnPaymentMeanLoaderListener(OnPaymentMeanLoaderListener listener){
		this.listener = listener;
	}
	
	/**
	 * Asynchronous; the page arrives later through onPaymentMeansLoaded. The service takes the
	 * filter as its last argument.
	 */
	public void loadPaymentMeansPage(PaymentMeanFilter filter, int pageIndex, int pageSize) {
		paymentMeansService.loadPaymentMeans(pageIndex, pageSize, filter);
	}
	
	/**
	 * Asynchronous like the filtered page load, with results delivered through the same
	 * onPaymentMeansLoaded callback.
	 */
	public void loadPaymentMeansAliasPage(String alias, int pageIndex, int pageSize) {
		paymentMeansService.loadPaymentMeanAlias(pageIndex, pageSize, alias);
	}
	
	@Override
	public void onPaymentMeansLoaded(List<PaymentMean> paymentMeansPage, int totalCount,
			int pageIndex, int pageSize) {
		if (listener!=null)
			listener.onPaymentMeansPageLoaded(paymentMeansPage, totalCount, pageIndex, pageSize);
	}
	
	/**
	 * Connection control runs even without a listener. The listener receives only errorMessage,
	 * wrapped as the exception message.
	 */
	@Override
	public void onError(String errorMessage, StackTraceElement [] stackTrace, ServiceErrorType errorType, String details) {
		CloudConnectionStatusHelper.doConnectionControl(errorType, details);

		if (listener != null) {
			Exception exception = new Exception(errorMessage);			
			listener.onException(exception);
		}
	}
	
	/**
	 * Returns the DAO list, changed in place when filtering, or null after a failure has been
	 * passed to the listener.
	 */
	public List<PaymentMean> getLocalPaymentMeans(boolean onlyActive, boolean removeNotSupportedPosPaymentGateway) {
		try {
			List<PaymentMean> localPaymentMeans = daoPaymentMean.getPaymentMeanList(onlyActive);
			
			List<PaymentMean> paymentMeansForRemove = new ArrayList<>();
			if (removeNotSupportedPosPaymentGateway) {
				for (PaymentMean paymentMean : localPaymentMeans) {
					boolean remove = false;
				
					// && binds tighter than ||, so an entry is dropped when it has no gateway name
					// and is not id 2 with exactly one gateway configured, or when its id cannot
					// run a gateway. With one gateway, an id 2 entry with no gateway name is kept
					// only if canExecutePaymentGateway(2) is true.
					boolean isOnlyStoneGateway = paymentGatewayUtils.getPaymentGatewayCount() == 1 && paymentMean.paymentMeanId == 2;
					if (paymentMean.getPaymentGatewayName().isEmpty() && !isOnlyStoneGateway || !paymentGatewayUtils.canExecutePaymentGateway(paymentMean.paymentMeanId))
						remove = true;
					
					if (remove) 
						paymentMeansForRemove.add(paymentMean);					
				} 
				
				// Removal is collected first and applied after the loop, because removing while
				// iterating the same list would throw.
				localPaymentMeans.removeAll(paymentMeansForRemove);
				return localPaymentMeans;
			} else 
				return localPaymentMeans;
		} catch(Exception ex) {
			if (listener!=null)
				listener.onException(ex);
			return null;
		}
	}
	
	/**
	 * If the base list is null, the null is returned unchanged. An entry matching two listed ids
	 * is queued twice, which removeAll tolerates.
	 */
	public List<PaymentMean> getLocalPaymentMeansExcluding(boolean onlyActive, boolean removeNotSupportedPosPaymentGateway, int... excludedPaymentMeanId) {
		List<PaymentMean> localPaymentMeans = getLocalPaymentMeans(onlyActive, removeNotSupportedPosPaymentGateway);
		
		List<PaymentMean> paymentMeansForRemove = new ArrayList<>();
		
		if (excludedPaymentMeanId!=null && localPaymentMeans!=null) {
			for(PaymentMean paymentMean : localPaymentMeans) {
				for(int paymentMeanId: excludedPaymentMeanId) {
					if (paymentMean.paymentMeanId == paymentMeanId)
						paymentMeansForRemove.add(paymentMean);
				}
			}
		}
		
		if (!paymentMeansForRemove.isEmpty())
			localPaymentMeans.removeAll(paymentMeansForRemove);

		return localPaymentMeans;
	}	

	public List<PaymentMean> getLocalVisibleInSalePaymentMeans(Map<String, List<TenderType>> tenderTypeByPaymentGateway){
		try {
			// The gateway count comes from the loader here, while the filters above ask
			// paymentGatewayUtils.
			boolean multiGatewayConfiguration = paymentGatewayLoader.getPaymentGatewayCount() > 1;
			List<PaymentMean> paymentMeansForRemove = new ArrayList<>();
			List<PaymentMean> localPaymentMeans = daoPaymentMean.getVisiblePaymentMeanList();
			
			for (String paymentGatewayName: tenderTypeByPaymentGateway.keySet()) {
				//Get the docPaymentMean to which this paymentGateway transaction is to be executed
				PaymentMean docPaymentMean = null; 
				// position is incremented before the match test, so after the break it is the
				// index just after the matched entry. A match at index 0 gives position 1, so a
				// debit entry goes to index 1 and an EBT entry to index 2, keeping them right
				// after their base entry.
				int position = 0;
				for (PaymentMean paymentMean: localPaymentMeans) {
					position++;
					// With several gateways the base entry is the first one whose gateway name
					// equals the key, ignoring case. With one gateway it is the first entry with
					// id 2, whatever the key.
					if (multiGatewayConfiguration && paymentMean.getPaymentGatewayName().equalsIgnoreCase(paymentGatewayName)) {
						docPaymentMean = paymentMean;
						break;
					}	
					else if (!multiGatewayConfiguration) {
						if (paymentMean.paymentMeanId == 2) { //credit card
							docPaymentMean = paymentMean;
							break;
						}
					}
				}
				
				// Keys with no matching entry add nothing. Inserting is safe here because the scan
				// over localPaymentMeans has already ended.
				if (docPaymentMean != null) {
					List<TenderType> tenderTypes = tenderTypeByPaymentGateway.get(paymentGatewayName);
					if (tenderTypes!=null && !tenderTypes.isEmpty()) {
						//Add new payment means for debit card and EBT foodstamp
						for (TenderType tenderType: tenderTypes) {
							switch (tenderType) {
								// A credit tender adds no entry, since the base entry itself is
								// used for credit.
								case CREDIT: 
									break;
								case DEBIT: 
									PaymentMean paymentMean = new PaymentMean();
									// Added entries keep id 2 and the base entry's gateway name;
									// tenderType is what tells them apart.
									paymentMean.paymentMeanId = 2;
									
									if (multiGatewayConfiguration) 
										if (!docPaymentMean.getPaymentGatewayName().isEmpty()) {  
											//Only in multiGatewayConfiguration and when payment mean is associated with a non empty payment gateway 
											
											String debitCardLabel = MsgCloud.getMessage("DebitCard");
											String docPaymentMeanLabel = docPaymentMean.getName();

											// With a base entry named "Card", the name becomes the
											// DebitCard message followed by " (Card)".
											paymentMean.setName(debitCardLabel + " (" + docPaymentMeanLabel + ")");
										} else
											paymentMean.setName(MsgCloud.getMessage("DebitCard"));
									else
										paymentMean.setName(MsgCloud.getMessage("DebitCard"));
									
									paymentMean.tenderType = tenderType;
									paymentMean.setPaymentGatewayName(docPaymentMean.getPaymentGatewayName());
									
									localPaymentMeans.add(position, paymentMean);
									position++;
									break;
								case EBT_FOODSTAMP: 
									paymentMean = new PaymentMean();
									paymentMean.paymentMeanId = 2;
									
									if (multiGatewayConfiguration) 
										if (!docPaymentMean.getPaymentGatewayName().isEmpty()) {											
											// The EBT label is a fixed string and is not read from
											// MsgCloud like the debit label.
											String ebtFoodstampLabel = "EBT foodstamp";
											String docPaymentMeanLabel = docPaymentMean.getName();

											paymentMean.setName(ebtFoodstampLabel + " (" + docPaymentMeanLabel + ")");
										} else
											paymentMean.setName("EBT foodstamp");
									else
										paymentMean.setName("EBT foodstamp");

									paymentMean.tenderType = tenderType;
									paymentMean.setPaymentGatewayName(docPaymentMean.getPaymentGatewayName());
									
									localPaymentMeans.add(position, paymentMean);
									position++;
									break;
								default:
									break;
							}
						}	

						//Let's see if the credit card is not capable of being used, and in this case, it will be removed.
						if (!tenderTypes.isEmpty() && !tenderTypes.contains(TenderType.CREDIT))
							paymentMeansForRemove.add(docPaymentMean);
					}
				}
			}
			
			// Base entries whose gateway lacks CREDIT are removed only after all inserts, so their
			// debit and EBT entries stay in the list.
			if (!paymentMeansForRemove.isEmpty())
				localPaymentMeans.removeAll(paymentMeansForRemove);

			return localPaymentMeans;
		} catch (Exception ex) {
			if (this.listener != null)
				this.listener.onException(ex);

			// Unlike getLocalPaymentMeans, a failure here yields an empty list and not null.
			return new ArrayList<>();
		}
	}
	
	/**
	 * Starts from the sale list with its added debit and EBT entries, then keeps non-credit
	 * entries other than the loyalty card mean. An entry must either run no gateway for its id or
	 * be in the negative balance list, found through contains. The list must not be null.
	 */
	public List<ReturnPaymentMean> getReturnPaymentMeans(Map<String, List<TenderType>> tenderTypeByPaymentGateway, List<PaymentMean> paymentMeanNegativeBalancesSupported){
		List<PaymentMean> localPaymentMeans = getLocalVisibleInSalePaymentMeans(tenderTypeByPaymentGateway);
		List<ReturnPaymentMean> returnPaymentMeans = new ArrayList<>();
		
		for (PaymentMean paymentMean: localPaymentMeans)
			if (!paymentMean.isCredit) 
				//We add paymentMean if it does NOT connect to payment gateway OR payment gateway can work with negative balances 
				if (!paymentGatewayUtils.canExecutePaymentGateway(paymentMean.paymentMeanId) || paymentMeanNegativeBalancesSupported.contains(paymentMean))
					if (paymentMean.paymentMeanId != LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN) {
						ReturnPaymentMean returnPaymentMean = new ReturnPaymentMean();
						returnPaymentMean.assign(paymentMean);
						
						// supportsNegativeSales is set only for entries in that list, so means
						// kept because they run no gateway leave it unset.
						if (paymentMeanNegativeBalancesSupported.contains(paymentMean))
							returnPaymentMean.supportsNegativeSales = true;
						returnPaymentMeans.add(returnPaymentMean);
					}

		return returnPaymentMeans;
	}	
	
	
	
	
	
	
	/**
	 * Completion is reported through onPaymentMeanAliasCreated.
	 */
	public void setPaymentMeanAlias(String paymentMeanAlias) {
		this.paymentMeansService.setPaymentMeanAlias(paymentMeanAlias);
	}
	
	@Override
	public void onPaymentMeanAliasCreated() {
		if (this.listener != null)
			this.listener.onPaymentMeanAliasCreated();
	}
	
	/**
	 * These service callbacks are not used by this loader and do nothing.
	 */
	@Override
	public void onPaymentMeanDeleted() {	
	}

	@Override
	public void onPaymentMeanLoaded(PaymentMean paymentMean) {		
	}

	@Override
	public void onPaymentMeanSaved(int paymentMeanId) {		
	}

	@Override
	public void onShopPaymentMeansLoaded(List<PaymentMean> paymentMeansPage) {		
	}

	@Override
	public void onCashdroPaymentMeanCreated(PaymentMean paymentMean) {	
	}

}
