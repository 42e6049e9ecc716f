package icg.gateway.entities;

import icg.gateway.entities.ElectronicPaymentConfig.GatewayType;

import java.util.List;

/**
 * Operations return nothing. Results, prompts and errors come back through the listener registered
 * with setOnElectronicPaymentGatewayListener, and ElectronicPayment waits for
 * onResourcesAreInitialized before calling an operation.
 */
public interface IElectronicPaymentGateway {
    public EPaymentGateway getGateway();
    /**
     * ElectronicPayment reads this once, when the gateway is set, to pick its control flow.
     */
    public GatewayType getBehavior();
    public boolean needExternalCardInput();
    /**
     * Inicializa los recursos que sean necesarios 
     * para la transacción como host, pass, pinpad, etc
     * @param config
     * @throws ElectronicPaymentException 
     */
    public void initializeTransactionResources(ElectronicPaymentConfig config, TransactionRequest request) throws ElectronicPaymentException;
    /**
     * Se verifica si las variables declaras del host, user, pass, pinpad, etc son correctas
     */
    public boolean isInitialized();
    /**
     * Con estos métodos se informa cuales operaciones son soportadas
     */
    public boolean supportsPartialRefund();
    public boolean supportsTipAdjustment();
    public boolean supportsBatchClose();
    public boolean supportsCancel();
    public boolean supportsNegativeSales();
    /**
     * Tipos de pago soportados
     */
    public List<TenderType> getSupportedTenderType();
    /**
     * Este método es el listener para la salida/respuesta de los eventos de la clase
     * @param listener 
     */
    public void setOnElectronicPaymentGatewayListener(IElectronicPaymentGatewayListener listener);
    /**
     * Operaciones soportadas por electronic payment
     */
    public void sale(ElectronicPaymentConfig config, TransactionRequest request);
    /**
     * Each operation gets the same config and request that were passed to
     * initializeTransactionResources.
     */
    public void refund(ElectronicPaymentConfig config, TransactionRequest request);
    public void preAuthorization(ElectronicPaymentConfig config, TransactionRequest request);
    public void postAuthorization(ElectronicPaymentConfig config, TransactionRequest request);
    public void batchClose(ElectronicPaymentConfig config, TransactionRequest request);
    public void checkBalance(ElectronicPaymentConfig config, TransactionRequest request);
    public void adjustTips(ElectronicPaymentConfig config, TransactionRequest request);
    public void perfomVoid(ElectronicPaymentConfig config, TransactionRequest request);
    /**
     * Called by ElectronicPayment.closeResources.
     */
    public void close();    
    /**
     * Hace la consulta del listado de resultados a la transacción
     * @param config
     * @param request
     */
    public void search(ElectronicPaymentConfig config, TransactionRequest request);

    /**
     * ElectronicPayment.cancelTransaction calls this from the caller's thread while the operation
     * runs on another one.
     */
    void cancel();
}
