/*
 * Reads and writes the live state of tables in the RoomState table, each row addressed by its
 * RoomId and TableId. A RoomElementState's elementId is stored in the TableId column, and its
 * lock, document count, seller, state, order number, prepared flag and owner terminal fill the
 * other columns. insertRoomState wraps an existence check and the insert in one transaction on a
 * single connection, which is why existsTableState accepts a connection from its caller.
 */
package icg.tpv.services.room;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.ExecutePetition;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.mappers.RoomElementStateMapper;
import icg.tpv.services.DaoBase;

import java.util.List;

public class DaoRoomState extends DaoBase {

    @Inject
    public DaoRoomState(ITransactionManager transactionManager) {
        super(transactionManager);
    }


    public List<RoomElementState> getCurrentState() throws ConnectionException
    {
        // Returns the state rows of every room at once; getRoomState narrows this to one RoomId.
        String query = "SELECT * FROM RoomState";
        MapperPetition<RoomElementState> petition = getConnection().query(query, RoomElementStateMapper.INSTANCE);

        return petition.go();
    }

    public List<RoomElementState> getRoomState(int roomId) throws ConnectionException
    {
        String query = "SELECT * FROM RoomState WHERE RoomId = ?";
        MapperPetition<RoomElementState> petition = getConnection().query(query, RoomElementStateMapper.INSTANCE);
        petition.withParameters(roomId);
        return petition.go();
    }

    public boolean existsTableState(Connection connection, int roomId, int tableId) throws ConnectionException
    {
        GetObjectPetition<Integer> petition;

        // A null connection means the check runs on DaoBase's connection; passing the caller's
        // connection lets the count run inside that caller's open transaction.
        if (connection == null)
            connection = getConnection();

        String query = "SELECT COUNT(*) FROM RoomState WHERE RoomId = ? AND TableId = ?";
        petition = connection.getNumber(query);

        petition.withParameters(roomId, tableId);

        return petition.go()>0;
    }


    public void deleteRoomState(RoomElementState roomElementState) throws ConnectionException
    {
        String query = "DELETE FROM RoomState WHERE RoomId = ? AND TableId = ?";

        ExecutePetition petition = getConnection().execute(query);
        // elementId is bound to TableId; a pair with no row deletes nothing.
        petition.withParameters(roomElementState.roomId, roomElementState.elementId);

        petition.go();
    }




    public void updateRoomState(RoomElementState roomState) throws ConnectionException
    {
        String sql = " UPDATE RoomState SET  IsLocked=?, NumberOfDocs=?, SellerId=?, " +
                " State =?, OrderNumber=?, IsOrderPrepared =?, OwnerPosId =? " +
                "WHERE RoomId =? AND TableId =? ";

        ExecutePetition petition = getConnection().execute(sql);
        // Nine values: the seven SET columns first, then roomId and elementId for the WHERE
        // clause; if no row exists for the pair, nothing is written, so a first state has to go
        // through insertRoomState.
        petition.withParameters(roomState.isLocked, roomState.numberOfDocuments, roomState.sellerId, roomState.state,
                roomState.orderNumber, roomState.orderPrepared, roomState.ownerPosId, roomState.roomId, roomState.elementId);
        petition.go();
    }

    public void insertRoomState(RoomElementState roomState) throws ConnectionException
    {
        Connection connection = getConnection();
        try
        {
            connection.transactionOpen();

            // If a row already exists for this room and table, the insert is skipped and the
            // existing row keeps its values rather than being overwritten; the transaction still
            // commits.
            if (!existsTableState(connection, roomState.roomId, roomState.elementId)) {

                String query = " INSERT INTO RoomState (" +
                        " RoomId, TableId, IsLocked, NumberOfDocs,  SellerId, State, OrderNumber, IsOrderPrepared, OwnerPosId" +
                        " ) VALUES (" +
                        " ?, ?, ?, ?, ?, ?, ?, ?, ?" +
                        " )";

                ExecutePetition petition = connection.execute(query);

                petition.withParameters(roomState.roomId, roomState.elementId, roomState.isLocked, roomState.numberOfDocuments,
                        roomState.sellerId, roomState.state, roomState.orderNumber, roomState.orderPrepared, roomState.ownerPosId);
                petition.go();
            }

            connection.transactionCommit();
        }
        catch (ConnectionException e)
        {
            // A ConnectionException from opening, checking, inserting or committing rolls the
            // transaction back and is rethrown unchanged.
            connection.transactionRollback();
            throw e;
        }
    }

    public void updateTableKitchenState(RoomElementState roomState) throws ConnectionException {
        // Touches only OrderNumber and IsOrderPrepared, leaving the lock, seller, state and other
        // columns of the row as they are.
        String sql = " UPDATE RoomState SET  OrderNumber=?, IsOrderPrepared =? WHERE RoomId =? AND TableId =? ";
        ExecutePetition petition = getConnection().execute(sql);
        petition.withParameters(roomState.orderNumber, roomState.orderPrepared, roomState.roomId, roomState.elementId);
        petition.go();
    }
}
