/*
 * Drives a UHF reader over BLE, USB or another transceiver by turning each public request into one
 * or more protocol commands and pushing them through a send queue. Public methods build commands
 * with commandBuilder and pass them to addSendingQueue, which wraps each one in a UHFIdData
 * holding a CommandId, a channel id and the number of commands in that request. The queue's onSend
 * stores the entry as currentCommand, writes its bytes and arms the response wait in protocol.
 * Parsed replies come back through responseListener or bleListener, which count them in replyCount
 * and fire the user callback only when the count reaches the request's command count; solicited
 * replies then tell the queue to move on. Tag-discovery events skip the count and the queue, and
 * the queue runs only between onConnected and onDisconnected or destroy.
 */
package com.dradador;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import androidx.annotation.NonNull;

import com.dradador.ble.listener.BleListener;
import com.dradador.command.BaseCommand;
import com.dradador.exceptions.ErrorParameterException;
import com.dradador.protocol.CommandBuilder;
import com.dradador.protocol.ErrorCode;
import com.dradador.protocol.FrequencyRegion;
import com.dradador.protocol.IoPin;
import com.dradador.protocol.ProtocolConfig;
import com.dradador.protocol.QValueParameter;
import com.dradador.protocol.ResponseParser;
import com.dradador.protocol.TriggerPin;
import com.dradador.protocol.command.FirmwareCommand;
import com.dradador.protocol.command.IoCommand;
import com.dradador.protocol.command.response.ReadTagResult;
import com.dradador.protocol.command.response.WriteTagResult;
import com.dradador.protocol.command.response.device.data.DeviceDataResult;
import com.dradador.protocol.command.response.device.data.RemoteHostSetting;
import com.dradador.protocol.command.response.eeprom.EepromData;
import com.dradador.protocol.command.response.eeprom.OutputInterfacesSetting;
import com.dradador.protocol.command.response.eeprom.QValueSetting;
import com.dradador.protocol.command.response.eeprom.SessionAndTargetSetting;
import com.dradador.transceiver.BleTransceiver;
import com.dradador.parameters.ActiveMode;
import com.dradador.parameters.BarcodeFormat;
import com.dradador.parameters.BuzzerOperationMode;
import com.dradador.parameters.DecodedTagData;
import com.dradador.parameters.IONumber;
import com.dradador.parameters.IOState;
import com.dradador.parameters.InventoryOption;
import com.dradador.parameters.LinkFrequency;
import com.dradador.parameters.LockAction;
import com.dradador.parameters.MemoryBank;
import com.dradador.parameters.OutputInterface;
import com.dradador.parameters.RfSensitivityLevel;
import com.dradador.parameters.RxDecodeType;
import com.dradador.parameters.ScanMode;
import com.dradador.parameters.Session;
import com.dradador.parameters.State;
import com.dradador.parameters.TagInformationFormat;
import com.dradador.parameters.TagPresentedType;
import com.dradador.parameters.Target;
import com.dradador.parameters.b2e.BaseTagData;
import com.dradador.parameters.event.BaseTagEvent;
import com.dradador.parameters.event.TagPresentedEvent;
import com.dradador.tools.GLog;
import com.dradador.tools.GTool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Subclasses supply the concrete reader; all three constructors end in initHelpers, so the
 * builder, the processor and the queue exist before any public method can be called.
 */
abstract public class UHFDevice extends BaseDevice {
    private static final String TAG = "UHFDevice";
    /**
     * These six UUIDs are registered only by the Context plus BaseDeviceInfo constructor; setUuids
     * takes them in the order service, read, write, extra, notify, descriptor, which is not the
     * order they are declared here.
     */
    private final static UUID serviceUuid = UUID
            .fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private final static UUID writeCharacteristicUuid = UUID
            .fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private final static UUID readCharacteristicUuid = UUID
            .fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private final static UUID notifyCharacteristicUuid = UUID
            .fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    private final static UUID extraCharacteristicUuid = UUID
            .fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    private final static UUID clientConfigDescriptorUuid = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Created once in initHelpers and handed to commandBuilder, so every command built by this
     * device shares this one configuration instance.
     */
    ProtocolConfig protocolConfig;
    CommandBuilder commandBuilder;
    /**
     * May stay null until setUHFCallback is called; most reply handlers check it before use, and
     * replies still advance the queue when it is null.
     */
    protected UHFCallback callback;
    /**
     * Receives the raw bytes from receive, parses them and calls back into responseListener or
     * bleListener; onSend tells it the current BaseCommand before each write so replies can be
     * matched to it.
     */
    private CommandProcessor protocol;
    /**
     * Number of replies received so far for the entry in currentCommand. It is compared with that
     * entry's success count and set back to 0 by finishCommand, notifyError, a timeout,
     * onConnected and onDisconnected.
     */
    private int replyCount;
    /**
     * The queue entry most recently sent, assigned in onSend; reply handlers read its CommandId to
     * choose which callback to fire and its success count to know when a request is complete.
     */
    private UHFIdData currentCommand;
    /**
     * Sends queued entries one at a time and waits for onReplyReceived, onReplyError or its own
     * timeout before moving on; started in onConnected and stopped in onDisconnected and destroy.
     */
    private CertificatePems commandQueue;
    /**
     * Joined with the second hyphen-separated part of the current device name when a
     * SET_BLE_DEVICE_NAME request completes.
     */
    String bleNamePrefix;

    UHFDevice(Context context, BaseDeviceInfo info) {
        super(context, info);

        // Only this constructor registers the GATT UUIDs; the other two leave the transceiver info
        // as supplied by their callers.
        info.getBleTransceiverInfo().setUuids(serviceUuid, readCharacteristicUuid,
                writeCharacteristicUuid, extraCharacteristicUuid,
                notifyCharacteristicUuid, clientConfigDescriptorUuid);
        // Safe to call here because responseListener and bleListener are field initializers, which
        // Java runs right after super(...) returns and before the rest of the constructor body.
        initHelpers();
    }

    UHFDevice(BaseDeviceInfo info) {
        super(info);
        initHelpers();
    }

    UHFDevice(Context context, UsbDevice usbDevice) {
        super(context, usbDevice);
        initHelpers();
    }

    /**
     * Stopping the queue after the base teardown means no further entries are sent, and pending
     * ones get no reply handling.
     */
    @Override
    public void destroy() {
        super.destroy();
        commandQueue.stop();
    }

    /**
     * Gets the firmware version.
     */
    public void getFirmwareVersion() {
        // A single command, so its entry carries a success count of 1 and the first firmware reply
        // completes the request.
        BaseCommand baseCommand = new FirmwareCommand((byte) 0);
        addSendingQueue(CommandId.GET_FIRMWARE_VERSION, baseCommand);
    }

