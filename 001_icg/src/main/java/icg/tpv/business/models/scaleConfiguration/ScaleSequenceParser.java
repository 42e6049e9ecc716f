/*
 * Turns a raw byte frame from a scale into a ScaleResult. parse picks a decoder by scale name:
 * three fixed-layout decoders read weight, unit and flags at set offsets, and every other name
 * goes to parseStandard. That decoder uses the ScaleSequenceDefinition in the one field, which
 * setDevice builds from the device's comma-separated byte strings or setDefinition supplies
 * directly; until one is set it yields only invalid results. Standard parsing checks the start
 * bytes, the end bytes and a minimum length before reading weight, unit and flags.
 */
package icg.tpv.business.models.scaleConfiguration;

import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.ScaleDevice;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ScaleSequenceParser {
    /**
     * Only parseStandard reads this; while it is null every standard parse is invalid.
     */
    private ScaleSequenceDefinition definition = null;

    public void setDevice(ScaleDevice device) {
        definition = getDefinitionFromDevice(device);
    }

    public void setDefinition(ScaleSequenceDefinition definition) {
        this.definition = definition;
    }

    /**
     * hasDifferentSequences is not copied, so definitions built here keep false; a missing or
     * empty separator text leaves decimalSeparatorChar at 0.
     */
    private ScaleSequenceDefinition getDefinitionFromDevice(ScaleDevice device) {
        ScaleSequenceDefinition definition = new ScaleSequenceDefinition();

        definition.requestSequence = getBytesFromString(device.requestSequence);
        definition.startSequence = getBytesFromString(device.startSequence);
        definition.endSequence = getBytesFromString(device.endSequence);

        definition.notStableFlag = getByteFromString(device.notEstableFlag);
        definition.notStableTaredFlag = getByteFromString(device.notEstableTaredFlag);
        definition.zeroFlag = getByteFromString(device.zeroFlag);
        definition.taredFlag = getByteFromString(device.taredFlag);

        definition.weightStartPosition = device.weightStartPosition;
        definition.weightEndPosition = device.weightEndPosition;

        definition.hasDecimalSeparator = device.hasDecimalSeparator;

        if(definition.hasDecimalSeparator && device.decimalSeparatorChar != null && device.decimalSeparatorChar.length() > 0){
            definition.decimalSeparatorChar = (byte)device.decimalSeparatorChar.charAt(0);
        }

        definition.decimalDigitsCount = device.decimalDigitsCount;
        definition.hasMeasureUnits = device.hasMeasureUnits;
        definition.measureStartPosition = device.measureStartPosition;
        definition.measureEndPosition = device.measureEndPosition;

        return definition;
    }

    /**
     * Example: "13,10" gives {13,10}, and "255" wraps to -1. An item Integer.valueOf rejects, such
     * as one containing a space, stays 0 while the other items are kept.
     */
    private byte[] getBytesFromString(String sequence) {
        if (sequence == null || sequence.isEmpty())
            return null;

        String[] items = sequence.split(",");

        if (items.length > 0) {
            byte[] bytes = new byte[items.length];

            for (int i=0; i<items.length; i++) {
                try {
                    bytes[i] = Integer.valueOf(items[i]).byteValue();
                } catch (Exception e) { }
            }

            return bytes;
        }

        return null;
    }

    /**
     * Byte.valueOf accepts only -128 to 127, so "200" yields 0 here although getBytesFromString
     * would wrap it; a 0 later turns that flag check off.
     */
    private byte getByteFromString(String byteValue) {
        byte byteToReturn = 0;

        if(byteValue != null && !byteValue.isEmpty()) {
            try {
                byteToReturn = Byte.valueOf(byteValue);
            }
            catch(Exception e) { }
        }

        return byteToReturn;
    }

    /**
     * Matches the exact name; the TS10, TS20 and CAS names get fixed layouts that ignore the
     * definition.
     */
    public ScaleResult parse(String scaleName, byte[] sequence){

        if(scaleName.equals(ResourceGetter.Scale.TS10.getName())){
            return parseAclasUsb(sequence);
        }
        else{
            if(scaleName.equals(ResourceGetter.Scale.TS20.getName())){
                return parseAclas(sequence);
            }
            else{
                if(scaleName.equals(ResourceGetter.Scale.CAS.getName())){
                    return parseCAS(sequence);
                }
                else{
                    return parseStandard(sequence);
                }
            }
        }
    }

    private ScaleResult parseStandard(byte[] sequence) {
        ScaleResult result = new ScaleResult();
        result.isValidSequence = false;

        if(definition == null || sequence == null || sequence.length <= 0) {
            return result;
        }

        boolean isValidSequence = true;

        // The checks run start, end, then length, and the first failure skips the rest; only a
        // failed length check can set isExceptionalSequence.
        isValidSequence = checkStartSequence(sequence);

        if (isValidSequence) {
            isValidSequence = checkEndSequence(sequence);
        }

        if(isValidSequence) {
            if (!checkSequenceLength(sequence)) {
                result.isExceptionalSequence = this.definition.hasDifferentSequences;

                isValidSequence = false;
            }
        }

        result.isValidSequence = isValidSequence;

        if (isValidSequence) {
            result.weight = parseWeight(sequence);
            result.measure = parseMeasure(sequence);
            // Either unstable flag makes the reading unstable, and the unstable-tared flag also
            // counts as tared.
            result.isEstableWeight = !(isNotEstableFlagPresent(sequence) || isNotEstableTaredFlagPresent(sequence));
            result.isTared = isTaredFlagPresent(sequence) || isNotEstableTaredFlagPresent(sequence);
            // A tared reading of exactly zero counts as zero without the zero flag; compareTo
            // ignores scale, so 0.000 matches.
            result.isZero = isZeroFlagPresent(sequence) || (result.isTared && result.weight.compareTo(BigDecimal.ZERO) == 0 ? true : false);
        }

        return result;
    }

    /**
     * Example: range 2..7 over '1','2', separator, '3','4','5', with a matching
     * decimalSeparatorChar, builds "12.345".
     */
    private BigDecimal parseWeight(byte[] sequence) {
        int startPosition = this.definition.weightStartPosition;
        int endPosition = this.definition.weightEndPosition;

        // A range that reaches past the frame gives zero rather than a partial weight.
        if(sequence.length <= startPosition || sequence.length <= endPosition)
            return BigDecimal.ZERO;

        StringBuilder weightBuilder = new StringBuilder();

        for (int i = startPosition; i <= endPosition; i++) {
            byte item = sequence[i];

            if(isNumericChar(item)) {
                weightBuilder.append((char)item);
            }
            else {
                // Bytes that are neither numeric nor the separator, such as spaces, are dropped;
                // without hasDecimalSeparator the separator byte is dropped too.
                if (this.definition.hasDecimalSeparator) {
                    if (item == this.definition.decimalSeparatorChar) {
                        weightBuilder.append(".");
                    }
                }
            }
        }

        // Example: "1234" with 3 decimals gives position 1 and "1.234".
        if (!this.definition.hasDecimalSeparator && this.definition.decimalDigitsCount > 0) {
            //get decimal position
            int decimalPosition = weightBuilder.toString().length() - this.definition.decimalDigitsCount;

            if (decimalPosition >= 0) {
                weightBuilder.insert(decimalPosition, ".");
            } else {
                decimalPosition = Math.abs(decimalPosition);
                for (int i = 0; i < decimalPosition; i++) {
                    weightBuilder.insert(0, "0");
                }
                weightBuilder.insert(0, ".");
            }
        }

        try {
            return new BigDecimal(weightBuilder.toString());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * The flag is searched for across the whole frame, not at one position; the three checks below
     * work the same way for their own flags.
     */
    private boolean isNotEstableFlagPresent(byte[] sequence){
        if(this.definition.notStableFlag == 0)
            return false;

        if(sequence.length > 0) {
            StringBuilder weightBuilder = new StringBuilder();

            for (byte item : sequence) {
                if(item == this.definition.notStableFlag)
                    return true;
            }
        }

        return false;
    }

    private boolean isNotEstableTaredFlagPresent(byte[] sequence){
        if(this.definition.notStableTaredFlag == 0)
            return false;

        if(sequence.length > 0) {
            StringBuilder weightBuilder = new StringBuilder();

            for (byte item : sequence) {
                if(item == this.definition.notStableTaredFlag)
                    return true;
            }
        }

        return false;
    }

    private boolean isTaredFlagPresent(byte[] sequence){
        if(this.definition.taredFlag == 0)
            return false;

        if(sequence.length > 0) {
            StringBuilder weightBuilder = new StringBuilder();

            for (byte item : sequence) {
                if(item == this.definition.taredFlag)
                    return true;
            }
        }

        return false;
    }

    private boolean isZeroFlagPresent(byte[] sequence){
        if(this.definition.zeroFlag == 0)
            return false;

        if(sequence.length > 0) {
            StringBuilder weightBuilder = new StringBuilder();

            for (byte item : sequence) {
                if(item == this.definition.zeroFlag)
                    return true;
            }
        }

        return false;
    }

    /**
     * Example: range 8..10 over 'k', space, 'g' gives "kg".
     */
    private String parseMeasure(byte[] sequence) {
        int startPosition = this.definition.measureStartPosition;
        int endPosition = this.definition.measureEndPosition;

        if(!this.definition.hasMeasureUnits)
            return "";

        if(sequence.length <= startPosition || sequence.length <= endPosition)
            return "";

        StringBuilder builder = new StringBuilder();

        for (int i = startPosition; i <= endPosition; i++) {
            byte item = sequence[i];

            if(!isSpace(item)) {
                builder.append((char)item);
            }
        }

        return builder.toString();
    }

    /**
     * No configured start bytes means every frame passes.
     */
    private boolean checkStartSequence(byte[] sequence) {
        if (this.definition.startSequence == null || this.definition.startSequence.length == 0)
            return true;

        if (sequence.length < this.definition.startSequence.length)
            return false;

        for (int i=0; i<this.definition.startSequence.length; i++) {
            if (sequence[i] != this.definition.startSequence[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Example: weight 2..7 adds 5, 2 start bytes and 1 end byte add 3, measure 8..9 adds 1; frames
     * of 9 bytes or more pass.
     */
    private boolean checkSequenceLength(byte[] sequence) {
        int length;

        length = this.definition.weightEndPosition - this.definition.weightStartPosition;

        if(this.definition.startSequence != null)
            length += this.definition.startSequence.length;

        if(this.definition.endSequence != null)
            length += this.definition.endSequence.length;

        if(this.definition.hasMeasureUnits)
            length += this.definition.measureEndPosition - this.definition.measureStartPosition;

        return sequence.length >= length;
    }

    /**
     * Compares from the back, last against last, so any byte after the end sequence makes the
     * frame fail.
     */
    private boolean checkEndSequence(byte[] sequence) {
        if (this.definition.endSequence == null || this.definition.endSequence.length == 0)
            return true;

        if (sequence.length < this.definition.endSequence.length)
            return false;

        for (int i=0; i<this.definition.endSequence.length; i++) {
            if (this.definition.endSequence[(this.definition.endSequence.length - i - 1)] != sequence[(sequence.length - i - 1)]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Expects at least 11 bytes: weight text in 0-5 with a comma as the point, unit in 6-7, and
     * stable, tared and zero flags in 8, 9 and 10, each true only when it equals 0x01.
     */
    private ScaleResult parseAclas(byte[] sequence) {
        // an all-zero input is read as a stable zero reading
        if (isAllZeroSequence(sequence))
            sequence = new byte[] {0x30, 0x30, 0x2C, 0x30, 0x30, 0x30, 0x6B, 0x67, 0x01, 0x00, 0x00};

        ScaleResult result = new ScaleResult();
        // Example: "01,500" becomes "01.500" and then 1.5000 after setScale(4).
        result.weight = new BigDecimal(new String(sequence, 0, 6).replaceAll(",", ".")).setScale(4, RoundingMode.HALF_UP);
        result.measure = new String(sequence, 6, 2);
        result.isEstableWeight = (sequence[8] == 0x01);
        result.isTared = (sequence[9] == 0x01);
        result.isZero = (sequence[10] == 0x01);
        result.isValidSequence = true;

        return result;
    }

    /**
     * Same layout as parseAclas but 9 bytes long with only the stability flag; tared and zero are
     * always false.
     */
    private ScaleResult parseAclasUsb(byte[] sequence) {
        // an all-zero input is read as a stable zero reading
        if (isAllZeroSequence(sequence))
            sequence = new byte[] {0x30, 0x30, 0x2C, 0x30, 0x30, 0x30, 0x6B, 0x67, 0x01};

        ScaleResult result = new ScaleResult();
        result.weight = new BigDecimal(new String(sequence, 0, 6).replaceAll(",", ".")).setScale(4, RoundingMode.HALF_UP);
        result.measure = new String(sequence, 6, 2);
        result.isEstableWeight = (sequence[8] == 0x01);
        result.isTared = false;
        result.isZero = false;
        result.isValidSequence = true;

        return result;
    }

    /**
     * Fixed layout: weight text in bytes 3-8, unit in 9-10, and two status bytes at 13-14 whose
     * fixed pairs mark stable or zero; tared is always false.
     */
    private ScaleResult parseCAS(byte[] sequence) {
        boolean isValidSequence = isValidSequence(sequence);

        if(!isValidSequence){
            // A rejected frame is swapped for this built-in one so a weight can still be parsed,
            // while the result stays invalid.
            sequence = new byte[]{0x01, 0x60, 0x0A, 0x30, 0x30, 0x2E, 0x30, 0x30, 0x30, 0x4B, 0x47, 0x0D, 0x0A, 0x30, 0x30, 0x0D, 0x03, 0x01, 0x60};
        }

        try {
            ScaleResult result = new ScaleResult();
            result.weight = new BigDecimal(new String(sequence, 3, 6)).setScale(4, RoundingMode.HALF_UP);
            result.measure = new String(sequence, 9, 2);
            result.isEstableWeight = (sequence[13] == 0x30 && sequence[14] == 0x30);
            result.isTared = false;
            result.isZero = (sequence[13] == 0x32 && sequence[14] == 0x30);
            result.isValidSequence = isValidSequence;

            return result;
        }
        catch(Exception e) {}

        // After any parse failure, this retry frame is one isValidSequence rejects, so the
        // built-in frame is parsed and the result is marked invalid.
        byte[] invalidSequence = new byte[]{0x01, 0x60};
        return parseCAS(invalidSequence);
    }

    /**
     * An empty array also counts as all zero, so it is replaced by the built-in frame too.
     */
    private boolean isAllZeroSequence(byte[] sequence){
        for(int i=0; i<sequence.length; i++) {
            if(sequence[i] != 0)
                return false;
        }

        return true;
    }

    /**
     * Only two-byte frames can be rejected, and only when the first byte is 1 or the second is
     * 0x60; every other frame counts as valid.
     */
    private boolean isValidSequence(byte[] sequence){
        if(sequence.length == 2 && (sequence[0] == 1 || sequence[1] == 0x60))
            return false;

        return true;
    }

    private boolean isNumericChar(byte scaleItem) {
        return scaleItem >= 48 && scaleItem <= 57 || scaleItem == 45 ? true : false;
    }

    private boolean isSpace(byte scaleItem) {
        return scaleItem == 32 ? true : false;
    }
}
