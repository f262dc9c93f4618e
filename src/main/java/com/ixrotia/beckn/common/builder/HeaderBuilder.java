/*
 * Produces the headers for an outgoing signed request. The exact body text is hashed with
 * BLAKE2b-512, and a three-line string of created time, expiry and that digest is signed with the
 * subscriber's Ed25519 private key. The result goes into an Authorization Signature header. The
 * receiver recomputes the digest, so the body sent must be byte-identical to the string passed
 * here.
 */
package com.ixrotia.beckn.common.builder;

import com.ixrotia.beckn.common.model.SubscriberApiModel;
import com.ixrotia.beckn.common.model.SubscriberModel;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.bouncycastle.jcajce.provider.digest.Blake2b;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;

@Component
public class HeaderBuilder {

    public HttpHeaders buildHeaders(String body, String providerId, SubscriberModel subscriber, SubscriberApiModel api) {
        long created = Instant.now().getEpochSecond();
        // The signature is valid for one hour; e.g. created 1700000000 gives expires 1700003600.
        long expires = created + 3600;
        byte[] digest = new Blake2b.Blake2b512().digest(body.getBytes(StandardCharsets.UTF_8));
        String signingString = "(created): " + created + "\n(expires): " + expires + "\ndigest: BLAKE-512=" + Base64.getEncoder().encodeToString(digest);

        Ed25519Signer signer = new Ed25519Signer();
        // The stored key must decode from Base64 to the raw 32-byte Ed25519 private key.
        signer.init(true, new Ed25519PrivateKeyParameters(Base64.getDecoder().decode(subscriber.getSigningPrivateKey())));
        byte[] message = signingString.getBytes(StandardCharsets.UTF_8);
        signer.update(message, 0, message.length);
        String signature = Base64.getEncoder().encodeToString(signer.generateSignature());

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // keyId joins subscriber id, unique key id and algorithm with pipes, e.g.
        // seller.example.com|UK1|ed25519.
        headers.set(HttpHeaders.AUTHORIZATION, String.format("Signature keyId=\"%s|%s|ed25519\",algorithm=\"ed25519\",created=\"%d\",expires=\"%d\",headers=\"(created) (expires) digest\",signature=\"%s\"",
                subscriber.getSubscriberId(), subscriber.getUniqueKeyId(), created, expires, signature));
        // Sent only when the caller supplies a provider id.
        if (providerId != null) {
            headers.set("ondc_provider_id", providerId);
        }
        return headers;
    }

}
