package es.lorlavan.paysys.clientServicesSSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.SessionResponse;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The transparent-login steps (session, login) against the server's answers: the library's HTTP client
 * is given the answer of the login-transparent service (HTTP 200, a session cookie and the JSON envelope
 * of a message) in place of the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTransTest {
    final Context context = RuntimeEnvironment.getApplication();
    final List<String> failures = new ArrayList<>();

    static class Answer extends BasicHttpResponse implements CloseableHttpResponse {
        Answer() { super(HttpVersion.HTTP_1_1, 200, "OK"); }
        @Override public void close() { }
    }

    /** The service answers every request with this message (a string, put in the envelope's mensaje) and a session cookie. */
    static void serverAnswers(String mensaje) throws Exception {
        Answer answer = new Answer();
        answer.addHeader("Set-Cookie", "JSESSIONID=000412:node1; Path=/");
        answer.setEntity(new StringEntity(new org.json.JSONObject().put("mensaje", mensaje).put("firma", "").toString(), StandardCharsets.UTF_8));
        client().set(null, new DefaultHttpClient() {
            @Override
            public CloseableHttpResponse execute(HttpUriRequest request) { return answer; }
        });
    }

    static Field client() throws Exception {
        Field f = RedCLSHttpPetition.class.getDeclaredField("httpClient");
        f.setAccessible(true);
        return f;
    }

    @After
    public void network() throws Exception {
        client().set(null, null);
    }

    @Test
    public void sessionIsTakenFromTheCookieWhenTheMessageIsNotJson() throws Exception {
        serverAnswers("Sesion iniciada");
        SessionResponse session = RedCLSMainClientService.sendIDSession(context);
        assertEquals("412", session.getSession());
        assertEquals("JSESSIONID=000412:node1; Path=/", session.getHeaderSession());
        // the message gives no code: the same as a JSON message without one
        assertEquals(-1, session.getCode());
    }

    @Test
    public void refusedLoginLeavesTheLoginNotActivated() throws Exception {
        serverAnswers("{\"codeNew\":27,\"code\":27,\"desc\":\"Firma incorrecta\"}");
        RedCLSLoginTransLoginData data = new RedCLSLoginTransLoginData();
        data.setIdTerm(7);
        RedCLSEnrollmentLibrary.sendLogin(context, data, "412", error -> failures.add(error.getMsgReturn()));
        assertNotEquals(LoginTransState.CODIGO_ACTIVADO.ordinal(), LTPreferences.getInstance(context).getLTState());
    }
}
