package icg.devices.printersabstractionlayer;

public enum PrintStatus {
    PRINT_OK, CONNECTION_FAILED, NO_PAPER, PAPER_ROLL_NEAR_END, TCP_UNEXPECTED_FIN, ERROR
}
