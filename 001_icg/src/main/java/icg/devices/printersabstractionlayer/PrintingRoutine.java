package icg.devices.printersabstractionlayer;

import icg.devices.printersabstractionlayer.Format.FormatCodes;

/** Base of the print routines: the formats they print with. */
public class PrintingRoutine {
    public FormatCodes[] normalFormat = {FormatCodes.NORMAL};
    public FormatCodes[] boldFormat = {FormatCodes.BOLD};
    public FormatCodes[] bigSizeFormat = {FormatCodes.BIG_SIZE};
    public FormatCodes[] hugeSizeFormat = {FormatCodes.BIG_SIZE_DOUBLE_WIDTH};
}
