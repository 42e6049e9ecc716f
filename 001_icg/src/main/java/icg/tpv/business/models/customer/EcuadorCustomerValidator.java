/*
 * Checks a customer for Ecuador: a name, an address, at least one phone and a valid email, then
 * the fiscal id by check digit as a 10-digit id or a 13-digit RUC. A passing id sets the
 * customer's fiscal id document type, or for type 7 the fiscal id itself, so the call changes its
 * argument. Any exception, such as a non-digit in the id, becomes an invalid result carrying the
 * exception message.
 */
package icg.tpv.business.models.customer;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;

public class EcuadorCustomerValidator {
    public static CustomerValidationResult validate(Customer customer) {
        CustomerValidationResult result = new CustomerValidationResult();

        try {
            // Starts invalid, so each early return below reports failure at the first check that
            // fails.
            result.isValid = false;

            if (customer.getName().isEmpty()) {
                result.errorMessage = MsgCloud.getMessage("CustomerMustHaveName");
                return result;
            }

            if (customer.getAddress().isEmpty()) {
                result.errorMessage = MsgCloud.getMessage("InvalidAddress");
                return result;
            }

            if (customer.getPhone().isEmpty() && customer.getPhone2().isEmpty() && customer.getMobilePhone().isEmpty()) {
                result.errorMessage = MsgCloud.getMessage("EnterPhone");
                return result;
            }

            if (!customer.isEMailValid()) {
                result.errorMessage = MsgCloud.getMessage("CustomerWithoutEmail");
                return result;
            }

            // The all-nines 13-digit id and document type 7 imply each other: either one sets the
            // other and passes with no check digit.
            if ("9999999999999".equals(customer.getFiscalId())) {
                customer.setFiscalIdDocumentType(7);
                result.isValid = true;
                return result;
            }

            if (customer.getFiscalIdDocumentType() == 7) {
                customer.setFiscalId("9999999999999");
                result.isValid = true;
                return result;
            }

            // Document types 6 and 8 skip every fiscal id check.
            if (customer.getFiscalIdDocumentType() == 6 || customer.getFiscalIdDocumentType() == 8) {
                result.isValid = true;
                return result;
            }

            boolean validRUC = false;

            // A 13-digit id whose third digit is 9 or 6 is checked and returned here. With any
            // other third digit, validRUC stays true, so the length test is skipped and the first
            // ten digits go through the 10-digit check.
            if (customer.getFiscalId().length() == 13) {//Es RUC
                validRUC = true;

                // Weights 4,3,2,7,6,5,4,3,2 apply to the first nine digits, and the check digit is
                // 11 minus (sum mod 11), or 0. Example: 1790011003001 gives 4+21+18+0+0+5+4+0+0 =
                // 52, and 52 mod 11 = 8, so the check digit is 3, which matches the tenth digit.
                if (Integer.valueOf(customer.getFiscalId().substring(2, 3)) == 9) {
                    int suma = 0;

                    int[] factor = {4, 3, 2, 7, 6, 5, 4, 3, 2};//Codigo Digito Verificador

                    for (int i = 0; i < 9; i++) {
                        suma += Integer.valueOf(customer.getFiscalId().substring(i, i + 1)) * Integer.valueOf(factor[i]);
                    }

                    int residuo = suma % 11;
                    int digitoVerificadorRUC = residuo == 0 ? 0 : 11 - residuo;

                    if (Integer.valueOf(customer.getFiscalId().substring(9, 10)) != digitoVerificadorRUC) {
                        result.errorMessage = "RUC Incorrecto";
                        return result;
                    }
                    customer.setFiscalIdDocumentType(4);
                    result.isValid = true;
                    return result;
                }

                else if (Integer.valueOf(customer.getFiscalId().substring(2, 3)) == 6) {
                    // When the third digit is 6, weights 3,2,7,6,5,4,3,2 apply to the first eight
                    // digits, and the ninth digit is the check digit.
                    int suma = 0;

                    int[] factor = {3, 2, 7, 6, 5, 4, 3, 2};//Codigo Digito Verificador

                    for (int i = 0; i < 8; i++) {
                        suma += Integer.valueOf(customer.getFiscalId().substring(i, i + 1)) * Integer.valueOf(factor[i]);
                    }

                    int residuo = suma % 11;
                    int digitoVerificadorRUC = residuo == 0 ? 0 : 11 - residuo;

                    if (Integer.valueOf(customer.getFiscalId().substring(8, 9)) != digitoVerificadorRUC) {
                        result.errorMessage = "RUC Incorrecto";
                        return result;
                    }
                    customer.setFiscalIdDocumentType(4);
                    result.isValid = true;
                    return result;
                }
            }

            // Apart from that 13-digit fall-through, only 10-digit ids reach the check below.
            if (customer.getFiscalId().length() != 10 && !validRUC) {
	            result.errorMessage = "Ingrese una cedula o un RUC V\u00e1lido";
	            return result;
            }

            // Digits at even indexes 0 to 8 are doubled, less 9 if above 9; odd indexes count as
            // they are. Example: 1710034065 gives 2+7+2+0+0+3+8+0+3 = 25.
            int suma = 0;
            int[] modulo = {2, 1, 2, 1, 2, 1, 2, 1, 2};

            for (int i = 0; i < 9; i++) {
                int valor = i + 1;
                int full = 0;
                if (valor % 2 != 0) {
                    full = Integer.valueOf(customer.getFiscalId().substring(i, valor)) * modulo[i];
                } else {
                    full = Integer.valueOf(customer.getFiscalId().substring(i, valor));
                }
                if (full > 9) {
                    full = full - 9;
                }
                suma += full;
            }

            int validador = 0;

            // The expected digit is the distance up to the next multiple of ten: 25 gives 5,
            // matching the last digit of 1710034065, and 20 gives 0. Sums above 80 use 90.
            if (suma <= 10) {
                validador = 10 - suma;
            } else if (suma > 10 && suma <= 20) {
                validador = 20 - suma;
            } else if (suma > 20 && suma <= 30) {
                validador = 30 - suma;
            } else if (suma > 30 && suma <= 40) {
                validador = 40 - suma;
            } else if (suma > 40 && suma <= 50) {
                validador = 50 - suma;
            } else if (suma > 50 && suma <= 60) {
                validador = 60 - suma;
            } else if (suma > 60 && suma <= 70) {
                validador = 70 - suma;
            } else if (suma > 70 && suma <= 80) {
                validador = 80 - suma;
            } else if (suma > 80) {
                validador = 90 - suma;
            }

            if (Integer.valueOf(customer.getFiscalId().substring(9, 10)) != validador) {
                result.errorMessage = "Cedula/RUC InCorrecto";
                return result;
            }

            // A 10-digit id gets document type 5, and a 13-digit one gets type 4.
            if (customer.getFiscalId().length() == 10) {
                customer.setFiscalIdDocumentType(5);
            } else {
                customer.setFiscalIdDocumentType(4);
            }

            result.isValid = true;
            return result;
        } catch (Exception e) {
            result.isValid = false;
            result.errorMessage = e.getMessage();
            return result;
        }
    }
}
