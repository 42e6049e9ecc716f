/*
 * Reads and writes receipt layout rows in the ReceiptDesign table, and label layouts in the
 * LabelDesign and LabelDesignField tables, through the connection that DaoBase supplies. Each
 * method builds one SQL statement, binds its values positionally with withParameters, and runs it
 * with go(), so the order of the values must match the order of the ? placeholders. Receipt rows
 * are picked by sets of LineType values, and label fields are tied to their design by
 * LabelDesignId. Apart from what DaoBase holds, the class keeps no state, so calls can come in any
 * order.
 */
package icg.tpv.services.documentDesign;

import com.google.inject.Inject;

import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;
import icg.tpv.mappers.LabelDesignMapper;
import icg.tpv.mappers.LabelFieldMapper;
import icg.tpv.mappers.ReceiptDesignMapper;
import icg.tpv.services.DaoBase;

import java.util.List;

public class DaoDocumentDesign extends DaoBase {

    /**
     * Guice supplies the transaction manager, and DaoBase keeps it; getConnection() in every
     * method below comes from that base class.
     */
    @Inject
    public DaoDocumentDesign(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    /**
     * Sorting by LineType first and then Position groups the rows of each type together, each
     * group in ascending Position.
     */
    public List<ReceiptDesign> getReceiptDesignLines() throws ConnectionException {
        String query = "SELECT * FROM ReceiptDesign ORDER BY LineType, Position";
        return getConnection().query(query, ReceiptDesignMapper.INSTANCE).go();
    }
    
    public List<ReceiptDesign> getReceiptDesignHeaderLines() throws ConnectionException {
        // Binds LineType 1; unlike the two IN queries below, this result is ordered by Position.
        String query = "SELECT * FROM ReceiptDesign WHERE LineType=? ORDER BY Position";
        return getConnection().query(query, ReceiptDesignMapper.INSTANCE)
                .withParameters(1).go();
    }
    
    public List<ReceiptDesign> getReceiptDesignShopHeaderLines() throws ConnectionException {
        // The 18 placeholders must match the 18 values bound below. There is no ORDER BY, so rows
        // come back in whatever order the database returns them.
        String query = "SELECT * FROM ReceiptDesign WHERE LineType IN (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        return getConnection().query(query, ReceiptDesignMapper.INSTANCE)
                .withParameters(3, 4, 9,
                				5, 6, 7, 8, 
                				10, 12, 17, 13, 
                				14, 15, 16, 18, 
                				19, 21, 22).go();
    }
    
    public List<ReceiptDesign> getReceiptDesignPropertiesLines() throws ConnectionException {
        // This IN list has 17 placeholders for 17 values. LineType 21 and 22 also appear in the
        // shop header list above, so rows of those types are returned by both methods.
        String query = "SELECT * FROM ReceiptDesign WHERE LineType IN (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
        return getConnection().query(query, ReceiptDesignMapper.INSTANCE)
                .withParameters(11, 20, 29,
                				21, 22, 23, 
                				24, 25, 26, 
                				27, 28, 30, 31, 
                				32, 33, 34, 35)
                               .go();
    }

    public List<ReceiptDesign> getReceiptDesignFooterLines() throws ConnectionException {
        // Same query as the header lines, but with LineType 2 bound.
        String query = "SELECT * FROM ReceiptDesign WHERE LineType=? ORDER BY Position";
        return getConnection().query(query, ReceiptDesignMapper.INSTANCE)
                .withParameters(2).go(); 
    }
    
    public void deleteReceiptDesign() throws ConnectionException {
        // There is no WHERE clause, so this removes every ReceiptDesign row for every ShopId.
        String query = "DELETE FROM ReceiptDesign ";
        getConnection().execute(query).go();
    }
    
    public void insertReceiptDesignLine(ReceiptDesign receiptItem) throws ConnectionException {
        String query = "INSERT INTO ReceiptDesign (ReceiptDesignId, ShopId, LineType, LineFormat, Position, Description) \n"
                     + "   VALUES (?,?,?,?,?,?) ";
        // The values follow the column list: id, shop, type, format, position, then the
        // description taken from getDescription().
        getConnection().execute(query)
                .withParameters(receiptItem.receiptDesignId, receiptItem.shopId, receiptItem.lineType, receiptItem.lineFormat,
                                receiptItem.position, receiptItem.getDescription())
                .go();
    }

    public List<LabelDesign> getLabelDesigns(int labelDesignId) throws ConnectionException {
        StringBuilder query = new StringBuilder();
        
        query.append("SELECT * FROM LabelDesign ");
        
        // A zero or negative id drops the filter and returns every design; for example, 5 gives
        // "SELECT * FROM LabelDesign    WHERE LabelDesignId=5". The trailing space after the table
        // name keeps WHERE separate, and the id is an int, so only digits and a minus sign can be
        // appended.
        if (labelDesignId > 0)
            query.append("   WHERE LabelDesignId=" + labelDesignId);
        
        List<LabelDesign> labelDesigns = getConnection().query(query.toString(), LabelDesignMapper.INSTANCE).go(); 
        
        return labelDesigns;
    }

    public List<LabelField> getLabelDesignFields(int labelDesignId) throws ConnectionException {
        String query = " SELECT * FROM LabelDesignField WHERE LabelDesignId=? ";
        // The petition is built, given its single parameter, and then run; the result holds only
        // the fields of the given design.
        MapperPetition<LabelField> mapperPetition = getConnection().query(query, LabelFieldMapper.INSTANCE);
        mapperPetition.withParameters(labelDesignId);
        return mapperPetition.go();
    }

    public boolean existLabelDesign(int labelDesignId) throws ConnectionException {
        String query = "SELECT COUNT(LabelDesignId) FROM LabelDesign WHERE LabelDesignId=?";
        // The count arrives as a generic object and is read as a Number, then narrowed to int; any
        // count of one or more yields true.
        int count = ((Number) ((GetObjectPetition<?>) getConnection().getNumber(query, 0)
                .withParameters(labelDesignId)).go()).intValue();
        
        return (count > 0);
    }

    public void insertLabelDesign(LabelDesign labelDesign) throws ConnectionException {
        String query = "INSERT INTO LabelDesign (Name,LabelDesignId, Width, Height, TopOffset, BottomOffset, LeftOffset, RightOffset) \n"
                     + "   VALUES (?,?,?,?,?,?,?,?) ";
        // Name is the first column here, so getDescription() is bound before labelDesignId;
        // swapping them would store the id as the name.
        getConnection().execute(query)
                .withParameters(labelDesign.getDescription(), labelDesign.labelDesignId, labelDesign.width, labelDesign.height, 
                                labelDesign.topOffset, labelDesign.bottomOffset, labelDesign.leftOffset, labelDesign.rightOffset)
                .go();
    }

    public void insertLabelDesignField(LabelField field) throws ConnectionException {
        String query = "INSERT INTO LabelDesignField (LabelDesignFieldId, LabelDesignId, Type, PositionX, \n"
                     + "             PositionY, Width, Height, FontSize, FontType, TextFormat, TextAlignment, \n"
                     + "             Description, Image, BarCodeType, BarCodeDataVisible) \n"
                     + "   VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
        
        // Fifteen values for fifteen columns, in the same order as the INSERT column list; the
        // description comes from getDescription(), and the rest are the field's own members.
        getConnection().execute(query).withParameters(field.labelDesignFieldId, field.labelDesignId, field.labelFieldType, field.x, 
                                                      field.y, field.width, field.height, field.fontSize, field.fontType, field.textFormat,
                                                      field.textAlignment, field.getDescription(), field.image, field.barcodeType, field.isBarcodeDataVisible).go();
    }

    public void updateLabelDesign(LabelDesign labelDesign) throws ConnectionException {
        String query = "UPDATE LabelDesign SET Name=?, Width=?, Height=?, TopOffset=?, BottomOffset=?, LeftOffset=?, RightOffset=? \n"
                     + "    WHERE LabelDesignId=? ";
        // The SET values come first, and labelDesignId is bound last because it fills the WHERE
        // placeholder.
        getConnection().execute(query).withParameters(labelDesign.getDescription(), labelDesign.width, labelDesign.height, labelDesign.topOffset,
                                                      labelDesign.bottomOffset, labelDesign.leftOffset, labelDesign.rightOffset, labelDesign.labelDesignId).go();
    }

    public void updateLabelDesignField(LabelField field) throws ConnectionException {
        String query = "UPDATE LabelDesignField SET Type=?, PositionX=?, PositionY=?, Width=?, Height=?, \n"
                     + "             FontSize=?, FontType=?, TextFormat=?, TextAlignment=?, \n"
                     + "             Description=?, Image=?, BarCodeType=?, BarCodeDataVisible=? \n"
                     + "   WHERE LabelDesignFieldId=? ";
        // LabelDesignId is not in the SET list, so this method cannot move a field to another
        // design. The field id is bound last for the WHERE clause.
        getConnection().execute(query).withParameters(field.labelFieldType, field.x, field.y, field.width, field.height, field.fontSize, field.fontType, 
                                                      field.textFormat, field.textAlignment, field.getDescription(), field.image, field.barcodeType,
                                                      field.isBarcodeDataVisible, field.labelDesignFieldId).go();
    }

    public void deleteLabelDesignField(int labelDesignFieldId) throws ConnectionException {
        // Removes at most the one field whose id matches; an id with no matching row changes
        // nothing.
        String query = "DELETE FROM LabelDesignField WHERE LabelDesignFieldId=? ";
        getConnection().execute(query).withParameters(labelDesignFieldId).go();
    }

    public void deleteLabelDesign(int labelDesignId) throws ConnectionException {
        // This statement touches only the LabelDesign table; rows in LabelDesignField with the
        // same LabelDesignId are deleted separately through deleteLabelDesignField.
        String query = "DELETE FROM LabelDesign WHERE LabelDesignId=? ";
        getConnection().execute(query).withParameters(labelDesignId).go();
    }
}