    /**
     * Gets frequency
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     */
    public void getFrequency(boolean isSentToTransceiver) {
        // Both commands are queued under GET_FREQUENCY, so each entry carries a success count of
        // 2; the region reply only raises replyCount to 1, and didGetFrequencyList fires on the
        // second reply using that reply's value as the frequency set.
        List<BaseCommand> commands = new ArrayList<>();
        commands.add(commandBuilder.getFrequencyRegion(isSentToTransceiver));
        commands.add(commandBuilder.getFrequencyList(isSentToTransceiver));
        addSendingQueue(CommandId.GET_FREQUENCY, commands);
    }

    /**
     * Gets the time interval between inventory rounds
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     */
    public void getInventoryRoundInterval(boolean isSentToTransceiver) {
        // The result arrives through the GET_INVENTORY_ROUND_INTERVAL branch of didReadEEPROM,
        // which casts the reply value to Integer.
        addSendingQueue(CommandId.GET_INVENTORY_ROUND_INTERVAL,
                commandBuilder.getInventoryRoundInterval(isSentToTransceiver));
    }

    /**
     * Gets link frequency.
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     */
    public void getLinkFrequency(boolean isSentToTransceiver) {
        // The reply value is cast to LinkFrequency in didReadEEPROM before it reaches
        // didGetLinkFrequency.
        addSendingQueue(CommandId.GET_LINK_FREQUENCY, commandBuilder.getLinkFrequency(isSentToTransceiver));
    }

    /**
     * Gets the Q value.
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     */
    public void getQValue(boolean isSentToTransceiver) {
        // The callback receives only the Q value taken out of the QValueSetting.Value reply, not
        // the whole setting.
        addSendingQueue(CommandId.GET_Q_VALUE, commandBuilder.getQValue(isSentToTransceiver));
    }

    /**
     * Gets the RF power.
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     */
    public void getRfPower(boolean isSentToTransceiver) {
        // didReadEEPROM casts the reply value to Byte for didGetRfPower.
        addSendingQueue(CommandId.GET_RF_POWER, commandBuilder.getRfPower(isSentToTransceiver));
    }

    /**
     * Gets the RF sensitivity.
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     */
    public void getRfSensitivity(boolean isSentToTransceiver) {
        // The reply value is cast to RfSensitivityLevel before it reaches the callback.
        addSendingQueue(CommandId.GET_RF_SENSITIVITY, commandBuilder.getRfSensitivity(isSentToTransceiver));
    }

    /**
     * Gets RX decode
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     */
    public void getRxDecode(boolean isSentToTransceiver) {
        // didReadEEPROM casts the reply value to RxDecodeType for didGetRxDecode.
        addSendingQueue(CommandId.GET_RX_DECODE, commandBuilder.getRxDecode(isSentToTransceiver));
    }

    /**
     * Gets session and the target flags
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     */
    public void getSessionAndTarget(boolean isSentToTransceiver) {
        // The single SessionAndTargetSetting.Value reply is split into its session and target for
        // didGetSessionAndTarget.
        addSendingQueue(CommandId.GET_SESSION_AND_TARGET,
                commandBuilder.getSessionAndTarget(isSentToTransceiver));
    }

    /**
     * Gets time elapsed before a tag-removed event is triggered
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     */
    public void getTagRemovedThreshold(boolean isSentToTransceiver) {
        // didReadEEPROM delivers the threshold as an Integer in milliseconds.
        addSendingQueue(CommandId.GET_TAG_REMOVED_THRESHOLD,
                commandBuilder.getTagRemovedThreshold(isSentToTransceiver));
    }

