package icg.devices.printersabstractionlayer;

/** Outcome of a print job: its status and, on failure, the message to show. */
public class PrintResult {
    private PrintStatus printStatus;
    private String errorMessage = "";
    private String errorDetailedMessage = "";

    public PrintResult() {
    }

    public PrintResult(PrintStatus printStatus, String errorMessage) {
        this.printStatus = printStatus;
        this.errorMessage = errorMessage;
    }

    public PrintStatus getPrintStatus() { return printStatus; }
    public void setPrintStatus(PrintStatus printStatus) { this.printStatus = printStatus; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

    public String getErrorDetailedMessage() { return errorDetailedMessage; }
    public void setErrorDetailedMessage(String errorDetailedMessage) { this.errorDetailedMessage = errorDetailedMessage; }

    public boolean isPrintJobOK() {
        return printStatus == PrintStatus.PRINT_OK;
    }
}
