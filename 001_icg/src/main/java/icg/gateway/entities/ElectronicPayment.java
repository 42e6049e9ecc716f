/*
 * Coordinates one payment transaction between a caller's listener and a pluggable gateway. The
 * caller sets the gateway, which registers this object as the gateway's listener and records its
 * behavior, then calls sendTransaction. A background thread stores the request and config and runs
 * controlFlow, which asks the gateway to initialize resources. When the gateway calls back
 * onResourcesAreInitialized, another thread dispatches on the request's transaction type to the
 * matching gateway operation. Gateway results, notifications, user prompts and errors are relayed
 * to the listener. Request, config, gateway and listener are plain fields read by these worker
 * threads.
 */
package icg.gateway.entities;

import icg.gateway.entities.ElectronicPaymentConfig.GatewayType;

import java.util.List;

public class ElectronicPayment 
    implements IElectronicPaymentGatewayListener
{
    /**
     * Listener messages: a wait notice when a transaction starts, and the error text used when
     * request, config, gateway or behavior is missing.
     */
    public static String STARTING_TRANSACTION = "Starting transaction";
    public static String FOLLOW_STEPS_BELOW = "Follow steps below";
    public static String CONFIGURATION_ERROR = "Configuration error";
    
    private TransactionRequest request;
    private ElectronicPaymentConfig config;
    private IElectronicPaymentGateway gateway;
    private OnElectronicPaymentListener listener;
    /**
     * Cached copy of gateway.getBehavior(); setting another gateway refreshes it, but setting null
     * leaves the previous value in place.
     */
    private GatewayType behavior;
    
    /**
     * Step flags for subclasses; this class only stores them through the protected accessors and
     * never reads them itself.
     */
    protected boolean cardReadStep;
    protected boolean introducePinStep;
    protected boolean wsCommStep;
    
    public ElectronicPayment() {
        
    }
    
    /**
     * Returns at once and does the work on a new thread, so listener callbacks arrive off the
     * caller's thread. A null request or config produces CONFIGURATION_ERROR after the start
     * notice, and the stored fields keep their previous values.
     */
    public void sendTransaction(final TransactionRequest request, final ElectronicPaymentConfig config) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                
                // The start notice goes out before validation, so the listener sees it even when
                // the call then fails.
                if(listener != null)
                    listener.onNotifyEvent(STARTING_TRANSACTION, NotificationType.WAIT_NOTIFICATION);
                
                if(request!=null && config!=null){
                    setTransactionRequest(request);   
                    setElectronicPaymentConfig(config);
                    controlFlow();
                }
                else{
                    if(listener != null)
                        listener.onException(CONFIGURATION_ERROR);
                }
            }
        }.start();
    }
    
    public void cancelTransaction()
    {
        // Does nothing when no gateway is set.
        if(gateway!=null)
            gateway.cancel();
    }
    
    /**
     * behavior is set only by setIElectronicPaymentGateway, so a gateway must be set first;
     * without one the listener receives CONFIGURATION_ERROR. Both types currently take the same
     * path.
     */
    public void controlFlow()
    {
        if(behavior == null) {
            if(listener != null)
                listener.onException(CONFIGURATION_ERROR);
            return;
        }
         switch(behavior)
        {
            case PhysicalDevice:
                onlyPinpadManagement(); 
                break;
                
            case WebService:    
                onlyPinpadManagement();
                break;
                
            default:
                break;
        }
    }
 
    public void setTransactionRequest(TransactionRequest request) {    
        this.request = request;
    }

    public TransactionRequest getTransactionRequest() {
        return this.request;
    }
    
    public void setElectronicPaymentConfig (ElectronicPaymentConfig config) {
        this.config = config;
    }
    
    public ElectronicPaymentConfig getElectronicPaymentConfig(){
        return this.config;
    }
    
    public void setOnElectronicPaymentListener(OnElectronicPaymentListener listener) {
        this.listener = listener;
    }
    
    /**
     * Registering this object as the gateway's listener is what later routes
     * onResourcesAreInitialized and the response callbacks back through this class.
     */
    public void setIElectronicPaymentGateway (IElectronicPaymentGateway gateway) {
        this.gateway = gateway;
        
        if(this.gateway != null) {
            this.gateway.setOnElectronicPaymentGatewayListener(this);
            this.behavior = gateway.getBehavior();
        }
    }
    
    public IElectronicPaymentGateway getIElectronicPaymentGateway() {
        return this.gateway;
    }
    
    protected boolean isCardReadStep()
    {
        return this.cardReadStep;
    }
    
    protected void setCardReadStep(boolean set)
    {
        this.cardReadStep = set;
    }
    
    protected boolean isIntroducePinStep()
    {
        return this.introducePinStep;
    }
    
    protected void setIntroducePinStep(boolean set)
    {
        this.introducePinStep = set;
    }
    
    protected boolean isWsCommStep()
    {
        return this.wsCommStep;
    }
    
    protected void setWsCommStep(boolean set)
    {
        this.wsCommStep = set;
    }   
    
    public boolean isInitialized()
    {
        // False when no gateway is set; otherwise the gateway's own answer.
        return gateway!=null? this.gateway.isInitialized() : false;
    }
    
    public GatewayType getElectronicPaymentBehavior()
    {
        return this.behavior;
    }

    /**
     * IElectronicPaymentGatewayListener
     */ 
    
    @Override
    public void onResourcesAreInitialized() {
        // Runs the operation on its own thread so the gateway's callback returns immediately. For
        // example, a request of type Return calls performRefund, which calls
        // gateway.refund(config, request). Types not listed here, such as Search or Cancellation,
        // start no operation.
        new Thread() {
            @Override
            public void run() {
                super.run();
                switch(request.getTransactionType()) {
                    case Sale:
                        performSale();
                        break;
                        
                    case Return:
                        performRefund();
                        break;
                        
                    case PreAuthorization:
                        performPreAuthorization();
                        break;
                        
                    case PostAuthorization:
                        performPostAuthorization();
                        break;
                        
                    case TransactionSearch:
                        searchTransaction();
                        break;
                        
                    case AdjustTips:
                        adjustTips();
                        break;
                        
                    case VoiceAuthorization:
                        voiceAuthorization();
                        break;
                        
                    case CheckBalance:
                        checkBalance();
                        break;
                        
                    case BatchClose:
                        batchClose();
                        break;
                        
                    case Void: 
                        performVoid();
                        break;
                }
            }
        }.start();
    }
    
    /**
     * CONTROL FLOW
     */
    
    public void onlyPinpadManagement() {
        // This is the only step for both behaviors. It asks the gateway to prepare resources, and
        // the operation itself runs only when the gateway calls onResourcesAreInitialized. An
        // ElectronicPaymentException is printed and its message is sent to the listener.
        if(gateway!=null && request!=null && config!=null){                
            try {
                gateway.initializeTransactionResources(config, request);
            } catch(ElectronicPaymentException epe) {
                System.out.println("ELECTRONIC PAYMENT EXCEPTION > " + epe.getMessage());
                if(listener != null)
                    listener.onException(epe.getMessage());
            }
        }
        else if(listener != null)
            listener.onException(CONFIGURATION_ERROR);
    }
    
    public void withoutPinpadManagement() {
    }
    
    public void onlyPinManagedByPinpad() {
        
    }
    
    public void pinAndWSManagedByPinpad() {
        // Only validates: it reports an error when the request or config is missing and otherwise
        // does nothing.
        if(request==null || config==null){
            if(listener != null) {
                listener.onException("Error transacción mal configurada");
            }
        }
    }
    
    /**
     * Operaciones soportadas por electronic payment
     */
    public void batchClose() {
        // Each operation method below forwards the stored config and request to the matching
        // gateway call and does nothing without a gateway.
        if(gateway != null)
            gateway.batchClose(config, request);
    }
    
    public void performVoid() {
        if(gateway != null)
            gateway.perfomVoid(config, request);
    }
    
    public void closeResources() {
        // Releases gateway resources; this class never calls it, so the caller decides when.
        if(gateway != null)
            gateway.close();
    }

    public void searchTransaction() {
        // Sends a wait notice to the listener before querying the gateway.
        if(listener!=null)
            listener.onNotifyEvent("Empezando la consulta de transacciones", NotificationType.WAIT_NOTIFICATION);
        
        gateway.search(config, request);
    }
    
    public void performSale() {
        if(gateway != null)
            gateway.sale(config, request);
    }
    
    public void performRefund() {
        if(gateway != null)
            gateway.refund(config, request);
    }
    
    public void performPreAuthorization() {
        if(gateway != null)
            gateway.preAuthorization(config, request);
    }
    
    public void performPostAuthorization() {
        if(gateway != null)
            gateway.postAuthorization(config, request);
    }
    
    public void adjustTips() {
        if(gateway != null)
            gateway.adjustTips(config, request);
    }
    
    public void voiceAuthorization() {
        
    }
    
    public void checkBalance() {
        if(gateway != null)
            gateway.checkBalance(config, request);
    }
    
    /**
     * IElectronicPaymentGatewayListener
     */
    
    @Override
    public void onCreditCardReaded(String stripData) {
        
    }

    @Override
    public void onPinIntroduced(String encriptedData) {
        
    }

    @Override
    public void onUserResponse(TransactionType transType, CallbackResponse callbackResponse) {
        // Passes the gateway's CallbackResponse unchanged to the listener as a required user
        // action; DeferPaymentCallback is one such subtype.
        if (listener != null) {
            listener.onUserActionRequired(transType, callbackResponse);
        }        
    }

    @Override
    public void onNotifyEvent(String message, NotificationType notificationType) {
        if(listener != null){
            listener.onNotifyEvent(message, notificationType);
        }
    }

    @Override
    public void onException(String message) {
        if(listener != null)
            listener.onException(message);
    }

    @Override
    public void onOperationResponse(TransactionType responseId, TransactionResponse response) {
        // Each listed type is forwarded unchanged to onReturnCode; types left out of the switch,
        // such as TransactionSearch or VoiceAuthorization, are dropped.
        if(listener != null)
            switch(responseId) {
                case Sale:
                    listener.onReturnCode(responseId, response);
                    break;
                case Search:
                    listener.onReturnCode(responseId, response);
                    break;
                case Cancellation:
                    listener.onReturnCode(responseId, response);
                    break;
                case Return:
                    listener.onReturnCode(responseId, response);
                    break;
                case PreAuthorization:
                    listener.onReturnCode(responseId, response);
                    break;
                case PostAuthorization:
                    listener.onReturnCode(responseId, response);
                    break;
                case AdjustTips:
                    listener.onReturnCode(responseId, response);
                    break;
                case CheckBalance:
                    listener.onReturnCode(responseId, response);
                    break;
                case BatchClose:
                    listener.onReturnCode(responseId, response);
                    break;
                case Void:
                    listener.onReturnCode(responseId, response);
                    break;
            }        
    }

    @Override
    public void onOperationResponse(TransactionType responseId, List<TransactionResponse> response) {
        // List results are forwarded only for Search; any other type is ignored.
        if(listener != null)
            switch(responseId) {
                case Search:
                    listener.onReturnCode(responseId, response);
                    break;
            }
    }

}
