/*
 * Turns a request for a numbered pin-pad message into the byte frame of the PUP protocol version
 * set in the pin-pad configuration. Each MSG method reads config.getPupVersion() and hands its
 * arguments to one builder class: 14 goes to Pup14Messages, 15 to PupMessageLegacy, 16 to
 * Pup16Messages, 171 to PupTerminalRequestBuilder, and 184 or 185 to PupRequestBuilder. Some
 * message types leave out versions, so one configuration can build one message and fail on
 * another. A version with no case throws RedCLSProcesoErroneoException with code 1020. No state is
 * kept between calls, and the closing finalizacion helpers pick a builder without reading any
 * configuration.
 */
package es.lorlavan.paysys.PUP;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;

/**
 * Only static members, so callers never need an instance. Each MSG method switches again on the
 * configured version, so adding a version means adding its case to every method that should
 * support it, or that method keeps throwing 1020 for it.
 */
public class RedCLSPupGenerationManager {
    /**
     * Three distinct int codes, 0, 1 and 2, that callers can compare with ==. They are separate
     * from the 1020 error code thrown below, and their values must stay distinct for such
     * comparisons to tell them apart.
     */
    public static final int MSG0112_ERROR = 0;
    public static final int MSG0112_RECIBIDO_SIN_FIRMA = 1;
    public static final int MSG0112_RECIBIDO_CON_FIRMA = 2;

