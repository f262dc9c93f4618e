/*
 * Checks the seller's context for a non-empty domain and at least one of version or core_version.
 * A valid context returns silently. The first missing field is written to the audit table as
 * INVALID_RESPONSE_BY_SELLER. It is then thrown as an ApplicationException with
 * INVALID_SELLER_RESPONSE.
 */
package com.ixrotia.beckn.common.service;

import static com.ixrotia.beckn.common.util.AdaptorValidationConstants.*;

import com.ixrotia.beckn.api.model.common.Context;
import com.ixrotia.beckn.common.enums.AuditType;
import com.ixrotia.beckn.common.exception.ApplicationException;
import com.ixrotia.beckn.common.exception.ErrorCode;
import com.ixrotia.beckn.common.model.AuditFlagModel;
import com.ixrotia.beckn.common.model.AuditModel;
import com.ixrotia.beckn.common.model.SubscriberModel;

import java.time.Instant;
import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;

@Service
public class SellerSchemaValidationService {

    @Autowired
    private AuditService auditService;

    public void validate(String json, Context ctx, SubscriberModel subscriberModel, HttpHeaders headers, Instant start, String api) {
        String missing = null;
        // Domain is checked first, so with both absent only the domain is reported.
        if (StringUtils.isEmpty(ctx.getDomain())) {
            missing = CONTEXT_ERROR_PATH_PREFIX + FIELD_DOMAIN;
        } else if (StringUtils.isAllEmpty(ctx.getVersion(), ctx.getCoreVersion())) {
            missing = FIELD_VERSION_OR_CORE_VERSION;
        }
        if (missing == null) {
            return;
        }
        String error = CONTEXT_ERROR + ": " + VALIDATION_MISSING_REQ_FIELD + " " + missing;
        // Only the database flag is set, so the record is stored but not logged as a blip.
        auditService.audit(AuditModel.builder().type(AuditType.INVALID_RESPONSE_BY_SELLER.name()).headers(headers).body(json).context(ctx).startTime(start)
                .endTime(Instant.now()).createdOn(LocalDateTime.now()).errorFunctional(error).auditFlags(AuditFlagModel.builder().database(true).build()).build());
        throw new ApplicationException(ErrorCode.INVALID_SELLER_RESPONSE, error);
    }

}
