package es.lorlavan.movilidad.whitebox;

/** Stand-in for the white-box library's call result (status, 0 = success, and message). */
public class NativeOutput {
    private final int status;
    private final String msg;

    public NativeOutput(int status, String msg) { this.status = status; this.msg = msg; }

    public int getStatus() { return status; }

    public String getMsg() { return msg; }
}
