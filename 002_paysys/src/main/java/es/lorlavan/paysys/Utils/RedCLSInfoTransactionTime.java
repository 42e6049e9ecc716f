package es.lorlavan.paysys.Utils;

public class RedCLSInfoTransactionTime {
}
