package es.lorlavan.paysys.clientServicesSSM;

public class RedCLSRegisterLibraryData {
}
