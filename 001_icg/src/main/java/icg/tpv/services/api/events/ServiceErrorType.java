package icg.tpv.services.api.events;

/**
 * Kind of failure passed to OnServiceErrorListener.onError alongside the message.
 */
public enum ServiceErrorType {
    undefined,
    cashdroConnection,
    centralConnection,
    externalConnection,
    hubConnection,      //error de conexión al servicio hub
    setupConnection,    //error de conexión con el servicio de setup
    timeOut
}
