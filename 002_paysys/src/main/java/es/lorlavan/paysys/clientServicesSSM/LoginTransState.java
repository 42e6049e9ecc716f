package es.lorlavan.paysys.clientServicesSSM;

/** State of the transparent login; stored by ordinal (0, 1, 2). */
public enum LoginTransState {
    NO_DISPONIBLE, SOLICITUD_ENVIADA, CODIGO_ACTIVADO
}