    /**
     * Kills the tag.
     *
     * @param epcHex The EPC hex string value.
     * @param kp     The kp hex string value.
     */
    public void killTag(String epcHex, String kp) {
        // Any exception, whether from the builder or from queueing, is reported to the callback as
        // a parameter error under KILL_TAG, and nothing is queued when the builder throws.
        try {
            addSendingQueue(CommandId.KILL_TAG, commandBuilder.killTag(epcHex, kp));
        } catch (Exception e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.KILL_TAG.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Kills the tag.
     *
     * @param kp The kp hex string value.
     */
    public void killTag(String kp) {
        // Same error handling as the EPC-addressed overload, but the builder gets only the kill
        // password.
        try {
            addSendingQueue(CommandId.KILL_TAG, commandBuilder.killTag(kp));
        } catch (Exception e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.KILL_TAG.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Locks the tag.
     *
     * @param epcHex      The EPC hex string value.
     * @param lockActions The action of each memory bank for performing a lock operation.
     */
    public void lockTag(String epcHex, Map<MemoryBank, LockAction> lockActions) {
        // A builder failure is reported as a parameter error under LOCK_TAG instead of being
        // thrown to the caller.
        try {
            addSendingQueue(CommandId.LOCK_TAG, commandBuilder.lockTag(epcHex, lockActions));
        } catch (Exception e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.LOCK_TAG.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Locks the tag.
     *
     * @param lockActions The action of each memory bank for performing a lock operation.
     */
    public void lockTag(Map<MemoryBank, LockAction> lockActions) {
        // Unlike the EPC overload there is no try block here, so anything thrown by the builder
        // reaches the caller.
        addSendingQueue(CommandId.LOCK_TAG, commandBuilder.lockTag(lockActions));
    }

    /**
     * Reads the content of the tag.
     *
     * @param accessPassword Access password to be used if the specified memory bank has read/write protection.
     * @param epcHex         The EPC hex string value.
     * @param memoryBank     The memory bank.
     * @param startAddress   The initial word address for reading the content.
     * @param wordCount      The number of words to be read.
     */
    public void readTag(String accessPassword, String epcHex, MemoryBank memoryBank,
                        int startAddress, int wordCount) {
        // The builder takes the EPC before the access password, which is the reverse of this
        // method's parameter order.
        try {
            addSendingQueue(CommandId.READ_TAG, commandBuilder.readTag(epcHex, accessPassword, memoryBank,
                    startAddress, wordCount));
        } catch (Exception e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.READ_TAG.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Reads the content of the tag without an access password.
     *
     * @param epcHex       The EPC hex string value.
     * @param memoryBank   The memory bank.
     * @param startAddress The initial word address for reading the content.
     * @param wordCount    The number of words to be read.
     */
    public void readTag(String epcHex, MemoryBank memoryBank, int startAddress, int wordCount) {
        try {
            // Passing null for the password is how this overload tells the builder to read without
            // an access password.
            addSendingQueue(CommandId.READ_TAG, commandBuilder.readTag(epcHex, null, memoryBank,
                    startAddress, wordCount));
        } catch (Exception e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.READ_TAG.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Sets the frequency.
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     * @param frequencies         The frequency list.
     */
    public void setFrequency(boolean isSentToTransceiver, Set<Double> frequencies) {
        try {
            // The region is set to USER_DEFINE with the set size as the channel count, and the
            // list commands are appended to the same list, so every command goes out under one
            // SET_FREQUENCY. If the builder returned one region command and two list commands,
            // each entry would carry 3 and didGeneralSuccess would fire on the third reply.
            List<BaseCommand> commands =
                    commandBuilder.setFrequencyRegion(isSentToTransceiver, FrequencyRegion.USER_DEFINE,
                            (byte) frequencies.size());
            commands.addAll(commandBuilder.setFrequencyList(isSentToTransceiver, frequencies));
            addSendingQueue(CommandId.SET_FREQUENCY, commands);
        } catch (ErrorParameterException e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.SET_FREQUENCY.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Sets the time interval between inventory rounds
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     * @param millisecond         The time interval between the end of an inventory round and the
     *                            following round.
     */
    public void setInventoryRoundInterval(boolean isSentToTransceiver, int millisecond) {
        try {
            // The interval is passed through as an int, and range checks are left to the builder,
            // which signals a bad value with ErrorParameterException.
            addSendingQueue(CommandId.SET_INVENTORY_ROUND_INTERVAL,
                    commandBuilder.setInventoryRoundInterval(isSentToTransceiver, millisecond));
        } catch (ErrorParameterException e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.SET_INVENTORY_ROUND_INTERVAL.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Sets link frequency.
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     * @param linkFrequency Link frequency
     */
    public void setLinkFrequency(boolean isSentToTransceiver, LinkFrequency linkFrequency) {
        // No exception is caught here, so the enum value goes straight to the builder.
        addSendingQueue(CommandId.SET_LINK_FREQUENCY,
                commandBuilder.setLinkFrequency(isSentToTransceiver, linkFrequency));
    }

    /**
     * Sets the Q value.
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     * @param qValue              The Q value of the singulation algorithm.
     */
    public void setQValue(boolean isSentToTransceiver, byte qValue) {
        try {
            // Only the BEGIN_Q parameter of the Q algorithm is written; the getter reports the Q
            // value back from the QValueSetting reply.
            addSendingQueue(CommandId.SET_Q_VALUE,
                    commandBuilder.setQValue(isSentToTransceiver, QValueParameter.BEGIN_Q, qValue));
        } catch (ErrorParameterException e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.SET_Q_VALUE.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Sets the RF power.
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     * @param rfPower             The value of RF power.
     */
    public void setRfPower(boolean isSentToTransceiver, byte rfPower) {
        try {
            // A value the builder rejects becomes an ERR_PARAM message under SET_RF_POWER and
            // nothing is queued.
            addSendingQueue(CommandId.SET_RF_POWER, commandBuilder.setRfPower(isSentToTransceiver, rfPower));
        } catch (ErrorParameterException e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.SET_RF_POWER.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Sets the RF sensitivity.
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     * @param rfSensitivityLevel  The RF sensitivity level
     */
    public void setRfSensitivity(boolean isSentToTransceiver, RfSensitivityLevel rfSensitivityLevel) {
        // Completion is reported through didGeneralSuccess or didWriteEEPROM once every command
        // built for this request has replied.
        addSendingQueue(CommandId.SET_RF_SENSITIVITY,
                commandBuilder.setRfSensitivity(isSentToTransceiver, rfSensitivityLevel));
    }

    /**
     * Sets RX decode
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     * @param rxDecodeType        The RX decode type
     */
    public void setRxDecode(boolean isSentToTransceiver, RxDecodeType rxDecodeType) {
        // Like the other setters, success reaches the user as didGeneralSuccess carrying the name
        // SET_RX_DECODE.
        addSendingQueue(CommandId.SET_RX_DECODE, commandBuilder.setRxDecode(isSentToTransceiver, rxDecodeType));
    }

    /**
     * Sets session and the target flags
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     * @param session             The session
     * @param target              The target
     */
    public void setSessionAndTarget(boolean isSentToTransceiver, Session session, Target target) {
        try {
            // Session and target are written in one builder call, matching the single combined
            // reply read by getSessionAndTarget.
            addSendingQueue(CommandId.SET_SESSION_AND_TARGET,
                    commandBuilder.setSessionAndTarget(isSentToTransceiver, session, target));
        } catch (ErrorParameterException e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.SET_SESSION_AND_TARGET.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Sets time elapsed before a tag-removed event is triggered
     *
     * @param isSentToTransceiver true, send to transceiver, otherwise, only send data to host.
     * @param millisecond         The time elapsed before a tag-removed event is triggered
     */
    public void setTagRemovedThreshold(boolean isSentToTransceiver, int millisecond) {
        try {
            // A value the builder rejects is reported under SET_TAG_REMOVED_THRESHOLD instead of
            // being thrown.
            addSendingQueue(CommandId.SET_TAG_REMOVED_THRESHOLD,
                    commandBuilder.setTagRemovedThreshold(isSentToTransceiver, millisecond));
        } catch (ErrorParameterException e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.SET_TAG_REMOVED_THRESHOLD.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Sets the UHFCallback
     *
     * @param callback UHFCallback
     */
    public void setUHFCallback(UHFCallback callback) {
        // The new callback is used from the next handled reply on; null is accepted and turns most
        // notifications off, although the error paths of the public methods call it without a
        // check.
        this.callback = callback;
    }

    /**
     * Starts the inventory.
     *
     * @param tagPresentedType The data type of the output from a tag inventory operation.
     */
    public void startInventory(TagPresentedType tagPresentedType) {
        // Tag-removed events are always turned on, and the TID bank is added only for PC_EPC_TID;
        // every other presented type leaves it off.
        TagPresentedEvent.Builder builder = new TagPresentedEvent.Builder();
        builder.setRemoveEvent(true);
        if (tagPresentedType.equals(TagPresentedType.PC_EPC_TID)) {
            builder.setTidBank(true);
        }
        // Sent under START_INVENTORY; the tag reports that follow arrive through
        // didDiscoverTagInfo, didDiscoverTagInfoEx and didTagRemoved, which leave replyCount and
        // the queue alone.
        addSendingQueue(CommandId.START_INVENTORY, commandBuilder.setActiveMode(ActiveMode.READ, builder.build()));
    }

    /**
     * Stops the inventory.
     */
    public void stopInventory() {
        try {
            // Switching back to COMMAND mode ends the inventory; a builder error here is only
            // printed, and the callback gets nothing.
            addSendingQueue(CommandId.STOP_INVENTORY, commandBuilder
                    .setActiveMode(ActiveMode.COMMAND, EnumSet.of(ActiveMode.COMMAND)));
        } catch (ErrorParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes epc.
     *
     * @param epcHex The EPC hex string value.
     */
    public void writeEpc(@NonNull String epcHex, @NonNull byte[] data) {
        try {
            // Null tells the builder to write without an access password; the builder takes the
            // EPC first, then the password, then the data.
            addSendingQueue(CommandId.WRITE_EPC, commandBuilder.writeEpc(epcHex, null, data));
        } catch (Exception e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.WRITE_EPC.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Writes epc.
     *
     * @param accessPassword Access password to be used if the specified memory bank has read/write protection.
     * @param epcHex         The EPC hex string value.
     */
    public void writeEpc(@NonNull String accessPassword, @NonNull String epcHex,
                         @NonNull byte[] data) {
        try {
            // The builder gets the EPC before the password, which is the reverse of this method's
            // parameter order.
            addSendingQueue(CommandId.WRITE_EPC, commandBuilder.writeEpc(epcHex, accessPassword, data));
        } catch (Exception e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.WRITE_EPC.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Writes the content to the tag.
     *
     * @param accessPassword Access password to be used if the specified memory bank has read/write protection.
     * @param epcHex         The EPC hex string value.
     * @param memoryBank     The memory bank.
     * @param startAddress   The initial word address for storing the content.
     * @param content        The bytes that describes the content of writing operation.
     */
    public void writeTag(String accessPassword, @NonNull String epcHex, MemoryBank memoryBank,
                         int startAddress, @NonNull byte[] content) {
        try {
            // The builder takes the EPC before the access password; any exception becomes an
            // ERR_PARAM report under WRITE_TAG.
            addSendingQueue(CommandId.WRITE_TAG, commandBuilder.writeTag(epcHex, accessPassword, memoryBank,
                    startAddress, content));
        } catch (Exception e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.WRITE_TAG.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Writes the content to the tag without an access password.
     *
     * @param epcHex       The EPC hex string value.
     * @param memoryBank   The memory bank.
     * @param startAddress The initial word address for storing the content.
     * @param content      The bytes that describes the content of writing operation.
     */
    public void writeTag(@NonNull String epcHex, MemoryBank memoryBank, int startAddress, byte[] content) {
        try {
            // Null is passed as the access password; an exception, including one from a null
            // content array, is reported as a parameter error.
            addSendingQueue(CommandId.WRITE_TAG, commandBuilder.writeTag(epcHex, null, memoryBank,
                    startAddress, content));
        } catch (Exception e) {
            e.printStackTrace();
            callback.didGeneralError(CommandId.WRITE_TAG.name(),
                    ErrorCode.getErrorMessage(ErrorCode.ERR_PARAM.getValue()));
        }
    }

    /**
     * Reports success by the current command's name, so set-type requests need no result-specific
     * callback; it does nothing when no callback is set.
     */
    private void notifyGeneralSuccess() {
        if (callback != null) {
            callback.didGeneralSuccess(currentCommand.getCommandId().name());
        }
    }

    /**
     * Uses exact equality. With a success count of 2, the first reply gives false and the second
     * gives true, after which finishCommand sets the count back to 0.
     */
    private boolean hasAllReplies() {
        return replyCount == currentCommand.getSuccess();
    }

    private void finishCommand() {
        // Resetting here makes the next queue entry start counting from zero; the debug callback
        // gets a success even when the user callback received a specific result instead.
        replyCount = 0;
        if (debugCallback != null) {
            debugCallback.didGeneralSuccess(currentCommand.getCommandId().name());
        }
    }

    private void initHelpers() {
        // protocolConfig must exist before commandBuilder, which takes it, and the processor is
        // wired to both listener fields so every parsed reply comes back into this class.
        protocolConfig = new ProtocolConfig();
        commandBuilder = new CommandBuilder(protocolConfig);
        protocol = new CommandProcessor(responseListener, bleListener);
        // The queue calls onSend for each entry in turn and onTimeout when no reply arrives in
        // time; these two methods are the only places where currentCommand changes or a timeout is
        // reported.
        commandQueue = new CertificatePems(new CertificatePems.Callback() {
            @Override
            public void onSend(UHFIdData currentCommand) {
                GLog.d(TAG, "Notify to send: " + currentCommand.getCommandId());
                // Stored before the bytes go out so the reply handlers read this entry's CommandId
                // and success count, not those of the previous entry.
                UHFDevice.this.currentCommand = currentCommand;
                // The processor needs the BaseCommand that was sent in order to interpret the
                // replies that follow.
                protocol.setCurrentCommand(UHFDevice.this.currentCommand.getBaseCommand());
                // On BLE the entry's channel id is parsed as the UUID of the characteristic to
                // write; any other transceiver gets the bytes through BaseDevice.send with no
                // channel.
                if (transceiver instanceof BleTransceiver) {
                    ((BleTransceiver) transceiver).send(
                            UHFDevice.this.currentCommand.getBaseCommand().toBytes(),
                            UUID.fromString(UHFDevice.this.currentCommand.getChannelId()));

                } else {
                    send(UHFDevice.this.currentCommand.getBaseCommand().toBytes());
                }

                // Arms the response wait after the write, passing the same channel id so
                // waitCmdResponse can choose the BLE or plain wait path.
                waitCmdResponse(UHFDevice.this.currentCommand.getChannelId(),
                        UHFDevice.this.currentCommand.getBaseCommand().toBytes());
            }

            @Override
            public void onTimeout(UHFIdData currentCommand) {
                // The timeout is reported under the current command's name; the debug callback
                // hears of it only while the device is still connected.
                GLog.d(TAG, "onNotifyTimeout: ");
                if (callback != null) {
                    callback.didGeneralError(UHFDevice.this.currentCommand.getCommandId().name(),
                            "Reply timeout!");
                }
                if (debugCallback != null && getConnectionState() == ConnectionState.CONNECTED) {
                    debugCallback.didGeneralError(UHFDevice.this.currentCommand.getCommandId().name(),
                            "Reply timeout!");
                }

                GLog.v(TAG, "run: reply count: " + replyCount + " expected success count:"
                        + UHFDevice.this.currentCommand.getSuccess());
                // Clearing the count stops replies counted for the timed-out entry from being
                // added to the next entry's count.
                replyCount = 0;
            }
        });
    }

    <T extends BaseCommand> void addSendingQueue(CommandId commandId, T t) {
        // The single-command overloads wrap the command in a one-element list and use the
        // transceiver's current channel id, so the entry's success count is 1.
        List<T> list = new ArrayList<>();
        list.add(t);
        addSendingQueue(commandId, transceiver.getChannelId(), list);
    }

    <T extends BaseCommand> void addSendingQueue(CommandId commandId, List<T> list) {
        // A multi-command request goes out on the transceiver's current channel, and every entry
        // carries the list size as its success count.
        addSendingQueue(commandId, transceiver.getChannelId(), list);
    }

    <T extends BaseCommand> void addSendingQueue(CommandId commandId, String channelId, T t) {
        // Lets a caller send one command on a channel other than the transceiver's default.
        List<T> list = new ArrayList<>();
        list.add(t);
        addSendingQueue(commandId, channelId, list);
    }

    /**
     * Synchronized, so the entries of two requests queued from different threads are added one
     * request after the other, not mixed.
     */
    private synchronized <T extends BaseCommand> void addSendingQueue(CommandId commandId,
                                                                      String channelId, List<T> entries) {
        // While not connected the request is only logged and dropped; no error callback is fired.
        if (getConnectionState().equals(ConnectionState.CONNECTED)) {
            GLog.v(TAG, "Channel Id: " + channelId);
            GLog.v(TAG, "addSendingQueue: " + commandId);
            for (T entry : entries) {
                // Every entry gets the size of the whole list: a two-command request adds two
                // entries that each expect 2 replies, so the user sees one callback for the pair.
                commandQueue.add(new UHFIdData(commandId, channelId, entries.size(), entry));
            }
        } else {
            GLog.v(TAG, "addSendingQueue: device is not connected!");
        }
    }

    @Override
    protected void onDisconnected() {
        // The queue stops, and the count is cleared so a later connection does not carry over
        // partial counts.
        replyCount = 0;
        commandQueue.stop();
    }

    @Override
    protected void onConnected() {
        // Counting starts at zero before the queue starts sending, since replies for queued
        // entries can follow at once.
        replyCount = 0;
        commandQueue.start();
    }

    @Override
    protected void receive(String channelId, byte[] receivedBytes) {
        // Only BLE data from the registered receive characteristic goes to the BLE parser; data
        // from other BLE characteristics and from all other transceivers takes the plain path.
        if (transceiver instanceof BleTransceiver
                && channelId.equals(deviceInfo.getBleTransceiverInfo().getReceiveUuid().toString())) {
            GLog.v(TAG, "receive: " +  deviceInfo.getBleTransceiverInfo().getSendUuid().toString(), receivedBytes);
            protocol.receiveBle(receivedBytes);
        } else {
            GLog.v(TAG, "receive: ", receivedBytes);
            protocol.receive(receivedBytes);
        }
    }

    protected void waitCmdResponse(String channelId, byte[] sendBytes) {
        GLog.v(TAG, "waitCmdResponse: Current: " + currentCommand.getCommandId() + " channelId: " + channelId);
        // Mirrors receive: only a BLE write on the registered send characteristic arms the BLE
        // wait, and every other send arms the plain wait.
        if (transceiver instanceof BleTransceiver
                && channelId.equals(deviceInfo.getBleTransceiverInfo().getSendUuid().toString())) {
            GLog.v(TAG, "waitCmdResponse: " + deviceInfo.getBleTransceiverInfo().getSendUuid().toString(), sendBytes);
            protocol.waitBleResponse(sendBytes);
        } else {
            GLog.v(TAG, "waitCmdResponse: ", sendBytes);
            protocol.waitResponse(sendBytes);
        }
    }

    /**
     * Responses.
     */
    private ResponseParser.ResponseListener responseListener =
            new ResponseParser.ResponseListener() {

                // Every solicited handler follows one pattern: add one to replyCount, deliver and
                // call finishCommand only when all replies are in, then always call
                // onReplyReceived, so the queue moves on after each reply, final or not.
                @Override
                public synchronized void didGetFirmwareVersion(String firmwareVer) {
                    GLog.v(TAG, "didGetFirmwareVersion: " + currentCommand.getCommandId());
                    replyCount += 1;
                    if (hasAllReplies()) {
                        if (callback != null) {
                            callback.didGetFirmwareVersion(firmwareVer);
                        }
                        finishCommand();
                    }
                    commandQueue.onReplyReceived();

                }

                // The name and bytes given by the parser are ignored; success is reported under
                // the current command's name.
                @Override
                public synchronized void didGeneralSuccess(String name, byte[] version) {
                    GLog.v(TAG, "didGeneralSuccess: " + currentCommand.getCommandId());
                    replyCount += 1;
                    if (hasAllReplies()) {
                        notifyGeneralSuccess();
                        finishCommand();
                    }
                    commandQueue.onReplyReceived();
                }

                @Override
                public synchronized void didGeneralError(String commandId,
                                                         String errorMessage) {
                    // CRC failures are reported as EVENT errors and do not call onReplyError, so
                    // the pending command keeps waiting for a valid reply or for its timeout;
                    // every other error is reported under the current command and fails the entry
                    // in the queue.
                    if (!errorMessage.contains("Receive CRC Error")) {
                        GLog.v(TAG, "didGeneralError: reply count: " + replyCount + " "
                                + currentCommand.getCommandId().name() + ": " + errorMessage);
                        if (callback != null) {
                            callback.didGeneralError(currentCommand.getCommandId().name(), errorMessage);
                        }
                        // notifyError also sets replyCount back to 0, so a later retry of the same
                        // entry counts from zero.
                        notifyError(errorMessage, currentCommand.getCommandId().name());
                        commandQueue.onReplyError();
                    } else {
                        GLog.v(TAG, "didGeneralError: " + CommandId.EVENT
                                + ": " + errorMessage);
                        if (callback != null) {
                            callback.didGeneralError(CommandId.EVENT.name(), errorMessage);
                        }
                        // Both branches reach notifyError, so even an EVENT error clears the reply
                        // count.
                        notifyError(errorMessage, CommandId.EVENT.name());
                    }

                }

                @Override
                public void didGetWiFiMacAddress(String wiFiMacAddress) {
                    GLog.v(TAG, "didGetWiFiMacAddress: " + wiFiMacAddress);
                    // Counted like any other solicited reply; the address is passed as the string
                    // given by the parser.
                    replyCount += 1;
                    if (hasAllReplies()) {
                        callback.didGetWiFiMacAddress(wiFiMacAddress);
                        finishCommand();
                    }
                    commandQueue.onReplyReceived();
                }


                @Override
                public void didGetInventoryOption(InventoryOption inventoryOption) {
                    // Delivered only once the request's success count is reached, like the other
                    // settings.
                    replyCount += 1;
                    if (hasAllReplies()) {
                        if (callback != null) {
                            callback.didGetInventoryOption(inventoryOption);
                        }
                        finishCommand();
                    }
                    commandQueue.onReplyReceived();
                }

                @Override
                public void didGetTriggerState(Map<TriggerPin, State> triggerPinStateMap) {
                    GLog.v(TAG, "didGetTriggerState: ");
                    // Only the TRIGGER_A entry of the map is passed on; the states of other pins
                    // are dropped, and a missing entry gives null.
                    replyCount += 1;
                    if (hasAllReplies()) {
                        if (callback != null) {
                            callback.didGetCommandTriggerState(
                                    triggerPinStateMap.get(TriggerPin.TRIGGER_A));
                        }
                        finishCommand();
                    }
                    commandQueue.onReplyReceived();
                }

                @Override
                public void didWriteEEPROM(EepromData result) {
                    // The log line shows hasAllReplies before the check, after the count has
                    // already been raised.
                    replyCount += 1;
                    GLog.v(TAG, "didWriteEEPROM Data: "
                            + result.getValue().toString() + "\t" + hasAllReplies());
                    if (hasAllReplies()) {
                        notifyGeneralSuccess();
                        finishCommand();
                    }
                    commandQueue.onReplyReceived();
                }

                @Override
                public void didIOStatsChangedEventHandler(IoPin gpio, IOState ioState) {
                    GLog.v(TAG, "didIOStatsChangedEventHandler: GPIO: "
                            + gpio.name() + " " + ioState.name());
                    // An IO event is counted as a reply to the current entry and advances the
                    // queue, so it takes part in the same counting as command replies.
                    replyCount += 1;
                    if (hasAllReplies()) {
                        // Output pin values are offset by 8 from the IO pin values.
                        IONumber ionNumber = IONumber
                                .getIONumber((byte) (gpio.getValue() - 8));

                        if (callback != null) {
                            callback.didIOStatsChangedEventHandler(ionNumber, ioState);
                        }
                        finishCommand();
                    }
                    commandQueue.onReplyReceived();
                }

                @Override
                public void didDiscoverTagInfo(TagInformationFormat tag) {
                    // Tag reports are unsolicited: they neither touch replyCount nor advance the
                    // queue, so they can arrive during any queued command.
                    if (callback != null) {
                        callback.didDiscoverTagInfo(tag);
                    }
                }

                @Override
                public void didDiscoverTagInfoEx(DecodedTagData decodedTagData) {
                    // The decoded entries are logged only when a callback is set, and then the
                    // whole object is passed on unchanged.
                    if (callback != null) {
                        for (DecodedTagData.DecodedData data : decodedTagData.getDecodedDataList()) {
                            GLog.v(TAG, data.getOutputDataType() + ": " + data.getHexStringData());
                        }
                        callback.didDiscoverTagInfoEx(decodedTagData);
                    }
                }

                @Override
                public void didTagRemoved(TagInformationFormat tag) {
                    // Removal events, like discoveries, bypass the reply count and the queue.
                    if (callback != null) {
                        callback.didTagRemoved(tag);
                        GLog.v(TAG, "DidTagRemoved: " + tag.getEPCHex());
                    }
                }

                @Override
                public void didReadEEPROM(EepromData result) {
                    GLog.v(TAG, "didReadEEPROM: " + currentCommand.getCommandId().name()
                            + "\tAddress: " + result.getAddress().name());
                    // The count rises even when no callback is set, but the check, the result
                    // delivery and finishCommand run only when one is.
                    replyCount += 1;
                    if (callback != null) {
                        if (hasAllReplies()) {
                            // The current command decides how the generic EEPROM value is cast, so
                            // the value must have the type the matching getter's reply produces.
                            switch (currentCommand.getCommandId()) {
                                case GET_RF_POWER:
                                    Byte rfPower = (Byte) result.getValue();
                                    callback.didGetRfPower(rfPower);
                                    break;
                                case GET_RF_SENSITIVITY:
                                    RfSensitivityLevel rfSensitivityLevel =
                                            (RfSensitivityLevel) result.getValue();
                                    callback.didGetRfSensitivity(rfSensitivityLevel);
                                    break;
                                case GET_RX_DECODE:
                                    RxDecodeType rxDecodeType
                                            = (RxDecodeType) result.getValue();
                                    callback.didGetRxDecode(rxDecodeType);
                                    break;
                                case GET_SESSION_AND_TARGET:
                                    SessionAndTargetSetting.Value sessionAndTarget
                                            = (SessionAndTargetSetting.Value) result.getValue();
                                    callback.didGetSessionAndTarget(
                                            sessionAndTarget.getSession(), sessionAndTarget.getTarget());
                                    break;
                                case GET_LINK_FREQUENCY:
                                    LinkFrequency linkFrequency = (LinkFrequency) result.getValue();
                                    callback.didGetLinkFrequency(linkFrequency);
                                    break;
                                case GET_INVENTORY_ACTIVE_MODE:
                                    ActiveMode activeMode = (ActiveMode) result.getValue();
                                    callback.didGetInventoryActiveMode(activeMode);
                                    break;
                                case GET_TRIGGER:
                                    Set triggerTypes = (Set) result.getValue();
                                    callback.didGetTriggerType(triggerTypes);
                                    break;
                                case GET_Q_VALUE:
                                    QValueSetting.Value qValue = (QValueSetting.Value) result.getValue();
                                    callback.didGetQValue(qValue.getQValue());
                                    break;
                                case GET_FREQUENCY:
                                    // Unchecked cast; for GET_FREQUENCY this runs on the second of
                                    // the two replies, the one for the frequency list.
                                    Set<Double> frequencies = (Set<Double>) result.getValue();
                                    callback.didGetFrequencyList(frequencies);
                                    break;
                                case GET_BUZZER_OPERATION_MODE:
                                    BuzzerOperationMode buzzerOperationMode =
                                            (BuzzerOperationMode) result.getValue();
                                    callback.didGetBuzzerOperationMode(buzzerOperationMode);
                                    break;
                                case GET_POST_DATA_DELIMITER:
                                    Set postDataDelimiters =
                                            (Set) result.getValue();
                                    callback.didGetPostDataDelimiter(postDataDelimiters);
                                    break;
                                case GET_TAG_MEMORY_SELECTION:
                                    Set selectedMemories =
                                            (Set) result.getValue();
                                    callback.didGetTagMemorySelection(selectedMemories);
                                    break;
                                case GET_EVENT_TYPE:
                                    BaseTagEvent baseTagEvent = (BaseTagEvent) result.getValue();
                                    callback.didGetEventType(baseTagEvent);
                                    break;
                                case GET_OUTPUT_INTERFACES:
                                    // One reply carries both the output mode and the interface
                                    // set, which the callback receives as two arguments.
                                    OutputInterfacesSetting.Value outputInterfacesData
                                            = (OutputInterfacesSetting.Value) result.getValue();
                                    callback.didGetOutputInterfaces(
                                            outputInterfacesData.getMode(), outputInterfacesData.getInterfaces());
                                    break;
                                case GET_OUTPUT_INTERFACE:
                                    OutputInterface outputInterface
                                            = (OutputInterface) result.getValue();
                                    callback.didGetOutputInterface(outputInterface);
                                    break;
                                case GET_FILTER:
                                    Set filters = (Set) result.getValue();
                                    callback.didGetFilter(filters);
                                    break;
                                case GET_TAG_PRESENTED_REPEAT_INTERVAL:
                                    Integer tagPresentedInterval = (Integer) result.getValue();
                                    callback.didGetTagPresentedRepeatInterval(tagPresentedInterval);
                                    break;
                                case GET_TAG_REMOVED_THRESHOLD:
                                    Integer tagRemovedThreshold = (Integer) result.getValue();
                                    callback.didGetTagRemovedThreshold(tagRemovedThreshold);
                                    break;
                                case GET_INVENTORY_ROUND_INTERVAL:
                                    Integer inventoryRoundInterval = (Integer) result.getValue();
                                    callback.didGetInventoryRoundInterval(inventoryRoundInterval);
                                    break;
                                case GET_TAG_EVENT_INTERVAL:
                                    Integer tagEventInterval = (Integer) result.getValue();
                                    callback.didGetTagEventInterval(tagEventInterval);
                                    break;
                                case GET_VIBRATOR_STATE:
                                    State vibratorState = (State) result.getValue();
                                    callback.didGetVibratorState(vibratorState);
                                    break;
                                case GET_PREFIX:
                                    byte[] prefixBytes = (byte[]) result.getValue();
                                    callback.didGetPrefix(prefixBytes);
                                    break;
                                case GET_SUFFIX:
                                    byte[] suffixBytes = (byte[]) result.getValue();
                                    callback.didGetSuffix(suffixBytes);
                                    break;
                                case GET_TID_DELIMITER:
                                    Byte tidDelimiterByte = (Byte) result.getValue();
                                    callback.didGetTidDelimiter(tidDelimiterByte);
                                    break;
                                case GET_SCAN_MODE:
                                    ScanMode textTagEventTypeControl = (ScanMode) result.getValue();
                                    callback.didGetScanMode(textTagEventTypeControl);
                                    break;
                                case GET_BARCODE_READ_FORMAT:
                                    BarcodeFormat barcodeFormat = (BarcodeFormat) result.getValue();
                                    callback.didGetBarcodeReadFormat(barcodeFormat);
                                    break;
                                // A command with no branch here gets no user callback; the count
                                // is cleared, and finishCommand below still reports a debug
                                // success.
                                default:
                                    replyCount = 0;
                                    GLog.d(TAG, "didReadEEPROM: unknown UHF ID: " + currentCommand
                                            .getCommandId());
                                    break;
                            }
                            finishCommand();
                        }
                    }
                    // Runs on every EEPROM reply, including those that arrive while no callback is
                    // set.
                    commandQueue.onReplyReceived();
                }


                @Override
                public void didWriteTag(byte[] epc, List<WriteTagResult> datas) {
                    // Only the first result's header and EPC reach the callback; the other results
                    // are logged but not delivered.
                    GLog.v(TAG, GTool.bytesToHexString(epc) + " " + Arrays.toString(datas.toArray()));
                    replyCount += 1;
                    if (hasAllReplies()) {
                        WriteTagResult data = datas.get(0);
                        callback.didWriteTag(data.getEpcHeader(), data.getEpc());
                        finishCommand();
                    }
                    commandQueue.onReplyReceived();
                }

                @Override
                public void didReadTag(byte[] epc, List<ReadTagResult> datas) {
                    GLog.v(TAG, GTool.bytesToHexString(epc)
                            + " " + Arrays.toString(datas.toArray()));
                    replyCount += 1;
                    if (hasAllReplies()) {
                        // Two passes over the results: the first sums the lengths of the non-empty
                        // ones so the buffer can be sized exactly, the second copies them in
                        // order. With results of 4, 0 (empty) and 8 bytes, the buffer is 12 bytes
                        // long.
                        int totalLength = 0;
                        for (ReadTagResult data : datas) {
                            if (!data.isEmpty()) {
                                totalLength += data.getData().length;
                            }
                        }

                        ByteBuffer byteBuffer = ByteBuffer.allocate(totalLength);
                        for (ReadTagResult data : datas) {
                            if (!data.isEmpty()) {
                                byteBuffer.put(data.getData());
                            }
                        }
                        // The EPC header and EPC come from the first result, whatever the number
                        // of results joined into the data.
                        ReadTagResult data = datas.get(0);
                        callback.didReadTag(data.getEpcHeader(),
                                data.getEpc(), byteBuffer.array());
                        finishCommand();
                    }
                    commandQueue.onReplyReceived();
                }

                @Override
                public void didReadTagEx(BaseTagData data) {
                    // The log line uses the tag's EPC header and barcode, and the whole data
                    // object is passed on once the count is reached.
                    GLog.v(TAG, "didReadTag:" + data.getEpcHeader().name()
                            + " " + data.getBarcode());
                    replyCount += 1;
                    if (hasAllReplies()) {
                        callback.didReadTagEx(data);
                        finishCommand();
                    }
                    commandQueue.onReplyReceived();
                }

                @Override
                public void didGetIoState(Map<IoPin, IoCommand.PinState> ioPinAndStateList) {
                    GLog.v(TAG, "didGetIoState: ");
                    // Only four pins are reported: IO_4 as input pin 0, and IO_0, IO_1 and IO_2 as
                    // output pins 0 to 2.
                    replyCount += 1;
                    if (hasAllReplies()) {
                        if (callback != null) {
                            Map<IONumber, IOState> ioStateMap =
                                    new HashMap<>();
                            ioStateMap.put(IONumber.INPUT_PIN_0, ioPinAndStateList.get(IoPin.IO_4).getState());
                            ioStateMap.put(IONumber.OUTPUT_PIN_0, ioPinAndStateList.get(IoPin.IO_0).getState());
                            ioStateMap.put(IONumber.OUTPUT_PIN_1, ioPinAndStateList.get(IoPin.IO_1).getState());
                            ioStateMap.put(IONumber.OUTPUT_PIN_2, ioPinAndStateList.get(IoPin.IO_2).getState());
                            callback.didGetIOState(ioStateMap);
                        }
                        finishCommand();
                    }
                    commandQueue.onReplyReceived();
                }

                @Override
                public void didGetDeviceData(DeviceDataResult deviceData) {
                    GLog.v(TAG, "didGetDeviceData" + currentCommand.getCommandId().name());
                    // The count rises even when no callback is set, but completion is checked only
                    // when one is.
                    replyCount += 1;
                    if (callback != null) {
                        if (hasAllReplies()) {
                            // Only GET_REMOTE_HOST delivers a result; any other device-data
                            // request finishes with only the debug success.
                            if (currentCommand.getCommandId().equals(CommandId.GET_REMOTE_HOST)) {
                                RemoteHostSetting.Value remoteHost = (RemoteHostSetting.Value) deviceData.getValue();
                                // A null value is reported as port 0 and a null host instead of
                                // being passed through.
                                callback.didGetRemoteHost(remoteHost != null ? remoteHost.getPort() : 0,
                                        remoteHost != null ? remoteHost.getHost() : null);
                            }
                            finishCommand();
                        }
                    }
                    commandQueue.onReplyReceived();
                }
            };

    /**
     * Handles the responses for the BLE command.
     */
    private BleListener bleListener = new BleListener() {
        // Handlers for replies to BLE module commands; they use the same replyCount and queue as
        // responseListener.
        @Override
        public void didGetBleFirmwareVersion(String bleFirmwareVer) {
            // The BLE firmware version skips the reply count and finishCommand: it is delivered at
            // once and the queue moves on.
            GLog.v(TAG, bleFirmwareVer);
            if (callback != null) {
                callback.didGetBleFirmwareVersion(bleFirmwareVer);
            }
            commandQueue.onReplyReceived();
        }

        @Override
        public void didGetBleDeviceName(String bleDeviceName) {
            replyCount += 1;
            // The name is delivered only when the current command is GET_BLE_DEVICE_NAME; a name
            // reply to any other request completes it silently.
            if (hasAllReplies()) {
                if (currentCommand.getCommandId() == CommandId.GET_BLE_DEVICE_NAME) {
                    if (callback != null) {
                        callback.didGetBleDeviceName(bleDeviceName);
                    }
                }
                finishCommand();
            }
            commandQueue.onReplyReceived();
        }

        @Override
        public void didGeneralSuccess(byte[] bleCommandForWifiPairResult) {
            replyCount += 1;
            if (hasAllReplies()) {
                // After a rename, the stored name keeps the segment after the first hyphen: with
                // prefix "XYZ", "ABC-1234" becomes "XYZ-1234", and "A-B-C" becomes "XYZ-B".
                if (currentCommand.getCommandId().equals(CommandId.SET_BLE_DEVICE_NAME)) {
                    deviceInfo.setDeviceName(bleNamePrefix + "-" + deviceInfo.getDeviceName().split("-")[1]);
                }
                notifyGeneralSuccess();
                finishCommand();
            }
            commandQueue.onReplyReceived();
        }

        @Override
        public void didGeneralError(String commandId, String errorMessage) {
            // A BLE error reaches only the debug callback, not the user callback, and the queue is
            // advanced with onReplyReceived instead of onReplyError.
            notifyError(errorMessage, commandId);
            commandQueue.onReplyReceived();
        }
    };

    private void notifyError(String errorMessage, String commandId) {
        // Clears the count so the next reply starts a fresh tally, then reports to the debug
        // callback only.
        replyCount = 0;
        if (debugCallback != null) {
            debugCallback.didGeneralError(commandId, errorMessage);
        }
    }

    /**
     * Tags each queued entry and supplies the names passed to didGeneralSuccess and
     * didGeneralError; EVENT names CRC errors that are not tied to the pending command, and in
     * didReadEEPROM the current id picks how the reply value is cast.
     */
    enum CommandId {
        INITIALIZE,
        GET_FIRMWARE_VERSION,
        GET_BLE_FIRMWARE_VERSION,
        WRITE_EPC,
        READ_TAG,
        WRITE_TAG,
        READ_TAG_EX,
        WRITE_TAG_EX,
        SET_RF_POWER,
        GET_RF_POWER,
        SET_RF_SENSITIVITY,
        GET_RF_SENSITIVITY,
        SET_RX_DECODE,
        GET_RX_DECODE,
        SET_TRIGGER,
        GET_TRIGGER,
        SET_FREQUENCY,
        GET_FREQUENCY,
        SET_INVENTORY_ACTIVE_MODE,
        GET_INVENTORY_ACTIVE_MODE,
        START_INVENTORY,
        STOP_INVENTORY,
        START_INVENTORY_EX,
        GET_Q_VALUE,
        SET_Q_VALUE,
        SET_SESSION_AND_TARGET,
        GET_SESSION_AND_TARGET,
        SET_LINK_FREQUENCY,
        GET_LINK_FREQUENCY,
        GET_VIBRATOR_STATE,
        SET_VIBRATOR_STATE,
        GET_BUZZER_OPERATION_MODE,
        SET_BUZZER_OPERATION_MODE,
        CONTROL_BUZZER,
        SET_FILTER,
        GET_FILTER,
        GET_POST_DATA_DELIMITER,
        SET_POST_DATA_DELIMITER,
        GET_TAG_MEMORY_SELECTION,
        SET_TAG_MEMORY_SELECTION,
        GET_IO_STATE,
        SET_IO_STATE,
        GET_BLE_DEVICE_NAME,
        SET_BLE_DEVICE_NAME,
        GET_EVENT_TYPE,
        SET_EVENT_TYPE,
        SET_OUTPUT_INTERFACES,
        GET_OUTPUT_INTERFACES,
        SET_OUTPUT_INTERFACE,
        GET_OUTPUT_INTERFACE,
        SET_TAG_PRESENTED_REPEAT_INTERVAL,
        GET_TAG_PRESENTED_REPEAT_INTERVAL,
        SET_TAG_REMOVED_THRESHOLD,
        GET_TAG_REMOVED_THRESHOLD,
        GET_INVENTORY_ROUND_INTERVAL,
        SET_INVENTORY_ROUND_INTERVAL,
        GET_TAG_EVENT_INTERVAL,
        SET_TAG_EVENT_INTERVAL,
        SET_WIFI_SETTINGS,
        GET_INVENTORY_OPTION,
        SET_INVENTORY_OPTION,
        NEW_SEARCHING_TAG_CONDITION,
        APPEND_SEARCHING_TAG_CONDITION,
        EVENT,
        SET_PREFIX,
        GET_PREFIX,
        SET_SUFFIX,
        GET_SUFFIX,
        SET_TID_DELIMITER,
        GET_TID_DELIMITER,
        SET_SCAN_MODE,
        GET_SCAN_MODE,
        SET_TEXT_TAG_EVENT_TYPE,
        GET_TEXT_TAG_EVENT_TYPE,
        SET_COMMAND_TRIGGER,
        GET_COMMAND_TRIGGER,
        LOCK_TAG,
        KILL_TAG,
        SET_BARCODE_READ_FORMAT,
        GET_BARCODE_READ_FORMAT,
        GET_REMOTE_HOST,
        SET_REMOTE_HOST,
        GET_WIFI_MAC_ADDRESS,
    }
}
