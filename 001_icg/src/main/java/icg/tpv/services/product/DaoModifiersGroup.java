/*
 * Reads and writes modifier groups, the modifiers they contain and each modifier's prices per
 * price list, by building SQL text alongside a positional parameter list and running it on the
 * connection that DaoBase obtains from the injected transaction manager. Read methods append
 * clauses and parameters in the same order, so each ? lines up with its value, and turn rows into
 * records through shared or inline mappers. loadModifiersGroup chains three reads: the group row,
 * its modifiers in position order, then each modifier's prices. Each write method runs a single
 * statement. The class also maintains MaxSelectionCount on ProductModifiersGroup and finds
 * modifier products that belong to no group.
 */
package icg.tpv.services.product;

import com.google.inject.Inject;

import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.modifier.ModifierFilter;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifierPriceRecord;
import icg.tpv.entities.modifier.ModifierRecord;
import icg.tpv.entities.modifier.ModifiersGroupFilter;
import icg.tpv.mappers.ModifierGroupRecordMapper;
import icg.tpv.mappers.ModifierPriceRecordMapper;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DaoModifiersGroup extends DaoBase {

    /**
     * Guice supplies the transaction manager, which DaoBase keeps for getConnection().
     */
    @Inject
    public DaoModifiersGroup(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    /**
     * Returns groups sorted by name. A null filter adds no WHERE clause, so every group is
     * returned.
     */
    public List<ModifierGroupRecord> loadModifiersGroups(ModifiersGroupFilter filter) throws ConnectionException {

        final List<Object> parameters = new ArrayList<Object>();

        StringBuilder sb = new StringBuilder();
        
        sb.append(" SELECT DISTINCT M.ModifiersGroupId, M.Name, M.IsDivisible, M.PrintMode FROM ModifiersGroup M ");
        
        // The filter clause must be appended before the ORDER BY below, or the SQL would be
        // invalid.
        if (filter != null)
            setModifiersGroupFilter(filter, sb, parameters);
                        
        sb.append(" ORDER BY M.Name ASC ");
        
        return getConnection().query(sb.toString(), ModifierGroupRecordMapper.INSTANCE)
                .withParameters(parameters.toArray())
                .go();
    }

    /**
     * Returns one record per ProductSize of every modifier-type product, so a product with two
     * sizes appears twice. The filter must not be null because setModifierFilter reads filter.name
     * directly.
     */
    public List<ModifierRecord> loadModifiers(ModifierFilter filter) throws ConnectionException {

        final List<Object> parameters = new ArrayList<Object>();

        StringBuilder sb = new StringBuilder();
        
        sb.append(" SELECT P.ProductId, PS.ProductSizeId, P.Name FROM Product P \n");
        sb.append("   INNER JOIN ProductSize PS ON (PS.ProductId = P.ProductId) \n");
        // The WHERE is opened here so that setModifierFilter only has to append AND conditions.
        sb.append("   WHERE P.ProductType=? ");
                
        // 3 = modifier product type
        parameters.add(3);
        
        setModifierFilter(filter, sb, parameters);
        
        sb.append(" ORDER BY P.Name ASC ");

        return  getConnection().query(sb.toString(), new RecordMapper<ModifierRecord>() {

            @Override
            public ModifierRecord map(final ResultSet rs) throws SQLException {
                ModifierRecord mod = new ModifierRecord();
                mod.setName(rs.getString("Name"));
                mod.productId = rs.getInt("ProductId");
                mod.productSizeId = rs.getInt("ProductSizeId");
                // The constant is safe here because the WHERE clause only returns this product
                // type.
                mod.productType = 3;
                return mod;
            }
        })
        .withParameters(parameters.toArray())
        .go();
    }

    /**
     * Returns null when no group has this id. Otherwise it fills the modifiers and then runs one
     * extra price query per modifier. languageId is only used to choose translated names.
     */
    public ModifierGroupRecord loadModifiersGroup(int modifiersGroupId, int languageId) throws ConnectionException {

    	ModifierGroupRecord modGroupRecord = null;
        StringBuilder sb = new StringBuilder();
        
        sb.append(" SELECT M.* FROM ModifiersGroup M \n");
        sb.append("   WHERE M.ModifiersGroupId=? ");
        
        List<ModifierGroupRecord> groups = getConnection().query(sb.toString(), ModifierGroupRecordMapper.INSTANCE)
                .withParameters(modifiersGroupId)
                .go();
        
        // Only the first row is used.
        if (!groups.isEmpty())
        	modGroupRecord =  groups.get(0);
        
        if (modGroupRecord != null) {
            //Cargamos los modificadores
            List<ModifierRecord> modifiers = loadModifiers(modifiersGroupId, languageId);
            modGroupRecord.setModifiers(modifiers);
            
            //Cargamos los precios de cada modificador.
            for (ModifierRecord modifierRecord : modGroupRecord.getModifiers()) {
            	// Prices are keyed by group and size, so the same size in another group has its
            	// own prices.
            	modifierRecord.setModifierPrices(loadModifierPrices(modifiersGroupId, modifierRecord.productSizeId));
            }
        }
        
        return modGroupRecord;
    }
        
    private List<ModifierRecord> loadModifiers(int modifiersGroupId, int languageId) throws ConnectionException {

        List<Object> parameters = new ArrayList<Object>();
        StringBuilder sb = new StringBuilder();
        
        // For languageId > 0 the name falls back to the base product name when there is no
        // translation row. For example, languageId 2 with no ProductTranslation row yields P.Name.
        sb.append(" SELECT M.*, P.ProductId, \n");
        //En caso de idioma extranjero se obliga a hacer uso de las traducciones.
        if (languageId > 0)
        	sb.append(" COALESCE(PT.Name,P.Name) AS Name, \n");
        else
        	sb.append(" P.Name, \n");
        	
        sb.append(" PS.Name AS SizeName, P.ProductType, \n");
        sb.append(" MU.Name AS MeasuringUnitName,P.IsSized, P.IsSoldByDosage, \n");
        // The LEFT JOIN leaves the family null when a modifier has no measuring unit, and this
        // defaults it to 1.
        sb.append(" COALESCE(MU.MeasuringFamilyId , 1) AS MeasuringFamilyId \n");

        sb.append(" FROM Modifier M \n");
        sb.append(" INNER JOIN ProductSize PS ON (PS.ProductSizeId = M.ProductSizeId) \n");
        sb.append(" INNER JOIN Product P ON (P.ProductId = PS.ProductId) \n");
        sb.append(" LEFT JOIN MeasuringUnit MU ON (M.MeasuringUnitId = MU.MeasuringUnitId) \n");

        // The language ? sits in the JOIN, before the WHERE ?, so languageId must be added to the
        // list before modifiersGroupId. With languageId 0 the list is just [modifiersGroupId].
        if (languageId > 0) {
            sb.append(" LEFT JOIN ProductTranslation PT ON (PT.ProductId=P.ProductId AND PT.LanguageId=?)");            
            parameters.add(languageId);
        }

        sb.append(" WHERE M.ModifiersGroupId=? ORDER BY M.Position ASC ");
        
        parameters.add(modifiersGroupId);

        return  getConnection().query(sb.toString(), new RecordMapper<ModifierRecord>() {

            @Override
            public ModifierRecord map(final ResultSet rs) throws SQLException {
            	ModifierRecord mod = new ModifierRecord();
                mod.modifiersGroupId = rs.getInt("ModifiersGroupId");
                mod.productSizeId = rs.getInt("ProductSizeId");
                mod.position = rs.getInt("Position");
                mod.measure = rs.getBigDecimal("Measure");
                // JDBC getInt returns 0 when MeasuringUnitId is NULL.
                mod.measuringUnitId = rs.getInt("MeasuringUnitId");
                mod.measuringUnitName = rs.getString("MeasuringUnitName");
                mod.measuringFamilyId = rs.getInt("MeasuringFamilyId");
                mod.sizeName = rs.getString("SizeName");
                mod.setName(rs.getString("Name"));
                mod.productId = rs.getInt("ProductId");
                mod.productType = rs.getInt("ProductType");
                mod.defaultUnits = rs.getInt("DefaultUnits");
                // Dosage-sold products are also flagged as sized. For example, IsSized=false and
                // IsSoldByDosage=true gives isSized=true and isSoldByDosage=true.
                mod.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
                mod.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
                mod.kitchenPrintTypeId = rs.getInt("KitchenPrintTypeId");

                return mod;
            }
        })
        .withParameters(parameters.toArray())
        .go();
    }

    public List<ModifierPriceRecord> loadModifierPrices(int modifiersGroupId, int productSizeId) throws ConnectionException {
        
        // Results are ordered by PriceListId, so callers see prices in price-list order.
        return getConnection().query("SELECT * FROM ModifierPrice WHERE ModifiersGroupId=? AND ProductSizeId=? ORDER BY PriceListId ASC ", ModifierPriceRecordMapper.INSTANCE)
                .withParameters(modifiersGroupId, productSizeId)
                .go();
    }

    private void setModifierFilter(ModifierFilter filter, StringBuilder sb, List<Object> parameters) {

        // The blank check uses the trimmed name, but the pattern below is built from the untrimmed
        // name.
        if (filter.name != null && filter.name.trim().length() > 0) {
            sb.append(" AND P.Name LIKE ? ");

            // Short names match as a prefix and longer ones as a substring. For example, "ab"
            // becomes "ab%" and "cola" becomes "%cola%".
            if (filter.name.length() <= 2)
                parameters.add(filter.name + "%");
            else
                parameters.add("%" + filter.name + "%");
        }
    }

    private void setModifiersGroupFilter(ModifiersGroupFilter filter, StringBuilder sb, List<Object> parameters) {
    	
        // The always-true WHERE lets each optional condition start with AND. It is appended even
        // when the name is empty, which leaves the query unfiltered.
        sb.append(" WHERE 1 ");
    	
        if (filter.name != null && filter.name.trim().length() > 0) {
            sb.append(" AND M.Name LIKE ? ");

            if (filter.name.length() <= 2)
                parameters.add(filter.name + "%");
            else
                parameters.add("%" + filter.name + "%");
        }
    }

    public void insertModifiersGroup(ModifierGroupRecord modifierGroup) throws ConnectionException {
               
        // Only group columns are written. Modifiers and prices are inserted separately through
        // insertModifier and insertModifierPrice.
        getConnection().execute("INSERT INTO ModifiersGroup (ModifiersGroupId,Name,IsDivisible,PrintMode) VALUES (?,?,?,?)")
        .withParameters(modifierGroup.modifiersGroupId, modifierGroup.getName(), modifierGroup.isDivisible, modifierGroup.printMode)
        .go();
    }
    
    public void updateModifiersGroup(ModifierGroupRecord modifierGroup) throws ConnectionException {

    	// The row is matched by modifiersGroupId, which is therefore the last parameter, after the
    	// three SET values.
    	getConnection().execute("UPDATE ModifiersGroup SET Name = ?, IsDivisible = ?, PrintMode = ? WHERE ModifiersGroupId=? ")
        .withParameters(modifierGroup.getName(), modifierGroup.isDivisible, modifierGroup.printMode, modifierGroup.modifiersGroupId)
        .go();
    }

    public void deleteModifiersGroup(int modifiersGroupId) throws ConnectionException {
        
    	getConnection().execute("DELETE FROM ModifiersGroup WHERE ModifiersGroupId = ?")
        .withParameters(modifiersGroupId)
        .go();
    }

    public void insertModifier(int modifiersGroupId, ModifierRecord mod) throws ConnectionException {

        // Names are not stored here. They are read from Product when modifiers are loaded.
        getConnection().execute("INSERT INTO Modifier (ModifiersGroupId, ProductSizeId, Position, Measure, MeasuringUnitId, DefaultUnits, KitchenPrintTypeId) VALUES (?,?,?,?,?,?,?) ")
        .withParameters(modifiersGroupId, mod.productSizeId, mod.position, mod.measure, mod.measuringUnitId, mod.defaultUnits, mod.kitchenPrintTypeId)
        .go();
    }

    public void updateModifier(int modifiersGroupId, ModifierRecord mod) throws ConnectionException {
    	
    	// The group id and size id identify the row and are not changed. The parameter order
    	// follows the SET list and then the WHERE.
    	getConnection().execute("UPDATE Modifier SET Position= ?, Measure=?, MeasuringUnitId=?, DefaultUnits=?, KitchenPrintTypeId=? WHERE ModifiersGroupId=? AND ProductSizeId=? ")
        .withParameters(mod.position, mod.measure, mod.measuringUnitId, mod.defaultUnits, mod.kitchenPrintTypeId, modifiersGroupId, mod.productSizeId)
        .go();
    }
    
    public void deleteModifier(int modifierGroupId, int productSizeId) throws ConnectionException {
    	
    	// Removes one modifier from one group. The same size can remain in other groups.
    	getConnection().execute("DELETE FROM Modifier WHERE ModifiersGroupId = ? AND ProductSizeId = ?")
        .withParameters(modifierGroupId, productSizeId)
        .go();
    }

    public void insertModifierPrice(int modifierGroupId ,  ModifierPriceRecord modPrice) throws ConnectionException {
        
        // The key is group, size and price list. Each modifier therefore has one row per price
        // list.
        getConnection().execute("INSERT INTO ModifierPrice (ModifiersGroupId, ProductSizeId, PriceListId, Price)  VALUES (?,?,?,?) ")
        .withParameters(modifierGroupId, modPrice.productSizeId, modPrice.priceListId, modPrice.price)
        .go();
    }
    
    public void updateModifierPrice(int modifierGroupId , ModifierPriceRecord modPrice) throws ConnectionException {
        
    	// Only Price is changed. The other three values identify the row.
    	getConnection().execute("UPDATE ModifierPrice SET Price=?  WHERE ModifiersGroupId=? AND ProductSizeId=? AND PriceListId=? ")
        .withParameters(modPrice.price, modifierGroupId, modPrice.productSizeId, modPrice.priceListId)
        .go();
    }
    
    public int getMaxSelectionCount(int modifierGroupId) throws ConnectionException {
    	// Takes the smallest positive limit among the products using this group. Null and 0 limits
    	// are excluded by the COALESCE.
    	Number res = getConnection().getNumber("SELECT MIN(MaxSelectionCount) FROM ProductModifiersGroup  WHERE ModifiersGroupId=? AND COALESCE(MaxSelectionCount,0)>0 ")
    	.withParameters(modifierGroupId)
    	.go();
    	
    	// MIN over no rows yields NULL, which is returned as 0.
    	return res != null ? res.intValue() : 0;
    }
    
    public void updateMaxSelectionCount(ModifierGroupRecord modifierGroup) throws ConnectionException {
    	
    	// The default units count is computed from the group's modifiers.
    	int defaultUnitsCount = modifierGroup.getDefaultUnitsCount();
    	
    	// Raises every positive limit that is below the default count up to that count. For
    	// example, with a count of 4, a limit of 2 becomes 4 while 6 and 0 stay unchanged.
    	getConnection().execute("UPDATE ProductModifiersGroup SET MaxSelectionCount=?  WHERE ModifiersGroupId=? AND MaxSelectionCount>0 AND MaxSelectionCount<? ")
        .withParameters(defaultUnitsCount, modifierGroup.modifiersGroupId, defaultUnitsCount)
        .go();
    }
    
	//La idea es recoger los productId de los modificadores que han quedado huayos en la tabla PRODUCT.
    public List<Integer> getOrphenModifierProducts() throws ConnectionException {
               
        //Seleccionamos todos los tipos de producto modificador (3) que no estén en ningún grupo (Modifier).      
        return getConnection().query("SELECT P.ProductId FROM Product P \n" +
        							 "  INNER JOIN ProductSize PS ON (P.ProductId=PS.ProductId)\n" + 
        							 "WHERE ProductType=? AND NOT EXISTS ( \n" + 
        							 "      SELECT ProductSizeId FROM Modifier WHERE ProductSizeId = PS.ProductSizeId)", 
                new RecordMapper<Integer>()
                {
                    // Yields one ProductId per product size that no Modifier row references.
                    @Override
                    public Integer map(ResultSet rs) throws SQLException 
                    {
                    	return rs.getInt("ProductId");
                    }
                })
                .withParameters(3)
                .go();
    }
    
	//La idea es saber si un hijo está o no en un modifiersGroup. 
    public boolean isModifierInModifiersGroup(int productSizeId) throws ConnectionException {

    	// Counts the Modifier rows for this size across all groups.
    	Number number = getConnection().getNumber("SELECT COUNT(ModifiersGroupId) FROM Modifier WHERE ProductSizeId=? ")
                .withParameters(productSizeId)
                .go();
    	
    	// Any count above zero means the size belongs to at least one group.
    	return number.intValue() > 0;
    }
}
