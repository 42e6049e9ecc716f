/*
 * Categories that services pass to onError to classify a failure.
 */
package icg.tpv.services.cloud.events;

public enum ServiceErrorType {
	undefined, 
	sqlCommunication, 
	cashdroConnection, 
	centralConnection, 
	externalConnection, 
	hubConnection,
	setupConnection, 
	timeOut,
    migrating
}
