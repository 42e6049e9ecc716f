/*
 * Reads and writes the translated names of catalogue entities and of POS texts. The
 * load...ToTranslate methods list the translatable items as id and name pairs through one shared
 * mapper, and the loadTranslationRecords methods return one row per shop language with that item's
 * text, or an empty string when there is none. The updateInsert methods write a text back by
 * counting matching rows and then updating or inserting. Entity translations sit in tables named
 * after the entity plus Translation, while end literals and keyboard-input texts sit in
 * PosConfiguration under the language id plus 5000 or 7000.
 */
package icg.tpv.services.translation;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.translation.EntityTranslation;
import icg.tpv.entities.translation.EntityTranslationRecord;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DaoTranslation extends DaoBase {

    /**
     * Shared by the list methods; each query aliases its own key and label columns to Id and Name
     * so this one mapper fits all of them.
     */
    private static RecordMapper<EntityTranslation> mapper = new RecordMapper<EntityTranslation>() {
        @Override
        public EntityTranslation map(ResultSet recordSet) throws SQLException, ConnectionException {
            EntityTranslation entityTranslation = new EntityTranslation();
            entityTranslation.setId(recordSet.getInt("Id"));
            entityTranslation.setName(recordSet.getString("Name"));
            return entityTranslation;
        }
    };

    @Inject
    public DaoTranslation(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    /**
     * productType is fixed at 1 in both branches. A positive familyId returns that family's
     * products through FamilyProduct, while zero or a negative id returns the products that belong
     * to no family at all. Discontinued products are left out either way.
     */
    public List<EntityTranslation> loadProductsToTranslate(int familyId) throws ConnectionException {
        Integer productType = 1;
        if (familyId > 0) {
            return getConnection().query("SELECT P.ProductId AS Id, P.Name FROM Product P " +
                    "   INNER JOIN FamilyProduct FP ON (P.ProductId = FP.ProductId ) " +
                    "   WHERE P.ProductType=? AND FP.FamilyId=? AND P.IsDiscontinued<>true " +
                    "   ORDER BY P.ProductId ", mapper).withParameters(productType, familyId).go();
        } else {
            return getConnection().query("SELECT P.ProductId AS Id, P.Name FROM Product P   " +
                    " WHERE P.ProductType=? AND P.IsDiscontinued<>true AND " +
                    "   NOT EXISTS ( SELECT ProductId FROM FamilyProduct " +
                    "                WHERE ProductId = P.ProductId) " +
                    "   ORDER BY P.ProductId ", mapper).withParameters(productType).go();
        }
    }

    /**
     * Returns only the families whose ParentFamilyId is -1; their children are fetched by
     * loadSubFamiliesToTranslate with the parent's id.
     */
    public List<EntityTranslation> loadFamiliesToTranslate() throws ConnectionException {
        return getConnection().query("SELECT FamilyId AS Id, Name FROM Family " +
                "   WHERE ParentFamilyId = -1 " +
                "   ORDER BY FamilyId ", mapper).go();
    }

    /**
     * A zero or negative familyId returns a new empty list without querying the database.
     */
    public List<EntityTranslation> loadSubFamiliesToTranslate(int familyId) throws ConnectionException {
        if (familyId > 0) {
            return getConnection().query("SELECT FamilyId AS Id, Name FROM Family " +
                    "   WHERE ParentFamilyId = ? " +
                    "   ORDER BY FamilyId ", mapper).withParameters(familyId).go();
        } else {
            return new ArrayList<EntityTranslation>();
        }
    }

    /**
     * Walks from Modifier to ProductSize to Product, so the labels are product names; grouping by
     * product keeps one row per product even when several of its sizes are in the group.
     */
    public List<EntityTranslation> loadModifiersToTranslate(int modifiersGroupId) throws ConnectionException {
        return getConnection().query("SELECT P.ProductId AS Id, P.Name FROM Modifier M " +
                "   INNER JOIN ProductSize PS ON (PS.ProductSizeId=M.ProductSizeId) " +
                "   INNER JOIN Product P ON (P.ProductId=PS.ProductId) " +
                "   WHERE M.ModifiersGroupId=? " +
                "   GROUP BY P.ProductId, P.Name ORDER BY P.Name", mapper).withParameters(modifiersGroupId).go();
    }

    public List<EntityTranslation> loadModifiersGroupsToTranslate() throws ConnectionException {
        return getConnection().query("SELECT ModifiersGroupId AS Id, Name FROM ModifiersGroup  " +
                " ORDER BY ModifiersGroupId ", mapper).go();
    }

    /**
     * Unlike the other lists, the names come from MeasuringFormatTranslation in the requested
     * language rather than from a base table.
     */
    public List<EntityTranslation> loadFormatsToTranslate(int languageId) throws ConnectionException {
        return getConnection().query("SELECT MeasuringFormatId AS Id, Name FROM MeasuringFormatTranslation " +
                " WHERE LanguageId =? ORDER BY MeasuringFormatId ", mapper).withParameters(languageId).go();
    }

    /**
     * Only payment means joined to ShopPaymentMean are listed; the NOT IN clause and the
     * GatewayName test below narrow them further.
     */
    public List<EntityTranslation> loadTranslationRecordsForPaymentMean() throws ConnectionException {
        String sql = "SELECT P.PaymentMeanId AS Id, P.Name FROM PaymentMean P " +
                "INNER JOIN ShopPaymentMean SP ON (SP.PaymentMeanId=P.PaymentMeanId) " +
                "WHERE P.PaymentMeanId NOT IN ";

        // Builds one placeholder per special payment mean and later binds the same list, so
        // placeholders and values match in number; with three entries the clause becomes (?,?,?).
        String inClause = "(";
        int elements = PaymentMean.getSpecialPaymentMeanList().size();
        for (int i = 0; i < elements; i++) {
            inClause += "?";
            if (i < elements - 1)
                inClause += ",";
        }
        inClause += ")";
        // Payment means with a non-empty GatewayName are also excluded.
        sql += inClause + " AND (P.GatewayName IS NULL OR P.GatewayName = '') ORDER BY P.PaymentMeanId";

        return getConnection().query(sql, mapper).withParameters(PaymentMean.getSpecialPaymentMeanList().toArray()).go();
    }

    public List<EntityTranslation> loadMenuOrdersToTranslate(int productId) throws ConnectionException {
        return getConnection().query(" SELECT M.MenuOrderId AS Id, M.Name FROM MenuOrder M " +
                "   INNER JOIN ProductSize PS ON (PS.ProductSizeId=M.ProductSizeId) " +
                "   WHERE PS.ProductId=? " +
                "   ORDER BY M.Position ", mapper).withParameters(productId).go();
    }

    /**
     * Starts from the Shop row, so an existing shop yields a row even with no PosConfiguration
     * entry; COALESCE then gives an empty Name, and the NULL Id reads as 0 through getInt. posId
     * is bound first because the join's ? comes before the WHERE's. For shop language 3 the row
     * matched is ConfigurationId 5003.
     */
    public List<EntityTranslation> loadEndLiteralsToTranslate(int shopId, int posId) throws ConnectionException {
        return getConnection().query("SELECT PC.ConfigurationId AS Id, COALESCE(PC.StringValue,'') AS Name " +
                "  FROM Shop S " +
                "\tLEFT JOIN PosConfiguration PC ON ((PC.ConfigurationId-5000) = S.LanguageId AND PC.PosId = ?) " +
                // la clave de configuración es el idioma + 5000
                " \tWHERE S.ShopId = ?" +
                "\t\tORDER BY S.LanguageId LIMIT 1", mapper).withParameters(posId, shopId).go();
    }

    /**
     * Same as loadEndLiteralsToTranslate but with the 7000 offset, so shop language 3 matches
     * ConfigurationId 7003.
     */
    public List<EntityTranslation> loadInputButtonToTranslate(int shopId, int posId) throws ConnectionException {
        return getConnection().query("SELECT PC.ConfigurationId AS Id, COALESCE(PC.StringValue,'') AS Name " +
                "  FROM Shop S " +
                "\tLEFT JOIN PosConfiguration PC ON ((PC.ConfigurationId-7000) = S.LanguageId AND PC.PosId = ?) " +
                // la clave de configuración es el idioma + 7000
                " \tWHERE S.ShopId = ?" +
                "\t\tORDER BY S.LanguageId LIMIT 1", mapper).withParameters(posId, shopId).go();
    }

    /**
     * Derives the table and key column from the entity name: "Family" gives table
     * FamilyTranslation and column FamilyId.
     */
    public List<EntityTranslationRecord> loadTranslationRecords(String entityName, int entityId, int shopId) throws ConnectionException {
        return loadTranslationRecords(entityName + "Translation", entityName + "Id", entityId, shopId);
    }

    /**
     * SL gathers the shop's extra languages, the shop's own language, and a language id read from
     * the first three characters of Description on ReceiptDesign rows with LineType 20; NULLIF
     * turns an empty prefix into NULL before CONVERT, and UNION drops repeats. The LEFT JOIN gives
     * one row per language even with no translation, with Name then set by COALESCE. Both names
     * are concatenated into the SQL text, so they must be valid identifiers; the parameters follow
     * the ? order shopId, shopId, entityId.
     */
    public List<EntityTranslationRecord> loadTranslationRecords(String entityTranslationName, String entityIdName, int entityId, int shopId) throws ConnectionException {

        String sql = " SELECT SL.LanguageId, COALESCE(X.Name,'') AS Name" +
                " FROM " +
                " (" +
                "       SELECT LanguageId FROM ShopLanguage WHERE ShopId=?" +
                "       UNION" +
                "       SELECT LanguageId FROM Shop WHERE ShopId=?" +
                "       UNION" +
                "       SELECT CONVERT(NULLIF(SUBSTRING(Description, 1, 3), ''), INT) AS LanguageId" +
                "       FROM ReceiptDesign WHERE LineType = 20" +
                "  ) SL" +
                "   LEFT JOIN " + entityTranslationName + " X ON (X.LanguageId=SL.LanguageId AND X." + entityIdName + "=?)" +
                "   ORDER BY SL.LanguageId ";

        return getConnection().query(sql, new RecordMapper<EntityTranslationRecord>() {
            @Override
            public EntityTranslationRecord map(ResultSet recordSet) throws SQLException {
                EntityTranslationRecord entityTranslationRecord = new EntityTranslationRecord();
                entityTranslationRecord.setLanguageId(recordSet.getInt("LanguageId"));
                entityTranslationRecord.setName(recordSet.getString("Name"));
                return entityTranslationRecord;
            }
        }).withParameters(shopId, shopId, entityId).go();
    }

    /**
     * Uses the same language list as loadTranslationRecords minus the ReceiptDesign part, joined
     * to this POS's PosConfiguration rows by ConfigurationId minus 5000, so language 3 finds row
     * 5003 and a missing text comes back empty.
     */
    public List<EntityTranslationRecord> loadTranslationRecordsForEndLiteral(int shopId, int posId) throws ConnectionException {

        String sql = " SELECT SL.LanguageId AS LanguageId, COALESCE(X.StringValue,'') AS Name" +
                " FROM " +
                " (" +
                "       SELECT LanguageId FROM ShopLanguage WHERE ShopId=?" +
                "       UNION" +
                "       SELECT LanguageId FROM Shop WHERE ShopId=?" +
                "  ) SL" +
                // la clave en PosConfiguration del literal es el idioma + 5000 !!!!
                "   LEFT JOIN PosConfiguration X ON ((X.ConfigurationId-5000) = SL.LanguageId AND X.PosId = ?)" +
                "   ORDER BY SL.LanguageId ";

        return getConnection().query(sql, new RecordMapper<EntityTranslationRecord>() {
            @Override
            public EntityTranslationRecord map(ResultSet recordSet) throws SQLException, ConnectionException {
                EntityTranslationRecord entityTranslationRecord = new EntityTranslationRecord();
                entityTranslationRecord.setLanguageId(recordSet.getInt("LanguageId"));
                entityTranslationRecord.setName(recordSet.getString("Name"));
                return entityTranslationRecord;
            }
        }).withParameters(shopId, shopId, posId).go();
    }

    /**
     * Mirrors loadTranslationRecordsForEndLiteral with the 7000 offset, so language 3 finds row
     * 7003.
     */
    public List<EntityTranslationRecord> loadTranslationRecordsForKeyboardInput(int shopId, int posId) throws ConnectionException {

        String sql = " SELECT SL.LanguageId AS LanguageId, COALESCE(X.StringValue,'') AS Name" +
                " FROM " +
                " (" +
                "       SELECT LanguageId FROM ShopLanguage WHERE ShopId=?" +
                "       UNION" +
                "       SELECT LanguageId FROM Shop WHERE ShopId=?" +
                "  ) SL" +
                // la clave en PosConfiguration del literal es el idioma + 7000 !!!!
                "   LEFT JOIN PosConfiguration X ON ((X.ConfigurationId-7000) = SL.LanguageId AND X.PosId = ?)" +
                "   ORDER BY SL.LanguageId ";

        return getConnection().query(sql, new RecordMapper<EntityTranslationRecord>() {
            @Override
            public EntityTranslationRecord map(ResultSet recordSet) throws SQLException, ConnectionException {
                EntityTranslationRecord entityTranslationRecord = new EntityTranslationRecord();
                entityTranslationRecord.setLanguageId(recordSet.getInt("LanguageId"));
                entityTranslationRecord.setName(recordSet.getString("Name"));
                return entityTranslationRecord;
            }
        }).withParameters(shopId, shopId, posId).go();
    }

    /**
     * Looks up a single Name by both API id and language through getString.
     */
    public String getTranslationForDocumentAPI(int apiId, int languageId) throws ConnectionException {

        String sql = "SELECT Name FROM DocumentAPITranslation WHERE ApiId = ? AND LanguageId= ?";

        return getConnection().getString(sql).withParameters(apiId, languageId).go();
    }

    public String getTranslationForEndLiteral(int posId, int literalId) throws ConnectionException {

        // la clave en PosConfiguration de un literal es (su idioma + 5000)
        String sql = "SELECT StringValue FROM PosConfiguration WHERE PosId = ? AND ConfigurationId = ?";

        // For literalId 3 the key read is 5003, the same key written by
        // updateInsertFinalizationLiteralTranslationRecord.
        return getConnection().getString(sql).withParameters(posId, (literalId + 5000)).go();
    }

    public String getTranslationForKeyboardInput(int posId, int inputId) throws ConnectionException {

        // la clave en PosConfiguration de un literal es (su idioma + 7000)
        String sql = "SELECT StringValue FROM PosConfiguration WHERE PosId = ? AND ConfigurationId = ?";

        // For inputId 3 the key read is 7003, the same key written by
        // updateInsertKeyboardInputTranslationRecord.
        return getConnection().getString(sql).withParameters(posId, (inputId + 7000)).go();
    }

    public String getSittingTranslation(int sittingId, int languageId) throws ConnectionException {

        String sql = "SELECT Name FROM SittingTranslation WHERE LiteralId=? AND LanguageId=?";

        return getConnection().getString(sql).withParameters(sittingId, languageId).go();
    }

    /**
     * Filters on LiteralId alone, so every language's row for that sitting matches; the overload
     * above narrows by LanguageId.
     */
    public String getSittingTranslation(int sittingId) throws ConnectionException {

        String sql = "SELECT Name FROM SittingTranslation WHERE LiteralId=?";

        return getConnection().getString(sql).withParameters(sittingId).go();
    }

    /**
     * Changes the base entity row, not a translation: entity "Family" updates table Family by
     * column FamilyId. The entity name is concatenated into the SQL text.
     */
    public void updateEntityName(String entity, int entityId, String entityName) throws ConnectionException {
        String sql = "UPDATE " + entity + " SET Name=? WHERE " + entity + "Id=?";

        getConnection().execute(sql).withParameters(entityName, entityId).go();
    }

    /**
     * Applies the same naming rule as loadTranslationRecords, then delegates to the five-argument
     * form.
     */
    public void updateInsertTranslationRecord(String entity, int entityId, int languageId, String entityName) throws ConnectionException {
        updateInsertTranslationRecord(entity + "Translation", entity + "Id", entityId, languageId, entityName);
    }

    /**
     * Runs a count query first and then a separate write: UPDATE when a row exists for this id and
     * language, otherwise INSERT.
     */
    public void updateInsertTranslationRecord(String entity, String entityId, int entityIdValue, int languageId, String entityName) throws ConnectionException {

        if (existTranslationRecord(entity, entityId, entityIdValue, languageId)) {
            updateTranslationRecord(entity, entityId, entityIdValue, languageId, entityName);
        } else {
            insertTranslationRecord(entity, entityId, entityIdValue, languageId, entityName);
        }
    }

    /**
     * True when at least one row matches the entity id and language.
     */
    private boolean existTranslationRecord(String entity, String entityId, int entityIdValue, int languageId) throws ConnectionException {
        String sqlBase = "SELECT COUNT(LanguageId) FROM " + entity + " WHERE " + entityId + "=? AND LanguageId=?";

        return (getConnection().getNumber(sqlBase).withParameters(entityIdValue, languageId).go().intValue() > 0);
    }

    private void updateTranslationRecord(String entity, String entityId, int entityIdValue, int languageId, String entityName) throws ConnectionException {
        String sql = "UPDATE " + entity + " SET Name=? WHERE " + entityId + "=? AND LanguageId=?";

        getConnection().execute(sql).withParameters(entityName, entityIdValue, languageId).go();
    }

    private void insertTranslationRecord(String entity, String entityId, int entityIdValue, int languageId, String entityName) throws ConnectionException {
        String sql = "INSERT INTO " + entity + " (" + entityId + ", LanguageId, Name) VALUES (?,?,?) ";

        getConnection().execute(sql).withParameters(entityIdValue, languageId, entityName).go();
    }

    /**
     * Same check-then-write pattern over PosConfiguration at the key literalId + 5000.
     */
    public void updateInsertFinalizationLiteralTranslationRecord(int posId, int literalId, String text) throws ConnectionException {
        if (existFinalitzationLiteralTranslationRecord(posId, literalId))
            updateFinalizationLiteralTranslationRecord(posId, literalId, text);
        else
            insertFinalizationLiteralTranslationRecord(posId, literalId, text);
    }

    /**
     * Same check-then-write pattern over PosConfiguration at the key literalId + 7000.
     */
    public void updateInsertKeyboardInputTranslationRecord(int posId, int literalId, String text) throws ConnectionException {
        if (existKeyboardInputTranslationRecord(posId, literalId))
            updateKeyboardInputTranslationRecord(posId, literalId, text);
        else
            insertKeyboardInputTranslationRecord(posId, literalId, text);
    }

    /**
     * Counts this POS's rows at literalId + 5000 and returns true only when the count is exactly
     * one.
     */
    private boolean existFinalitzationLiteralTranslationRecord(int posId, int literalId) throws ConnectionException {
        // la clave en PosConfiguration de un literal es (su idioma + 5000)
        String sql = "SELECT count(*) FROM PosConfiguration WHERE PosId = ? AND ConfigurationId = ?";

        return (getConnection().getNumber(sql).withParameters(posId, (literalId + 5000)).go().intValue() == 1);
    }

    /**
     * Counts this POS's rows at literalId + 7000 and returns true only when the count is exactly
     * one.
     */
    private boolean existKeyboardInputTranslationRecord(int posId, int literalId) throws ConnectionException {
        // la clave en PosConfiguration de un literal es (su idioma + 7000)
        String sql = "SELECT count(*) FROM PosConfiguration WHERE PosId = ? AND ConfigurationId = ?";

        return (getConnection().getNumber(sql).withParameters(posId, (literalId + 7000)).go().intValue() == 1);
    }

    /**
     * Overwrites StringValue at literalId + 5000, the key that the end-literal loaders and
     * getTranslationForEndLiteral read.
     */
    private void updateFinalizationLiteralTranslationRecord(int posId, int literalId, String text) throws ConnectionException {
        String sql = "UPDATE PosConfiguration SET StringValue = ? WHERE PosId = ? AND ConfigurationId = ?";

        getConnection().execute(sql).withParameters(text, posId, (literalId + 5000)).go();
    }

    /**
     * Overwrites StringValue at literalId + 7000, the key that the keyboard-input loaders and
     * getTranslationForKeyboardInput read.
     */
    private void updateKeyboardInputTranslationRecord(int posId, int literalId, String text) throws ConnectionException {
        String sql = " UPDATE PosConfiguration SET StringValue = ? WHERE PosId = ? AND ConfigurationId = ?";

        getConnection().execute(sql).withParameters(text, posId, (literalId + 7000)).go();
    }

    /**
     * Sets only StringValue, PosId and ConfigurationId; this statement leaves every other
     * PosConfiguration column unset.
     */
    private void insertFinalizationLiteralTranslationRecord(int posId, int literalId, String text) throws ConnectionException {
        String sql = "INSERT INTO PosConfiguration (StringValue, PosId, ConfigurationId) VALUES (?, ?, ?)";

        getConnection().execute(sql).withParameters(text, posId, (literalId + 5000)).go();
    }

    /**
     * Like insertFinalizationLiteralTranslationRecord, but at literalId + 7000, so language 3 is
     * stored under 7003.
     */
    private void insertKeyboardInputTranslationRecord(int posId, int literalId, String text) throws ConnectionException {
        String sql = "INSERT INTO PosConfiguration (StringValue, PosId, ConfigurationId) VALUES (?, ?, ?)";

        getConnection().execute(sql).withParameters(text, posId, (literalId + 7000)).go();
    }
}
