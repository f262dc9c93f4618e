/*
 * Holds shared string constants for adaptor validation errors: error categories, messages, path
 * prefixes and field names.
 */
package com.ixrotia.beckn.common.util;

import java.text.MessageFormat;

public class AdaptorValidationConstants {

    public static final String CONTEXT_ERROR = "CONTEXT-ERROR";
    public static final String DOMAIN_ERROR = "DOMAIN-ERROR";

    public static final String VALIDATION_MISSING_REQ_FIELD = "Missing required field";
    public static final String VALIDATION_UNSUPPORTED_PROTOCOL_VERSION = "Unsupported protocol version";

    /**
     * Prefixes are joined with the field names below to build error paths.
     */
    public static final String CONTEXT_ERROR_PATH_PREFIX = "$context.";
    public static final String DOMAIN_ERROR_PATH_PREFIX = "$domain.";

    public static final String FIELD_DOMAIN = "domain";
    public static final String FIELD_CORE_VERSION = "core_version";
    public static final String FIELD_VERSION = "version";
    /**
     * Built once at class initialization and yields "$context.version or $context.core_version".
     */
    public static final String FIELD_VERSION_OR_CORE_VERSION = MessageFormat.format("{0}{1} or {2}{3}", CONTEXT_ERROR_PATH_PREFIX, FIELD_VERSION, CONTEXT_ERROR_PATH_PREFIX, FIELD_CORE_VERSION);

    /**
     * The private constructor stops instantiation, so the class only serves its static constants.
     */
    private AdaptorValidationConstants() {
    }

}
