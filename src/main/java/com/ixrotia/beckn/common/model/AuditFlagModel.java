/*
 * Four boolean switches with Lombok builder and constructors; each is false unless set.
 */
package com.ixrotia.beckn.common.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AuditFlagModel {
	private boolean database;
	private boolean http;
	private boolean file;
	private boolean blip;


}
