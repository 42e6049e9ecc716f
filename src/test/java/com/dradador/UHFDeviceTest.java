/*
 * Drives a UHFDevice against a StandInRfidReader on loopback and checks what the application sees
 * through its callbacks. connect points the device at the reader's port through the icg.uhf.reader
 * system property, which forgetReader clears after each test. Every callback appends to one shared
 * list, and waitFor polls that list. Each test then compares the whole ordered list, so it checks
 * both which callbacks fired and in what order.
 */
package com.dradador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradador.parameters.MemoryBank;
import com.dradador.parameters.TagInformationFormat;
import com.dradador.parameters.TagPresentedType;

import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.rfid.StandInRfidReader;

/** The UHF reader device against the stand-in reader on loopback (nothing in the program creates one). */
@RunWith(RobolectricTestRunner.class)
public class UHFDeviceTest {

    static final String EPC = "3074257BF7194E4000001A85", OTHER = "3074257BF7194E4000001A86";

    /**
     * Thread-safe because the callbacks may add from the device's own threads while the test
     * thread polls the size and then compares the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Data from the last didReadTag call; the first test expects it to equal the bytes of EPC.
     */
    private byte[] read;

    private UHFDevice connect(StandInRfidReader reader) {
        // The reader address goes through a system property that is set before the device is built
        // and connected.
        System.setProperty("icg.uhf.reader", "127.0.0.1:" + reader.getPort());
        UHFDevice device = new UHFDevice(new BaseDeviceInfo("UHF-0001")) {};
        device.setUHFCallback(new UHFCallback() {
            @Override
            public void didDiscoverTagInfo(TagInformationFormat tag) {
                events.add("tag " + tag.getEPCHex());
            }

            @Override
            public void didReadTag(String epcHeader, String epc, byte[] data) {
                read = data;
                events.add("read " + epc);
            }

            @Override
            public void didGeneralError(String commandId, String errorMessage) {
                events.add(commandId + ": " + errorMessage);
            }
        });
        // Fails the test here if the device cannot connect, rather than later on missing events.
        assertTrue(device.connect());
        return device;
    }

    @After
    public void forgetReader() {
        System.clearProperty("icg.uhf.reader");
    }

    /**
     * Polls up to 100 times at 50 ms each, about 5 seconds in all. It returns quietly on timeout,
     * so the assertEquals that follows shows whatever did arrive.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 100 && events.size() < count; i++)
            Thread.sleep(50);
    }

    @Test
    public void anInventoryReadsTheTagsInTheReadersFieldAndATagsEpcBank() throws Exception {
        try (StandInRfidReader reader = new StandInRfidReader(0)) {
            reader.addTag(EPC);
            reader.addTag(OTHER);
            UHFDevice device = connect(reader);
            device.startInventory(TagPresentedType.PC_EPC);
            // The EPC goes in lower-case although the reader was given it upper-case. The expected
            // read event and data still carry the upper-case EPC.
            device.readTag(EPC.toLowerCase(), MemoryBank.EPC, 2, 6);
            waitFor(3);
            device.stopInventory();
            device.destroy();
            assertEquals(List.of("tag " + EPC, "tag " + OTHER, "read " + EPC), events);
            assertArrayEquals(HexFormat.of().parseHex(EPC), read);
        }
    }

    @Test
    public void aBadParameterIsReportedWithoutReachingTheReaderAndTheReadersErrorsUnderTheCommand() throws Exception {
        try (StandInRfidReader reader = new StandInRfidReader(0)) {
            UHFDevice device = connect(reader);
            // The power value is expected to be refused as "Parameter error" under SET_RF_POWER
            // without reaching the reader, just like the non-hex EPC below.
            device.setRfPower(true, (byte) 31);
            device.readTag("not hex", MemoryBank.EPC, 2, 6);
            // A well-formed read does reach the reader, which holds no tags here, so its error
            // comes back under the READ_TAG command id.
            device.readTag(EPC, MemoryBank.EPC, 2, 6);
            waitFor(3);
            device.destroy();
            assertEquals(List.of("SET_RF_POWER: Parameter error", "READ_TAG: Parameter error",
                    "READ_TAG: Reader error: no tag " + EPC), events);
        }
    }
}
