/*
 * The request methods AdApiClient can hold; GET is the only one.
 */
package com.welrivia.net;

public enum HttpMethod {
	GET
}
