package es.lorlavan.paysys.logger;

public class LoggerCipherException {
}
