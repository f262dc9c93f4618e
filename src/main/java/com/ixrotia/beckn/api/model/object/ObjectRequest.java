/*
 * Holds a callback body's context; other top-level fields are not modelled.
 */
package com.ixrotia.beckn.api.model.object;

import com.ixrotia.beckn.api.model.common.Context;

import lombok.Data;

@Data
public class ObjectRequest {

	private Context context;

}
