/*
 * Receives seller callbacks posted to any path whose last segment starts with on_, optionally
 * preceded by one id segment, e.g. /on_select or /seller1/on_recon_status. It reads only the
 * context out of the raw body. It then passes the unchanged body string, the context and the
 * receive time to the processor service, which produces the response.
 */
package com.ixrotia.beckn.common.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrotia.beckn.api.model.common.Context;
import com.ixrotia.beckn.api.model.object.ObjectRequest;
import com.ixrotia.beckn.common.service.SellerSyncResponseProcessorService;

import jakarta.servlet.http.HttpServletRequest;

import java.time.Instant;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SellerCallbackController {

    @Autowired
    private SellerSyncResponseProcessorService processorService;

    @Autowired
    private ObjectMapper objectMapper;

    @PostMapping(value = {"/{action:on_.+}", "/{urlId}/{action:on_.+}"}, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<String> onCallback(@RequestHeader HttpHeaders headers, @RequestBody String body,
            @PathVariable(required = false) String urlId, HttpServletRequest request) throws Exception {
        // The caller's IP travels in the header map under remoteHost, because the processor
        // receives only headers, body, context, time and id.
        headers.set("remoteHost", request.getRemoteAddr());
        // A body that does not parse throws here, before the processor runs.
        Context context = objectMapper.readValue(body, ObjectRequest.class).getContext();
        return processorService.doPost(headers, body, context, Instant.now(), urlId);
    }

}
