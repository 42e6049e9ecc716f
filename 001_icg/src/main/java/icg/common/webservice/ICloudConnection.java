/*
 * Lets an implementing object expose and replace the Connection it uses for data access.
 */
package icg.common.webservice;

import icg.common.datasource.connection.Connection;

public interface ICloudConnection {
    
Connection getConnection();
    
void setConnection(Connection conn);
}
