/*
 * Holds a code and a message that are already rendered as text, and joins them into a
 * {code:...,message:...} string. Strings are escaped and quoted with JSONObject.quote. Numbers and
 * booleans are written bare, and JSON arrays and objects as their own serialized text.
 */
package com.iflytek.common.mmp.componentsmanager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentsResult {

	private String code;
	private String message;

	public String getJSONString() {
		// Example: code OK with int message 5 gives {code:"OK",message:5}. Code OK with String
		// message "a" gives {code:"OK",message:"a"}.
		return "{code:"+this.code+",message:"+this.message+"}";
	}

	public ComponentsResult() {
		this.code = JSONObject.quote(Components.OK);
		this.message = JSONObject.quote(Components.OK);
	}

	public ComponentsResult(String code, String msg) {
		this.code = JSONObject.quote(code);
		this.message = JSONObject.quote(msg);
	}

	public ComponentsResult(String code, int msg) {
		this.code = JSONObject.quote(code);
		this.message = "" + msg;
	}

	public ComponentsResult(String code, float msg) {
		this.code = JSONObject.quote(code);
		this.message = "" + msg;
	}

	public ComponentsResult(String code, boolean msg) {
		this.code = JSONObject.quote(code);
		this.message = "" + msg;
	}

	public ComponentsResult(String code, JSONArray msg) {
		this.code = JSONObject.quote(code);
		this.message = msg.toString();
	}

	public ComponentsResult(String code, JSONObject msg) {
		this.code = JSONObject.quote(code);
		this.message = msg.toString();
	}
}
