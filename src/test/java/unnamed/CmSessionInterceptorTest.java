/*
 * Tests CmSessionInterceptor. For some paths the interceptor replaces the request body with Base64
 * text, adds an x-snbps-mac header and checks the MAC on the answer. A local IInterceptChain
 * records the body and MAC that proceed receives and gets the answer from LocalChain; it can swap
 * in a bad MAC header. sentBody and sentMac are set only when proceed runs, so they also show
 * whether anything went out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.snowballtech.charles.http.intercept.IInterceptChain;
import com.snowballtech.charles.http.intercept.LocalChain;
import com.snowballtech.charles.http.warp.Request;
import com.snowballtech.charles.http.warp.Response;
import com.snowballtech.transit.rta.TransitErrorCode;
import com.snowballtech.transit.rta.TransitException;
import com.snowballtech.transit.rta.api.SignedCert;

import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

public class CmSessionInterceptorTest {
    /**
     * JUnit makes a new instance for each test, so the interceptor and both recorded fields start
     * empty every time.
     */
    private final CmSessionInterceptor interceptor = new CmSessionInterceptor(new Gson());
    private String sentBody;
    private String sentMac;

    /** The stand-in chain, recording what went over the wire; tamperMac spoils the answer's MAC. */
    private IInterceptChain chain(Request request, boolean tamperMac) {
        return new IInterceptChain() {
            @Override
            public Request getRequestWrap() {
                return request;
            }

            @Override
            public Response proceed(Request sent) throws IOException {
                sentBody = sent.getBody();
                sentMac = sent.getHeaders().get("x-snbps-mac");
                Response answer = new LocalChain(sent).proceed(sent);
                // The tampered answer keeps the body but carries a single wrong x-snbps-mac value.
                return tamperMac ? new Response(answer.getBody(), Collections.singletonMap("x-snbps-mac", Collections.singletonList("AAAA"))) : answer;
            }
        };
    }

    @Test
    public void signedRequestRoundTrip() throws Exception {
        Request request = new Request("https://transit.example/v2/cardPay/sendOtp", "{\"mobile\":\"501234567\"}");
        Response response = interceptor.intercept(chain(request, false));

        assertNotNull(sentMac);
        // The body sent must differ from the plain JSON. decode throws IllegalArgumentException if
        // it is not valid Base64.
        assertNotEquals(request.getBody(), sentBody);
        Base64.getDecoder().decode(sentBody);
        assertEquals(32, interceptor.getSessionKeyEnc().length());
        // The caller's Request keeps its plain body; only the copy passed to proceed is changed.
        assertEquals("{\"mobile\":\"501234567\"}", request.getBody());
        assertEquals("{\"respCode\":\"00000\",\"echo\":{\"mobile\":\"501234567\"}}", response.getData());
    }

    @Test
    public void unsignedPathPassesUntouched() throws Exception {
        Request request = new Request("https://transit.example/v2/card/info", "{\"a\":1}");
        Response response = interceptor.intercept(chain(request, false));

        // On this path no MAC is added, the body goes out as given and no session key is made.
        assertNull(sentMac);
        assertEquals("{\"a\":1}", sentBody);
        assertNull(interceptor.getSessionKeyEnc());
        assertEquals("{\"respCode\":\"00000\",\"echo\":{\"a\":1}}", new String(response.getBody(), StandardCharsets.UTF_8));
    }

    @Test
    public void wrongAnswerMacFails() {
        Request request = new Request("https://transit.example/v2/cardPay/queryLinkCards", "{}");
        // A MAC on the answer that does not verify surfaces as an IOException with this message.
        IOException e = assertThrows(IOException.class, () -> interceptor.intercept(chain(request, true)));
        assertEquals("Failed to verify mac", e.getMessage());
    }

    @Test
    public void failedExchangeIsNetError() {
        // This certificate is Base64 of plain text rather than a certificate. The exchange fails
        // with ERROR_NET before proceed runs, which is why sentBody stays null.
        String notACert = Base64.getEncoder().encodeToString("not a certificate".getBytes(StandardCharsets.UTF_8));
        interceptor.setCmCert(new SignedCert(notACert, "99991231235959"));
        Request request = new Request("https://transit.example/v2/cardPay/linkCard", "{}");
        TransitException e = assertThrows(TransitException.class, () -> interceptor.intercept(chain(request, false)));
        assertEquals(TransitErrorCode.ERROR_NET, e.getErrorCode());
        assertNull(sentBody);
    }
}
