/*
 * Manages product barcodes kept in two places: rows of the BarCode table, each tied to a product
 * size with a default unit count, and the single BarCode column on ProductSize. Reads list codes
 * for one size or, through a join, for every size of a product, and getBarCodeUnits resolves how
 * many units a scanned code stands for. updateBarCode(ProductSize) combines the other methods to
 * keep a product's main code from appearing elsewhere. It writes the code, clears it from other
 * sizes and drops matching BarCode rows.
 */
package icg.tpv.services.product;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.mappers.BarCodeMapper;
import icg.tpv.services.DaoBase;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class DaoBarCode extends DaoBase implements icg.tpv.services.api.IDaoBarCode
{
    @Inject   
	public DaoBarCode(ITransactionManager transactionManager) 
	{
		super(transactionManager);
	}
	
    public List<BarCode> getBarCodes(int productSizeId) throws ConnectionException
    {
        StringBuilder  sbSQL = new StringBuilder();
    	sbSQL.append("SELECT BC.BarCodeId, BC.ProductSizeId, BC.BarCode, BC.DefaultUnits \n");
    	sbSQL.append("FROM BarCode BC \n");
    	sbSQL.append("WHERE BC.ProductSizeId = ?");
    	
    	return getConnection()
			.query(sbSQL.toString(), BarCodeMapper.INSTANCE)
			.withParameters(productSizeId)
			.go();
    }
    
    /**
     * The join on ProductSize selects the BarCode rows of every size belonging to the product.
     */
    public List<BarCode> getBarCodesAllSizes(int productId) throws ConnectionException
    {
        StringBuilder  sbSQL = new StringBuilder();
    	sbSQL.append("SELECT BC.BarCodeId, BC.ProductSizeId, BC.BarCode, BC.DefaultUnits \n");
    	sbSQL.append("FROM BarCode BC \n");
    	sbSQL.append("INNER JOIN ProductSize PS ON (BC.ProductSizeId = PS.ProductSizeId) \n");
    	sbSQL.append("WHERE PS.ProductId = ?");
    
    	return getConnection()
			.query(sbSQL.toString(), BarCodeMapper.INSTANCE)
			.withParameters(productId)
			.go();
    }
    
    public void insertBarCode(BarCode barCode) throws ConnectionException
    {
        StringBuilder  sbSQL = new StringBuilder();
    	sbSQL.append("INSERT INTO BarCode(BarCodeId, ProductSizeId, BarCode, DefaultUnits) \n");
    	sbSQL.append(" VALUES (?,?,?,?) \n");
		// Parameters follow the column order of the insert, with barCodeId supplied by the caller.
		getConnection()
			.execute(sbSQL.toString())
			.withParameters(barCode.barCodeId, barCode.productSizeId, barCode.getBarCode(), barCode.getDefaultUnits())
			.go();
    }
    
    public void updateBarCode(BarCode barCode) throws ConnectionException
    {
        StringBuilder  sbSQL = new StringBuilder();
    	sbSQL.append("UPDATE BarCode SET     \n");
    	sbSQL.append("  ProductSizeId = ?,   \n");
    	sbSQL.append("  BarCode = ?,   \n");
    	sbSQL.append("  DefaultUnits = ?     \n");
    	sbSQL.append("WHERE BarCodeId = ?      ");
 
    	// barCodeId is bound last because it fills the WHERE clause after the three SET values.
    	getConnection()
    		.execute(sbSQL.toString())
    		.withParameters(barCode.productSizeId, barCode.getBarCode(), barCode.getDefaultUnits(), barCode.barCodeId)
    		.go();
    }

    //updates product's barcode
    public void updateBarCode(ProductSize productSize) throws ConnectionException
    {
    	// The code is written first so the following clear, which skips this size, leaves it in
    	// place.
    	getConnection()
    		.execute("UPDATE ProductSize SET BarCode = ? WHERE ProductSizeId = ? ")
    		.withParameters(productSize.productBarCode, productSize.productSizeId)
    		.go();
    	
    	clearOtherProductBarCodeIfRepeated(productSize.productBarCode, productSize.productSizeId);
    	
    	//if barcode exists into an inner collection of barcodes (ProductSize -> BarCode collection)
    	//delete it, now it's a productbarcode
    	if (existsBarcodeInAnotherProductSize(productSize.productBarCode, productSize.productSizeId))
    		deleteBarCode(productSize.productBarCode);
    }
    
    public void deleteBarCode(int barCodeId) throws ConnectionException
    {
       	getConnection()
			.execute("DELETE FROM BarCode WHERE BarCodeId = ?")
			.withParameters(barCodeId)
			.go();
    }
    
    public void deleteBarCode(String barCode) throws ConnectionException
    {
       	getConnection()
			.execute("DELETE FROM BarCode  WHERE BarCode=? ")
			.withParameters(barCode)
			.go();
    }
    
    /**
     * Null or blank codes are ignored; otherwise every other size holding the same code has its
     * BarCode set to an empty string, so this size keeps the only copy.
     */
    public void clearOtherProductBarCodeIfRepeated(String barCode, int productSizeId) throws ConnectionException
    {
        //barcode cannot be repeated
        if (barCode != null && !barCode.trim().isEmpty())
        {
            getConnection()
                .execute("UPDATE ProductSize SET BarCode = '' WHERE BarCode=? AND ProductSizeId<>? ")
                .withParameters(barCode, productSizeId)
                .go(); 
        }
    }
    
    /**
     * Returns the DefaultUnits of the first BarCode row with this code, falling back to one when
     * no row matches or the stored value is null, zero or negative; e.g. 6 stays 6, while 0 or -2
     * become 1.
     */
    public BigDecimal getBarCodeUnits(String barCode) throws ConnectionException
    {
        List<BigDecimal> barCodeList = getConnection()
			.query("SELECT DefaultUnits FROM BarCode WHERE BarCode=?", new RecordMapper<BigDecimal>()
			{
				public BigDecimal map(ResultSet resultSet) throws SQLException, ConnectionException
				{
					return resultSet.getBigDecimal(1);
				}

			}).withParameters(barCode)
			.go();
        
        BigDecimal defaultUnits = BigDecimal.ONE;
        if(barCodeList.isEmpty()) 
        	defaultUnits = BigDecimal.ONE;
        else 
        	defaultUnits = barCodeList.get(0);
        
        if (defaultUnits == null || defaultUnits.compareTo(BigDecimal.ZERO) <= 0) 
        	defaultUnits = BigDecimal.ONE;
        
        return defaultUnits;
    }
    
    public boolean existsBarcodeInAnotherProductSize(String barCode, int productSizeId) throws ConnectionException
    {
       // Counts BarCode table rows carrying the code under any other size; a count above zero
       // gives true.
       return getConnection()
			.getNumber("SELECT COUNT(BarCodeId) FROM BarCode WHERE BarCode=? AND ProductSizeId<>? ")
			.withParameters(barCode, productSizeId)
			.go().intValue() > 0;
    }
    
    public boolean existsProductBarcodeInAnotherProductSize(String barCode, int productSizeId) throws ConnectionException
    {
       // Same check against the ProductSize.BarCode column instead of the BarCode table.
       return getConnection()
			.getNumber("SELECT COUNT(BarCode) FROM ProductSize WHERE BarCode=? AND ProductSizeId<>? ")
			.withParameters(barCode, productSizeId)
			.go().intValue() > 0;
    }
    
}
