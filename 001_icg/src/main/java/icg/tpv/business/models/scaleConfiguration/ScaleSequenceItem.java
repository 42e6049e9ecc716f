/*
 * One byte of a sample frame and its index in the frame; ScaleSequence fills position, value and
 * valueAsString, and the group constants number the frame parts from start to end sequence.
 */
package icg.tpv.business.models.scaleConfiguration;

public class ScaleSequenceItem {
    public static final int GROUP_START_SEQUENCE = 1;
    public static final int GROUP_WEIGHT = 2;
    public static final int GROUP_MEASURE = 3;
    public static final int GROUP_END_SEQUENCE = 4;

    public int position;
    public byte value;
    public String valueAsString;
    public int group = 0;
    public boolean isDecimalSeparator = false;
    public boolean isInDecimalPart = false;
    public boolean isSelected;
}
