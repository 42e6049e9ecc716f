package es.lorlavan.paysys.clientServicesSSM.logintransparente.data;

public class SessionResponse {
}
