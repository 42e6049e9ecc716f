/*
 * Callback contract through which the company editor reports load, save and error results.
 */
package icg.tpv.business.models.companyConfiguration;

import icg.tpv.entities.cloud.Company;

public interface OnCompanyConfigurationEditorListener {

	void onCompanyLoaded(Company company);
	void onCompanySaved();
	void onCompanyEditorError(String errorMessage);
}
