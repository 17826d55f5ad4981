/*
 * Pairs a URL with an ordered list of form fields for one request. addPair only appends, so a
 * repeated name stays as a separate pair, in the order it was added.
 */
package com.rentador.util.requester;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One request: the address and the form values posted to it.
 */
public class Entity {
	public String url;
	public List<NameValuePair> params = new ArrayList<NameValuePair>();

	public Entity(String url) {
		this.url = url;
	}

	public void addPair(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}
}
