/*
 * Holds an XML reply with a boolean result and an optional server error; strict=false skips
 * unknown elements, and a missing result leaves false.
 */
package icg.tpv.entities.cloudMobile;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BooleanRequestResponse extends XMLSerializable{

    @Element(required = false)
    private ServerError serverError;

    @Element (required = false)
    private boolean result = false;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public ServerError getServerError() {
        return serverError;
    }

    public void setServerError(ServerError serverError){
        this.serverError = serverError;
    }

    /**
     * Reads serverError directly, so check getServerError() for null first; the same holds for
     * getErrorMessage.
     */
    public int getErrorCode(){
        return serverError.getCode();
    }

    public String getErrorMessage(){
        return serverError.getMessage();
    }
}
