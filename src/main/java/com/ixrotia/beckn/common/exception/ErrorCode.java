/*
 * Adaptor error codes, each a five-digit code string with default text. The code goes into NACK
 * error objects, and both feed ApplicationException messages.
 */
package com.ixrotia.beckn.common.exception;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ErrorCode {

	ADAPTOR_ERROR_CALLING_BUYER("30001", "Error calling the buyer"),
	ADAPTOR_ERROR_CALLING_GATEWAY("30002", "Error calling the gateway"),
	ONDC_PROVIDER_ID_NOT_FOUND("30003", "ondc_provider_id not found"),
	REMOTE_HOST_NOT_ALLOWED("30004", "Remote host not allowed"),
	INVALID_SELLER_RESPONSE("30005", "Invalid seller response");

	private final String code;
	private final String message;

}
