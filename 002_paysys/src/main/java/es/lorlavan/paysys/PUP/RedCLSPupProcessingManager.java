/*
 * Validates a framed pin-pad response and routes its body to the parser for its message type and
 * configured PUP version. responseProcess checks the leading DLE STX pair, scans for the first DLE
 * ETX pair and verifies the CRC through RedCLSPupUtils.checkCrc. It then strips the four framing
 * bytes and reads the body's first four characters as a decimal message code. A switch on that
 * code picks one private parse method, and each of those switches on data.getPupVersion() to call
 * the matching version class, throwing RedCLSProcesoErroneoException code 1020 for versions it has
 * no case for. Framing and CRC failures throw code 1011, while an unlisted message code yields an
 * empty string.
 */
package es.lorlavan.paysys.PUP;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Utils.Log;

public class RedCLSPupProcessingManager {
    /**
     * Reached for message code 40. Covers versions 184, 185, 171, 16, 15 and 14, with 184 and 185
     * sharing PupMessageV184; any other version throws code 1020.
     */
    private static String parseCardData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        // The switch value is the configured PUP version, compared against plain numbers such as
        // 184 or 15, not anything read from the response.
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseCardData(response);
                break;
            case 171:
                result = PupMessageV171.parseCardData(response);
                break;
            case 16:
                result = PupMessageV16.parseCardData(response);
                break;
            case 15:
                result = PupMessageV15.parseCardData(response);
                break;
            case 14:
                result = PupMessageV14.parseCardData(response);
                break;
            default:
                // Version errors keep the ResponseProccess prefix shared by the parse dispatchers;
                // only code 1020 separates them from framing errors, which use 1011.
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 102; apart from version 15, the version mapping matches
     * parseCardData.
     */
    private static String parseTerminalData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseTerminalData(response);
                break;
            case 171:
                result = PupMessageV171.parseTerminalData(response);
                break;
            case 16:
                result = PupMessageV16.parseTerminalData(response);
                break;
            case 15:
                // Unlike the other cases, this calls parseFullMessage, which counts '@' characters
                // to decide whether a signature block follows.
                result = PupMessageV15.parseFullMessage(response);
                break;
            case 14:
                result = PupMessageV14.parseTerminalData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 10, with the same version mapping as parseCardData.
     */
    private static String parseTransactionData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseTransactionData(response);
                break;
            case 171:
                result = PupMessageV171.parseTransactionData(response);
                break;
            case 16:
                result = PupMessageV16.parseTransactionData(response);
                break;
            case 15:
                result = PupMessageV15.parseTransactionData(response);
                break;
            case 14:
                result = PupMessageV14.parseTransactionData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 101, with the same version mapping as parseCardData.
     */
    private static String parseAmountData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseAmountData(response);
                break;
            case 171:
                result = PupMessageV171.parseAmountData(response);
                break;
            case 16:
                result = PupMessageV16.parseAmountData(response);
                break;
            case 15:
                result = PupMessageV15.parseAmountData(response);
                break;
            case 14:
                result = PupMessageV14.parseAmountData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 100. Version 15 uses parseShortMessage, which reads the fixed
     * leading fields and stops after the action codes; the rest map as in parseCardData.
     */
    private static String parseLoyaltyData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseLoyaltyData(response);
                break;
            case 171:
                result = PupMessageV171.parseLoyaltyData(response);
                break;
            case 16:
                result = PupMessageV16.parseLoyaltyData(response);
                break;
            case 15:
                // parseShortMessage names its fields cifrado, lpeta and peta, where
                // parseFullMessage uses cifradopistas, lrespa and respa.
                result = PupMessageV15.parseShortMessage(response);
                break;
            case 14:
                result = PupMessageV14.parseLoyaltyData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 400 and accepts only versions 184 and 185; unlike most dispatchers,
     * 185 goes to PupMessageV185 rather than PupMessageV184, and 171, 16, 15 and 14 throw 1020.
     */
    private static String parseSignatureData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        if (data.getPupVersion() == 184) {
            result = PupMessageV184.parseSignatureData(response);
        } else if (data.getPupVersion() == 185){
            result = PupMessageV185.parseSignatureData(response);
        } else {
            throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 1010, mapped like parseCardData.
     */
    private static String parseStatusData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseStatusData(response);
                break;
            case 171:
                result = PupMessageV171.parseStatusData(response);
                break;
            case 16:
                result = PupMessageV16.parseStatusData(response);
                break;
            case 15:
                result = PupMessageV15.parseStatusData(response);
                break;
            case 14:
                result = PupMessageV14.parseStatusData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 320; like parseSignatureData, it supports only 184 and 185 and
     * sends 185 to PupMessageV185.
     */
    private static String parseOwnerData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        if (data.getPupVersion() == 184) {
            result = PupMessageV184.parseOwnerData(response);
        } else if (data.getPupVersion() == 185){
            result = PupMessageV185.parseOwnerData(response);
        } else {
            throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }
    /**
     * Reached for message code 300, mapped like parseCardData.
     */
    private static String parseReceiptData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseReceiptData(response);
                break;
            case 171:
                result = PupMessageV171.parseReceiptData(response);
                break;
            case 16:
                result = PupMessageV16.parseReceiptData(response);
                break;
            case 15:
                result = PupMessageV15.parseReceiptData(response);
                break;
            case 14:
                result = PupMessageV14.parseReceiptData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Public check with no case for version 171, so a 171 configuration throws 1020 here even
     * though most parsers accept it; its error text starts with isConfirmation instead of
     * ResponseProccess.
     */
    public static boolean isConfirmation(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        boolean result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.isConfirmation(response);
                break;
            case 16:
                result = PupMessageV16.isConfirmation(response);
                break;
            case 15:
                result = PupMessageV15.isConfirmation(response);
                break;
            case 14:
                result = PupMessageV14.isConfirmation(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("isConfirmation: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Ignores any configured version and always applies the PupMessageV14 check, so it needs no
     * configuration object.
     */
    public static boolean isConfirmation(byte[] response) throws RedCLSProcesoErroneoException{
        return PupMessageV14.isConfirmation(response);
    }

    /**
     * Reached for message code 200, mapped like parseCardData.
     */
    private static String parsePinData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parsePinData(response);
                break;
            case 171:
                result = PupMessageV171.parsePinData(response);
                break;
            case 16:
                result = PupMessageV16.parsePinData(response);
                break;
            case 15:
                result = PupMessageV15.parsePinData(response);
                break;
            case 14:
                result = PupMessageV14.parsePinData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 1012, mapped like parseCardData.
     */
    private static String parseTokenData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseTokenData(response);
                break;
            case 171:
                result = PupMessageV171.parseTokenData(response);
                break;
            case 16:
                result = PupMessageV16.parseTokenData(response);
                break;
            case 15:
                result = PupMessageV15.parseTokenData(response);
                break;
            case 14:
                result = PupMessageV14.parseTokenData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }
    /**
     * Reached for message code 2010, mapped like parseCardData.
     */
    private static String parseCardholderData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseCardholderData(response);
                break;
            case 171:
                result = PupMessageV171.parseCardholderData(response);
                break;
            case 16:
                result = PupMessageV16.parseCardholderData(response);
                break;
            case 15:
                result = PupMessageV15.parseCardholderData(response);
                break;
            case 14:
                result = PupMessageV14.parseCardholderData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }
    /**
     * Reached for message code 1011, mapped like parseCardData.
     */
    private static String parseAuthData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseAuthData(response);
                break;
            case 171:
                result = PupMessageV171.parseAuthData(response);
                break;
            case 16:
                result = PupMessageV16.parseAuthData(response);
                break;
            case 15:
                result = PupMessageV15.parseAuthData(response);
                break;
            case 14:
                result = PupMessageV14.parseAuthData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 1013; both 184 and 185 call PupMessageV184, and every other version
     * throws 1020.
     */
    private static String parseAidData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        if (data.getPupVersion() == 184){
            result = PupMessageV184.parseAidData(response);
        } else if (data.getPupVersion() == 185){
            // Here 185 reuses the 184 parser, unlike parseSignatureData and parseOwnerData.
            result = PupMessageV184.parseAidData(response);
        } else {
            throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 1014, with the same two-version rule as parseAidData.
     */
    private static String parseCrcData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        if (data.getPupVersion() == 184){
            result = PupMessageV184.parseCrcData(response);
        } else if (data.getPupVersion() == 185){
            result = PupMessageV184.parseCrcData(response);
        } else {
            throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 2011. It has no 171 case, so a 171 configuration throws 1020; 184
     * and 185 share PupMessageV184.
     */
    private static String parseResultData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseResultData(response);
                break;
            case 16:
                result = PupMessageV16.parseResultData(response);
                break;
            case 15:
                result = PupMessageV15.parseResultData(response);
                break;
            case 14:
                result = PupMessageV14.parseResultData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 2012, with the same version set as parseResultData, so 171 throws
     * 1020.
     */
    private static String parseErrorData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseErrorData(response);
                break;
            case 16:
                result = PupMessageV16.parseErrorData(response);
                break;
            case 15:
                result = PupMessageV15.parseErrorData(response);
                break;
            case 14:
                result = PupMessageV14.parseErrorData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 4011; versions as in parseResultData.
     */
    private static String parseBalanceData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseBalanceData(response);
                break;
            case 16:
                result = PupMessageV16.parseBalanceData(response);
                break;
            case 15:
                result = PupMessageV15.parseBalanceData(response);
                break;
            case 14:
                result = PupMessageV14.parseBalanceData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Expects one complete frame in response and returns whatever the selected version parser
     * builds. Framing, CRC and version problems throw RedCLSProcesoErroneoException, while
     * malformed lengths or codes surface as unchecked exceptions.
     */
    public static String responseProcess(RedCLSConfigurationPinPadData data,byte[] response) throws RedCLSProcesoErroneoException{
        // Returned unchanged when the message code has no case in the switch below.
        String result = "";
        // Scan cursor for the end marker. After the loop it holds the index just past that marker,
        // which is handed to checkCrc and also fixes the body length.
        int currentPosition = 0;

        // Frame starts with DLE STX (0x10 0x02)
        if ((response[0] != 16) || (response[1] != 2)){
            // A null array, or one shorter than two bytes, fails earlier on the index reads in the
            // condition, with an unchecked exception instead of this one.
            throw new RedCLSProcesoErroneoException("response: La cabecera no se encuentra formada correctamente", 1011);
        }
        //Comprobación CRC
        // Frame body ends with DLE ETX (0x10 0x03), followed by the CRC
        while (currentPosition < response.length - 1){
            // Scanning begins at index 0, so the header pair is tested too, but its second byte is
            // 2, not 3; the first 16 followed by 3 ends the scan.
            if ((response[currentPosition] == 16) && (response[currentPosition + 1] == 3)){
                // Skips both marker bytes, e.g. a marker at indices 22 and 23 leaves
                // currentPosition at 24.
                currentPosition += 2;
                break;
            }
            // Gives up only after testing the final pair at length-2; a two-byte frame holding
            // just the header fails here on the first pass with code 1011.
            if (currentPosition == response.length - 2){
                throw new RedCLSProcesoErroneoException("response: No se han encontrado caracteres de final de mensaje.", 1011);
            }
            currentPosition++;
        }

        // The CRC is checked on the whole frame before any body parsing, so a bad CRC throws 1011
        // and no parser runs; success is only logged.
        if (RedCLSPupUtils.checkCrc(response, currentPosition)) {
            Log.i("RedCLSPupProcessingManager", "CRC - Correcto");
        } else {
            throw new RedCLSProcesoErroneoException("response: El CRC del mensaje no es correcto.", 1011);
        }

        // Drops the two header bytes and the two marker bytes: with the marker at 22 and 23,
        // currentPosition is 24 and the body is bytes 2 to 21, 20 bytes long.
        byte[] mensajeCodificado = new byte[currentPosition - 2 - 2];
        System.arraycopy(response, 2, mensajeCodificado, 0, mensajeCodificado.length);

        byte[]codeNumberBytes = new byte[4];
        // The first four body bytes are the message code; a body shorter than four bytes makes
        // this copy throw IndexOutOfBoundsException.
        System.arraycopy(mensajeCodificado, 0, codeNumberBytes, 0, codeNumberBytes.length);
        String codeNumber = new String(codeNumberBytes);
        // Decimal parse, so leading zeros are accepted, e.g. "0102" selects 102, terminal data;
        // non-digit characters throw NumberFormatException, which is not wrapped in
        // RedCLSProcesoErroneoException.
        switch (Integer.parseInt(codeNumber)) {
            case 10:
                // Each parser gets the whole body, code included, matching the V15 parsers, which
                // read an id field from the start of the buffer.
                result = parseTransactionData(data, mensajeCodificado);
                break;
            case 102:
                result = parseTerminalData(data,mensajeCodificado);
                break;
            case 40:
                result = parseCardData(data,mensajeCodificado);
                break;
            case 101:
                result = parseAmountData(data, mensajeCodificado);
                break;
            case 100:
                result = parseLoyaltyData(data, mensajeCodificado);
                break;
            case 200:
                result = parsePinData(data, mensajeCodificado);
                break;
            case 300:
                result = parseReceiptData(data, mensajeCodificado);
                break;
            case 400:
                // Only 184 and 185 configurations get past this case; older versions throw 1020
                // from the dispatcher.
                result = parseSignatureData(data, mensajeCodificado);
                break;
            case 1012:
                result = parseTokenData(data, mensajeCodificado);
                break;
            case 2010:
                result = parseCardholderData(data, mensajeCodificado);
                break;
            case 1011:
                result = parseAuthData(data, mensajeCodificado);
                break;
            case 1013:
                // Like code 1014 below, valid only for versions 184 and 185.
                result = parseAidData(data, mensajeCodificado);
                break;
            case 1014:
                result = parseCrcData(data, mensajeCodificado);
                break;
            case 1010:
                result = parseStatusData(data, mensajeCodificado);
                break;
            case 320:
                result = parseOwnerData(data, mensajeCodificado);
                break;
            case 2011:
                result = parseResultData(data, mensajeCodificado);
                break;
            case 2012:
                result = parseErrorData(data, mensajeCodificado);
                break;
            case 2013:
                result = parseDateData(data, mensajeCodificado);
                break;
            case 3010:
                result = parseCodeData(data, mensajeCodificado);
                break;
            case 4011:
                result = parseBalanceData(data, mensajeCodificado);
                break;
            case 4012:
                result = parseTicketData(data, mensajeCodificado);
                break;
            case 4013:
                result = parseMessageData(data, mensajeCodificado);
                break;
            case 60:
                // Code 60 is the only case whose parser never checks the PUP version.
                result = parseRawData(data, mensajeCodificado);
                break;
        }
        return result;
    }

    /**
     * Reached for message code 2013; versions as in parseResultData, so 171 throws 1020.
     */
    private static String parseDateData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseDateData(response);
                break;
            case 16:
                result = PupMessageV16.parseDateData(response);
                break;
            case 15:
                result = PupMessageV15.parseDateData(response);
                break;
            case 14:
                result = PupMessageV14.parseDateData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 3010; versions as in parseResultData.
     */
    private static String parseCodeData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseCodeData(response);
                break;
            case 16:
                result = PupMessageV16.parseCodeData(response);
                break;
            case 15:
                result = PupMessageV15.parseCodeData(response);
                break;
            case 14:
                result = PupMessageV14.parseCodeData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Reached for message code 4013; versions as in parseResultData.
     */
    private static String parseMessageData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseMessageData(response);
                break;
            case 16:
                result = PupMessageV16.parseMessageData(response);
                break;
            case 15:
                result = PupMessageV15.parseMessageData(response);
                break;
            case 14:
                result = PupMessageV14.parseMessageData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }

    /**
     * Does not consult the configured version: every call goes to PupMessageV14.parseRawData, and
     * the method declares no checked exception.
     */
    private static String parseRawData(RedCLSConfigurationPinPadData data, byte[] response) {
        return PupMessageV14.parseRawData(response);
    }
    /**
     * Reached for message code 4012; versions as in parseResultData, so a 171 configuration throws
     * 1020.
     */
    private static String parseTicketData(RedCLSConfigurationPinPadData data, byte[] response) throws RedCLSProcesoErroneoException{
        String result;
        switch (data.getPupVersion()){
            case 184:
            case 185:
                result = PupMessageV184.parseTicketData(response);
                break;
            case 16:
                result = PupMessageV16.parseTicketData(response);
                break;
            case 15:
                result = PupMessageV15.parseTicketData(response);
                break;
            case 14:
                result = PupMessageV14.parseTicketData(response);
                break;
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
        return result;
    }
}
