/*
 * Creates, reads, updates and deletes rows of the Area table (AreaId, Name, ShopId), mapping reads
 * through AreaMapper. Queries are built as SQL text with positional parameters whose order must
 * match the placeholders, and every method passes ConnectionException on to the caller.
 */
package icg.tpv.services.room;

import com.google.inject.Inject;

import icg.common.datasource.connection.ExecutePetition;
import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.area.Area;
import icg.tpv.entities.area.AreaFilter;
import icg.tpv.mappers.AreaMapper;
import icg.tpv.services.DaoBase;

import java.util.ArrayList;
import java.util.List;

public class DaoArea extends DaoBase {

    @Inject
    public DaoArea(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    public List<Area> getAreas(AreaFilter filter) throws ConnectionException
    {
        List<Object> parameters = new ArrayList<>();

        StringBuilder query = new StringBuilder();
        query.append("SELECT AreaId, Name, ShopId ");
        query.append("FROM Area ");

        // With a null filter or one not filtered by name, no WHERE clause is added and the
        // parameter array stays empty, so every area is returned; a name such as "bar" becomes the
        // pattern "%bar%", matching any name that contains it.
        if (filter != null) {
            if (filter.isFilteredByName()) {
                query.append(" WHERE Name LIKE ? ");
                parameters.add("%" + filter.name + "%");
            }
        }

        MapperPetition<Area> petition = getConnection().query(query.toString(), AreaMapper.INSTANCE);
        petition.withParameters(parameters.toArray());
        return petition.go();
    }

    //returns the requested area or, if it doesn't exist, the first area found

    public Area getArea(int areaId) throws ConnectionException
    {
        StringBuilder query = new StringBuilder();
        query.append(" SELECT AreaId, Name, ShopId ");
        query.append(" FROM Area WHERE AreaId = ?");

        GetEntityPetition<Area> petition = getConnection().getEntity(query.toString(), AreaMapper.INSTANCE);
        petition.withParameters(areaId);
        Area area = petition.go();

        // The fallback uses TOP(1) with no ORDER BY, so which area comes back is up to the
        // database; if the table is empty as well, the result of the second lookup is returned as
        // is.
        if (area == null) {
            query = new StringBuilder();
            query.append(" SELECT TOP(1) AreaId, Name, ShopId ");
            query.append(" FROM Area ");

            petition = getConnection().getEntity(query.toString(), AreaMapper.INSTANCE);
            area = petition.go();
        }

        return area;

    }

    public boolean existArea(int areaId) throws ConnectionException
    {
        StringBuilder query = new StringBuilder();
        query.append(" SELECT COUNT(AreaId) FROM Area WHERE AreaId = ? ");

        GetObjectPetition<Integer> petition = getConnection().getNumber(query.toString());
        petition.withParameters(areaId);
        // COUNT always yields one row, so the result is true exactly when at least one area has
        // this id.
        return (petition.go() > 0);
    }

    public void insertArea(Area area) throws ConnectionException
    {
        //create the main register

        StringBuilder query = new StringBuilder();
        query.append(" INSERT INTO Area (AreaId, Name, ShopId) ");
        query.append(" VALUES (?, ?, ?) ");

        ExecutePetition petition = getConnection().execute(query.toString());
        // The AreaId comes from the entity rather than being generated by this insert, so the
        // caller decides it.
        petition.withParameters(area.getAreaId(), area.getName(), area.getShopId());
        petition.go();
    }

    public void updateArea(Area area) throws ConnectionException
    {
        ExecutePetition petition = getConnection().execute("UPDATE Area SET Name=?, ShopId=?  " +
                " WHERE AreaId=? ");
        // Parameters follow the placeholders: Name and ShopId first, then AreaId for the WHERE
        // clause; an id with no row updates nothing.
        petition.withParameters(area.getName(), area.getShopId(), area.getAreaId());
        petition.go();
    }

    public void deleteArea(int areaId) throws ConnectionException
    {
        ExecutePetition petition = getConnection().execute("DELETE FROM Area WHERE AreaId=? ");
        petition.withParameters(areaId);
        petition.go();
    }

    public String getAreaName(int areaId) throws ConnectionException
    {
        GetObjectPetition<String> petition = getConnection().getString(" SELECT Name FROM Area WHERE AreaId = ? ");
        petition.withParameters(areaId);
        return petition.go();
    }
}
