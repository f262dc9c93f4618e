/*
 * Action names, matched case-insensitively against the context's action string.
 */
package com.ixrotia.beckn.api.enums;

public enum ContextAction {

	ON_SEARCH

}
