/*
 * Implements the NVRestClient operations over HTTP with Unirest, each method following one
 * pipeline: for authenticated calls assertUserToken first ensures a usable token, assertRequest
 * serializes the request to JSON, executeUnirest runs an anonymous UnirestExecutable that builds
 * the URL and headers, and assertResponse turns the status and body into a typed result or an
 * NVAPIException. Session state lives only in the NVKeyManager: getHeader reads the token while
 * each request is built, createUserToken writes the credential and token back, and a 401 from any
 * call wipes the token. Transport, serialization and parse failures all become NETWORK_ERROR after
 * their stack traces are printed.
 */
package com.melsatra.clientj.webapi.httpclient;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.netview.util.common.ReturnResult;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.clientj.webapi.NVRestClient;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.NVRestAPIReturnErrorCode;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateDeviceSharingCodeRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateMessageToDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUpgradeMessageToDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPNSInfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPasswordResetRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteUserPNSInfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetAWSCredentialRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceIDRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceLiveinfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceOpenInfoRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicePNSSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceSharingsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIRemoveDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDevicePNSSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateUserPasswordWithCodeRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateUserRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICommonResultResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateDeviceSharingCodeResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateDeviceSharingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserPasswordResetResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserTokenResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAWSCredentialResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetClientUpdateResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceFunctionSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceIDResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicePNSSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceSharingsResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicesResponse;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;
import com.melsatra.common.webapi.pojo.util.NVObjectMapperFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance is bound to one UCID/UDID pair and one key manager for its whole life. The fields,
 * getV1URL and getHeader are protected and so visible to subclasses.
 */
public class NVHTTPRestClient implements NVRestClient {

    /**
     * Custom header names carry the client identifier, which is sent on every request, and the
     * session token, which is sent only when getHeader is asked for it.
     */
    private static final String NVHEADER_NAME_UCID               = "x-nvs-ucid";
    private static final String NVHEADER_NAME_CACHE_CONTROL      = "Cache-Control";
    private static final String NVHEADER_VALUE_CACHE_CONTROL_NOCACHE = "no-cache";
    private static final String NVHEADER_VALUE_CONTENT_TYPE_JSON = "application/json";
    private static final String NVHEADER_NAME_CONTENT_TYPE       = "Content-Type";
    private static final String NVHEADER_NAME_TOKEN              = "x-nvs-token";
    private static final String NVHEADER_NAME_ACCEPT             = "Accept";
    private static final String NVHEADER_VALUE_ACCEPT_JSON       = "application/json";

    /**
     * These are the status codes the class branches on. 200 means a body to parse, 204 is the only
     * success for calls without a result type, 401 wipes the token, and 403 is checked only during
     * token creation.
     */
    private static final int RESPONSE_CODE_SUCCESS_OK = 200;
    private static final int RESPONSE_CODE_SUCCESS_NO_CONTENT = 204;
    private static final int RESPONSE_CODE_NOT_AUTH = 401;
    private static final int RESPONSE_CODE_FORBIDDEN = 403;

    /**
     * Default API root, which getV1URL uses only when the nv.rest.root system property is not set.
     */
    private static final String NVHTTP_ENDPOINT_ROOT = "https://api.example/v1";

    /**
     * Sent as the x-nvs-ucid header on every request, including the calls that need no token.
     */
    protected String UCID;
    /**
     * Used only when assertUserToken builds a token request; it never goes into a header.
     */
    protected String UDID;
    /**
     * Shared store for the user credential, session token and locale. Every authenticated call
     * reads from it, while createUserToken and assertResponse write to it.
     */
    protected NVKeyManager keyManager;

    /**
     * Stores the arguments as given and contacts nothing. A null key manager therefore only fails
     * in the first method that dereferences it.
     */
    public NVHTTPRestClient(final String ucid, final String udid, NVKeyManager keyManager) {
        this.UCID = ucid;
        this.UDID = udid;
        this.keyManager = keyManager;
    }

