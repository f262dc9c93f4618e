/*
 * One audit record, assembled with the builder. AuditService reads auditFlags to decide whether to
 * store it, log it or both, so auditFlags must be set.
 */
package com.ixrotia.beckn.common.model;

import java.time.Instant;
import java.time.LocalDateTime;

import org.springframework.http.HttpHeaders;

import com.ixrotia.beckn.api.model.common.Context;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class AuditModel {
	private String type;
	private HttpHeaders headers;
	private String body;
	private Context context;
	private Instant startTime;
	private Instant endTime;
	private LocalDateTime createdOn;
	private String blipMsg;
	private String errorFunctional;
	private String errorTechnical;
	private String errorStackTrace;
	private AuditFlagModel auditFlags;
}
