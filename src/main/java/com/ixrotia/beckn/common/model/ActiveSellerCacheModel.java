/*
 * Lombok @Data holder for one seller's subscriber id, URL, domain, msn flag and city codes.
 */
package com.ixrotia.beckn.common.model;

import java.util.Set;

import lombok.Data;

@Data
public class ActiveSellerCacheModel {
	
	private String subscriberId;
	
	private String subscriberUrl;
	
	private String domain;
	
	private Boolean msn;
	
	private Set<String> networkParticipantCityCodes;

}
