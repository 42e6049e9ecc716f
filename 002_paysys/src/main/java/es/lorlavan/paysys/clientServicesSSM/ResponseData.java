/*
 * Plain mutable holder for the outcome of one service call: the service's own code and text
 * alongside HTTP-level status fields, each set and read through its own accessor with no checks.
 */
package es.lorlavan.paysys.clientServicesSSM;

/** Answer of an SSM call: the service's code and description and the HTTP status. */
public class ResponseData {
    /**
     * Reads as -1 until setCode runs, while the other int fields start at 0.
     */
    private int code = -1;
    private String desc;
    private int respuestaHttp;
    private int statusCode;
    private String statusMsg;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getRespuestaHttp() { return respuestaHttp; }
    public void setRespuestaHttp(int respuestaHttp) { this.respuestaHttp = respuestaHttp; }
    public int getStatusCode() { return statusCode; }
    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
    public String getStatusMsg() { return statusMsg; }
    public void setStatusMsg(String statusMsg) { this.statusMsg = statusMsg; }
}