    /**
     * Passes longMsg and msg unchanged to the chosen builder's buildMsg0020, so any length check
     * or padding happens there. A null config throws NullPointerException at the switch, before
     * any builder runs.
     */
    public static byte[] MSG0020(RedCLSConfigurationPinPadData config, int longMsg, String msg) throws RedCLSProcesoErroneoException {
        // 184 and 185 fall through to one builder, the same pairing every method here uses. So the
        // class never tells those two versions apart, and any difference between them lies with
        // PupRequestBuilder or its callers.
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg0020(longMsg, msg);
            case 15:
                return PupMessageLegacy.buildMsg0020(longMsg, msg);
            case 16:
                return Pup16Messages.buildMsg0020(longMsg, msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg0020(longMsg, msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg0020(longMsg, msg);
            // 1020 is the one error code used for an unsupported version in every method. A caller
            // that catches it cannot tell which message type failed, only that the configured
            // version lacks a case for it.
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The msg argument is accepted but not passed on. Every version builds 0030 from no input, so
     * changing msg never changes the bytes.
     */
    public static byte[] MSG0030(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg0030();
            case 15:
                return PupMessageLegacy.buildMsg0030();
            case 16:
                return Pup16Messages.buildMsg0030();
            case 171:
                return PupTerminalRequestBuilder.buildMsg0030();
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg0030();
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Same five-way dispatch as MSG0020 but with no length argument, so each builder works out any
     * length field from msg itself.
     */
    public static byte[] MSG0050(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg0050(msg);
            case 15:
                return PupMessageLegacy.buildMsg0050(msg);
            case 16:
                return Pup16Messages.buildMsg0050(msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg0050(msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg0050(msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Dispatch for message 0070, using msg alone and the same version mapping as MSG0050.
     */
    public static byte[] MSG0070(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg0070(msg);
            case 15:
                return PupMessageLegacy.buildMsg0070(msg);
            case 16:
                return Pup16Messages.buildMsg0070(msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg0070(msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg0070(msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Dispatch for message 0110, using msg alone. Unlike MSG0111 and MSG0112, which follow it, it
     * takes no length argument.
     */
    public static byte[] MSG0110(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg0110(msg);
            case 15:
                return PupMessageLegacy.buildMsg0110(msg);
            case 16:
                return Pup16Messages.buildMsg0110(msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg0110(msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg0110(msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Takes an explicit longMsg next to msg, like 0020. The caller supplies the length value, so
     * it is not recomputed here and can differ from msg.length() if the caller sends it that way.
     */
    public static byte[] MSG0111(RedCLSConfigurationPinPadData config, int longMsg, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg0111(longMsg, msg);
            case 15:
                return PupMessageLegacy.buildMsg0111(longMsg, msg);
            case 16:
                return Pup16Messages.buildMsg0111(longMsg, msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg0111(longMsg, msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg0111(longMsg, msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Builds message 0112 from longMsg and msg for all five version groups. The MSG0112_* codes
     * above are defined next to it.
     */
    public static byte[] MSG0112(RedCLSConfigurationPinPadData config, int longMsg, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg0112(longMsg, msg);
            case 15:
                return PupMessageLegacy.buildMsg0112(longMsg, msg);
            case 16:
                return Pup16Messages.buildMsg0112(longMsg, msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg0112(longMsg, msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg0112(longMsg, msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Dispatch for message 0210, with caller-supplied length, supported by every mapped version.
     */
    public static byte[] MSG0210(RedCLSConfigurationPinPadData config, int longMsg, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg0210(longMsg, msg);
            case 15:
                return PupMessageLegacy.buildMsg0210(longMsg, msg);
            case 16:
                return Pup16Messages.buildMsg0210(longMsg, msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg0210(longMsg, msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg0210(longMsg, msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Dispatch for message 0310, with caller-supplied length. It is the last length-taking message
     * that versions 14 to 171 support.
     */
    public static byte[] MSG0310(RedCLSConfigurationPinPadData config, int longMsg, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg0310(longMsg, msg);
            case 15:
                return PupMessageLegacy.buildMsg0310(longMsg, msg);
            case 16:
                return Pup16Messages.buildMsg0310(longMsg, msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg0310(longMsg, msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg0310(longMsg, msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Only versions 184 and 185 have a case. A configuration of 14, 15, 16 or 171 throws 1020 here
     * even though the same configuration builds 0310 without error.
     */
    public static byte[] MSG0330(RedCLSConfigurationPinPadData config, int longMsg, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg0330(longMsg, msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Only versions 184 and 185 have a case, as with MSG0330. Other configured versions end in the
     * 1020 exception.
     */
    public static byte[] MSG0410(RedCLSConfigurationPinPadData config, int longMsg, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg0410(longMsg, msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The amount imp is passed as a double, unchanged, to each builder's buildMsg1000. So scaling
     * to minor units or rounding, for example turning 12.5 into a digit string, happens inside the
     * builder, not here.
     */
    public static byte[] MSG1000(RedCLSConfigurationPinPadData config, double imp, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg1000(imp, msg);
            case 15:
                return PupMessageLegacy.buildMsg1000(imp, msg);
            case 16:
                return Pup16Messages.buildMsg1000(imp, msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg1000(imp, msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg1000(imp, msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Argument order here is idOp, msg, usr. Builders for 16, 171 and 184/185 take all three in
     * that order.
     */
    public static byte[] MSG1001(RedCLSConfigurationPinPadData config, int idOp, String msg, String usr) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            // Versions 14 and 15 call a two-argument buildTerminalRequest that drops msg. Under
            // those versions, text passed as msg has no effect on the request.
            case 14:
                return Pup14Messages.buildTerminalRequest(idOp, usr);
            case 15:
                return PupMessageLegacy.buildTerminalRequest(idOp, usr);
            // From version 16 on, msg is passed between idOp and usr.
            case 16:
                return Pup16Messages.buildTerminalRequest(idOp, msg, usr);
            case 171:
                return PupTerminalRequestBuilder.buildTerminalRequest(idOp, msg, usr);
            case 184:
            case 185:
                return PupRequestBuilder.buildTerminalRequest(idOp, msg, usr);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * There is no case for 171. With version 171 configured this falls to default and throws 1020,
     * while 14, 15, 16, 184 and 185 build the message.
     */
    public static byte[] MSG1002(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg1002(msg);
            case 15:
                return PupMessageLegacy.buildMsg1002(msg);
            case 16:
                return Pup16Messages.buildMsg1002(msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg1002(msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The parameters arrive as msg, idOp, usr but are reordered to idOp, msg, usr for
     * buildReferenceRequest. Swapping them at a call site would compile only if the types matched,
     * which they do not here, so the order is enforced by type.
     */
    public static byte[] MSG1003(RedCLSConfigurationPinPadData config, String msg, int idOp, String usr) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 184:
            case 185:
                // Only the 184/185 builder offers buildReferenceRequest, so other versions throw
                // 1020.
                return PupRequestBuilder.buildReferenceRequest(idOp, msg, usr);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Wraps msg through PupRequestBuilder.wrapMessage for 184 and 185 only. No other version has a
     * case.
     */
    public static byte[] MSG1004(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 184:
            case 185:
                return PupRequestBuilder.wrapMessage(msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The only method that reads more from config than the version. getTimeOutMsg() and
     * getTimeOutUser() are passed, in that order, ahead of msg to every builder. Changing the
     * configured timeouts changes the 2000 frame without any change at the call site.
     */
    public static byte[] MSG2000(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg2000(config.getTimeOutMsg(), config.getTimeOutUser(), msg);
            case 15:
                return PupMessageLegacy.buildMsg2000(config.getTimeOutMsg(), config.getTimeOutUser(), msg);
            case 16:
                return Pup16Messages.buildMsg2000(config.getTimeOutMsg(), config.getTimeOutUser(), msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg2000(config.getTimeOutMsg(), config.getTimeOutUser(), msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg2000(config.getTimeOutMsg(), config.getTimeOutUser(), msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Dispatch for message 2001 with msg only, supported by all five version groups.
     */
    public static byte[] MSG2001(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg2001(msg);
            case 15:
                return PupMessageLegacy.buildMsg2001(msg);
            case 16:
                return Pup16Messages.buildMsg2001(msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg2001(msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg2001(msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Dispatch for message 2002, same shape and version coverage as MSG2001.
     */
    public static byte[] MSG2002(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg2002(msg);
            case 15:
                return PupMessageLegacy.buildMsg2002(msg);
            case 16:
                return Pup16Messages.buildMsg2002(msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg2002(msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg2002(msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Dispatch for message 2003, same shape and version coverage as MSG2001.
     */
    public static byte[] MSG2003(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg2003(msg);
            case 15:
                return PupMessageLegacy.buildMsg2003(msg);
            case 16:
                return Pup16Messages.buildMsg2003(msg);
            case 171:
                return PupTerminalRequestBuilder.buildMsg2003(msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg2003(msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Maps to each builder's frameWithLongLength rather than a buildMsg3000 method. The framing
     * choice for this message type is made inside that helper.
     */
    public static byte[] MSG3000(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.frameWithLongLength(msg);
            case 15:
                return PupMessageLegacy.frameWithLongLength(msg);
            case 16:
                return Pup16Messages.frameWithLongLength(msg);
            case 171:
                return PupTerminalRequestBuilder.frameWithLongLength(msg);
            case 184:
            case 185:
                return PupRequestBuilder.frameWithLongLength(msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Calls buildWithoutHeaders, the same builder call as MSG4003 and MSGSWithoutHeaders. For a
     * given version and msg, those three return frames built by the same method.
     */
    public static byte[] MSG4001(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildWithoutHeaders(msg);
            case 15:
                return PupMessageLegacy.buildWithoutHeaders(msg);
            case 16:
                return Pup16Messages.buildWithoutHeaders(msg);
            case 171:
                return PupTerminalRequestBuilder.buildWithoutHeaders(msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildWithoutHeaders(msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The addLength flag is forwarded untouched to buildMsg4002, so whether a length field is
     * added is decided per call by the caller, not by the configuration.
     */
    public static byte[] MSG4002(RedCLSConfigurationPinPadData config, String msg, boolean addLength) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildMsg4002(msg, addLength);
            case 15:
                return PupMessageLegacy.buildMsg4002(msg, addLength);
            case 16:
                return Pup16Messages.buildMsg4002(msg, addLength);
            case 171:
                return PupTerminalRequestBuilder.buildMsg4002(msg, addLength);
            case 184:
            case 185:
                return PupRequestBuilder.buildMsg4002(msg, addLength);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Same dispatch as MSG4001. Both names reach buildWithoutHeaders for every supported version.
     */
    public static byte[] MSG4003(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildWithoutHeaders(msg);
            case 15:
                return PupMessageLegacy.buildWithoutHeaders(msg);
            case 16:
                return Pup16Messages.buildWithoutHeaders(msg);
            case 171:
                return PupTerminalRequestBuilder.buildWithoutHeaders(msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildWithoutHeaders(msg);
            default:
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Same dispatch as MSG4001 and MSG4003. Only the failure message differs.
     */
    public static byte[] MSGSWithoutHeaders(RedCLSConfigurationPinPadData config, String msg) throws RedCLSProcesoErroneoException {
        switch(config.getPupVersion()) {
            case 14:
                return Pup14Messages.buildWithoutHeaders(msg);
            case 15:
                return PupMessageLegacy.buildWithoutHeaders(msg);
            case 16:
                return Pup16Messages.buildWithoutHeaders(msg);
            case 171:
                return PupTerminalRequestBuilder.buildWithoutHeaders(msg);
            case 184:
            case 185:
                return PupRequestBuilder.buildWithoutHeaders(msg);
            default:
                // Appends the configured version to the error text, for example "...Incorrect,
                // 170" for version 170, while the code stays 1020.
                throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect, " + config.getPupVersion(), 1020);
        }
    }

    /**
     * Skips the configuration and the version check and always uses
     * Pup14Messages.finalizeWithoutHeader, whatever version the pin pad runs. It declares no
     * checked exception.
     */
    public static byte[] finalizacionMSGSinCabecera(String msg2Add, boolean addLength) {
        return Pup14Messages.finalizeWithoutHeader(msg2Add, addLength);
    }

    /**
     * The version is given as a plain int rather than read from a configuration object, and no
     * value is rejected.
     */
    public static byte[] finalizacionMSGSinCabecera(String msg2Add, boolean addLength, int pupVersion) {
        // Only the exact value 5 selects PupRequestBuilder. Every other int, including 184 and
        // 185, goes to Pup14Messages, and the version is still passed along to whichever builder
        // runs.
        return pupVersion == 5 ? PupRequestBuilder.frameMessageWithLength(msg2Add, addLength, pupVersion) : Pup14Messages.frameMessageWithLength(msg2Add, addLength, pupVersion);
    }

    /**
     * Always goes to Pup14Messages.finalizeWithoutHeader2, passing the space flag through. Like
     * the two-argument overload, it has no version check and no exception path.
     */
    public static byte[] finalizacionMSGSinCabecera2(String msg2Add, boolean space) {
        return Pup14Messages.finalizeWithoutHeader2(msg2Add, space);
    }
}
