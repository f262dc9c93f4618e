/*
 * Pairs a classified audit type name with error text or the raw reply, if any.
 */
package com.ixrotia.beckn.common.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AckNackResponseModel {

	private String responseEnum;

	private String response;

}
