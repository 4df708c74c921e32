/*
 * Keeps the method and parameters of a pending request in one process-wide instance, so every
 * caller's setters overwrite the same fields.
 */
package com.welrivia.api;

import com.welrivia.net.HttpMethod;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Holds the method and parameters of the request being prepared; one instance per process.
 */
public class AdApiClient {
	private static AdApiClient instance;
	private HttpMethod method;
	private List<NameValuePair> params;

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized AdApiClient getInstance() {
		if (instance == null)
			instance = new AdApiClient();
		return instance;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}
}
