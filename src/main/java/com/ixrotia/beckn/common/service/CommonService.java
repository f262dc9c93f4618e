/*
 * Helpers for the callback flow. They check the caller's IP against an allow-list, choose the
 * audit type by whether the action is on_search, and extract exception text for audit records.
 */
package com.ixrotia.beckn.common.service;

import com.ixrotia.beckn.api.enums.ContextAction;
import com.ixrotia.beckn.common.enums.AuditType;
import com.ixrotia.beckn.common.exception.ApplicationException;
import com.ixrotia.beckn.common.exception.ErrorCode;
import com.ixrotia.beckn.common.model.SubscriberModel;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.stereotype.Service;

@Service
public class CommonService {

    public void validateRemoteHostIPs(SubscriberModel subscriber, String host) {
        String allowed = subscriber.getAllowedHosts();
        if (StringUtils.isNotBlank(allowed) && StringUtils.isNotEmpty(host)
                && Arrays.stream(allowed.split(",")).noneMatch(host::equals)) {
            throw new ApplicationException(ErrorCode.REMOTE_HOST_NOT_ALLOWED, host);
        }
    }

    public String findSuccessAuditType(String action) {
        // on_search maps to the gateway types and any other action to the buyer types; "ON_SEARCH"
        // also counts, null does not.
        return (isOnSearch(action) ? AuditType.RESPONSE_TO_GATEWAY : AuditType.RESPONSE_TO_BUYER).name();
    }

    public String findErrorAuditType(String action) {
        return (isOnSearch(action) ? AuditType.ERROR_CALLING_GATEWAY : AuditType.ERROR_CALLING_BUYER).name();
    }

    private boolean isOnSearch(String action) {
        return ContextAction.ON_SEARCH.name().equalsIgnoreCase(action);
    }

    public String getErrorMessage(Exception e) {
        return e.getMessage();
    }

    public String getErrorCauseOrMessage(Exception e) {
        return e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
    }

    public String getStackTrace(Exception e) {
        return ExceptionUtils.getStackTrace(e);
    }

}
