/*
 * Stand-in for the platform's hidden ITelephony as SDKs up to 28 carried it, so that
 * BroadCastCall compiles; at run time the platform's own class is loaded.
 */
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {
	boolean endCall() throws RemoteException;
}
