package es.lorlavan.paysys.Utils;

public class SntpClient {
}
