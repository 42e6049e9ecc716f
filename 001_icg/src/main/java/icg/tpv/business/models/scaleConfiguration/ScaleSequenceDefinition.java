/*
 * Describes where the parts of a scale frame sit: request, start and end bytes, inclusive weight
 * and unit position ranges, decimal handling and single-byte status flags. ScaleSequenceAnalizer
 * fills it from a sample frame and ScaleSequenceParser reads it; the string getters render byte
 * arrays in the comma-separated form that the parser's getBytesFromString splits.
 */
package icg.tpv.business.models.scaleConfiguration;

public class ScaleSequenceDefinition {

    public byte[] 	requestSequence = null;
    public byte[] 	startSequence = null;
    public int 		weightStartPosition = 0;
    public int 		weightEndPosition = 0;
    public boolean hasDecimalSeparator = true;
    public int 		decimalDigitsCount = 0;
    public boolean hasMeasureUnits = false;
    public int 		measureStartPosition = 0;
    public int 		measureEndPosition = 0;
    public byte[] 	endSequence = null;
    public boolean  hasDifferentSequences = false;
    public byte 	decimalSeparatorChar;
    /**
     * For each flag byte, 0 tells the parser that the flag is not configured.
     */
    public byte 	notStableFlag;
    public byte 	notStableTaredFlag;
    public byte 	taredFlag;
    public byte 	zeroFlag;

    /**
     * Length of the start bytes, which is also the index of the first byte after them; 0 when
     * there are none.
     */
    public int getStartSecuenceEndPosition () {
        return this.startSequence != null ? this.startSequence.length : 0;
    }

    public String getRequestSequenceAsString() {
        return getBytesAsString(this.requestSequence, false);
    }

    public String getStartSequenceAsString() {
        return getBytesAsString(this.startSequence, false);
    }

    public String getEndSequenceAsString() {
        return getBytesAsString(this.endSequence, false);
    }

    /**
     * Example: {2, -1} gives "2,255"; null or empty gives "", and every call in this class passes
     * false for includeSeparator.
     */
    private String getBytesAsString(byte[] sequence, boolean includeSeparator) {
        if (sequence == null || sequence.length == 0) return "";

        StringBuilder sb = new StringBuilder();

        boolean isFirst = true;
        for (int unsignedByte : sequence) {
            if (!isFirst)
                sb.append(",");
            else
                isFirst = false;

            if(includeSeparator)
                sb.append("#");

            sb.append(String.valueOf(unsignedToBytes((byte) (unsignedByte))));
        }

        return sb.toString();
    }

    private int unsignedToBytes(byte b) {
        return b & 0xFF;
    }
}
