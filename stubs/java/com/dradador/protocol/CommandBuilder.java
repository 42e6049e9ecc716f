package com.dradador.protocol;

import com.dradador.command.BaseCommand;
import com.dradador.exceptions.ErrorParameterException;
import com.dradador.parameters.ActiveMode;
import com.dradador.parameters.LinkFrequency;
import com.dradador.parameters.LockAction;
import com.dradador.parameters.MemoryBank;
import com.dradador.parameters.RfSensitivityLevel;
import com.dradador.parameters.RxDecodeType;
import com.dradador.parameters.Session;
import com.dradador.parameters.Target;
import com.dradador.parameters.event.BaseTagEvent;
import com.dradador.parameters.event.TagPresentedEvent;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the UHF RFID reader SDK (not served by any registry): builds the command frames the
 * stand-in reader takes, checking their parameters. Settings go as "GET|SET T|H SETTING [value]"
 * (T: the transceiver's, H: the host module's); a user-defined frequency list as one "ADD" frame a
 * frequency after its region; an inventory as "START [TID] [REMOVE]" / "STOP"; tag access as
 * "READ|WRITE|LOCK|KILL epc …" ("*" for the tag in the field) with its access password last.
 */
public class CommandBuilder {
    private final ProtocolConfig config;

    public CommandBuilder(ProtocolConfig config) {
        this.config = config;
    }

    private static BaseCommand get(boolean isSentToTransceiver, String setting) {
        return new BaseCommand("GET", isSentToTransceiver ? "T" : "H", setting);
    }

    private static BaseCommand set(boolean isSentToTransceiver, String setting, Object value) {
        return new BaseCommand("SET", isSentToTransceiver ? "T" : "H", setting, String.valueOf(value));
    }

    private void checkInterval(int millisecond) throws ErrorParameterException {
        if (millisecond < 0 || millisecond > config.maxInterval)
            throw new ErrorParameterException("Interval out of range: " + millisecond);
    }

    /** A hex EPC or password, upper case; a password is 32 bits. */
    private static String hex(String text, boolean password) {
        byte[] bytes = HexFormat.of().parseHex(text);
        if (bytes.length == 0 || password && bytes.length != 4)
            throw new IllegalArgumentException("Bad hex value: " + text);
        return HexFormat.of().withUpperCase().formatHex(bytes);
    }

    private static String[] access(String command, String epcHex, String accessPassword, String... arguments) {
        List<String> words = new ArrayList<>(List.of(command, epcHex == null ? "*" : hex(epcHex, false)));
        words.addAll(List.of(arguments));
        if (accessPassword != null)
            words.add(hex(accessPassword, true));
        return words.toArray(new String[0]);
    }

    public BaseCommand getFrequencyRegion(boolean isSentToTransceiver) {
        return get(isSentToTransceiver, "FREQUENCY_REGION");
    }

    public BaseCommand getFrequencyList(boolean isSentToTransceiver) {
        return get(isSentToTransceiver, "FREQUENCY_LIST");
    }

    public BaseCommand getInventoryRoundInterval(boolean isSentToTransceiver) {
        return get(isSentToTransceiver, "INVENTORY_ROUND_INTERVAL");
    }

    public BaseCommand getLinkFrequency(boolean isSentToTransceiver) {
        return get(isSentToTransceiver, "LINK_FREQUENCY");
    }

    public BaseCommand getQValue(boolean isSentToTransceiver) {
        return get(isSentToTransceiver, "Q_VALUE");
    }

    public BaseCommand getRfPower(boolean isSentToTransceiver) {
        return get(isSentToTransceiver, "RF_POWER");
    }

    public BaseCommand getRfSensitivity(boolean isSentToTransceiver) {
        return get(isSentToTransceiver, "RF_SENSITIVITY");
    }

    public BaseCommand getRxDecode(boolean isSentToTransceiver) {
        return get(isSentToTransceiver, "RX_DECODE");
    }

    public BaseCommand getSessionAndTarget(boolean isSentToTransceiver) {
        return get(isSentToTransceiver, "SESSION_AND_TARGET");
    }

    public BaseCommand getTagRemovedThreshold(boolean isSentToTransceiver) {
        return get(isSentToTransceiver, "TAG_REMOVED_THRESHOLD");
    }

    public List<BaseCommand> setFrequencyRegion(boolean isSentToTransceiver, FrequencyRegion region, byte count)
            throws ErrorParameterException {
        if (region == FrequencyRegion.USER_DEFINE && count < 1)
            throw new ErrorParameterException("A user-defined region needs 1 to 127 frequencies: " + count);
        return new ArrayList<>(List.of(set(isSentToTransceiver, "FREQUENCY_REGION", region)));
    }

    public List<BaseCommand> setFrequencyList(boolean isSentToTransceiver, Set<Double> frequencies)
            throws ErrorParameterException {
        List<BaseCommand> commands = new ArrayList<>();
        for (Double frequency : frequencies) {
            if (frequency < config.minFrequency || frequency > config.maxFrequency)
                throw new ErrorParameterException("Frequency out of range: " + frequency);
            commands.add(new BaseCommand("ADD", isSentToTransceiver ? "T" : "H", "FREQUENCY_LIST", frequency.toString()));
        }
        return commands;
    }

