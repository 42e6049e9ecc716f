package com.dradador.protocol.command.response.eeprom;

import com.dradador.parameters.LinkFrequency;
import com.dradador.parameters.RfSensitivityLevel;
import com.dradador.parameters.RxDecodeType;
import com.dradador.protocol.FrequencyRegion;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): a setting read from the reader, its text decoded by the setting's address. */
public class EepromData {
    private final Address address;
    private final Object value;

    public EepromData(Address address, String text) {
        this.address = address;
        this.value = address.decoder.apply(text);
    }

    public Address getAddress() {
        return address;
    }

    public Object getValue() {
        return value;
    }

    private static Set<Double> frequencies(String text) {
        Set<Double> frequencies = new LinkedHashSet<>();
        for (String frequency : text.split(","))
            frequencies.add(Double.valueOf(frequency));
        return frequencies;
    }

    public enum Address {
        RF_POWER(Byte::valueOf),
        RF_SENSITIVITY(RfSensitivityLevel::valueOf),
        RX_DECODE(RxDecodeType::valueOf),
        SESSION_AND_TARGET(SessionAndTargetSetting.Value::new),
        LINK_FREQUENCY(LinkFrequency::valueOf),
        Q_VALUE(QValueSetting.Value::new),
        FREQUENCY_REGION(FrequencyRegion::valueOf),
        FREQUENCY_LIST(EepromData::frequencies),
        INVENTORY_ROUND_INTERVAL(Integer::valueOf),
        TAG_REMOVED_THRESHOLD(Integer::valueOf);

        private final Function<String, Object> decoder;

        Address(Function<String, Object> decoder) {
            this.decoder = decoder;
        }
    }
}
