package com.dradador.parameters;

import java.util.List;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): a tag's data decoded by the reader; no reply of the stand-in reader carries it. */
public abstract class DecodedTagData {
    public abstract List<DecodedData> getDecodedDataList();

    public interface DecodedData {
        String getOutputDataType();

        String getHexStringData();
    }
}
