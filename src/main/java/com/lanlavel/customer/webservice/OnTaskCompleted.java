/*
 * Callback receiving a parsed JSON reply, its raw text and tag.
 */
package com.lanlavel.customer.webservice;

import org.json.JSONObject;

public interface OnTaskCompleted {
    void onTaskCompleted(JSONObject jsonObject, String response, String tag) throws Exception;
}
