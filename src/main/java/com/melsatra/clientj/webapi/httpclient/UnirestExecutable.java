/*
 * One-method hook that sends a string body and returns the string HTTP response.
 */
package com.melsatra.clientj.webapi.httpclient;

import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.exceptions.UnirestException;

public interface UnirestExecutable {

    HttpResponse<String> execute(String body) throws UnirestException;
}
