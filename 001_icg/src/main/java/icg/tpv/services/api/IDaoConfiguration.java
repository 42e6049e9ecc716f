/*
 * Contract for reading and changing local configuration. The plain getters declare no checked
 * exception, while the setters and the token reader may throw ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.ValidationResponse;

public interface IDaoConfiguration {

	int getSaleWarehouseId();
	int getLanguageId();
	void setLanguageId(int languageId) throws ConnectionException;
	int getShopId();
	boolean isTaxIncluded();
	/**
	 * The validation token travels as a raw byte array in both directions.
	 */
	byte[] getValidationToken() throws ConnectionException;
	void setValidationToken(byte[] validationToken) throws ConnectionException;
	void setValidationInfo(ValidationResponse response) throws ConnectionException;
	void setTpvInitialized() throws ConnectionException;
	void setDisconnectedFromHub(boolean mustDisconnect) throws ConnectionException;
	void setResetPending(boolean mustReset) throws ConnectionException;
	
	LocalConfiguration getLocalConfiguration();
	void updateLocalConfiguration(LocalConfiguration localConfiguration) throws ConnectionException;
	/**
	 * Looks up a number for the given posId, whereas getPosId takes no argument.
	 */
	int getPosNumber(int posId);
	int getPosId();
	int getPosTypeId();
}
