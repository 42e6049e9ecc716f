package es.lorlavan.paysys.PUP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.pinpad.StandInPinPad;

/** PUP frames: the library's request frames carry the length and a checksum the device accepts; the device's answers are read back; bad frames are refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PupFrameTest {
    /**
     * JUnit builds a new test object for each test method, so the setPupVersion(99) in one test
     * does not reach the others.
     */
    private final RedCLSConfigurationPinPadData config = new RedCLSConfigurationPinPadData(2, "pinpad", "127.0.0.1", 0);

    @Test
    public void requestFrameHasLengthAndChecksum() {
        byte[] f = RedCLSPupGenerationManager.MSG2001(config, "HOLA");
        int n = f.length;
        assertEquals(0x10, f[0]);
        assertEquals(0x02, f[1]);
        assertEquals(0x03, f[n - 3]);
        // The last two bytes are read high byte first, and each is masked with 0xFF so Java's
        // signed bytes don't sign-extend; bytes 0x12, 0x34 give 0x1234.
        assertEquals(StandInPinPad.crc(f, 2, n - 2), ((f[n - 2] & 0xFF) << 8) | (f[n - 1] & 0xFF));
        assertEquals("20010016@004HOLA", RedCLSPupUtils.recuperaMsgSinCabeceras(f));
    }

@Test
    public void badChecksumHeaderOrVersionIsRefused() {
        byte[] badCrc = StandInPinPad.frame("1010", "estado=0");
        // Flipping the lowest bit of the last checksum byte keeps the frame's shape but breaks its
        // checksum.
        badCrc[badCrc.length - 1] ^= 1;
        assertCode(1011, () -> RedCLSPupProcessingManager.responseProcess(config, badCrc));
        byte[] badHeader = StandInPinPad.frame("1010", "estado=0");
        badHeader[1] = 0x05;
        assertCode(1011, () -> RedCLSPupProcessingManager.responseProcess(config, badHeader));
        config.setPupVersion(99);
        assertCode(1020, () -> RedCLSPupGenerationManager.MSG2001(config, "HOLA"));
    }

    @Test
    public void accentedTextOfAnAnswerIsReadBack() {
        String xml = RedCLSPupProcessingManager.responseProcess(config, StandInPinPad.frame("1010", "estado=0%texto=Operación denegada"));
        assertEquals("Operación denegada", RedCLSXmlParser.parserCampoRespuesta(xml, "texto"));
    }

    private static void assertCode(int code, Runnable r) {
        try {
            r.run();
            // fail throws an AssertionError, which this catch does not take, so a call that
            // returns normally fails the test.
            fail("expected error " + code);
        } catch (RedCLSProcesoErroneoException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
