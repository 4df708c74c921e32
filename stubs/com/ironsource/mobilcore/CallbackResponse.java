/*
 * Stand-in for the ad service's CallbackResponse (an ad SDK, not rebuilt).
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {

	enum TYPE {
		AD_NOT_READY
	}

	void onConfirmation(TYPE type);
}
