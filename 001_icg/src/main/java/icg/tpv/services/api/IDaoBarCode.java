/*
 * Data-access contract for product bar codes, reading by product id or bar code id and writing
 * single BarCode objects. Every method may throw ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.BarCode;

import java.math.BigDecimal;
import java.util.List;

public interface IDaoBarCode {

	List<BarCode> getBarCodes(int productId) throws ConnectionException;
	List<BarCode> getBarCodesAllSizes(int productId) throws ConnectionException;
	BigDecimal getBarCodeUnits(String barCodeId) throws ConnectionException;
	
	void insertBarCode(BarCode barCode) throws ConnectionException;
	void updateBarCode(BarCode barCode) throws ConnectionException;
	/**
	 * The two deleteBarCode overloads differ by key: an int product size id or a String bar code
	 * id.
	 */
	void deleteBarCode(int productSizeId) throws ConnectionException;
	void deleteBarCode(String barCodeId) throws ConnectionException;
	boolean existsBarcodeInAnotherProductSize(String barCode, int productSizeId) throws ConnectionException;
}
