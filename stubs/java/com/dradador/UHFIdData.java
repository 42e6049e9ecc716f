package com.dradador;

import com.dradador.command.BaseCommand;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): one frame of a request in the command queue, with the number of replies the request waits for. */
class UHFIdData {
    private final UHFDevice.CommandId commandId;
    private final String channelId;
    private final int success;
    private final BaseCommand baseCommand;

    UHFIdData(UHFDevice.CommandId commandId, String channelId, int success, BaseCommand baseCommand) {
        this.commandId = commandId;
        this.channelId = channelId;
        this.success = success;
        this.baseCommand = baseCommand;
    }

    UHFDevice.CommandId getCommandId() {
        return commandId;
    }

    String getChannelId() {
        return channelId;
    }

    int getSuccess() {
        return success;
    }

    BaseCommand getBaseCommand() {
        return baseCommand;
    }
}
