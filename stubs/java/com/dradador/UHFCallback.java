package com.dradador;

import com.dradador.parameters.ActiveMode;
import com.dradador.parameters.BarcodeFormat;
import com.dradador.parameters.BuzzerOperationMode;
import com.dradador.parameters.DecodedTagData;
import com.dradador.parameters.IONumber;
import com.dradador.parameters.IOState;
import com.dradador.parameters.InventoryOption;
import com.dradador.parameters.LinkFrequency;
import com.dradador.parameters.OutputInterface;
import com.dradador.parameters.RfSensitivityLevel;
import com.dradador.parameters.RxDecodeType;
import com.dradador.parameters.ScanMode;
import com.dradador.parameters.Session;
import com.dradador.parameters.State;
import com.dradador.parameters.TagInformationFormat;
import com.dradador.parameters.Target;
import com.dradador.parameters.b2e.BaseTagData;
import com.dradador.parameters.event.BaseTagEvent;

import java.util.Map;
import java.util.Set;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): what a UHF device reports to its user; each call a user doesn't take does nothing. */
public interface UHFCallback {
    default void didGeneralSuccess(String commandId) {}

    default void didGeneralError(String commandId, String errorMessage) {}

    default void didDiscoverTagInfo(TagInformationFormat tag) {}

    default void didDiscoverTagInfoEx(DecodedTagData decodedTagData) {}

    default void didTagRemoved(TagInformationFormat tag) {}

    default void didReadTag(String epcHeader, String epc, byte[] data) {}

    default void didReadTagEx(BaseTagData data) {}

    default void didWriteTag(String epcHeader, String epc) {}

    default void didGetFirmwareVersion(String firmwareVer) {}

    default void didGetBleFirmwareVersion(String bleFirmwareVer) {}

    default void didGetBleDeviceName(String bleDeviceName) {}

    default void didGetWiFiMacAddress(String wiFiMacAddress) {}

    default void didGetRemoteHost(int port, String host) {}

    default void didGetRfPower(byte rfPower) {}

    default void didGetRfSensitivity(RfSensitivityLevel rfSensitivityLevel) {}

    default void didGetRxDecode(RxDecodeType rxDecodeType) {}

    default void didGetSessionAndTarget(Session session, Target target) {}

    default void didGetLinkFrequency(LinkFrequency linkFrequency) {}

    default void didGetQValue(byte qValue) {}

    default void didGetFrequencyList(Set<Double> frequencies) {}

    default void didGetInventoryActiveMode(ActiveMode activeMode) {}

    default void didGetInventoryOption(InventoryOption inventoryOption) {}

    default void didGetInventoryRoundInterval(int millisecond) {}

    default void didGetTagRemovedThreshold(int millisecond) {}

    default void didGetTagPresentedRepeatInterval(int millisecond) {}

    default void didGetTagEventInterval(int millisecond) {}

    default void didGetTriggerType(Set<?> triggerTypes) {}

    default void didGetCommandTriggerState(State state) {}

    default void didGetBuzzerOperationMode(BuzzerOperationMode buzzerOperationMode) {}

    default void didGetVibratorState(State vibratorState) {}

    default void didGetPostDataDelimiter(Set<?> postDataDelimiters) {}

    default void didGetTagMemorySelection(Set<?> selectedMemories) {}

    default void didGetEventType(BaseTagEvent baseTagEvent) {}

    default void didGetOutputInterfaces(State mode, Set<OutputInterface> interfaces) {}

    default void didGetOutputInterface(OutputInterface outputInterface) {}

    default void didGetFilter(Set<?> filters) {}

    default void didGetPrefix(byte[] prefix) {}

    default void didGetSuffix(byte[] suffix) {}

    default void didGetTidDelimiter(byte tidDelimiter) {}

    default void didGetScanMode(ScanMode scanMode) {}

    default void didGetBarcodeReadFormat(BarcodeFormat barcodeFormat) {}

    default void didGetIOState(Map<IONumber, IOState> ioStates) {}

    default void didIOStatsChangedEventHandler(IONumber ioNumber, IOState ioState) {}
}
