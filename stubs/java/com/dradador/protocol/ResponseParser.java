package com.dradador.protocol;

import com.dradador.parameters.DecodedTagData;
import com.dradador.parameters.IOState;
import com.dradador.parameters.InventoryOption;
import com.dradador.parameters.State;
import com.dradador.parameters.TagInformationFormat;
import com.dradador.parameters.b2e.BaseTagData;
import com.dradador.protocol.command.IoCommand;
import com.dradador.protocol.command.response.ReadTagResult;
import com.dradador.protocol.command.response.WriteTagResult;
import com.dradador.protocol.command.response.device.data.DeviceDataResult;
import com.dradador.protocol.command.response.eeprom.EepromData;

import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the UHF RFID reader SDK (not served by any registry): turns the stand-in reader's
 * reply lines into listener calls: "OK", "ERROR text", "VERSION text", "VALUE setting value",
 * "DATA epc hex" (words read from a tag) and, unasked, "TAG epc" (a tag found by the inventory).
 */
public class ResponseParser {
    public interface ResponseListener {
        void didGetFirmwareVersion(String firmwareVer);

        void didGeneralSuccess(String name, byte[] version);

        void didGeneralError(String commandId, String errorMessage);

        void didGetWiFiMacAddress(String wiFiMacAddress);

        void didGetInventoryOption(InventoryOption inventoryOption);

        void didGetTriggerState(Map<TriggerPin, State> triggerPinStateMap);

        void didWriteEEPROM(EepromData result);

        void didIOStatsChangedEventHandler(IoPin gpio, IOState ioState);

        void didDiscoverTagInfo(TagInformationFormat tag);

        void didDiscoverTagInfoEx(DecodedTagData decodedTagData);

        void didTagRemoved(TagInformationFormat tag);

        void didReadEEPROM(EepromData result);

        void didWriteTag(byte[] epc, List<WriteTagResult> datas);

        void didReadTag(byte[] epc, List<ReadTagResult> datas);

        void didReadTagEx(BaseTagData data);

        void didGetIoState(Map<IoPin, IoCommand.PinState> ioPinAndStateList);

        void didGetDeviceData(DeviceDataResult deviceData);
    }

    private final ResponseListener listener;

    public ResponseParser(ResponseListener listener) {
        this.listener = listener;
    }

    /** One reply line; commandName names the command it answers in an error. */
    public void parse(String line, String commandName) {
        String[] words = line.split(" ", 3);
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        switch (words[0]) {
            case "TAG":
                listener.didDiscoverTagInfo(new TagInformationFormat(words[1]));
                break;
            case "OK":
                listener.didGeneralSuccess(commandName, null);
                break;
            case "VERSION":
                listener.didGetFirmwareVersion(rest);
                break;
            case "VALUE":
                listener.didReadEEPROM(new EepromData(EepromData.Address.valueOf(words[1]), words[2]));
                break;
            case "DATA":
                byte[] data = HexFormat.of().parseHex(words.length > 2 ? words[2] : "");
                listener.didReadTag(HexFormat.of().parseHex(words[1]), List.of(new ReadTagResult(words[1], data)));
                break;
            case "ERROR":
                listener.didGeneralError(commandName, ErrorCode.getErrorMessage(ErrorCode.ERR_READER.getValue()) + ": " + rest);
                break;
            default:
                listener.didGeneralError(commandName, "Unknown reply: " + line);
        }
    }
}
