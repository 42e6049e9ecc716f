/*
 * Wraps a failure, keeping its message and sorting it into a ServiceErrorType plus a flag telling
 * whether it counts as a connection problem.
 */
package icg.tpv.services.cloud.other;

import icg.cloud.messages.EDetailedMsg;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.services.cloud.events.ServiceErrorType;

public class ServiceException extends Exception {
    public ServiceErrorType serviceErrorType;
    public boolean isConnectionProblem;

    public ServiceException(Exception ex) {
        super(ex.getMessage());

        serviceErrorType = ServiceErrorType.undefined;
        isConnectionProblem = false;

        // Defaults are undefined and false. A webservice connection failure counts as a central
        // connection problem. For detailed-message exceptions, the MySQL communications class name
        // in the text is checked before the timeout and migrating message ids, so it wins when
        // both match. Other ids keep the defaults.
        if (ex instanceof WsConnectionException) {
            serviceErrorType = ServiceErrorType.centralConnection;
            isConnectionProblem = true;
        }
        else if (ex instanceof EDetailedMsg) {
            EDetailedMsg edm = (EDetailedMsg) ex;
            if (edm.getDetailedMessage().contains("com.mysql.jdbc.exceptions.jdbc4.CommunicationsException")) {
                serviceErrorType = ServiceErrorType.sqlCommunication;
                isConnectionProblem = true;
            }
            else if (edm.getMessageId().equals("ConnectionTimeout")) {
                serviceErrorType = ServiceErrorType.timeOut;
                isConnectionProblem = true;
            }
            else if (edm.getMessageId().equals("MigratingDatabase")) {
                serviceErrorType = ServiceErrorType.migrating;
                isConnectionProblem = true;
            }
        }
    }
}
