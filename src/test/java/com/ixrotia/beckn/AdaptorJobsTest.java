/*
 * End-to-end tests of the callback flow against a local peer server that plays both buyer and
 * gateway. Callbacks go in through MockMvc, and the peer records each path and body and answers
 * with whatever answer holds. Assertions check the forwarded body, the signature and the ordered
 * audit types. Each test runs in a rolled-back transaction, while received and answer are reset
 * before each test.
 */
package com.ixrotia.beckn;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixrotia.beckn.api.model.common.Context;
import com.ixrotia.beckn.common.exception.ApplicationException;
import com.ixrotia.beckn.common.service.*;
import com.sun.net.httpserver.*;

import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.*;
import java.util.regex.*;

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.bouncycastle.jcajce.provider.digest.Blake2b;
import org.junit.jupiter.api.*;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.*;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.*;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@AutoConfigureMockMvc
@Transactional
class AdaptorJobsTest {

    /**
     * A Vector, because the server thread appends while the test thread reads.
     */
    static final List<String> received = new Vector<>();
    static HttpServer peer;
    static volatile Headers lastHeaders;
    /**
     * The body the peer returns; null makes it answer HTTP 500 with an empty body.
     */
    static volatile String answer;

    @Autowired MockMvc mockMvc;
    @Autowired JdbcTemplate jdbcTemplate;
    @Autowired SellerSyncResponseProcessorService processor;
    @Autowired SubscriberService subscriberService;

