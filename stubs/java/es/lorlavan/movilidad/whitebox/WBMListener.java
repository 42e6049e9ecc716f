package es.lorlavan.movilidad.whitebox;

/** Stand-in for the white-box library's callback. */
public interface WBMListener {
    void done(NativeOutput output);
}
