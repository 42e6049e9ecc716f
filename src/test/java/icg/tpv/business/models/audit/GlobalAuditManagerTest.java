/*
 * Runs GlobalAuditManager against an in-memory H2 database holding only the GlobalAudit table,
 * with an unconfigured IConfiguration and a user whose seller id is 7, then reads the written row
 * back.
 */
package icg.tpv.business.models.audit;

import static org.junit.Assert.assertEquals;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.junit.Test;

/** An event is written to GlobalAudit with the user and the sale; one too long for its column is cut, not lost. */
public class GlobalAuditManagerTest {

    @Test
    public void auditIsWrittenToTheTable() throws Exception {
        GuiceTransactionManager tm = new GuiceTransactionManager(new DataSource<>("jdbc:h2:mem:audit", "sa", ""));
        Connection con = tm.getConnection();
        // Only the script line that starts the GlobalAudit CREATE TABLE is executed, so that
        // statement must sit whole on one line; get() throws if no line matches.
        con.execute(Files.readAllLines(Paths.get("001_icg/src/main/res/raw/database_creation.sql")).stream()
                .filter(l -> l.startsWith("CREATE TABLE GlobalAudit (")).findFirst().get()).go();
        // Not configured yet: no shop, no POS.
        IConfiguration configuration = (IConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IConfiguration.class}, (proxy, method, args) -> null);
        User user = new User();
        user.setSellerId(7);
        // The configuration given here returns null from every method; any of its methods with a
        // primitive return type would throw NullPointerException through the proxy instead.
        GlobalAuditManager manager = new GlobalAuditManager(configuration, user, tm);

        UUID saleId = UUID.randomUUID();
        manager.audit("SALE - LINES DELETED", "x".repeat(400), saleId, "T12");

        assertEquals(1, con.getNumber("SELECT COUNT(*) FROM GlobalAudit WHERE UserId=7 AND Alias='T12' AND DocumentId=?")
                .withParameters(saleId).go().intValue());
        // The 400-character comment comes back as its first 350 characters.
        assertEquals("x".repeat(350), con.getString("SELECT Comments FROM GlobalAudit").go());
    }
}
