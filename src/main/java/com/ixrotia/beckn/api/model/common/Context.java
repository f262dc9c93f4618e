/*
 * Beckn context block read from and written to JSON; snake_case naming maps coreVersion to
 * core_version, bapUri to bap_uri and bppId to bpp_id.
 */
package com.ixrotia.beckn.api.model.common;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Data;

@Data
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class Context {

	private String domain;

	private String action;

	private String version;

	private String coreVersion;

	private String bapUri;

	private String bppId;

}
