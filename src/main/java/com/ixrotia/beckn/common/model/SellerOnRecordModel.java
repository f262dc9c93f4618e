/*
 * One seller_on_record row, pairing a unique key id with a provider id.
 */
package com.ixrotia.beckn.common.model;

import lombok.Data;

@Data
public class SellerOnRecordModel {

	private String uniqueKeyId;

	private String providerId;

}
