/*
 * Callback interface whose only method, onPinResponse, takes no arguments.
 */
package com.rentador.util;

public interface OnPinResponseListener{
	public void onPinResponse();
}
