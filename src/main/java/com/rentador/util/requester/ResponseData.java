/*
 * A plain mutable holder with no checks: each field starts as zero or null and keeps whatever its
 * setter was given last. The id lets one listener tell apart the replies of several requests.
 */
package com.rentador.util.requester;

import android.graphics.Bitmap;

/**
 * What a request hands its listener: the request id and the reply as text (or a saved file's
 * path, or an error message) or as a picture.
 */
public class ResponseData {
	private int id;
	private String string;
	private Bitmap bitmap;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
