/*
 * Builds stored records that hold a configuration id and an int value, loads them with setValue
 * into a system collection and a shop collection, and reads each one back by id. The default price
 * list is set in both collections with different values, and each collection must return its own
 * value.
 */
package icg.tpv.entities.configuration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Stored configuration records loaded into the parameter collections. */
public class SystemParameterCollectionTest {

    /**
     * Only configurationId and intValue are set, and each check reads the int value back through
     * getValue.
     */
    private static SystemParameterRecord record(int configurationId, int intValue) {
        SystemParameterRecord record = new SystemParameterRecord();
        record.configurationId = configurationId;
        record.intValue = intValue;
        return record;
    }

    @Test
    public void storedDefaultsAreLoadedIncludingThePriceList() {
        SystemParameterCollection system = new SystemParameterCollection();
        system.setValue(record(SystemParameter.DEFAULT_CURRENCY, 2));
        system.setValue(record(SystemParameter.DEFAULT_PRICELIST, 3));
        assertEquals(2, system.getParameter(SystemParameter.DEFAULT_CURRENCY).getValue());
        assertEquals(3, system.getParameter(SystemParameter.DEFAULT_PRICELIST).getValue());

        ShopParameterCollection shop = new ShopParameterCollection();
        shop.setValue(record(SystemParameter.DEFAULT_PRICELIST, 4));
        assertEquals(4, shop.getParameter(SystemParameter.DEFAULT_PRICELIST).getValue());
    }
}
