/*
 * Reads and updates the setup database through the connection held by RequestParameters, serving
 * SetupInfoProvider. loadPosParams authenticates a terminal by customer e-mail and passwords,
 * falling back to a customer without a database; validatePos checks a terminal guid and, when it
 * is not active, builds a status and a localized message from the terminal's distributor. The
 * remaining methods map guids to shop and customer ids, store a new guid and load file-exchange
 * settings for a list of customer ids.
 */
package icg.webservice.setup.server.services;

import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.utilities.UuidUtils;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.fileExport.FileExchangeConfiguration;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.PosParams;
import icg.tpv.entities.utilities.ICGDateUtils;
import icg.webservice.setup.server.entities.RequestParameters;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SetupInfoProviderDAO {
    private RequestParameters requestInfo;
    
    public SetupInfoProviderDAO(RequestParameters reqInfo) {
        requestInfo = reqInfo;
    }

    public PosParams loadPosParams(String user, String password, String customerPassword) throws ConnectionException {
        StringBuilder sb = new StringBuilder();
        // Parameters are added in the order their placeholders appear, so the optional customer
        // password, appended last to both, stays aligned.
        List<Object> paramList = new ArrayList<>();
        
        sb.append(" SELECT C.CustomerId, SE.Address, SE.WebServicesPort, SE.WebServicesSecurePort, SE.IsSecureConnection, P.PosGuid, P.PosId, \n");
        sb.append("     P.PosIdCustomer, S.ShopIdCustomer, C.HasDB, S.Status FROM Customer C \n");
        sb.append("   INNER JOIN ServerUser SU ON (SU.UserId=C.CustomerId AND SU.UserType=3) \n");
        sb.append("   INNER JOIN Server SE ON (SE.ServerId=SU.ServerId) \n");
        sb.append("   INNER JOIN Shop S ON (S.CustomerId = C.CustomerId) \n");
        sb.append("   INNER JOIN Pos P ON (P.ShopId = S.ShopId) \n");
        // Only terminals with Status 1 and customers with HasDB=1 match here; the e-mail and
        // terminal password are both required.
        sb.append("   WHERE C.EMail=? AND C.HasDB=1 AND (P.Password=? AND P.Status=1) ");
        paramList.add(user);
        paramList.add(password);
                
        if (customerPassword != null && !customerPassword.trim().equals("")) {
            sb.append(" AND C.Password=?");
            paramList.add(customerPassword);
        }

        List<PosParams> list = requestInfo.getConnection().query(sb.toString(), new RecordMapper<PosParams>() {
            @Override
            public PosParams map(ResultSet resultSet) throws SQLException {
                PosParams posParams = new PosParams();

                posParams.setIPAddress(resultSet.getString("Address"));
                posParams.setUseSSL(resultSet.getBoolean("IsSecureConnection"));
                // The port follows IsSecureConnection: with it true, WebServicesSecurePort 443 and
                // WebServicesPort 80 give 443, and with it false 80.
                posParams.setPort(posParams.useSSL()? resultSet.getInt("WebServicesSecurePort"): resultSet.getInt("WebServicesPort"));
                // usePortalRest reflects the shop's Status column, not the terminal's.
                posParams.setUsePortalRest(resultSet.getInt("Status") == 1);
                // PosGuid is read through UuidUtils, and SetupInfoProvider takes this
                // configuration id to decide between restoring and reporting.
                posParams.setLocalConfigurationId(UuidUtils.getUUID(resultSet, "PosGuid"));
                posParams.setPosId(resultSet.getInt("PosId"));
                posParams.setLocalPosId(resultSet.getInt("PosIdCustomer"));
                posParams.setLocalShopId(resultSet.getInt("ShopIdCustomer"));
                posParams.setHasBD(resultSet.getBoolean("HasDB"));
                posParams.setCustomerId(resultSet.getInt("CustomerId"));
                return posParams;
            }

        }).withParameters(paramList.toArray()).go();
        
        // The fallback compares the password argument with the customer password rather than a
        // terminal password, and only for customers with HasDB=0.
        if (list.isEmpty()) {
            //se busca si existe un usuario con esa contraseña
            
            list = requestInfo.getConnection().query(
                " SELECT C.CustomerId, C.HasDB FROM Customer C \n" +
                "   WHERE C.EMail=? AND C.Password=? AND C.HasDB=0 ", 

            new RecordMapper<PosParams>() {
                @Override
                public PosParams map(ResultSet resultSet) throws SQLException {
                    PosParams posParams = new PosParams();
                
                    // Only HasDB and CustomerId are set from this row, so terminal fields stay at
                    // the PosParams defaults until the caller creates the database and reloads.
                    posParams.setHasBD(resultSet.getBoolean("HasDB"));
                    posParams.setCustomerId(resultSet.getInt("CustomerId"));
                    return posParams;
                }

            }).withParameters(user, password).go();
        }
        
        // With several matches the first row wins; null signals that neither query matched.
        return list.isEmpty()? null: list.get(0);
    }
    
    /**
     * Matches on the server-side PosId, the key SetupInfoProvider passes after a restore.
     */
    public void setPosGuid(int posId, String newPosGuid) throws ConnectionException {
        requestInfo.getConnection().execute(
            "UPDATE Pos SET PosGuid=? WHERE PosId=? ").withParameters(newPosGuid, posId).go();
    }
    
    public ValidationResponse validatePos(
        String posGuid, int licenseShopId, int posId, String languageIsoCode) throws ConnectionException, ESerializationError {
        
        StringBuilder sb = new StringBuilder();
        
        // COALESCE makes a missing Modules value read as the text 0 and a missing shop password as
        // an empty string.
        sb.append("SELECT COALESCE(Modules,'0') AS Modules, COALESCE(S.Password,'') AS Password, ");
        sb.append("  C.ExpirationDate, P.Status, D.URL, C.CustomerId, SE.Address, SE.WebServicesPort, SE.WebServicesSecurePort, SE.IsSecureConnection, ");
        sb.append("  S.Status AS ShopStatus, S.ShopId ");
        sb.append("  FROM Shop S ");
        sb.append("   INNER JOIN Pos P ON (P.ShopId=S.ShopId) ");
        sb.append("   INNER JOIN Customer C ON (C.CustomerId=S.CustomerId) ");
        sb.append("   INNER JOIN Distributor D ON (D.DistributorId=C.DistributorId) ");
        sb.append("   INNER JOIN ServerUser SU ON (SU.UserId=C.CustomerId AND SU.UserType=3) ");
        sb.append("   INNER JOIN Server SE ON (SE.ServerId=SU.ServerId)     ");
        // Only a terminal with this guid and Status 1 is found; any other case falls through to
        // the status lookup below.
        sb.append("  WHERE P.PosGuid=? AND P.Status=1 ");
        
        String sql = sb.toString();
                
        MapperPetition<ValidationResponse> petition = requestInfo.getConnection().query(
            sql,
            new RecordMapper<ValidationResponse>() {
                @Override
                public ValidationResponse map(ResultSet resultSet) throws SQLException {
                    ValidationResponse response = new ValidationResponse();
                    
                    response.setModules(resultSet.getString("Modules"));
                    response.setShopPassword(resultSet.getString("Password"));
                    response.setStatus(resultSet.getInt("Status"));
                    response.setDistributorUrl(resultSet.getString("URL"));
                    response.setCustomerId(resultSet.getInt("CustomerId"));
                    response.setIpAddress(resultSet.getString("Address"));
                    response.setUseSSL(resultSet.getBoolean("IsSecureConnection"));
                    // Port follows IsSecureConnection, as in loadPosParams.
                    response.setPort(response.useSSL()? resultSet.getInt("WebServicesSecurePort"): resultSet.getInt("WebServicesPort"));
                    response.setUsePortalRest(resultSet.getInt("ShopStatus") == 1);
                    response.setShopId(resultSet.getInt("ShopId"));
                    
                    Date expirationDate = resultSet.getDate("ExpirationDate");
                    // A customer is a demo exactly when ExpirationDate is not null; daysLeft is
                    // then the day difference from ICGDateUtils between the current date and the
                    // expiration date with its time removed, narrowed to int.
                    response.setDemo((expirationDate == null)? false: true);
                    
                    if (response.isDemo()) {                        
                        long daysLeft = ICGDateUtils.getDateDiff(ICGDateUtils.getCurrentDate(), ICGDateUtils.getDateWithoutTime(expirationDate), TimeUnit.DAYS);
                        response.setDaysLeft((int)daysLeft);
                    }
                    
                    return response;
                }            
            }).withParameters(posGuid);
        
        List<ValidationResponse> list = petition.go();
        
        ValidationResponse response;
        
        // With no active terminal the response starts empty; status and message are filled only
        // when a license shop id above zero is given, so licenseShopId 0 returns a bare response.
        if (list.isEmpty()) {
            response = new ValidationResponse();
            
            if (licenseShopId > 0) {            
                InternalPosInfo posInfo = getPosStatusAndDistributor(licenseShopId, posId);
                
                response.setStatus(posInfo.status);
                
                String message = "";
                int posAction = -1;

                // Status 2 maps to posAction 1 and status 3 to 0; every other status keeps -1 for
                // the message lookup.
                switch (response.getStatus()) {
                    case 2:
                        posAction = 1;
                        break;

                    case 3:
                        posAction = 0;
                        break;
                }

                // The distributor user's message (user type 21) is tried first; the distributor's
                // own (user type 2) is used only when that left the message null or empty. For
                // example, status 3, distributorUserId 0 and distributorId 7 skip the first lookup
                // and query type 2, user 7, action 0.
                if (posInfo.distributorUserId > 0)
                    message = getPosMessage(21, posInfo.distributorUserId, posAction, languageIsoCode);

                if ((message == null || message.isEmpty()) && posInfo.distributorId > 0)
                    message = getPosMessage(2, posInfo.distributorId, posAction, languageIsoCode);

                response.setMessage(message);
            }
        }
        else response = list.get(0);
        
        return response;
    }
    
    /**
     * A missing language returns an empty string without querying; the iso code is lower-cased
     * before it is bound. Returns the first matching message, or an empty string when none exists.
     */
    private String getPosMessage(int userType, int userId, int posAction, String languageIsoCode) throws ConnectionException {
        if (languageIsoCode == null || languageIsoCode.isEmpty())
            return "";
                
        MapperPetition<String> pet = requestInfo.getConnection().query(
                " SELECT P.Message FROM PosMessages P " +
                "    INNER JOIN Language L ON (L.LanguageId=P.LanguageId) " +
                "    WHERE P.UserType=? AND P.UserId=? AND P.PosAction=? " +
                "       AND L.IsoCode=? ", new RecordMapper<String>() {

            @Override
            public String map(ResultSet resultSet) throws SQLException {
                return resultSet.getString("Message");
            }
        }).withParameters(userType, userId, posAction, languageIsoCode.toLowerCase());
        
        List<String> result = pet.go();
        
        return result.isEmpty()? "": result.get(0);
    }
    
    /**
     * Holds the fields of the terminal status query; the defaults apply when no row is found.
     */
    private class InternalPosInfo {
        /**
         * With no row, status 2 gives posAction 1 in validatePos, and the -1 ids fail both
         * above-zero tests, so no message is looked up and the message stays empty.
         */
        public int status = 2;
        public int distributorId = -1;
        public int distributorUserId = -1;
    }
    
    /**
     * Finds the terminal by shop id and the customer-side terminal number, not the server PosId.
     */
    private InternalPosInfo getPosStatusAndDistributor(int licenseShopId, int posId) throws ConnectionException {
        MapperPetition<InternalPosInfo> pet = requestInfo.getConnection().query(
                " SELECT P.Status, C.DistributorId, C.DistributorUserId FROM Pos P " +
                "    INNER JOIN Shop S ON (S.ShopId = P.ShopId) " +
                "    INNER JOIN Customer C ON (C.CustomerId=S.CustomerId) " +
                "  WHERE P.ShopId=? AND P.PosIdCustomer=? ", new RecordMapper<InternalPosInfo>() {

            @Override
            public InternalPosInfo map(ResultSet resultSet) throws SQLException {
                InternalPosInfo result = new InternalPosInfo();
                
                result.status = resultSet.getInt("Status");
                // JDBC getInt returns 0 for SQL NULL, and 0 also fails the above-zero checks in
                // validatePos.
                result.distributorId = resultSet.getInt("DistributorId");
                result.distributorUserId = resultSet.getInt("DistributorUserId");
                
                return result;
            }
        }).withParameters(licenseShopId, posId);
        
        List<InternalPosInfo> result = pet.go();
        
        return result.isEmpty()? new InternalPosInfo(): result.get(0);
    }    
    
    public int getShopIdByPosGuid(String posGuid) throws ConnectionException {
        // -1 is passed to getNumber with the query; updateShop only proceeds when the customer id
        // it ends up with is above zero.
        GetObjectPetition<Integer> pet = requestInfo.getConnection().getNumber(
            "SELECT ShopId FROM Pos WHERE PosGuid=?", -1).withParameters(posGuid);
        
        return pet.go().intValue();
    }
    
    public int getCustomerIdByShopId(int shopId) throws ConnectionException {
        GetObjectPetition<Integer> pet = requestInfo.getConnection().getNumber(
            "SELECT CustomerId FROM Shop WHERE ShopId=?", -1).withParameters(shopId);
        
        return pet.go().intValue();
    }
    
    /**
     * Builds one placeholder per non-blank comma-separated id, so the values are bound rather than
     * joined into the SQL. For example, " 12, ,34" gives tokens " 12", " " and "34", producing
     * "?,?" and ids 12 and 34. A token that is not a whole number makes Long.valueOf throw
     * NumberFormatException, which propagates.
     */
    public List<FileExchangeConfiguration> getFileExchangeConfiguration(String customerIds) throws ConnectionException {
        StringBuilder placeholders = new StringBuilder();
        List<Object> idList = new ArrayList<>();
        
        for (String id : customerIds.split(",")) {
            String trimmed = id.trim();
            if (trimmed.isEmpty())
                continue;
            if (placeholders.length() > 0)
                placeholders.append(",");
            placeholders.append("?");
            idList.add(Long.valueOf(trimmed));
        }
        
        MapperPetition<FileExchangeConfiguration> pet = requestInfo.getConnection().query(
                " SELECT E.* FROM ServerUser SU \n" +
                "    INNER JOIN ExportationConfig E ON (E.CustomerId=SU.UserId) \n" +
                "       WHERE SU.UserType=3 AND SU.UserId IN (" + placeholders + ") \n",
            new RecordMapper<FileExchangeConfiguration>() {
                @Override
                public FileExchangeConfiguration map(ResultSet resultSet) throws SQLException {
                    FileExchangeConfiguration response = new FileExchangeConfiguration();
                                        
                    response.setAccountId(resultSet.getInt("CustomerId"));
                    response.setFrequency(resultSet.getInt("ExportLapse"));
                    response.setServer(resultSet.getString("Server"));
                    response.setPort(resultSet.getInt("Port"));
                    response.setUser(resultSet.getString("User"));
                    response.setPassword(resultSet.getString("Password"));
                    response.setPath(resultSet.getString("Path"));
                    response.setFileType(resultSet.getInt("FileType"));
                    // groupSalesByCashCount is true only when ExportSale equals 1.
                    response.setGroupSalesByCashCount(resultSet.getInt("ExportSale") == 1);                    
                    
                    return response;
                }
            }).withParameters(idList.toArray());
                
        List<FileExchangeConfiguration> result = pet.go();
        
        // Returns null rather than an empty list when no configuration matches.
        return result.isEmpty()? null: result;
    }
}
