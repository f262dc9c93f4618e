/*
 * Builds the acknowledgement JSON returned to the seller. It echoes the incoming context under
 * context and sets message.ack.status to ACK or NACK. A NACK also carries an error object with the
 * ErrorCode's code and a free-text message.
 */
package com.ixrotia.beckn.common.builder;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixrotia.beckn.api.model.common.Context;
import com.ixrotia.beckn.common.exception.ErrorCode;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class ResponseBuilder {

    @Autowired
    private ObjectMapper objectMapper;

    public ResponseEntity<String> buildResponseEntity(Context ctx) {
        // An ACK comes back wrapped as HTTP 200, while NACK text is returned bare for the caller
        // to wrap.
        return ResponseEntity.ok(build(ctx, "ACK").toString());
    }

    public String buildNotAckResponseAdaptor(Context ctx, ErrorCode errorCode, String message) {
        ObjectNode response = build(ctx, "NACK");
        response.putObject("error").put("code", errorCode.getCode()).put("message", message);
        return response.toString();
    }

    private ObjectNode build(Context ctx, String status) {
        ObjectNode response = objectMapper.createObjectNode();
        response.set("context", objectMapper.valueToTree(ctx));
        response.putObject("message").putObject("ack").put("status", status);
        return response;
    }

}
