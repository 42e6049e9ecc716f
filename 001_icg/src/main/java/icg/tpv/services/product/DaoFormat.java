/*
 * Reads and writes measuring formats, their per-language names, and related measuring families and
 * units through SQL sent over the connection that DaoBase supplies for the injected transaction
 * manager. Each method builds its own statement and binds parameters by position. For reads, an
 * anonymous RecordMapper turns each row into an entity. Zero ids are written as SQL NULL, and JDBC
 * getInt reads NULL back as 0, so 0 means absent in both directions. insertFormat and updateFormat
 * each send two statements, one for the format row and one for its translation, and this class
 * does no transaction handling of its own.
 */
package icg.tpv.services.product;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.measuringFormat.MeasuringFamily;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringUnit;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class DaoFormat extends DaoBase
{
    @Inject
	public DaoFormat(ITransactionManager transactionManager) 
	{
		super(transactionManager);
	}
	
    /**
     * Loads one format with its names in languageId. Every join is a LEFT JOIN, so a format with
     * no translation, family name, unit or modifiers group still comes back, with those names
     * null.
     */
    public MeasuringFormat getFormat(int formatId, int languageId) throws ConnectionException
    {
        StringBuilder sql = new StringBuilder();

        sql.append(" SELECT  F.MeasuringFormatId, FT.Name AS Name, FT.LanguageId, F.MeasuringFamilyId, FAT.Name AS FamilyName, F.MeasuringUnitId, FU.Name AS UnitName, ");
        // COALESCE gives a factor of 1 when the format has no unit; without it getDouble would
        // read the NULL as 0.
        sql.append(" F.Measure, F.IsSaleFormat, F.IsPurchaseFormat, F.IsCombinable, F.ModifiersGroupId, COALESCE(FU.Factor, 1) AS MeasuringUnitFactor, ");
        sql.append(" MG.Name AS ModifiersGroupName \n ");
        sql.append(" FROM MeasuringFormat F \n ");
        sql.append(" LEFT JOIN MeasuringFormatTranslation FT ON (F.MeasuringFormatId = FT.MeasuringFormatId AND FT.LanguageId = ?) \n ");
        sql.append(" LEFT JOIN MeasuringFamilyTranslation FAT ON (F.MeasuringFamilyId = FAT.MeasuringFamilyId AND FAT.LanguageId = ?) \n ");
        sql.append(" LEFT JOIN MeasuringUnit FU ON (F.MeasuringUnitId = FU.MeasuringUnitId) \n ");
        sql.append(" LEFT JOIN ModifiersGroup MG ON (F.ModifiersGroupId = MG.ModifiersGroupId) \n ");
        sql.append(" WHERE F.MeasuringFormatId = ? ");
        
        RecordMapper<MeasuringFormat> mapper = new RecordMapper<MeasuringFormat>()
        {
            @Override
            public MeasuringFormat map(ResultSet rs) throws SQLException
            {
            	MeasuringFormat format = new MeasuringFormat();

                format.measuringFormatId = rs.getInt("MeasuringFormatId");
                format.name = rs.getString("Name");
                // LanguageId comes from the translation row, so it reads 0 when no translation
                // exists in the requested language.
                format.languageId = rs.getInt("LanguageId");
                format.measuringFamilyId = rs.getInt("MeasuringFamilyId");
                format.measuringFamilyName = rs.getString("FamilyName");
                format.measuringUnitId = rs.getInt("MeasuringUnitId");
                format.measuringUnitName = rs.getString("UnitName");
                format.measuringUnitFactor = rs.getDouble("MeasuringUnitFactor");
                format.measure = rs.getBigDecimal("Measure");
                format.isSaleFormat = rs.getBoolean("IsSaleFormat");
                format.isPurchaseFormat = rs.getBoolean("IsPurchaseFormat");
                format.isCombinable = rs.getBoolean("IsCombinable");
                // A NULL ModifiersGroupId reads as 0, matching how insertFormat and updateFormat
                // store 0 as NULL.
                format.modifiersGroupId = rs.getInt("ModifiersGroupId");
                format.modifiersGroupName = rs.getString("ModifiersGroupName");
                    
                return format;
            }
        };

        // Parameters follow placeholder order: the two language joins first, then the format id in
        // WHERE.
        return getConnection().getEntity(sql.toString(), mapper).withParameters(languageId, languageId, formatId).go();
    }

    /**
     * Inserts the format under the id the caller already set in measuringFormatId, since nothing
     * here generates one. It then inserts the name for format.languageId as a translation row.
     */
    public void insertFormat(MeasuringFormat format) throws ConnectionException
    {
        StringBuilder sql = new StringBuilder();

        sql.append(" INSERT INTO MeasuringFormat ( MeasuringFormatId, MeasuringUnitId, MeasuringFamilyId, \n");
        sql.append(" Measure, IsSaleFormat, IsPurchaseFormat, IsCombinable, ModifiersGroupId ) \n");
        sql.append(" VALUES ( ? ,?, ?, ?, ?, ?, ?, ? )");

        // Unit and family ids of 0 are bound as NULL, so the row carries no reference rather than
        // pointing at id 0.
        getConnection().execute(sql.toString()).
        withParameters(
        		format.measuringFormatId,
        		format.measuringUnitId == 0? null: format.measuringUnitId,
        		format.measuringFamilyId == 0? null: format.measuringFamilyId,
        		format.measure,
        		format.isSaleFormat,
        		format.isPurchaseFormat,
        		format.modifiersGroupId > 0,
                format.modifiersGroupId != 0? format.modifiersGroupId: null).
        go();
        
        //And finally add the translation
        StringBuilder sql2 = new StringBuilder();
        
        sql2.append("INSERT INTO MeasuringFormatTranslation (MeasuringFormatId, languageId, Name) VALUES (?, ?, ?) ");
  		
  		getConnection().execute(sql2.toString()).
  		withParameters(format.measuringFormatId, format.languageId, format.name).
  		go();
    }

    /**
     * Rewrites every column of the format row except its id, then renames the format in
     * format.languageId. The second UPDATE only changes a translation row that already exists for
     * that language, so a language with no row yet gets no name from this call.
     */
    public void updateFormat(MeasuringFormat format) throws ConnectionException
    {
        StringBuilder sql = new StringBuilder();

        sql.append(" UPDATE MeasuringFormat SET MeasuringUnitId=?, MeasuringFamilyId=?, \n");
        sql.append(" Measure=?, IsSaleFormat=?, IsPurchaseFormat=?, IsCombinable=?, ModifiersGroupId=?  \n");
        sql.append(" WHERE MeasuringFormatId = ?");

        // Uses the same 0-to-NULL binding as insertFormat; the format id goes last because its
        // placeholder is in WHERE.
        getConnection().execute(sql.toString()).
        withParameters(
        		format.measuringUnitId == 0? null: format.measuringUnitId,
                format.measuringFamilyId == 0? null: format.measuringFamilyId,
                format.measure,
                format.isSaleFormat,
                format.isPurchaseFormat,
                format.modifiersGroupId > 0,
                format.modifiersGroupId != 0? format.modifiersGroupId: null,
                format.measuringFormatId).
        go();
        
  		StringBuilder sql2 = new StringBuilder();
  		sql2.append("UPDATE MeasuringFormatTranslation SET Name=? WHERE MeasuringFormatId=? AND languageId=? ");
  		
  		getConnection().execute(sql2.toString()).
  		withParameters(format.name, format.measuringFormatId, format.languageId).
  		go();
    }
    
    /**
     * Sends a single DELETE against MeasuringFormat by id; this method sends nothing to
     * MeasuringFormatTranslation.
     */
    public void deleteFormat(int formatId) throws ConnectionException
    {
    	getConnection().execute(" DELETE FROM MeasuringFormat WHERE MeasuringFormatId = ? ").withParameters(formatId).go();
    }

    /**
     * languageId is final so the anonymous mapper can capture it. The family's languageId is taken
     * from the argument, not the row, so it holds the requested language even when no translation
     * matched and name is null.
     */
    public MeasuringFamily getMeasuringFamily(int familyId, final int languageId) throws ConnectionException
    {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT MF.MeasuringFamilyId, MT.Name FROM MeasuringFamily  MF ");
        sb.append(" LEFT JOIN MeasuringFamilyTranslation MT ON (MF.MeasuringFamilyId = MT.MeasuringFAmilyId AND MT.LanguageId=?) ");
        sb.append(" WHERE MF.MeasuringFamilyId = ? ");
        
        RecordMapper<MeasuringFamily> mapper = new RecordMapper<MeasuringFamily>()
        {
            @Override
            public MeasuringFamily map(ResultSet rs) throws SQLException
            {
            	MeasuringFamily family = new MeasuringFamily();
            	
                family.measuringFamilyId = rs.getInt("MeasuringFamilyId");
                family.name = rs.getString("Name");
                family.languageId = languageId;

                return family;
            }
        };

        // The language parameter comes first because its placeholder sits in the JOIN, ahead of
        // the WHERE.
        return getConnection().getEntity(sb.toString(),mapper).withParameters(languageId, familyId).go();
    }
    
    /**
     * Follows product size to format to unit through inner joins, so a size with no format, or a
     * format with no unit, yields no row. The returned unit carries the format's Measure alongside
     * the unit's own factor.
     */
    public MeasuringUnit getMeasuringUnitFromProductSize(int productId, int productSizeId) throws ConnectionException
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append("  SELECT MU.MeasuringUnitId, MU.MeasuringFamilyId, MU.Name, MU.Factor, ");
        sb.append("  MU.IsDefault, MF.Measure ");
        sb.append("  FROM MeasuringUnit MU ");
        sb.append("  INNER JOIN MeasuringFormat MF ON (MU.MeasuringUnitId = MF.MeasuringUnitId) ");
        sb.append("  INNER JOIN ProductSize PS ON (MF.MeasuringFormatId = PS.MeasuringFormatId) ");
        sb.append("  WHERE PS.ProductId=? AND PS.ProductSizeId=? ");
        
        RecordMapper<MeasuringUnit> mapper = new RecordMapper<MeasuringUnit>()
        {
            @Override
            public MeasuringUnit map(ResultSet rs) throws SQLException
            {
            	MeasuringUnit unit = new MeasuringUnit();
            	
                unit.measuringUnitId = rs.getInt("MeasuringUnitId");
                unit.measuringFamilyId = rs.getInt("MeasuringFamilyId");
                unit.name = rs.getString("Name");
                unit.factor = rs.getBigDecimal("Factor");
                unit.isDefault = rs.getBoolean("IsDefault");
                unit.measure = rs.getBigDecimal("Measure");

                return unit;
            }
        };

        return getConnection().getEntity(sb.toString(), mapper).withParameters(productId, productSizeId).go();
    }
    
    //Obtenemos el id de la familia de medición de cada uno de los formatos de medida.
    public List<Integer> productSizesHaveSameMeasuringFamily(List<ProductSize> productSizeList) throws ConnectionException
    {
    	// Returns the distinct family ids of the given sizes' formats, so a one-element result
    	// means they all share one family. Ids go into the IN list as integer literals, not bound
    	// parameters. Example: sizes with format ids 0, 5 and 5 produce IN ( 1,5,5 ), and DISTINCT
    	// returns one row per family, giving [2] if formats 1 and 5 both belong to family 2.
    	StringBuilder sql = new StringBuilder();

    	sql.append(" SELECT DISTINCT MeasuringFamilyId \n ");
        sql.append(" FROM MeasuringFormat \n ");
        sql.append(" WHERE MeasuringFormatId IN ( ");
    	for (int i=0; i<productSizeList.size(); i++)
    	{
    		// A comma precedes every element except the first.
    		if (i > 0)
    			sql.append(",");
    		
    		//Sizes without format count as format 1
    		if (productSizeList.get(i).measuringFormatId == 0)
    			sql.append(1);
    		else
    			sql.append(productSizeList.get(i).measuringFormatId);
    	}
        sql.append(" ) ");

        RecordMapper<Integer> mapper = new RecordMapper<Integer>()
        {
            @Override
			public Integer map(ResultSet rs) throws SQLException
            {
                return Integer.valueOf(rs.getInt("MeasuringFamilyId"));
            }
        };

        return getConnection().query(sql.toString(), mapper).go(); 
    }
    
	/**
	 * Lists every format id in the family, in whatever order the database returns them.
	 */
	public List<Integer> getMeasuringFormatIdsOfFamily(int measuringFamilyId) throws ConnectionException
	{
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT MeasuringFormatId FROM MeasuringFormat WHERE MeasuringFamilyId = ? ");

        RecordMapper<Integer> mapper = new RecordMapper<Integer>()
        {
            @Override
			public Integer map(ResultSet rs) throws SQLException
            {
                return Integer.valueOf(rs.getInt("MeasuringFormatId"));
            }
        };
        return getConnection().query(sql.toString(), mapper).withParameters(measuringFamilyId).go();
	}
}
