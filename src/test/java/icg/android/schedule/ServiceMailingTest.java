/*
 * Sends an appointment mail to a GreenMail SMTP server that runs inside the test on a free local
 * port. The system properties icg.mail.host and icg.mail.port point the mailing at that server
 * before the POS is seeded and its configuration loaded. A service of 45 minutes from 10:30 is
 * turned into a mail body by ScheduleMailGenerator and sent through ServiceMailing, and the
 * received message is checked. Teardown clears both properties and stops the server, so no later
 * test in the same JVM inherits them.
 */
package icg.android.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.schedule.ScheduleMailGenerator;
import icg.tpv.entities.schedule.ScheduleService;

import jakarta.mail.internet.MimeMessage;

import java.net.ServerSocket;
import java.util.Date;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Agenda: the appointment mail of a service reaches the SMTP server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMailingTest {

    /**
     * Stays null if the test fails before starting the server, which is why teardown checks it.
     */
    private GreenMail smtp;

    @After
    public void tearDown() {
        System.clearProperty("icg.mail.host");
        System.clearProperty("icg.mail.port");
        if (smtp != null)
            smtp.stop();
    }

    @Test
    public void appointmentMailOfAServiceReachesTheSmtpServer() throws Exception {
        int port;
        // A socket bound to port 0 gets a free port from the system; closing it at the end of the
        // try block frees the port for GreenMail to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        System.setProperty("icg.mail.host", "127.0.0.1");
        System.setProperty("icg.mail.port", String.valueOf(port));
        SeededPos.seed();
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        configuration.load();

        ScheduleService service = new ScheduleService();
        service.serviceId = UUID.randomUUID();
        service.customerName = "Laura Puig";
        service.productName = "Haircut";
        service.sellerName = "Anna";
        // The service starts at 10:30 and lasts 45 minutes, so it ends at 11:15, the time the body
        // is checked for.
        service.duration = 45;
        service.setStartDate(new Date());
        service.startTime = java.sql.Time.valueOf("10:30:00");
        // The generator reads this static field, so it is set before the body is built.
        ScheduleMailGenerator.configuration = configuration;
        String body = ScheduleMailGenerator.createEmailFromServices(service);

        Dependencies.getInstance(ServiceMailing.class).sendMail("laura@example.com", body);
        // Waits up to 10 seconds for one message and returns false on timeout, which fails the
        // assertion.
        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("laura@example.com", mail.getAllRecipients()[0].toString());
        String received = String.valueOf(mail.getContent());
        // The product was given as "Haircut", yet the body is expected to contain it in capitals.
        assertTrue(received, received.contains("HAIRCUT"));
        assertTrue(received, received.contains("11:15"));
    }
}
