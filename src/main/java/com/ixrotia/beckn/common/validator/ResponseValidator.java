/*
 * Classifies the buyer's or gateway's reply to a forwarded callback as an audit type name. It
 * reads ACK or NACK from message.ack.status and treats anything else as an invalid response. A
 * NACK keeps the reply's top-level error object as text, and an invalid reply keeps the whole
 * reply.
 */
package com.ixrotia.beckn.common.validator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrotia.beckn.api.model.common.Context;
import com.ixrotia.beckn.common.enums.AuditType;
import com.ixrotia.beckn.common.model.AckNackResponseModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ResponseValidator {

    @Autowired
    private ObjectMapper objectMapper;

    public AckNackResponseModel checkBuyerResponse(String response, Context ctx) {
        return check(response, "_BY_BUYER");
    }

    public AckNackResponseModel checkGatewayResponse(String response, Context ctx) {
        return check(response, "_BY_GATEWAY");
    }

    private AckNackResponseModel check(String response, String by) {
        try {
            JsonNode node = objectMapper.readTree(response);
            // A missing path gives an empty string, so JSON without a status falls to the invalid
            // case, as does any other text such as "ack".
            String status = node.at("/message/ack/status").asText();
            if ("ACK".equals(status) || "NACK".equals(status)) {
                return new AckNackResponseModel(AuditType.valueOf(status + by).name(), "NACK".equals(status) ? node.path("error").toString() : null);
            }
        } catch (Exception e) {
            // not JSON
        }
        return new AckNackResponseModel(AuditType.valueOf("INVALID_RESPONSE" + by).name(), response);
    }

}
