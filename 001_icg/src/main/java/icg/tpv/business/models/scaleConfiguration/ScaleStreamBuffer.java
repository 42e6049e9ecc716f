package icg.tpv.business.models.scaleConfiguration;

import icg.tpv.entities.devices.ScaleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a definition from the device and keeps a byte buffer for incoming input.
 */
public class ScaleStreamBuffer {
    private ScaleSequenceDefinition definition = null;
    private List<Byte> buffer = new ArrayList<>();
    private boolean hasStartSequence;

    public ScaleStreamBuffer(ScaleDevice device) {
        definition = getDefinitionFromDevice(device);

        // Decided once at construction, so later changes to the device are not seen.
        hasStartSequence = this.definition.startSequence != null && this.definition.startSequence.length > 0;
    }

    /**
     * Adds the bytes read from the scale and answers the first whole frame in the buffer (from the
     * start sequence, the bytes before it dropped, to the end sequence), or null while none is
     * whole. Without an end sequence each read is a frame. Call again with no bytes for the next
     * frame of one read.
     */
    public byte[] handleInput(byte[] sequence) {
        for (byte item : sequence)
            buffer.add(item);

        if (hasStartSequence) {
            while (!buffer.isEmpty() && !matches(definition.startSequence, 0)) {
                buffer.remove(0);
            }
        }

        byte[] end = definition.endSequence;
        int frameLength = 0;

        if (end == null || end.length == 0) {
            frameLength = buffer.size();
        } else {
            for (int i = hasStartSequence ? definition.startSequence.length : 0; frameLength == 0 && i + end.length <= buffer.size(); i++) {
                if (matches(end, i))
                    frameLength = i + end.length;
            }
        }

        if (frameLength == 0)
            return null;

        byte[] frame = new byte[frameLength];
        for (int i = 0; i < frameLength; i++)
            frame[i] = buffer.remove(0);

        return frame;
    }

    /** The bytes the scale is asked for a weight with, or null when it sends its weight unasked. */
    public byte[] getRequestSequence() {
        return definition.requestSequence;
    }

    /** Whether the buffer holds those bytes from that place (at its end, as far as it reaches). */
    private boolean matches(byte[] bytes, int from) {
        for (int i = 0; i < bytes.length && from + i < buffer.size(); i++) {
            if (buffer.get(from + i) != bytes[i])
                return false;
        }
        return from + bytes.length <= buffer.size() || from == 0;
    }

    /**
     * Must read device settings exactly as ScaleSequenceParser.getDefinitionFromDevice does, so
     * both classes build the same definition.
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

        // The separator byte is set only when enabled and non-empty; otherwise it stays 0.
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
     * Comma-separated decimals. Unparsable entries stay 0, and values above 255 wrap.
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
     * Unparsable or out-of-range values give 0, meaning the flag is unset.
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
}
