/*
 * Loads and saves the room layouts of a point of sale: rooms, the elements placed in them such as
 * tables, and the default products attached to a room or to one element. Reading a full room
 * chains getRoom into getRoomElements and getDefaultRoomProducts, and clears the new and modified
 * flags on what it returns, so that saveRoom later writes only what the caller changed. saveRoom
 * walks the same tree in order: the room row, its own default products, removed elements, then
 * each remaining element with its products. Default products for the room itself are stored under
 * ElementId 0.
 */
package icg.tpv.services.room;

import com.google.inject.Inject;

import icg.common.datasource.connection.ExecutePetition;
import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomFilter;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.mappers.DefaultRoomProductMapper;
import icg.tpv.mappers.RoomElementMapper;
import icg.tpv.mappers.RoomMapper;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class DaoRoom extends DaoBase {

    @Inject
    public DaoRoom(ITransactionManager transactionManager) {
        super(transactionManager);
    }


    public List<Room> getRoomList() throws ConnectionException
    {
        // A fresh RoomFilter is passed because setFilter reads filter.name directly and so needs a
        // non-null filter.
        return getRoomList(new RoomFilter());
    }

    public List<Room> getRoomList(RoomFilter filter) throws ConnectionException
    {
        List<Object> parameters = new ArrayList<>();

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(" SELECT * FROM Room ");

        // The optional WHERE clause must be appended before ORDER BY so the SQL stays valid;
        // parameters collects the matching values in placeholder order.
        setFilter(filter, queryBuilder, parameters);
        queryBuilder.append(" ORDER BY RoomId ");

        MapperPetition<Room> petition = getConnection().query(queryBuilder.toString(), RoomMapper.INSTANCE);
        petition.withParameters(parameters.toArray());

        return petition.go();
    }


    private void setFilter(RoomFilter filter, StringBuilder queryBuilder, List<Object> parameters)
    {
        // Only a non-empty name adds a condition, matched as a substring, e.g. "Terr" becomes
        // "%Terr%"; a null or empty name leaves the query unfiltered.
        if (filter.name != null && !filter.name.isEmpty()) {
            queryBuilder.append(" WHERE ");
            queryBuilder.append(" Name LIKE ?");
            parameters.add("%" + filter.name + "%");
        }

    }


    public int getFirstRoomId() throws ConnectionException
    {
        // COALESCE turns the NULL that MIN gives on an empty Room table into 0, so an empty table
        // yields 0 instead of a null result.
        String query = "SELECT COALESCE(MIN(RoomId),0) FROM Room";

        GetObjectPetition<Integer> petition = getConnection().getNumber(query);
        return petition.go();
    }


    public Room getRoom(int roomId) throws ConnectionException
    {
        String query = "SELECT * FROM Room WHERE RoomId = ?";

        GetEntityPetition<Room> petition = getConnection().getEntity(query, RoomMapper.INSTANCE);
        petition.withParameters(roomId);

        Room room = petition.go();

        if (room != null)
        {
            // Flags are cleared so a room just read counts as stored and unchanged, and saveRoom
            // writes nothing for it until changes are marked.
            room.setNew(false);
            room.setModified(false);
            room.defaultProductsModified = false;


            //default products of the room itself
            room.setDefaultProducts(getDefaultRoomProducts(roomId, 0));

            //get the elements
            for (RoomElement element : getRoomElements(roomId))
            {
                element.setNew(false);
                element.setModified(false);
                element.defaultProductsModified = false;
                // Ornament elements get no default products loaded; every other element gets the
                // products stored under its own ElementId.
                if (!RoomItemType.isOrnament(element.type))
                    element.setDefaultProducts(getDefaultRoomProducts(roomId, element.elementId));
                room.getElements().add(element);
            }
        }

        return room;
    }

    public String getRoomName(int roomId)  throws ConnectionException
    {
        String query = "SELECT Name FROM Room WHERE RoomId = ?";
        GetObjectPetition<String> petition = getConnection().getString(query, "");

        petition.withParameters(roomId);
        return petition.go();
    }

    public String getTableName(int roomId, int elementId)  throws ConnectionException
    {
        String query = "SELECT Name FROM RoomElement WHERE RoomId = ? AND ElementId =?";
        GetObjectPetition<String> petition = getConnection().getString(query, "");

        petition.withParameters(roomId, elementId);
        return petition.go();
    }

    private List<RoomElement> getRoomElements(int roomId) throws ConnectionException
    {
        String query = "SELECT * FROM RoomElement \n" +
                       "WHERE RoomId = ?";

        MapperPetition<RoomElement> petition = getConnection().query(query, RoomElementMapper.INSTANCE);
        petition.withParameters(roomId);

        return petition.go();
    }

    public Room getRoomWithoutElements(int roomId) throws ConnectionException
    {
        // Same lookup as getRoom, but the element list is never filled, so only the room's own
        // default products (ElementId 0) are loaded.
        String query = "SELECT * FROM Room WHERE RoomId = ?";

        GetEntityPetition<Room> petition = getConnection().getEntity(query, RoomMapper.INSTANCE);
        petition.withParameters(roomId);

        Room room = petition.go();

        if (room != null)
        {
            room.setNew(false);
            room.setModified(false);
            room.defaultProductsModified = false;


            //default products of the room itself
            room.setDefaultProducts(getDefaultRoomProducts(roomId, 0));
        }

        return room;
    }



    public int getPriceListOfRoom(int roomId) throws ConnectionException
    {
        String query = "SELECT DefaultPriceListId FROM Room WHERE RoomId=?";
        GetObjectPetition<Integer> petition = getConnection().getNumber(query, 0);
        petition.withParameters(roomId);
        return petition.go();
    }

    public int getPriceListOfTable(int roomId, int elementId) throws ConnectionException
    {
        String query = "SELECT DefaultPriceListId FROM RoomElement WHERE RoomId=? AND ElementId=?";
        GetObjectPetition<Integer> petition = getConnection().getNumber(query, 0);
        petition.withParameters(roomId, elementId);
        return petition.go();
    }

    //devuelve el RoomElement que le pertenece al numero de mesa en la room indicada
    public RoomElement getRoomElementByTableNumber(int roomId, int tableNumber) {
        try {
            // The table number is matched against the element's Name column as text, e.g. table 12
            // looks for Name "12" in this room; if no element matches, the search repeats across
            // all rooms, and any exception yields null.
            String query = "SELECT RoomId, ElementId FROM RoomElement WHERE RoomId=? AND Name=?";
            // Only RoomId and ElementId are filled; the returned element carries no name, type,
            // position or default products.
            GetEntityPetition<RoomElement> petition = getConnection().getEntity(query, (ResultSet resultSet) -> {
                RoomElement roomElement = new RoomElement();
                roomElement.roomId = resultSet.getInt("RoomId");
                roomElement.elementId = resultSet.getInt("ElementId");
                return roomElement;
            });
            petition.withParameters(roomId, tableNumber + "");

            RoomElement element = petition.go();
            if (element == null)
                element = getRoomElementByTableNumber(tableNumber);
            return element;
        } catch (Exception e) {
            return null;
        }
    }

    //devuelve el RoomElement que le pertenece al numero de mesa en cualquier room
    private RoomElement getRoomElementByTableNumber(int tableNumber) {
        try {
            // Without a RoomId condition and without ORDER BY, a name used in several rooms
            // matches several rows, and which one comes back depends on getEntity and the
            // database.
            String query = "SELECT RoomId, ElementId FROM RoomElement WHERE Name=?";
            GetEntityPetition<RoomElement> petition = getConnection().getEntity(query, (ResultSet resultSet) -> {
                RoomElement roomElement = new RoomElement();
                roomElement.roomId = resultSet.getInt("RoomId");
                roomElement.elementId = resultSet.getInt("ElementId");
                return roomElement;
            });
            petition.withParameters(tableNumber + "");
            return petition.go();
        } catch (Exception e) {
            return null;
        }
    }

    public RoomElement getRoomElement(int roomId, int elementId) throws ConnectionException
    {
        String query = "SELECT * FROM RoomElement \n" +
                "WHERE RoomId = ? AND ElementId=?";

        MapperPetition<RoomElement> petition = getConnection().query(query, RoomElementMapper.INSTANCE);
        petition.withParameters(roomId, elementId);

        // A list query is used and only the first row kept, so an absent element gives null; a
        // found element has its flags cleared as in getRoom before its products are loaded.
        List<RoomElement> elementList = petition.go();

        RoomElement roomElement = null;

        if (!elementList.isEmpty())
            roomElement = elementList.get(0);

        if (roomElement != null)
        {
            roomElement.setNew(false);
            roomElement.setModified(false);
            roomElement.defaultProductsModified = false;

            roomElement.setDefaultProducts(getDefaultRoomProducts(roomId, elementId));
        }

        return roomElement;
    }

    private List<DefaultRoomProduct> getDefaultRoomProducts(int roomId, int roomElementId) throws ConnectionException
    {
        StringBuilder query = new StringBuilder();

        // ProductName joins the product name, a space and the size name, e.g. "Cola" and "Large"
        // give "Cola Large"; a NULL size name becomes "", leaving "Cola " with a trailing space.
        query.append("SELECT R.*, CONCAT(P.Name,' ',COALESCE(PS.Name,'')) AS ProductName ");
        query.append("   FROM DefaultRoomProduct R \n");
        // Inner joins drop any default product whose size or product row is missing, so fewer
        // products can come back than are stored.
        query.append("   INNER JOIN ProductSize PS ON (PS.ProductSizeId = R.ProductSizeId) ");
        query.append("   INNER JOIN Product P ON (P.ProductId = PS.ProductId) ");
        // ElementId 0 selects the room's own products; ordering by Position returns them in their
        // stored sequence.
        query.append("   WHERE R.RoomId=? AND R.ElementId=? ORDER BY R.Position ASC");

        MapperPetition<DefaultRoomProduct> petition = getConnection().query(query.toString(), DefaultRoomProductMapper.INSTANCE);
        petition.withParameters(roomId, roomElementId);

        return petition.go();
    }


    public boolean areThereTables() throws ConnectionException
    {
        // Every room is fully loaded through getRoom, including all element default products, just
        // to test for elements; the loop stops at the first room that has any.
        List<Room> roomList = getRoomList();

        for (Room room : roomList)
        {
            Room roomDetail = getRoom(room.roomId);
            if (roomDetail.getElements().size() > 0)
                return true;
        }

        return false;
    }

    public void saveRoom(Room room) throws ConnectionException
    {
        // A new room is inserted and a modified one updated; an unchanged stored room skips both
        // statements, but its products and elements are still processed below.
        if (room.isNew())
            insertRoom(room);
        else if (room.isModified())
            updateRoom(room);

        if (room.isNew() || room.defaultProductsModified)
        {
            // Changed products are replaced as a whole: the stored rows for ElementId 0 are
            // deleted and the current list is re-inserted, while a new room has none to delete.
            if (!room.isNew())
                deleteDefaultRoomProducts(room.roomId, 0);

            // insertDefaultRoomProduct writes each product's own elementId, so room-level products
            // must carry 0 and element products their element's id.
            for (DefaultRoomProduct roomProduct : room.getDefaultProducts())
                insertDefaultRoomProduct(roomProduct, room.roomId);
            room.defaultProductsModified = false;
        }

        //delete elements
        for (Integer elementId : room.getDeletedElements())
        {
            // Removed elements are deleted before the current ones are written, and each delete
            // also removes that element's default products.
            deleteRoomElement(room.roomId, elementId);
        }
        // Clearing the list stops a later save from deleting the same elements again.
        room.getDeletedElements().clear();



        for (RoomElement element : room.getElements())
        {
            if (element.isNew())
                insertRoomElement(element);
            else if (element.isModified())
                updateRoomElement(element);

            if (element.isNew() || element.defaultProductsModified)
            {
                // The same delete-and-reinsert replacement as for the room's products, keyed by
                // this element's id.
                if (!element.isNew())
                    deleteDefaultRoomProducts(room.roomId, element.elementId);

                for (DefaultRoomProduct roomProduct : element.getDefaultProducts())
                    insertDefaultRoomProduct(roomProduct, room.roomId);
                element.defaultProductsModified = false;
            }

            // Element flags are reset after writing so the next save skips unchanged elements.
            element.setModified(false);
            element.setNew(false);
        }
    }

    public void deleteRoom(int roomId) throws ConnectionException
    {
        // This statement removes only the Room row; the RoomElement and DefaultRoomProduct rows
        // for the room are not touched by this method.
        ExecutePetition petition = getConnection().execute("DELETE FROM Room WHERE RoomId = ?");
        petition.withParameters(roomId);
        petition.go();
    }

    private void insertRoom(Room room) throws ConnectionException
    {
        //create the main register
        String sql = "INSERT INTO Room  ( RoomId, Name, Zoom, ScrollX, ScrollY, DefaultPriceListId, DefaultServiceTypeId ) \n" +
                     " VALUES ( ?,?,?,?,?,?,? )";

        ExecutePetition petition = getConnection().execute(sql);
        // Values are bound in the same order as the column list; RoomId comes from the entity, not
        // from the database.
        petition.withParameters(room.roomId, room.getName(), room.getZoom(), room.scrollX, room.scrollY, room.defaultPriceListId, room.defaultServiceTypeId);
        petition.go();
    }

    private void updateRoom(Room room) throws ConnectionException
    {
        String sql = "UPDATE Room\n" +
                "   SET Name= ?, Zoom=?, ScrollX=?, ScrollY=?, DefaultPriceListId=?, DefaultServiceTypeId=? \n" +
                "WHERE RoomId = ?";

        ExecutePetition petition = getConnection().execute(sql);
        // RoomId is bound last because it fills the WHERE placeholder after the six SET values.
        petition.withParameters(room.getName(), room.getZoom(), room.scrollX, room.scrollY, room.defaultPriceListId, room.defaultServiceTypeId, room.roomId);
        petition.go();
    }

    private void insertRoomElement(RoomElement element) throws ConnectionException
    {
        ExecutePetition petition = getConnection().execute("INSERT INTO RoomElement \n" +
                "    (  RoomId, ElementId, Type, XPosition, YPosition, Orientation, Name, DefaultPriceListId, DefaultNumberOfCovers, MinAMount, MaxAmount, AreaId ) \n" +
                " VALUES \n" +
                "    ( ?,?,?,?,?,?,?,?,?,?,?,? )");

        // Twelve values in column order; the element's roomId and elementId are its own fields, so
        // the caller must have set them to the owning room and the element's id.
        petition.withParameters(element.roomId, element.elementId, element.type, element.xposition, element.yposition, element.orientation, element.name,
                element.defaultPriceListId, element.defaultNumberOfCovers, element.minAmount, element.maxAmount, element.areaId);
        petition.go();
    }

    private void updateRoomElement(RoomElement element) throws ConnectionException
    {
        ExecutePetition petition = getConnection().execute("UPDATE RoomElement \n" +
                "SET Type = ?, XPosition= ?, YPosition =?, Orientation =?, Name =? ,DefaultPriceListId=?  ,DefaultNumberOfCovers=? ,MinAMount=?, MaxAmount=?, AreaId=? " +
                "WHERE RoomId = ? AND ElementId = ?");

        // The ten SET values come first, then roomId and elementId for the WHERE clause.
        petition.withParameters(element.type, element.xposition, element.yposition, element.orientation, element.name,
                element.defaultPriceListId, element.defaultNumberOfCovers, element.minAmount, element.maxAmount, element.areaId, element.roomId, element.elementId);
        petition.go();
    }

    private void deleteRoomElement(int roomId, int elementId) throws ConnectionException
    {
        ExecutePetition petition = getConnection().execute("DELETE FROM RoomElement WHERE RoomId = ? AND ElementId = ?");
        petition.withParameters(roomId, elementId);
        petition.go();

        //delete default products, too
        deleteDefaultRoomProducts(roomId, elementId);
    }

    private void insertDefaultRoomProduct(DefaultRoomProduct roomProduct, int roomId) throws ConnectionException
    {
        ExecutePetition petition = getConnection().execute("INSERT INTO DefaultRoomProduct \n" +
                "    (  RoomId, ElementId, Position, ProductSizeId, ProductId, Units, IsByCover) \n" +
                " VALUES \n" +
                "    ( ?,?,?,?,?,?,? )");

        petition.withParameters(roomId, roomProduct.elementId, roomProduct.position, roomProduct.productSizeId, roomProduct.productId, roomProduct.getUnits(), roomProduct.isByCover);
        petition.go();
    }

    private void deleteDefaultRoomProducts(int roomId, int elementId) throws ConnectionException
    {
        ExecutePetition petition = getConnection().execute("DELETE FROM DefaultRoomProduct WHERE RoomId = ? AND ElementId = ?");
        petition.withParameters(roomId, elementId);
        petition.go();
    }

    public int getRoomDefaultServiceType(int roomId) throws ConnectionException
    {
        String query = "SELECT DefaultServiceTypeId FROM Room WHERE RoomId=?";
        // getNumber is given 1 here, where the two price-list lookups give 0 and getRoomTableArea
        // gives no second value.
        GetObjectPetition<Integer> petition = getConnection().getNumber(query, 1);
        petition.withParameters(roomId);
        return petition.go();
    }

    public int getRoomTableArea(int roomId, int elementId) throws ConnectionException {
        String query = "SELECT AreaId FROM RoomElement WHERE RoomId = ? AND ElementId =?";
        GetObjectPetition<Integer> petition = getConnection().getNumber(query);

        petition.withParameters(roomId, elementId);
        return petition.go();
    }
}
