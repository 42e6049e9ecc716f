package icg.cloud.messages;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The program's texts: a shipped key gives its text, an unknown key gives itself. */
public class MsgCloudTest {

    @Test
    public void knownKeyGivesItsTextAndUnknownKeyGivesTheKey() {
        MsgCloud.initialize(1);
        assertEquals(1, MsgCloud.getLanguageId());
        assertEquals("Cash count", MsgCloud.getMessage("CashCount"));
        assertEquals("NoSuchKeyAnywhere", MsgCloud.getMessage("NoSuchKeyAnywhere"));
    }
}
