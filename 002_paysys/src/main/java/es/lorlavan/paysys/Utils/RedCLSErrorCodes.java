package es.lorlavan.paysys.Utils;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

/** The library's error codes and the exceptions built from them. */
public class RedCLSErrorCodes {

    static String getDescription(int code) {
        switch (code) {
            case 1004: return "Sin conexión a internet";
            case 1008: return "Petición no válida";
            case 1009: return "Error de comunicación con el PinPad";
            case 1010: return "Error de comunicación con el servidor";
            case 1011: return "Mensaje del PinPad mal formado";
            case 1013: return "Operación no inicializada";
            case 1015: return "Moneda no válida";
            case 1016: return "Error en la carga de parámetros";
            case 1017: return "Error en la carga de claves";
            case 1020: return "Versión PUP incorrecta";
            case 1021: return "Respuesta del servidor errónea";
            case 1022: return "Terminal no válido";
            case 1023: return "Terminal sin permisos";
            case 1024: return "Tarjeta no válida";
            default: return "Error indeterminado";
        }
    }

    /** Exception for the code; the detail is its message, or the code's description when empty. */
    public static RedCLSProcesoErroneoException getExceptionFromCode(int code, String detail) {
        String msg = (detail == null || detail.isEmpty()) ? getDescription(code) : detail;
        return new RedCLSProcesoErroneoException(msg, code);
    }

    /** Numeric code of a server error name such as "SIS0051" (its digits), -1 when it has none. */
    public static int getErrorCodeFromName(String name) {
        String digits = name == null ? "" : name.replaceAll("\\D", "");
        return digits.isEmpty() ? -1 : Integer.parseInt(digits);
    }
}
