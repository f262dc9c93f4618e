/*
 * Per-action subscriber_api row: target endpoint and optional Jolt transformation spec.
 */
package com.ixrotia.beckn.common.model;

import lombok.Data;

@Data
public class SubscriberApiModel {

	private String domain;

	private String endpoint;

	private String transformationSpec;

}
