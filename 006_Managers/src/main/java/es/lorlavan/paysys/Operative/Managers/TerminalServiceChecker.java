/*
 * Checks whether a terminal's service list contains the requested service names, using exact,
 * case-sensitive string equality; hasService wraps a single name in a list for hasAllServices.
 */
package es.lorlavan.paysys.Operative.Managers;

import java.util.Arrays;
import java.util.List;

class TerminalServiceChecker {

    protected static boolean hasService(RedCLSTerminalData terminal, String service) {
        return hasAllServices(terminal, Arrays.asList(service));
    }

    protected static boolean hasAllServices(RedCLSTerminalData terminal, List<String> services) {
        // A null terminal throws a NullPointerException here.
        List<String> terminalServices = terminal.getServices();

        for (String service : services) {
            boolean included = false;

            for (String ts : terminalServices)
                if (ts.equals(service)) {
                    included = true;
                    break;
                }

            // The first missing name returns false, and an empty request list returns true.
            // Example: terminal [A,B] with request [A,C] gives false.
            if (!included)
                return false;
        }

        return true;
    }
}