    public BaseCommand setInventoryRoundInterval(boolean isSentToTransceiver, int millisecond) throws ErrorParameterException {
        checkInterval(millisecond);
        return set(isSentToTransceiver, "INVENTORY_ROUND_INTERVAL", millisecond);
    }

    public BaseCommand setTagRemovedThreshold(boolean isSentToTransceiver, int millisecond) throws ErrorParameterException {
        checkInterval(millisecond);
        return set(isSentToTransceiver, "TAG_REMOVED_THRESHOLD", millisecond);
    }

    public BaseCommand setLinkFrequency(boolean isSentToTransceiver, LinkFrequency linkFrequency) {
        return set(isSentToTransceiver, "LINK_FREQUENCY", linkFrequency);
    }

    public BaseCommand setQValue(boolean isSentToTransceiver, QValueParameter parameter, byte qValue) throws ErrorParameterException {
        if (qValue < 0 || qValue > config.maxQValue)
            throw new ErrorParameterException(parameter + " out of range: " + qValue);
        return set(isSentToTransceiver, "Q_VALUE", qValue);
    }

    public BaseCommand setRfPower(boolean isSentToTransceiver, byte rfPower) throws ErrorParameterException {
        if (rfPower < 0 || rfPower > config.maxRfPower)
            throw new ErrorParameterException("RF power out of range: " + rfPower);
        return set(isSentToTransceiver, "RF_POWER", rfPower);
    }

    public BaseCommand setRfSensitivity(boolean isSentToTransceiver, RfSensitivityLevel level) {
        return set(isSentToTransceiver, "RF_SENSITIVITY", level);
    }

    public BaseCommand setRxDecode(boolean isSentToTransceiver, RxDecodeType rxDecodeType) {
        return set(isSentToTransceiver, "RX_DECODE", rxDecodeType);
    }

    public BaseCommand setSessionAndTarget(boolean isSentToTransceiver, Session session, Target target) throws ErrorParameterException {
        if (session == null || target == null)
            throw new ErrorParameterException("Session and target are needed");
        return set(isSentToTransceiver, "SESSION_AND_TARGET", session + "/" + target);
    }

    /** Reading starts with the events asked for. */
    public BaseCommand setActiveMode(ActiveMode mode, BaseTagEvent event) {
        if (mode == ActiveMode.COMMAND)
            return new BaseCommand("STOP");
        TagPresentedEvent presented = (TagPresentedEvent) event;
        List<String> words = new ArrayList<>(List.of("START"));
        if (presented.isTidBank())
            words.add("TID");
        if (presented.isRemoveEvent())
            words.add("REMOVE");
        return new BaseCommand(words.toArray(new String[0]));
    }

    /** Back to answering commands; reading needs its events (the other form). */
    public BaseCommand setActiveMode(ActiveMode mode, Set<ActiveMode> modes) throws ErrorParameterException {
        if (mode != ActiveMode.COMMAND || !modes.contains(mode))
            throw new ErrorParameterException("Reading needs its tag events");
        return new BaseCommand("STOP");
    }

    public BaseCommand readTag(String epcHex, String accessPassword, MemoryBank memoryBank, int startAddress, int wordCount) {
        if (startAddress < 0 || wordCount < 1)
            throw new IllegalArgumentException("Bad range: " + startAddress + "+" + wordCount);
        return new BaseCommand(access("READ", epcHex, accessPassword, memoryBank.name(),
                Integer.toString(startAddress), Integer.toString(wordCount)));
    }

    public BaseCommand writeTag(String epcHex, String accessPassword, MemoryBank memoryBank, int startAddress, byte[] content) {
        if (startAddress < 0 || content.length == 0 || content.length % 2 != 0)
            throw new IllegalArgumentException("Content must be whole words");
        return new BaseCommand(access("WRITE", epcHex, accessPassword, memoryBank.name(),
                Integer.toString(startAddress), HexFormat.of().withUpperCase().formatHex(content)));
    }

    /** The EPC starts at word 2 of the EPC bank (after the CRC and PC words). */
    public BaseCommand writeEpc(String epcHex, String accessPassword, byte[] data) {
        return writeTag(epcHex, accessPassword, MemoryBank.EPC, 2, data);
    }

    public BaseCommand lockTag(String epcHex, Map<MemoryBank, LockAction> lockActions) {
        List<String> actions = new ArrayList<>();
        lockActions.forEach((bank, action) -> actions.add(bank + "=" + action));
        return new BaseCommand(access("LOCK", epcHex, null, String.join(",", actions)));
    }

    public BaseCommand lockTag(Map<MemoryBank, LockAction> lockActions) {
        return lockTag(null, lockActions);
    }

    public BaseCommand killTag(String epcHex, String kp) {
        return new BaseCommand(access("KILL", epcHex, hex(kp, true)));
    }

    public BaseCommand killTag(String kp) {
        return killTag(null, kp);
    }
}
