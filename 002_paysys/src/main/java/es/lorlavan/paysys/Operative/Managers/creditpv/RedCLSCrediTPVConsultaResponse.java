package es.lorlavan.paysys.Operative.Managers.creditpv;

public class RedCLSCrediTPVConsultaResponse {
}
