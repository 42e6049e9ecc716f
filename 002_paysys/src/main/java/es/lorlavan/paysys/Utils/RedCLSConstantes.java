/*
 * Holds static constants shared across the app: integer environment codes, service code strings,
 * operation names, two enums that pair operation types and results with string values, and a check
 * that classifies the current device from its build fields. Nothing here keeps mutable state. The
 * enums take their strings from the constants above them, so both must be kept in step when a
 * value changes.
 */
package es.lorlavan.paysys.Utils;

import android.os.Build;

/**
 * Constantes de la aplicacion.
 */
public class RedCLSConstantes {

	/**
	 * Environment codes are distinct ints from 0 to 8; a new one needs a number not already used.
	 */
	public static final int ENTORNO_DESARROLLO = 0;
	public static final int ENTORNO_INTEGRACION = 1;
	public static final int ENTORNO_REAL = 2;
	public static final int ENTORNO_CCAL = 3;
        public static final int ENTORNO_RENFE = 4;
        public static final int ENTORNO_INTEGRACION_ECI = 5;
        public static final int ENTORNO_CCAL_ECI = 6;
        public static final int ENTORNO_ECI = 7;
        public static final int ENTORNO_RENFE_INTE = 8;
	

	public static final String SERVICE_TPV = "100101";
	public static final String SERVICE_SMARTSYS = "100201";
	public static final String SERVICE_PAYGOLD = "100301";

        // Operation name
        public static final String PREAUTORIZACION = "PREAUTORIZACION";
        /**
         * These strings feed the operationTypes constants, and each one equals its constant's
         * name.
         */
        public static final String CONFIRMACION = "CONFIRMACION";
        public static final String DEVOLUCION = "DEVOLUCION";
        public static final String PAGO = "PAGO";
	
	/**
	 * Posibles tipos de operacion.
	 * 
	 */
	public enum operationTypes {
                /**
                 * Each constant stores the string constant of the same name, so getType() and
                 * name() return the same text for every operation type.
                 */
                PREAUTORIZACION(RedCLSConstantes.PREAUTORIZACION),
                CONFIRMACION(RedCLSConstantes.CONFIRMACION),
		DEVOLUCION(RedCLSConstantes.DEVOLUCION),
		PAGO(RedCLSConstantes.PAGO);
		
                private final String type;
                
                private operationTypes(String t){
                    this.type = t;
                }

			/**
			 * Metodo estatico para generar una lista con todos
			 * los tipos de operacion en formato String.
			 * @return Lista de tipos de operacion en formato String.
			 */
			public static String[] names() {
				// Builds a new array on each call holding the constant names in declaration order,
				// for example PREAUTORIZACION first and PAGO last.
				operationTypes[] states = values();
				String[] names = new String[states.length];
				for (int i = 0; i < states.length; i++) {
					names[i] = states[i].name();
				}
				return names;
			}
                        
                public String getType(){
                    return this.type;
                }
	}
	
        /**
	 * Tipos de resultados de operaciones posibles.
	 */
	public enum operationResults {
                /**
                 * As with operationTypes, each result's stored string equals its own name.
                 */
                AUTORIZADAS("AUTORIZADAS"),
		DENEGADAS("DENEGADAS");

		private final String result;
                
                private operationResults(String res){
                    this.result = res;
                }

			public static String[] names() {
				operationResults[] states = values();
				String[] names = new String[states.length];
				for (int i = 0; i < states.length; i++) {
					names[i] = states[i].name();
				}
				return names;
			}
                        
                public String getResult(){
                    return this.result;
                }
	}
        
        /**
         * Returns true as soon as any one of a fixed list of checks on Build.MANUFACTURER,
         * Build.MODEL or Build.BRAND matches. The equalsIgnoreCase checks ignore case, but the
         * contains checks match a case-sensitive substring anywhere in the field.
         */
        public static boolean isAllinOneDevice(){
            return Build.MANUFACTURER.equalsIgnoreCase("Castles") || 
                    Build.MODEL.contains("Carbon") || 
                    Build.BRAND.contains("qcom") || 
                    Build.MANUFACTURER.equalsIgnoreCase("LANDI") ||
                    Build.MODEL.equalsIgnoreCase("X990") ||
                    Build.BRAND.equalsIgnoreCase("PAX") || 
                    Build.MODEL.contains("Yello") ||
                    Build.MANUFACTURER.equalsIgnoreCase("Freescale");
        }
}
