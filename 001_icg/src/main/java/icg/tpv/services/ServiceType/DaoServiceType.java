/*
 * Reads and writes a service type's name, per-language names, image, default product size and
 * default price list, each call running one statement on the transaction manager's connection,
 * while loading all translation records is handed to a DaoTranslation. The setters use MERGE keyed
 * by the id, so they insert the row when it is missing and otherwise change only the columns they
 * list.
 */
package icg.tpv.services.ServiceType;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.translation.EntityTranslationRecord;
import icg.tpv.services.DaoBase;
import icg.tpv.services.translation.DaoTranslation;

import java.util.List;

/** The local ServiceType and ServiceTypeTranslation tables. */
public class DaoServiceType extends DaoBase {

	/**
	 * Built from the same transaction manager that this DAO uses.
	 */
	private final DaoTranslation daoTranslation;

	@Inject
	public DaoServiceType(ITransactionManager transactionManager) {
		super(transactionManager);
		daoTranslation = new DaoTranslation(transactionManager);
	}

	/**
	 * The base name only; getServiceTypeTranslation gives the name in one language, with no
	 * fallback to this one.
	 */
	public String getServiceTypeName(int serviceTypeId) throws ConnectionException {
		return getConnection().getString("SELECT Name FROM ServiceType WHERE ServiceTypeId = ?").withParameters(serviceTypeId).go();
	}

	public String getServiceTypeTranslation(int serviceTypeId, int languageId) throws ConnectionException {
		return getConnection().getString("SELECT Name FROM ServiceTypeTranslation WHERE ServiceTypeId = ? AND LanguageId = ?")
				.withParameters(serviceTypeId, languageId).go();
	}

	/**
	 * The table name "ServiceType" tells DaoTranslation which entity's translations to load for
	 * the shop.
	 */
	public List<EntityTranslationRecord> loadServiceTypeTranslations(int serviceTypeId, int shopId) throws ConnectionException {
		return daoTranslation.loadTranslationRecords("ServiceType", serviceTypeId, shopId);
	}

	/**
	 * Keyed by service type and language, so a second call for the same pair replaces the name
	 * rather than adding a row.
	 */
	public void setServiceTypeTranslation(int serviceTypeId, int languageId, String name) throws ConnectionException {
		getConnection().execute("MERGE INTO ServiceTypeTranslation (ServiceTypeId, LanguageId, Name) KEY (ServiceTypeId, LanguageId) VALUES (?, ?, ?)")
				.withParameters(serviceTypeId, languageId, name).go();
	}

	public byte[] getServiceTypeImage(int serviceTypeId) throws ConnectionException {
		return getConnection().getEntity("SELECT Image FROM ServiceType WHERE ServiceTypeId = ?", rs -> rs.getBytes("Image"))
				.withParameters(serviceTypeId).go();
	}

	/**
	 * Only ServiceTypeId and Image are listed, so a row created here leaves the name, default
	 * product and default price list unset.
	 */
	public void setServiceTypeImage(int serviceTypeId, byte[] image) throws ConnectionException {
		getConnection().execute("MERGE INTO ServiceType (ServiceTypeId, Image) KEY (ServiceTypeId) VALUES (?, ?)")
				.withParameters(serviceTypeId, image).go();
	}

	/** Null when the service type has no default product. */
	public Integer getServiceTypeDefaultProductSizeId(int serviceTypeId) throws ConnectionException {
		return getConnection().<Integer>getNumber("SELECT ProductSizeId FROM ServiceType WHERE ServiceTypeId = ?").withParameters(serviceTypeId).go();
	}

	/**
	 * A null productSizeId stores NULL, which getServiceTypeDefaultProductSizeId reads back as no
	 * default product.
	 */
	public void setServiceTypeDefaultProduct(int serviceTypeId, Integer productSizeId) throws ConnectionException {
		getConnection().execute("MERGE INTO ServiceType (ServiceTypeId, ProductSizeId) KEY (ServiceTypeId) VALUES (?, ?)")
				.withParameters(serviceTypeId, productSizeId).go();
	}

	/** 0 when the service type has no default price list. */
	public int getServiceTypeDefaultPriceListId(int serviceTypeId) throws ConnectionException {
		return getConnection().getNumber("SELECT PriceListId FROM ServiceType WHERE ServiceTypeId = ?", 0).withParameters(serviceTypeId).go();
	}

	public void setServiceTypeDefaultPriceList(int serviceTypeId, Integer priceListId) throws ConnectionException {
		getConnection().execute("MERGE INTO ServiceType (ServiceTypeId, PriceListId) KEY (ServiceTypeId) VALUES (?, ?)")
				.withParameters(serviceTypeId, priceListId).go();
	}
}
