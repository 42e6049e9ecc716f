/*
 * Declares access to rooms and their elements, where a table is identified by a room id and table
 * id pair. Each method may throw ConnectionException, and the interface does not extend IDaoBase.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;

import java.util.List;

public interface IDaoRoom {

    List<Room> getRoomList() throws ConnectionException;

    int getFirstRoomId() throws ConnectionException;

    Room getRoom(int id) throws ConnectionException;

    /**
     * Table lookups take the room id before the table id, as getRoomElement does.
     */
    String getTableName(int roomId, int tableId) throws ConnectionException;

    void saveRoom(Room room) throws ConnectionException;

    /**
     * Takes the same int id as getRoom and returns a Room as well, but as a separate call.
     */
    Room getRoomWithoutElements(int id) throws ConnectionException;

    RoomElement getRoomElement(int roomId, int tableId) throws ConnectionException;

    void deleteRoom(int roomId) throws ConnectionException;
}
