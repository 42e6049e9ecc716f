package icg.tpv.business.models.scaleConfiguration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import icg.tpv.entities.devices.ScaleDevice;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** A scale's stream is cut into frames (start to end sequence), which the parser reads as the device's settings say. */
public class ScaleStreamBufferTest {

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static ScaleDevice scale() {
        ScaleDevice scale = new ScaleDevice();
        scale.setModel("STANDARD");
        scale.startSequence = "2";       // STX
        scale.endSequence = "13,10";     // CR LF
        scale.notEstableFlag = "85";     // U
        scale.weightStartPosition = 2;
        scale.weightEndPosition = 8;
        scale.hasDecimalSeparator = true;
        scale.decimalSeparatorChar = ".";
        return scale;
    }

    @Test
    public void framesAreCutAcrossReadsAndReadByTheParser() {
        ScaleStreamBuffer stream = new ScaleStreamBuffer(scale());
        ScaleSequenceParser parser = new ScaleSequenceParser();
        parser.setDevice(scale());

        // bytes before the start sequence belong to no frame; a frame comes whole only with its end sequence
        assertNull(stream.handleInput(bytes("g\r\n\u0002U001.2")));
        byte[] moving = stream.handleInput(bytes("50\r\n\u0002S001.250\r"));
        assertArrayEquals(bytes("\u0002U001.250\r\n"), moving);
        assertNull(stream.handleInput(new byte[0]));
        byte[] stable = stream.handleInput(bytes("\n"));
        assertArrayEquals(bytes("\u0002S001.250\r\n"), stable);

        ScaleResult first = parser.parse("STANDARD", moving), second = parser.parse("STANDARD", stable);
        assertFalse(first.isEstableWeight);
        assertEquals(0, new BigDecimal("1.250").compareTo(second.weight));
        assertTrue(second.isEstableWeight && second.isValidSequence);
    }

    @Test
    public void twoFramesOfOneReadComeOneAfterTheOther() {
        ScaleStreamBuffer stream = new ScaleStreamBuffer(scale());
        assertArrayEquals(bytes("\u0002S000.100\r\n"), stream.handleInput(bytes("\u0002S000.100\r\n\u0002S000.200\r\n")));
        assertArrayEquals(bytes("\u0002S000.200\r\n"), stream.handleInput(new byte[0]));
        assertNull(stream.handleInput(new byte[0]));
    }
}