    @DynamicPropertySource
    static void peer(DynamicPropertyRegistry registry) throws Exception {
        peer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        peer.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            lastHeaders = exchange.getRequestHeaders();
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(UTF_8);
            exchange.sendResponseHeaders(answer == null ? 500 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        peer.start();
        // The gateway URL property points at the peer, and buyer traffic reaches it through
        // bap_uri in each callback.
        registry.add("beckn.gateway.url", AdaptorJobsTest::peerUrl);
    }

    static String peerUrl() {
        return "http://localhost:" + peer.getAddress().getPort();
    }

    /**
     * version is inserted as raw JSON, so callers pass quoted text like "2.0.1" including its
     * quotes, or null.
     */
    static String callback(String action, String version) {
        return "{\"context\":{\"domain\":\"ONDC:TRV10\",\"action\":\"" + action + "\",\"version\":" + version
                + ",\"bap_uri\":\"" + peerUrl() + "\",\"bpp_id\":\"seller.example.com\"},\"message\":{}}";
    }

    String postCallback(String path) throws Exception {
        // The action is the last path segment, e.g. /seller1/on_recon_status gives
        // on_recon_status; provider header P1 is always sent.
        String action = path.substring(path.lastIndexOf('/') + 1);
        return mockMvc.perform(post(path).contentType("application/json").header("ondc_provider_id", "P1").content(callback(action, "\"2.0.1\"")))
                .andReturn().getResponse().getContentAsString();
    }

    List<String> audits() {
        return jdbcTemplate.queryForList("select type from audit order by id", String.class);
    }

    @BeforeEach
    void reset() {
        received.clear();
        answer = "{\"message\":{\"ack\":{\"status\":\"ACK\"}}}";
    }

    @Test
    void onSelectReachesBuyerSigned() throws Exception {
        assertTrue(postCallback("/on_select").contains("\"ACK\""));
        String body = callback("on_select", "\"2.0.1\"");
        assertEquals(List.of("/on_select " + body), received);
        // Captures created, expires and signature from the Authorization header the buyer
        // received; the keyId must name the seller and key id UK1.
        Matcher auth = Pattern.compile("keyId=\"seller.example.com\\|UK1\\|ed25519\".*created=\"(\\d+)\",expires=\"(\\d+)\".*signature=\"(.+)\"")
                .matcher(lastHeaders.getFirst("Authorization"));
        assertTrue(auth.find());
        // Rebuilds the signing string as HeaderBuilder does, from the header's times and a
        // BLAKE2b-512 digest of the original body.
        byte[] signed = ("(created): " + auth.group(1) + "\n(expires): " + auth.group(2) + "\ndigest: BLAKE-512="
                + Base64.getEncoder().encodeToString(new Blake2b.Blake2b512().digest(body.getBytes(UTF_8)))).getBytes(UTF_8);
        Ed25519Signer verifier = new Ed25519Signer();
        // This public key must pair with the seller's stored signing key for verification to pass.
        verifier.init(false, new Ed25519PublicKeyParameters(Base64.getDecoder().decode("aXDCPfRmNs02t6Q02//KGvtd93LOfOPUwrVXyUYQSMc=")));
        verifier.update(signed, 0, signed.length);
        assertTrue(verifier.verifySignature(Base64.getDecoder().decode(auth.group(3))));
        // Expected audit order: the outgoing response, the buyer's ACK, then the ACK returned to
        // the seller.
        assertEquals(List.of("RESPONSE_TO_BUYER", "ACK_BY_BUYER", "ACK_TO_SELLER"), audits());
    }

    @Test
    void onSearchGoesToGateway() throws Exception {
        postCallback("/on_search");
        assertTrue(received.get(0).startsWith("/on_search "));
        assertEquals(List.of("RESPONSE_TO_GATEWAY", "ACK_BY_GATEWAY", "ACK_TO_SELLER"), audits());
    }

    @Test
    void reconGoesToConfiguredEndpoint() throws Exception {
        // Points on_recon_status at /recon on the peer; the /seller1 prefix reaches the controller
        // as urlId.
        jdbcTemplate.update("update subscriber_api set endpoint = ? where api = 'on_recon_status'", peerUrl() + "/recon");
        assertTrue(postCallback("/seller1/on_recon_status").contains("\"ACK\""));
        assertTrue(received.get(0).startsWith("/recon "));
    }

    @Test
    void failingBuyerGivesSellerNack() throws Exception {
        // With no answer the buyer fails with 500, and the seller must get a NACK carrying 30001.
        answer = null;
        assertTrue(postCallback("/on_select").matches(".*\"NACK\".*\"30001\".*"));
        assertEquals(List.of("RESPONSE_TO_BUYER", "ERROR_CALLING_BUYER", "NACK_TO_SELLER"), audits());
    }

    @Test
    void unlistedHostIsRefused() {
        // The exception for the refused host propagates out of MockMvc, and nothing may be
        // forwarded or audited.
        assertThrows(Exception.class, () -> mockMvc.perform(post("/on_select").contentType("application/json").content(callback("on_select", "\"2.0.1\""))
                .with(request -> {
                    request.setRemoteAddr("192.0.2.7");
                    return request;
                })));
        assertTrue(received.isEmpty() && audits().isEmpty());
    }

    @Test
    void nackOrNonJsonAnswerIsAudited() throws Exception {
        answer = "{\"message\":{\"ack\":{\"status\":\"NACK\"}},\"error\":{\"code\":\"20000\"}}";
        postCallback("/on_select");
        answer = "not json";
        postCallback("/on_search");
        // Index 1 is the buyer's reply among the first call's three audits, and index 4 is the
        // gateway's reply in the second call.
        assertEquals(List.of("NACK_BY_BUYER", "INVALID_RESPONSE_BY_GATEWAY"), List.of(audits().get(1), audits().get(4)));
    }

    /**
     * Calls the processor directly as a synchronous seller reply to a buyer action, with bpp_id
     * removed from the seller body.
     */
    ResponseEntity<String> sync(String action, String domain, String version) throws Exception {
        Context buyer = new Context();
        buyer.setAction(action);
        buyer.setDomain(domain);
        return processor.processSellerInternalSyncResponseAndBuyerCallBack(new HttpHeaders(), callback("on_select", version).replace(",\"bpp_id\":\"seller.example.com\"", ""),
                buyer, subscriberService.getSubscriberApi("seller1", "on_select"), Instant.now(), subscriberService.getSubscriberById("seller1"));
    }

    @Test
    void syncOnSelectIsTransformedAndSentToBuyer() throws Exception {
        // The forwarded body is expected to contain bpp_id again, and P1 is expected even though
        // the headers passed in were empty.
        assertTrue(sync("select", "ONDC:TRV10", "\"2.0.1\"").getBody().contains("\"ACK\""));
        assertTrue(received.get(0).contains("\"bpp_id\":\"seller.example.com\""));
        assertEquals("P1", lastHeaders.getFirst("ondc_provider_id"));
    }

    @Test
    void syncCallErrorPaths() throws Exception {
        // A non-matching domain and a non-select action are expected to return null without
        // forwarding. A null version is rejected and audited. With no seller_on_record rows, the
        // call throws.
        assertNull(sync("select", "ONDC:RET10", "\"2.0.1\""));
        assertNull(sync("init", "ONDC:TRV10", "\"2.0.1\""));
        assertThrows(ApplicationException.class, () -> sync("select", "ONDC:TRV10", "null"));
        assertEquals(List.of("INVALID_RESPONSE_BY_SELLER"), audits());
        jdbcTemplate.update("delete from seller_on_record");
        assertThrows(ApplicationException.class, () -> sync("select", "ONDC:TRV10", "\"2.0.1\""));
        assertTrue(received.isEmpty());
    }

}
