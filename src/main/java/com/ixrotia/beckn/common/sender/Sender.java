/*
 * Posts a body with the given headers to a URL through one shared RestTemplate. It returns the
 * reply body as text, or null when the reply has no body.
 */
package com.ixrotia.beckn.common.sender;

import com.ixrotia.beckn.common.model.SubscriberApiModel;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class Sender {

    private final RestTemplate restTemplate = new RestTemplate();

    /**
     * Throws on a refused connection and on an HTTP error status.
     */
    public String send(String url, HttpHeaders headers, String body, SubscriberApiModel api) {
        return restTemplate.postForObject(url, new HttpEntity<>(body, headers), String.class);
    }

}
