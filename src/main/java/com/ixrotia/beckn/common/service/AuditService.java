/*
 * Writes an audit record to the audit table, logs its blip message, or does both, as the model's
 * flags choose. With neither flag set, the call does nothing.
 */
package com.ixrotia.beckn.common.service;

import com.bazaarvoice.jolt.JsonUtils;
import com.ixrotia.beckn.common.model.AuditModel;

import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class AuditService {

    private static final Logger log = LoggerFactory.getLogger(AuditService.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public void audit(AuditModel model) {
        if (model.getAuditFlags().isDatabase()) {
            // Headers and context are stored as JSON text. Start and end time must be non-null,
            // since Timestamp.from fails on null.
            jdbcTemplate.update("insert into audit (type, headers, body, context, start_time, end_time, created_on, blip_msg, error_functional, error_technical, error_stack_trace) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    model.getType(), JsonUtils.toJsonString(model.getHeaders()), model.getBody(), JsonUtils.toJsonString(model.getContext()),
                    Timestamp.from(model.getStartTime()), Timestamp.from(model.getEndTime()), model.getCreatedOn(), model.getBlipMsg(),
                    model.getErrorFunctional(), model.getErrorTechnical(), model.getErrorStackTrace());
        }
        if (model.getAuditFlags().isBlip()) {
            // The blip log line carries only the type and blipMsg, not the error fields.
            log.info("blip {}: {}", model.getType(), model.getBlipMsg());
        }
    }

}
