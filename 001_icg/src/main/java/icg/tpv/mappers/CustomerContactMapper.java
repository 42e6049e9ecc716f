/*
 * Maps one result-set row to a Contact, reading each value by its column name. The private
 * constructor means the single shared INSTANCE is the only mapper.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.contact.Contact;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CustomerContactMapper implements RecordMapper<Contact> {

    public final static CustomerContactMapper INSTANCE = new CustomerContactMapper();

    private CustomerContactMapper() {
    }

    @Override
    public Contact map(ResultSet resultSet) throws SQLException {
        final Contact result = new Contact();
        // JDBC getInt returns 0 for SQL NULL, so a missing position reads as 0.
        result.position = resultSet.getInt("Position");
        result.setName(resultSet.getString("Name"));
        result.setPhone(resultSet.getString("Phone"));
        result.setMobilePhone(resultSet.getString("MobilePhone"));
        result.setEmail(resultSet.getString("Email"));
        result.setAddress(resultSet.getString("Address"));
        result.setCity(resultSet.getString("City"));
        result.setState(resultSet.getString("State"));
        result.setPostalCode(resultSet.getString("PostalCode"));
        result.setObservations(resultSet.getString("Observations"));
        // getDouble returns 0 for SQL NULL, so missing coordinates read as 0.0, the same as real
        // zero values.
        result.latitude = resultSet.getDouble("Latitude");
        result.longitude = resultSet.getDouble("Longitude");
        return result;
    }
}
