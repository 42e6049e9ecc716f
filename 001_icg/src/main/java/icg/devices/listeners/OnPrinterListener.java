package icg.devices.listeners;

import icg.devices.printersabstractionlayer.PrintResult;

public interface OnPrinterListener {
    void onPrintFinished(PrintResult printResult);
}
