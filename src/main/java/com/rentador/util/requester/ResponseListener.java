/*
 * Callback contract for request results: onResponseCome receives the ResponseData and one of the
 * status codes declared here.
 */
package com.rentador.util.requester;

public interface ResponseListener {
	public static final int RESPONCE_OK=0;
	public static final int RESPONCE_CANCELED=1;
	public static final int RESPONCE_TIME_OUT=2;
	public static final int RESPONCE_UNRESOLVED_HOST=3;
	public static final int RESPONCE_ERROR=4;

	public void onResponseCome(ResponseData responceText,int responseCode);
}
