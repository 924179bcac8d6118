/*
 * Loads a device's events page by page from the REST API and deletes selected events. Every
 * network call runs on the app's pool thread, and progress reaches the caller through Handler
 * message codes. reset fetches the first page and replaces the list. next uses the eventID of the
 * last held event as the cursor for the following page and appends that page. The synchronized
 * list is handed out directly by getData, so callers see the pool thread's changes in place once a
 * success message arrives.
 */
package com.melsatra.manager;

import android.os.Handler;
import android.os.Message;

import com.melsatra.app.NetViewApp;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceEventRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetAWSCredentialRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventsRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetAWSCredentialResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceEventsResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NVDeviceEventManager {

    public static final int STATUS_DEL = 8;
    public static final int STATUS_GETLSIT = 9;

    /**
     * Values placed in Message.what: REQUEST_PREPARE before each call, then one success code, or
     * REQUEST_ERROR with the NVAPIException in obj.
     */
    public static final int REQUEST_PREPARE = 18;
    public static final int REQUEST_DELETE_SCUESS = 19;
    public static final int REQUEST_LIST_SCUESS = 20;

    public static final int REQUEST_ERROR = -10;

    List<NVDeviceEvent> devList = Collections.synchronizedList(new ArrayList<NVDeviceEvent>());
    /**
     * Page size: each request asks for at most this many events.
     */
    private final Long LIMIT = 10L;
    /**
     * Cursor sent as the request's starting point; 0 requests the first page.
     */
    Long from = 0L;
    Handler handler;

    public NVDeviceEventManager(Handler handler, final AmazonClientManager clientManager) {
        this.handler = handler;
        // Requires a stored credential, because a null result from loadUserCredential() would
        // throw here.
        String name = NVRestFactory.getKeyManager().loadUserCredential().username;
        // When validation fails, the AWS credentials are fetched in the background, so the
        // constructor returns before they are set.
        if (!clientManager.validateCredentials(name, "10")) {
            setClientManagerToken(clientManager);
        }
    }

    public void next(Long deviceID) {
        // The list must be non-empty, because its last element supplies the cursor. Holding events
        // 50 down to 41 in descending order sends from=41 with a limit of 10.
        from = devList.get(devList.size() - 1).eventID;
        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID,
                NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallOrder.desc,
                from, LIMIT,
                NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getEventList(rq, true);
    }

    private void setClientManagerToken(final AmazonClientManager clientManager) {
        NetViewApp.getPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    NVRestAPIGetAWSCredentialResponse res = NVRestFactory.getRestClient().getAWSCredential(new NVRestAPIGetAWSCredentialRequest());
                    NVUserAWSCredential aws = res.awsCredential;
                    // The expiry is passed on as its toString() form.
                    clientManager.setCredentials(aws.keyID, aws.keySecret, aws.token, aws.expires.toString());
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    sendErrorMessage(e);
                }

            }

        });
    }

    public void reset(Long deviceID) {
        from = 0L;
        NVRestAPIGetDeviceEventsRequest rq = new NVRestAPIGetDeviceEventsRequest(deviceID,
                NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallOrder.desc,
                from, LIMIT,
                NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1);
        getEventList(rq, false);
    }


    private void sendPrepareMessage() {
        Message msg = new Message();
        msg.what = REQUEST_PREPARE;
        handler.sendMessage(msg);
    }

    private void sendScuessMessage() {
        Message msg = new Message();
        msg.what = REQUEST_LIST_SCUESS;
        handler.sendMessage(msg);
    }

    private void sendDeleteScuessMessage() {
        Message msg = new Message();
        msg.what = REQUEST_DELETE_SCUESS;
        handler.sendMessage(msg);
    }


    private void sendErrorMessage(NVAPIException e) {
        Message msg = new Message();
        msg.what = REQUEST_ERROR;
        msg.obj = e;
        handler.sendMessage(msg);
    }

    private void getEventList(final NVRestAPIGetDeviceEventsRequest request, final boolean isNext) {

        NetViewApp.getPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    sendPrepareMessage();
                    NVRestAPIGetDeviceEventsResponse res = NVRestFactory.getRestClient().getDeviceEvents(request);
                    setList(res, isNext);
                    sendScuessMessage();
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    sendErrorMessage(e);
                }
            }

        });
    }

    public List<NVDeviceEvent> getData() {
        return devList;
    }

    private void setList(NVRestAPIGetDeviceEventsResponse res, boolean isNext) {
        if (isNext) {
            // Later pages are appended in the order returned, relying on the server's descending
            // order; only a reset sorts.
            devList.addAll(devList.size(), res.events);
        } else {
            devList.clear();
            // Sorts by eventID descending, so ids 3, 7, 5 become 7, 5, 3.
            Collections.sort(res.events, new Comparator<NVDeviceEvent>() {

                @Override
                public int compare(NVDeviceEvent lhs, NVDeviceEvent rhs) {
                    return rhs.eventID.compareTo(lhs.eventID);
                }

            });
            devList.addAll(res.events);
        }
    }

    public void delete(final List<NVDeviceEvent> delList, final long deviceID) {
        // The requests are built on the calling thread from the given events before the background
        // work starts.
        final List<NVRestAPIDeleteDeviceEventRequest> reqList = new ArrayList<>();
        for (NVDeviceEvent dev : delList) {
            reqList.add(new NVRestAPIDeleteDeviceEventRequest(deviceID, dev.eventID));
        }
        NetViewApp.getPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    sendPrepareMessage();
                    // Deletes run one at a time. If one throws, the earlier ones are already done
                    // on the server, but devList stays unchanged and only the error message is
                    // sent.
                    for (NVRestAPIDeleteDeviceEventRequest rq : reqList) {
                        NVRestFactory.getRestClient().deleteDeviceEvent(rq);
                    }
                    devList.removeAll(delList);
                    sendDeleteScuessMessage();
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    sendErrorMessage(e);
                }
            }

        });

    }

}
