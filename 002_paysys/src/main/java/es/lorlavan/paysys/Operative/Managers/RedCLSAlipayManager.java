/*
 * Sends one QR payment to the SOAP service and returns a RedCLSOperativeWithCardResponse built
 * either from the reply XML or from the failure. The request XML comes from the RedCLSAlipayData
 * given to the constructor, and so does the terminal data passed to the connection.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.logger.Logger;

public class RedCLSAlipayManager {

    private RedCLSAlipayData mRedCLSAlipayData = null;
    private Context mContext = null;
    private RedCLSTerminalData mTerminalData = null;

    public RedCLSAlipayManager(Context context, RedCLSAlipayData redCLSAlipayData) {
        mContext = context;
        mRedCLSAlipayData = redCLSAlipayData;
        // The field is still null when passed in, so mTerminalData stays null; peticionAlipay
        // reads terminal data from mRedCLSAlipayData instead.
        setTerminalData(mTerminalData);
    }

    private void setTerminalData(RedCLSTerminalData terminalData){
        mTerminalData = terminalData;

    }

    public RedCLSOperativeWithCardResponse peticionAlipay(){
        RedCLSOperativeWithCardResponse redCLSOperativeWithCardResponse = null;
        // Built outside the try, so only a RedCLSProcesoErroneoException thrown inside the try is
        // turned into a response.
        String xml = mRedCLSAlipayData.generateXML(mContext);
        try{

            RedCLSiTPVPCConection iTPVPCConection = new RedCLSiTPVPCConection(RedCLSEndpointUrls.getSoapWsdlUrl(), "http://webservices.payments.example/", mRedCLSAlipayData.getTerminalData());

            String xmlRespuesta = iTPVPCConection.peticionAlipay(xml);
            redCLSOperativeWithCardResponse = new RedCLSOperativeWithCardResponse(xmlRespuesta);
        }catch(RedCLSProcesoErroneoException e){
            redCLSOperativeWithCardResponse = new RedCLSOperativeWithCardResponse(e);
            Logger.writeToFile("RedCLSOperativeWithCardResponse: " + redCLSOperativeWithCardResponse.toString());
            // The response built from the raw exception is only logged. The returned one keeps
            // code 1010, maps every other code to 1008, and carries the same message text.
            if (e.getErrorCode() == 1010) {
                redCLSOperativeWithCardResponse = new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("" + e.getMessage(), 1010));
            } else {
                redCLSOperativeWithCardResponse = new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("" + e.getMessage(), 1008));
            }
        }
        return redCLSOperativeWithCardResponse;
    }
}
