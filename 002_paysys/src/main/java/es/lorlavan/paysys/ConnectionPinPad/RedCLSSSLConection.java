package es.lorlavan.paysys.ConnectionPinPad;

public class RedCLSSSLConection {
}