    /**
     * Reads the system property on every call, so setting nv.rest.root at runtime redirects all
     * later requests. The endpoint is appended with no separator, so callers pass paths that begin
     * with a slash: with the property unset, "/client/version" becomes the default root followed
     * directly by "/client/version".
     */
    protected String getV1URL(String endpoint) {
        return String.format("%s%s", System.getProperty("nv.rest.root", NVHTTP_ENDPOINT_ROOT), endpoint);
    }

    /**
     * Builds a fresh map for each request. Content-Type is added only for calls that attach a
     * body, while Cache-Control and Accept are always set. The token is read from the key manager
     * at build time, which is why authenticated methods run assertUserToken before executeUnirest
     * invokes the builder that calls this.
     */
    protected Map<String, String> getHeader(boolean hasToken, boolean hasBody) {

        Map<String, String> header = new HashMap<>();
        header.put(NVHEADER_NAME_UCID, UCID);
        if (hasToken) {
            // If loadUserToken returns null, this line throws NullPointerException from inside the
            // request builder rather than an NVAPIException.
            header.put(NVHEADER_NAME_TOKEN, keyManager.loadUserToken().token);
        }
        if (hasBody) {
            header.put(NVHEADER_NAME_CONTENT_TYPE, NVHEADER_VALUE_CONTENT_TYPE_JSON);
        }
        header.put(NVHEADER_NAME_CACHE_CONTROL, NVHEADER_VALUE_CACHE_CONTROL_NOCACHE);
        header.put(NVHEADER_NAME_ACCEPT, NVHEADER_VALUE_ACCEPT_JSON);

        return header;
    }

    /**
     * Throws CREDENTIAL_INVALID with ERR_USER_PW_NOT_MATCH when the key manager rejects its stored
     * credential, and returns silently otherwise. It runs only on the refresh path of
     * assertUserToken, before that method reads the credential's fields.
     */
    private void assertUserCredential() throws NVAPIException {

        if (! keyManager.isCredentialValid(keyManager.loadUserCredential())) {
            throw new NVAPIException(
                    NVRestAPIReturnErrorCode.CREDENTIAL_INVALID,
                    ReturnResult.ERR_USER_PW_NOT_MATCH,
                    null);
        }
    }

    /**
     * Ensures a usable token before an authenticated request. When the stored token is judged
     * invalid, it checks the stored credential and then calls createUserToken with that
     * credential's username and passhash, this client's UDID and the key manager's locale.
     * createUserToken stores the new token, so the following getHeader call picks it up. A valid
     * token means no extra network call, and an invalid credential stops here without contacting
     * the server.
     */
    private void assertUserToken() throws NVAPIException {

        if (! keyManager.isTokenValid(keyManager.loadUserToken())) {
            assertUserCredential();
            createUserToken(new NVRestAPICreateUserTokenRequest(
                    keyManager.loadUserCredential().username,
                    keyManager.loadUserCredential().passhash,
                    UDID,
                    keyManager.getClientLocale()));
        }
    }

    /**
     * Returns null for a null request and the JSON text otherwise. A serialization failure prints
     * its stack trace and is reported with NETWORK_ERROR and ERR_ACTION_NOT_SUPPORT, the same
     * codes used for transport failures.
     */
    private <T> String assertRequest(T request) throws NVAPIException {

        String json = null;
        if (request != null) {
            try {
                json = NVObjectMapperFactory.getObjectMapper().writeValueAsString(request);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
                throw new NVAPIException(
                        NVRestAPIReturnErrorCode.NETWORK_ERROR,
                        ReturnResult.ERR_ACTION_NOT_SUPPORT,
                        null);
            }
        }
        return json;
    }

