/*
 * Subscriber row; toString omits the signing private key, and allowedHosts is a comma-separated IP
 * list.
 */
package com.ixrotia.beckn.common.model;

import lombok.Data;
import lombok.ToString;

@Data
public class SubscriberModel {

	private String subscriberId;

	private String shortName;

	private String uniqueKeyId;

	@ToString.Exclude
	private String signingPrivateKey;

	private String allowedHosts;

}
