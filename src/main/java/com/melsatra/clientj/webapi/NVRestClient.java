/*
 * Defines the contract for the web API client: one method per remote operation, each taking a
 * request object from the common request package and either returning a matching response object
 * or returning nothing. Every method declares NVAPIException, so failure reaches callers as that
 * checked exception. The instance returned by NVRestFactory.getRestClient() is an NVHTTPRestClient
 * created in NVRestFactory.init. getClientUpdate is the only method without a parameter.
 */
package com.melsatra.clientj.webapi;

import com.melsatra.clientj.webapi.exception.NVAPIException;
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

public interface NVRestClient {

    /*
     * user management
     */
    NVRestAPICreateUserResponse createUser(NVRestAPICreateUserRequest createUserParam) throws NVAPIException;
    /**
     * Unlike the void user calls below it, this returns a typed response, so the outcome of token
     * creation comes back as an NVRestAPICreateUserTokenResponse.
     */
    NVRestAPICreateUserTokenResponse createUserToken(NVRestAPICreateUserTokenRequest createUserTokenRequest) throws NVAPIException;
    /**
     * Void: a return without NVAPIException is the only sign of success, and no updated user data
     * comes back.
     */
    void updateUser(NVRestAPIUpdateUserRequest updateUserRequest) throws NVAPIException;
    /**
     * createUserPNSInfo and deleteUserPNSInfo each take their own request type and return nothing.
     */
    void createUserPNSInfo(NVRestAPICreateUserPNSInfoRequest createUserPNSInfoRequest) throws NVAPIException;
    void deleteUserPNSInfo(NVRestAPIDeleteUserPNSInfoRequest deleteUserPNSInfoRequest) throws NVAPIException;
    /**
     * Returns a response object, whereas updateUserPasswordWithCode on the next line only takes a
     * request and returns nothing.
     */
    NVRestAPICreateUserPasswordResetResponse createUserPasswordReset(NVRestAPICreateUserPasswordResetRequest createUserPasswordResetRequest) throws NVAPIException;
    void updateUserPasswordWithCode(NVRestAPIUpdateUserPasswordWithCodeRequest updateUserPasswordWithCodeRequest) throws NVAPIException;
    /*
     * device management
     */
    void addDevice(NVRestAPIAddDeviceRequest addDeviceParam) throws NVAPIException;

    /**
     * Update and remove return nothing; a caller wanting the device's stored state afterwards must
     * fetch it through getDevices.
     */
    void updateDevice(NVRestAPIUpdateDeviceRequest updateDeviceRequest) throws NVAPIException;

    void removeDevice(NVRestAPIRemoveDeviceRequest removeDeviceRequest) throws NVAPIException;

    /**
     * The only input is NVRestAPIGetDevicesRequest, and the result comes back wrapped in
     * NVRestAPIGetDevicesResponse.
     */
    NVRestAPIGetDevicesResponse getDevices(NVRestAPIGetDevicesRequest getDevicesRequest) throws NVAPIException;

    /**
     * Open info and the device ID are fetched through separate calls, each with its own request
     * and response pair.
     */
    NVRestAPIGetDeviceOpenInfoResponse getDeviceOpenInfo(NVRestAPIGetDeviceOpenInfoRequest getDeviceOpenInfoRequest) throws NVAPIException;

    NVRestAPIGetDeviceIDResponse getDeviceID(NVRestAPIGetDeviceIDRequest getDeviceIDRequest) throws NVAPIException;

    /**
     * Reading events returns a response, while deleteDeviceEvent below takes its own request type
     * and is void.
     */
    NVRestAPIGetDeviceEventsResponse getDeviceEvents(NVRestAPIGetDeviceEventsRequest getDeviceEventsRequest) throws NVAPIException;
    void deleteDeviceEvent(NVRestAPIDeleteDeviceEventRequest deleteDeviceEventRequest) throws NVAPIException;

    /**
     * The PNS setting is read and written through separate request types; because the update
     * returns nothing, seeing the stored value after a change takes another getDevicePNSSetting
     * call.
     */
    NVRestAPIGetDevicePNSSettingResponse getDevicePNSSetting(NVRestAPIGetDevicePNSSettingRequest getDevicePNSSettingRequest) throws NVAPIException;
    void updateDevicePNSSetting(NVRestAPIUpdateDevicePNSSettingRequest updateDevicePNSSettingRequest) throws NVAPIException;

    /**
     * Function settings follow the same get/update split as the PNS setting above: a typed
     * response on read, void on update.
     */
    NVRestAPIGetDeviceFunctionSettingResponse getDeviceFunctionSetting(NVRestAPIGetDeviceFunctionSettingRequest getDeviceFunctionSettingRequest) throws NVAPIException;
    void updateDeviceFunctionSetting(NVRestAPIUpdateDeviceFunctionSettingRequest updateDeviceFunctionSettingRequest) throws NVAPIException;

    /*
     * device sharing
     */
    NVRestAPICreateDeviceSharingResponse createDeviceSharing(NVRestAPICreateDeviceSharingRequest createDeviceSharingRequest) throws NVAPIException;

    /**
     * Sharing follows a create/get/update/delete set; only create and get return response objects,
     * and update and delete report failure only through NVAPIException.
     */
    NVRestAPIGetDeviceSharingsResponse getDeviceSharings(NVRestAPIGetDeviceSharingsRequest getDeviceSharingsRequest) throws NVAPIException;

    void updateDeviceSharing(NVRestAPIUpdateDeviceSharingRequest updateDeviceSharingRequest) throws NVAPIException;

    void deleteDeviceSharing(NVRestAPIDeleteDeviceSharingRequest deleteDeviceSharingRequest) throws NVAPIException;

    /*
     * device sharing code
     */
    NVRestAPICreateDeviceSharingCodeResponse createDeviceSharingCode(NVRestAPICreateDeviceSharingCodeRequest createDeviceSharingCodeRequest) throws NVAPIException;

    /*
     * device live info
     */
    NVRestAPIGetDeviceLiveinfoResponse getDeviceLiveinfo(NVRestAPIGetDeviceLiveinfoRequest getDeviceLiveinfoRequest) throws NVAPIException;

    /*
     * aws utilities
     */
    NVRestAPIGetAWSCredentialResponse getAWSCredential(NVRestAPIGetAWSCredentialRequest getAWSCredentialRequest) throws NVAPIException;

    /*
     * device message utilities
     */
    void createMessageToDevice(NVRestAPICreateMessageToDeviceRequest createMessageToDeviceRequest) throws NVAPIException;

    /**
     * Separate from createMessageToDevice, with its own request type; both are void.
     */
    void createUpgradeMessageToDevice(NVRestAPICreateUpgradeMessageToDeviceRequest createUpgradeMessageToDeviceRequest) throws NVAPIException;

    /*
     * client API
     */
    NVRestAPIGetClientUpdateResponse getClientUpdate() throws NVAPIException;
}
