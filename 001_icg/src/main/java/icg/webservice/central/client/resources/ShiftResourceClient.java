/*
 * Wraps each action of the central server's shifts resource in one static call. Each call posts
 * through CentralResource with terminalId first and the method's arguments as named form fields,
 * every value turned to text with String.valueOf. Methods that return a ServiceResponseStream use
 * post and hand the still open reply to the caller, who reads and closes it. Void methods use
 * send, which closes the reply unread, so any answer body to them is dropped. Nothing is stored
 * between calls: URL, terminal id and timeout come with every call.
 */
package icg.webservice.central.client.resources;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;

import java.net.URI;

/** The central "shifts" resource: shifts, seller schedules, employee planning and schedule services. */
public class ShiftResourceClient {

    /**
     * The filter XML is the only field after terminalId. The caller parses and closes the returned
     * stream.
     */
    public static ServiceResponseStream loadShifts(URI url, String tpvId, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadShifts", tpvId, secondsTimeOut, "xmlFilter", xmlFilter);
    }

    /**
     * The edited shift goes as xmlData. Unlike deleteShift, the server's reply is handed back
     * unread.
     */
    public static ServiceResponseStream setShift(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "setShift", tpvId, secondsTimeOut, "xmlData", xmlData);
    }

    /**
     * The id is sent as decimal text, so shiftId 42 becomes "42". The reply is closed without
     * being read.
     */
    public static void deleteShift(URI url, String tpvId, int shiftId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "deleteShift", tpvId, secondsTimeOut, "shiftId", shiftId);
    }

    /**
     * Same form as loadShifts, posted to the loadShiftExceptions action instead.
     */
    public static ServiceResponseStream loadShiftExceptions(URI url, String tpvId, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadShiftExceptions", tpvId, secondsTimeOut, "xmlFilter", xmlFilter);
    }

    /**
     * Returns the answer to the saved exception for the caller to read and close.
     */
    public static ServiceResponseStream setShiftException(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "setShiftException", tpvId, secondsTimeOut, "xmlData", xmlData);
    }

    /**
     * The answer body is discarded, but a failing post still throws the declared exceptions.
     */
    public static void deleteShiftException(URI url, String tpvId, int shiftExceptionId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "deleteShiftException", tpvId, secondsTimeOut, "shiftExceptionId", shiftExceptionId);
    }

    /**
     * Posts terminalId alone, with no filter or data field.
     */
    public static ServiceResponseStream loadSellerSchedule(URI url, String tpvId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadSellerSchedule", tpvId, secondsTimeOut);
    }

    /**
     * Same shape as setShift, on the seller schedule action.
     */
    public static ServiceResponseStream setSellerSchedule(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "setSellerSchedule", tpvId, secondsTimeOut, "xmlData", xmlData);
    }

    /**
     * Deletes by numeric id; the reply is closed unread.
     */
    public static void deleteSellerSchedule(URI url, String tpvId, int sellerScheduleId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "deleteSellerSchedule", tpvId, secondsTimeOut, "sellerScheduleId", sellerScheduleId);
    }

    /**
     * The filter XML selects the planning to load, and the stream is returned open.
     */
    public static ServiceResponseStream loadEmployeePlanning(URI url, String tpvId, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadEmployeePlanning", tpvId, secondsTimeOut, "xmlFilter", xmlFilter);
    }

    /**
     * Two XML fields follow terminalId in this order: the edited planning, then its original
     * state.
     */
    public static ServiceResponseStream saveEmployeePlanning(URI url, String tpvId, String xmlData, String xmlOriginalState, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "saveEmployeePlanning", tpvId, secondsTimeOut, "xmlData", xmlData, "xmlOriginalState", xmlOriginalState);
    }

    /**
     * Like loadSellerSchedule, sends no field but terminalId.
     */
    public static ServiceResponseStream loadSellerScheduleExceptions(URI url, String tpvId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadSellerScheduleExceptions", tpvId, secondsTimeOut);
    }

    /**
     * The exception XML goes as xmlData, and the reply stream is returned to the caller.
     */
    public static ServiceResponseStream setSellerScheduleException(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "setSellerScheduleException", tpvId, secondsTimeOut, "xmlData", xmlData);
    }

    /**
     * The id is sent as text, and nothing from the reply is read.
     */
    public static void deleteSellerScheduleException(URI url, String tpvId, int sellerScheduleExceptionId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "deleteSellerScheduleException", tpvId, secondsTimeOut, "sellerScheduleExceptionId", sellerScheduleExceptionId);
    }

    /**
     * Deletes by filter XML rather than by id, and the reply is closed unread.
     */
    public static void deleteEmployeePlanning(URI url, String tpvId, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "deleteEmployeePlanning", tpvId, secondsTimeOut, "xmlFilter", xmlFilter);
    }

    /**
     * Posts terminalId alone and returns the reasons stream.
     */
    public static ServiceResponseStream loadAbsenceReasons(URI url, String tpvId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadAbsenceReasons", tpvId, secondsTimeOut);
    }

    /**
     * Each of the service load calls sends a single xmlFilter field and returns the open reply.
     */
    public static ServiceResponseStream loadScheduleServices(URI url, String tpvId, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadScheduleServices", tpvId, secondsTimeOut, "xmlFilter", xmlFilter);
    }

    public static ServiceResponseStream loadServiceList(URI url, String tpvId, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadServiceList", tpvId, secondsTimeOut, "xmlFilter", xmlFilter);
    }

    public static ServiceResponseStream loadServices(URI url, String tpvId, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadServices", tpvId, secondsTimeOut, "xmlFilter", xmlFilter);
    }

    public static ServiceResponseStream loadServicesSummary(URI url, String tpvId, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadServicesSummary", tpvId, secondsTimeOut, "xmlFilter", xmlFilter);
    }

    /**
     * Even the single-service lookup takes filter XML rather than an id.
     */
    public static ServiceResponseStream getService(URI url, String tpvId, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "getService", tpvId, secondsTimeOut, "xmlFilter", xmlFilter);
    }

    /**
     * Changes to a service go as xmlData, and no reply is read.
     */
    public static void updateService(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "updateService", tpvId, secondsTimeOut, "xmlData", xmlData);
    }

    /**
     * Same form as updateService, posted to the document action.
     */
    public static void updateServiceDocument(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "updateServiceDocument", tpvId, secondsTimeOut, "xmlData", xmlData);
    }

    /**
     * The reply is closed at once, so a caller gets no server-assigned data back from the insert.
     */
    public static void insertService(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "insertService", tpvId, secondsTimeOut, "xmlData", xmlData);
    }

    /**
     * The service to delete is identified by its data XML, not by an id.
     */
    public static void deleteService(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "deleteService", tpvId, secondsTimeOut, "xmlData", xmlData);
    }

    /**
     * Three ints follow terminalId in the order unitId, sectionId, tableId, each as decimal text.
     */
    public static ServiceResponseStream loadHistoryProducts(URI url, String tpvId, int unitId, int sectionId, int tableId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadHistoryProducts", tpvId, secondsTimeOut, "unitId", unitId, "sectionId", sectionId, "tableId", tableId);
    }

    /**
     * Sends sectionId then tableId; the stream is returned open.
     */
    public static ServiceResponseStream loadLastSellerFromService(URI url, String tpvId, int sectionId, int tableId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadLastSellerFromService", tpvId, secondsTimeOut, "sectionId", sectionId, "tableId", tableId);
    }

    public static ServiceResponseStream loadServicesBySeller(URI url, String tpvId, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "loadServicesBySeller", tpvId, secondsTimeOut, "xmlFilter", xmlFilter);
    }

    /**
     * Data XML goes out and the reply is dropped.
     */
    public static void updateServicesWithDeletedLines(URI url, String tpvId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "updateServicesWithDeletedLines", tpvId, secondsTimeOut, "xmlData", xmlData);
    }

    /**
     * Takes filter XML rather than data, and the reply is closed unread.
     */
    public static void updateExpiredServices(URI url, String tpvId, String xmlFilter, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "updateExpiredServices", tpvId, secondsTimeOut, "xmlFilter", xmlFilter);
    }

    /**
     * The long version is sent as decimal text, so 1234567890123 becomes "1234567890123".
     */
    public static ServiceResponseStream synchronizeServices(URI url, String tpvId, long version, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "synchronizeServices", tpvId, secondsTimeOut, "version", version);
    }

    /**
     * Sends the email address as given, then the service id as text.
     */
    public static void sendCloudServiceEmail(URI url, String tpvId, String email, int serviceId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "sendCloudServiceEmail", tpvId, secondsTimeOut, "email", email, "serviceId", serviceId);
    }

    /**
     * Three fields in order: email, xmlData, orderNumber. The reply is discarded.
     */
    public static void sendCloudServiceEmailWithInsert(URI url, String tpvId, String email, String xmlData, int orderNumber, int secondsTimeOut) throws WsServerException, WsConnectionException {
        CentralResource.send(url, "shifts", "sendCloudServiceEmailWithInsert", tpvId, secondsTimeOut, "email", email, "xmlData", xmlData, "orderNumber", orderNumber);
    }

    /**
     * Posts terminalId alone and returns the list stream.
     */
    public static ServiceResponseStream getValidPosListForShift(URI url, String tpvId, int secondsTimeOut) throws WsServerException, WsConnectionException {
        return CentralResource.post(url, "shifts", "getValidPosListForShift", tpvId, secondsTimeOut);
    }
}