    /**
     * Maps a response to the caller's result. A null responseClass marks a call with no result:
     * only 204 succeeds, and null is returned. A non-null class requires 200, and the raw body is
     * read into that class. Every other case is an error: 401 throws TOKEN_INVALID, and anything
     * else is read as a common result and thrown as BUSINESS_ERROR carrying the server's result
     * and message. For example, a void call answered with 200 takes the error branch, and its body
     * is parsed as a common result.
     */
    private <T> T assertResponse(HttpResponse<String> response, Class<T> responseClass) throws NVAPIException {
        if (response != null) {
System.out.println("Code:" + response.getCode());
            try {
                if (responseClass == null && response.getCode() == RESPONSE_CODE_SUCCESS_NO_CONTENT) {
                    return null;
                } else if (responseClass != null && response.getCode() == RESPONSE_CODE_SUCCESS_OK) {
                    return NVObjectMapperFactory.getObjectMapper().readValue(response.getRawBody(), responseClass);
                } else {
                    if (response.getCode() == RESPONSE_CODE_NOT_AUTH) {
                        // The stored token is wiped before the throw, so a caller that catches
                        // TOKEN_INVALID and retries reaches assertUserToken with the rejected
                        // token already removed from the key manager.
                        keyManager.wipeUserToken();
                        throw new NVAPIException(
                                NVRestAPIReturnErrorCode.TOKEN_INVALID,
                                ReturnResult.ERR_USER_NOT_AUTH_BY_SESSION,
                                null);
                    } else {
                        // An error body that is not valid common-result JSON fails here and ends
                        // in the NETWORK_ERROR at the bottom, so the server's own status is not
                        // reported.
                        NVRestAPICommonResultResponse resultResponse =
                                NVObjectMapperFactory.getObjectMapper().readValue(response.getRawBody(), NVRestAPICommonResultResponse.class);
                        throw new NVAPIException(
                                NVRestAPIReturnErrorCode.BUSINESS_ERROR,
                                resultResponse.result,
                                resultResponse.message);
                    }
                }
            } catch (JsonParseException e) {
                // Read failures are only printed; control leaves the try block and reaches the
                // final throw.
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached for a null response and for any JSON read failure, so both surface as
        // NETWORK_ERROR with ERR_ACTION_NOT_SUPPORT.
        throw new NVAPIException(
                NVRestAPIReturnErrorCode.NETWORK_ERROR,
                ReturnResult.ERR_ACTION_NOT_SUPPORT,
                null);
    }

    /**
     * Runs the prepared request and returns its response. The body string is handed to the
     * executable, which decides whether to attach it. A UnirestException is printed and turned
     * into NETWORK_ERROR, so a failed transport never yields a null return here.
     */
    private HttpResponse<String> executeUnirest(UnirestExecutable executable, String body) throws NVAPIException {
        try {
            return executable.execute(body);
        } catch (UnirestException e) {
            e.printStackTrace();
        }
        throw new NVAPIException(
                NVRestAPIReturnErrorCode.NETWORK_ERROR,
                ReturnResult.ERR_ACTION_NOT_SUPPORT,
                null);
    }

    /**
     * Logs in with a username and passhash and persists the outcome; no token header is sent. A
     * 403 is checked before assertResponse, because that method would otherwise parse the body and
     * report BUSINESS_ERROR. Here a 403 becomes CREDENTIAL_INVALID, matching assertUserCredential.
     * On 200 the credential is stored first and then the token, and the response is returned.
     */
    @Override
    public NVRestAPICreateUserTokenResponse createUserToken(final NVRestAPICreateUserTokenRequest request) throws NVAPIException {
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL(String.format("/token?locale=%s", request.locale.name())))
                .headers(getHeader(false, true))
                .body(body)
                .asString();
            }}, body);
        if (response.getCode() == RESPONSE_CODE_FORBIDDEN) {
            throw new NVAPIException(
                    NVRestAPIReturnErrorCode.CREDENTIAL_INVALID,
                    ReturnResult.ERR_USER_PW_NOT_MATCH,
                    null);
        }
        NVRestAPICreateUserTokenResponse responseOK = assertResponse(response, NVRestAPICreateUserTokenResponse.class);

        // The stored credential keeps the username and passhash that were sent, so later refreshes
        // in assertUserToken replay them. The response supplies only the email and user ID.
        NVUserCredential userCredential = new NVUserCredential();
        userCredential.username = request.username;
        userCredential.passhash = request.passhash;
        userCredential.email = responseOK.email;
        userCredential.userID = responseOK.userid;
        keyManager.storeUserCredential(userCredential);

        // The token keeps its expiry from the response, and the key manager's isTokenValid check
        // consults it before the next authenticated call.
        NVUserToken userToken = new NVUserToken();
        userToken.expires = responseOK.expires;
        userToken.token = responseOK.token;
        userToken.userID = responseOK.userid;
        keyManager.storeUserToken(userToken);

        return responseOK;
    }

    /**
     * Registration needs no token, so assertUserToken is skipped, and the locale goes in the query
     * string. The response requires status 200, and the key manager is left unchanged, so no token
     * exists until createUserToken runs.
     */
    @Override
    public NVRestAPICreateUserResponse createUser(final NVRestAPICreateUserRequest request) throws NVAPIException {
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL(String.format("/users?locale=%s", request.locale.name())))
                        .headers(getHeader(false, true))
                        .body(body)
                        .asString();
            }}, body);
        return assertResponse(response, NVRestAPICreateUserResponse.class);
    }

    /**
     * The target path uses the user ID from the stored credential. That ID is read when the
     * request is built, after assertUserToken may have refreshed the credential. Success is a 204
     * only.
     */
    @Override
    public void updateUser(final NVRestAPIUpdateUserRequest request) throws NVAPIException {
        assertUserToken();
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.put(getV1URL(String.format("/user/%d", keyManager.loadUserCredential().userID)))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }}, body);
        assertResponse(response, null);
    }

    /**
     * Starts a password reset without a token. It POSTs to the same path that
     * updateUserPasswordWithCode later PUTs to.
     */
    @Override
    public NVRestAPICreateUserPasswordResetResponse createUserPasswordReset(final NVRestAPICreateUserPasswordResetRequest request) throws NVAPIException {
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL("/passreset"))
                        .headers(getHeader(false, true))
                        .body(body)
                        .asString();
            }}, body);
        return assertResponse(response, NVRestAPICreateUserPasswordResetResponse.class);
    }

    /**
     * Posts to a fixed device path with 0 in place of an ID, unlike updateDevice and removeDevice,
     * which put the request's deviceID in the path. Success requires 204.
     */
    @Override
    public void addDevice(final NVRestAPIAddDeviceRequest request) throws NVAPIException {
        assertUserToken();
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL("/device/0"))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }}, body);
        assertResponse(response, null);
    }

    /**
     * Uses the same device path as removeDevice, with PUT and a JSON body. It returns nothing, so
     * the server must answer 204.
     */
    @Override
    public void updateDevice(final NVRestAPIUpdateDeviceRequest request) throws NVAPIException {
        assertUserToken();
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.put(getV1URL(String.format("/device/%d", request.deviceID)))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }}, body);
        assertResponse(response, null);
    }

    /**
     * Sends a DELETE without a payload, so getHeader adds no Content-Type, and the device is
     * identified by the path alone.
     */
    @Override
    public void removeDevice(final NVRestAPIRemoveDeviceRequest request) throws NVAPIException {
        assertUserToken();
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/device/%d", request.deviceID)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, body);
        assertResponse(response, null);
    }

    /**
     * Read calls like this one pass null as the body and build the query from request fields with
     * String.format. A null type or version therefore appears in the URL as the text "null".
     */
    @Override
    public NVRestAPIGetDevicesResponse getDevices(final NVRestAPIGetDevicesRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/devices?type=%s&v=%s", request.type, request.version)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        return assertResponse(response, NVRestAPIGetDevicesResponse.class);
    }

    /**
     * Posts the sharing to the collection path and returns the response parsed from a 200 body.
     */
    @Override
    public NVRestAPICreateDeviceSharingResponse createDeviceSharing(final NVRestAPICreateDeviceSharingRequest request) throws NVAPIException {
        assertUserToken();
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL("/sharings"))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }}, body);
        return assertResponse(response, NVRestAPICreateDeviceSharingResponse.class);
    }

    /**
     * The sharing is addressed by sharingID in the path, and the %d format requires that value to
     * be integral. Success requires 204.
     */
    @Override
    public void updateDeviceSharing(final NVRestAPIUpdateDeviceSharingRequest request) throws NVAPIException {
        assertUserToken();
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.put(getV1URL(String.format("/sharing/%d", request.sharingID)))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }}, body);
        assertResponse(response, null);
    }

    /**
     * Deletes by sharingID alone; no request body is serialized or sent.
     */
    @Override
    public void deleteDeviceSharing(final NVRestAPIDeleteDeviceSharingRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/sharing/%d", request.sharingID)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        assertResponse(response, null);
    }

    /**
     * Lists the sharings of one device. The version travels as the v query parameter, as it does
     * in getDevices and getDeviceEvents.
     */
    @Override
    public NVRestAPIGetDeviceSharingsResponse getDeviceSharings(final NVRestAPIGetDeviceSharingsRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/sharings/device/%d?v=%s", request.deviceID, request.version)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        return assertResponse(response, NVRestAPIGetDeviceSharingsResponse.class);
    }

    /**
     * Token-guarded GET of one device's live info, parsed from a 200 body.
     */
    @Override
    public NVRestAPIGetDeviceLiveinfoResponse getDeviceLiveinfo(final NVRestAPIGetDeviceLiveinfoRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/liveinfo", request.deviceID)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        return assertResponse(response, NVRestAPIGetDeviceLiveinfoResponse.class);
    }

    /**
     * This GET and the PUT in updateDeviceFunctionSetting share the same device path; only the
     * method and the body differ.
     */
    @Override
    public NVRestAPIGetDeviceFunctionSettingResponse getDeviceFunctionSetting(final NVRestAPIGetDeviceFunctionSettingRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/function", request.deviceID)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        return assertResponse(response, NVRestAPIGetDeviceFunctionSettingResponse.class);
    }

    /**
     * Sends the whole request as JSON to the function path. Success requires 204, and nothing is
     * returned.
     */
    @Override
    public void updateDeviceFunctionSetting(final NVRestAPIUpdateDeviceFunctionSettingRequest request) throws NVAPIException {
        assertUserToken();
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.put(getV1URL(String.format("/device/%d/function", request.deviceID)))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }}, body);
        assertResponse(response, null);
    }

    /**
     * Reads the PNS setting from the same path that updateDevicePNSSetting writes to.
     */
    @Override
    public NVRestAPIGetDevicePNSSettingResponse getDevicePNSSetting(final NVRestAPIGetDevicePNSSettingRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/pns", request.deviceID)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        return assertResponse(response, NVRestAPIGetDevicePNSSettingResponse.class);
    }

    /**
     * PUTs the serialized request to the device's PNS path, and success requires 204.
     */
    @Override
    public void updateDevicePNSSetting(final NVRestAPIUpdateDevicePNSSettingRequest request) throws NVAPIException {
        assertUserToken();
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.put(getV1URL(String.format("/device/%d/pns", request.deviceID)))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }}, body);
        assertResponse(response, null);
    }

    /**
     * Paging is driven by the caller's from and limit, both formatted with %d, plus order and
     * version. For deviceID 7, an order whose string form is asc, from 0, limit 20 and version 2,
     * the path is "/device/7/events?order=asc&from=0&limit=20&v=2".
     */
    @Override
    public NVRestAPIGetDeviceEventsResponse getDeviceEvents(final NVRestAPIGetDeviceEventsRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/events?order=%s&from=%d&limit=%d&v=%s",
                        request.deviceID, request.order, request.from, request.limit, request.version)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        return assertResponse(response, NVRestAPIGetDeviceEventsResponse.class);
    }

    /**
     * Both IDs go into the path, with no body, and success requires 204.
     */
    @Override
    public void deleteDeviceEvent(final NVRestAPIDeleteDeviceEventRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/device/%d/event/%d", request.deviceID, request.eventID)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        assertResponse(response, null);
    }

    /**
     * Posts with no body and no Content-Type. The type query value drops the first character of
     * request.type, so "xyz" is sent as "yz". A null type throws NullPointerException while the
     * URL is built, before any request is sent.
     */
    @Override
    public NVRestAPIGetAWSCredentialResponse getAWSCredential(final NVRestAPIGetAWSCredentialRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL(String.format("/aws/credential?type=%s", request.type.substring(1))))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        return assertResponse(response, NVRestAPIGetAWSCredentialResponse.class);
    }

    /**
     * The only call with neither a token nor a body. It takes no request, skips assertUserToken,
     * and sends only the UCID, Cache-Control and Accept headers.
     */
    @Override
    public NVRestAPIGetClientUpdateResponse getClientUpdate() throws NVAPIException {
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL("/client/version"))
                        .headers(getHeader(false, false))
                        .asString();
            }}, null);
        return assertResponse(response, NVRestAPIGetClientUpdateResponse.class);
    }

    /**
     * Posts the serialized PNS info with the token, and success requires 204.
     */
    @Override
    public void createUserPNSInfo(final NVRestAPICreateUserPNSInfoRequest request) throws NVAPIException {
        assertUserToken();
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL("/users/pns"))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }}, body);
        assertResponse(response, null);
    }

    /**
     * Deletes by the request's udid, inserted with %s, rather than by this client's UDID field.
     */
    @Override
    public void deleteUserPNSInfo(final NVRestAPIDeleteUserPNSInfoRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.delete(getV1URL(String.format("/user/pns/%s", request.udid)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        assertResponse(response, null);
    }

    /**
     * Returns the sharing-code response parsed from a 200 body. It uses the same token and JSON
     * headers as createDeviceSharing.
     */
    @Override
    public NVRestAPICreateDeviceSharingCodeResponse createDeviceSharingCode(final NVRestAPICreateDeviceSharingCodeRequest request) throws NVAPIException {
        assertUserToken();
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL("/sharing/code"))
                        .headers(getHeader(true, true))
                        .body(body)
                        .asString();
            }}, body);
        return assertResponse(response, NVRestAPICreateDeviceSharingCodeResponse.class);
    }

    /**
     * Looks up the device by serial number, placed into the path with %s; the result is parsed
     * from a 200 body.
     */
    @Override
    public NVRestAPIGetDeviceIDResponse getDeviceID(final NVRestAPIGetDeviceIDRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/deviceid/%s", request.serialNum)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        return assertResponse(response, NVRestAPIGetDeviceIDResponse.class);
    }

    /**
     * Token-guarded GET of one device's open info, parsed from a 200 body.
     */
    @Override
    public NVRestAPIGetDeviceOpenInfoResponse getDeviceOpenInfo(final NVRestAPIGetDeviceOpenInfoRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.get(getV1URL(String.format("/device/%d/open", request.deviceID)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        return assertResponse(response, NVRestAPIGetDeviceOpenInfoResponse.class);
    }

    /**
     * Completes the reset started by createUserPasswordReset with a PUT to the same path, without
     * a token. The stored credential is not updated here, so assertUserToken keeps replaying the
     * old passhash until createUserToken runs with the new one.
     */
    @Override
    public void updateUserPasswordWithCode(final NVRestAPIUpdateUserPasswordWithCodeRequest request) throws NVAPIException {
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.put(getV1URL("/passreset"))
                        .headers(getHeader(false, true))
                        .body(body)
                        .asString();
            }}, body);
        assertResponse(response, null);
    }

    /**
     * The HTTP payload is the request's own body field, sent with a JSON Content-Type header.
     * Success requires 204.
     */
    @Override
    public void createMessageToDevice(final NVRestAPICreateMessageToDeviceRequest request) throws NVAPIException {
        assertUserToken();
        String body = assertRequest(request);
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.post(getV1URL(String.format("/device/%d/message", request.deviceID)))
                        .headers(getHeader(true, true))
                        .body(request.body)
                        .asString();
            }}, body);
        assertResponse(response, null);
    }

    /**
     * A PUT with no body and no Content-Type; the device ID in the path is the only input sent.
     */
    @Override
    public void createUpgradeMessageToDevice(final NVRestAPICreateUpgradeMessageToDeviceRequest request) throws NVAPIException {
        assertUserToken();
        HttpResponse<String> response = executeUnirest(new UnirestExecutable() {
            @Override
            public HttpResponse<String> execute(String body) throws UnirestException {
                return Unirest.put(getV1URL(String.format("/device/%d/upgrade", request.deviceID)))
                        .headers(getHeader(true, false))
                        .asString();
            }}, null);
        assertResponse(response, null);
    }
}
