/*
 * Maps DefaultRoomProductData onto DefaultRoomProduct, whose rows are identified by the triple
 * RoomId, ElementId and Position rather than by a single id. insert creates a row with just that
 * triple when it is absent. update fills ProductSizeId, ProductId, Units and IsByCover for the
 * same triple, and delete removes the row. All three run on the caller's Connection.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.DefaultRoomProductData;
import icg.tpv.services.sync.api.ETablesImport;

import java.math.BigDecimal;

public class DefaultRoomProductTableImportDAO extends TableImportDAO<DefaultRoomProductData> {

	@Inject
	public DefaultRoomProductTableImportDAO(ITransactionManager transactionManager){
		super (transactionManager);
		// tableInfo is set to DEFAULT_ROOM_PRODUCT for the base class.
		this.tableInfo=ETablesImport.DEFAULT_ROOM_PRODUCT;
	}

    @Override
    protected String getSQLInsert() {
        // The triple is inserted and then checked again in NOT EXISTS, which is why insert binds
        // the three values twice in the same order.
        return "INSERT INTO DefaultRoomProduct (RoomId, ElementId, Position) " +
        		"\t   SELECT ? AS RoomId, ? AS ElementId, ? AS Position " +
        		" WHERE NOT EXISTS(SELECT ElementId FROM DefaultRoomProduct " +
        		"          WHERE RoomId=? AND ElementId=? AND Position=?)";
    }
    
    @Override
    public void insert(Connection connection, DefaultRoomProductData defaultRoomProductData) throws ConnectionException {
		connection.execute(getSQLInsert())
    			.withParameters(defaultRoomProductData.roomId, defaultRoomProductData.elementId, defaultRoomProductData.position,
    							defaultRoomProductData.roomId, defaultRoomProductData.elementId, defaultRoomProductData.position)
    			.go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM DefaultRoomProduct WHERE RoomId = ? AND ElementId = ? AND Position = ?";
    }

    @Override
    public void delete(Connection connection, DefaultRoomProductData defaultRoomProductData) throws ConnectionException {		
    		connection.execute(getSQLDelete())
    			.withParameters(defaultRoomProductData.roomId, defaultRoomProductData.elementId, defaultRoomProductData.position)
    			.go();
    }

    @Override
    protected String getSQLUpdate() {
        // The SET values come first and the key triple last, which is the order update binds them
        // in.
        return "UPDATE DefaultRoomProduct SET ProductSizeId=?, ProductId=?, Units=?, IsByCover=? " +
        		"   WHERE RoomId=? AND ElementId=? AND Position=?";
    }
    
    @Override
    public void update(Connection connection, DefaultRoomProductData defaultRoomProductData) throws ConnectionException {		
    		connection.execute(getSQLUpdate())
			.withParameters(defaultRoomProductData.productSizeId, defaultRoomProductData.productId, (defaultRoomProductData.units != null) ? defaultRoomProductData.units : BigDecimal.ZERO,
							defaultRoomProductData.isByCover, defaultRoomProductData.roomId, defaultRoomProductData.elementId, defaultRoomProductData.position)
			.go();
    }	
}
