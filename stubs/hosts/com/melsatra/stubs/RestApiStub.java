// REST API stand-in: replaces the camera cloud service NVHTTPRestClient calls (users, tokens, devices, events, settings, sharings, PNS, AWS, device messages), in memory over HTTP on 127.0.0.1.
package com.melsatra.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.melsatra.common.webapi.api.pojo.request.*;
import com.melsatra.common.webapi.api.pojo.response.*;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.sharing.NVDeviceSharing;
import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;
import com.melsatra.common.webapi.pojo.util.NVObjectMapperFactory;
import com.netview.util.common.ReturnResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RestApiStub {

	/** The seed file: users (passhash = MD5 of the password), devices (ownerID 0 = not yet added), events, sharings, client version. */
	public static class Seed {
		public List<NVUserCredential> users = new ArrayList<>();
		public List<NVDeviceNode> devices = new ArrayList<>();
		public List<NVDeviceEvent> events = new ArrayList<>();
		public List<NVDeviceSharing> sharings = new ArrayList<>();
		public NVRestAPIGetClientUpdateResponse client;
	}

	static class Refused extends RuntimeException {
		final int code;
		final ReturnResult result;

		Refused(int code, ReturnResult result, String message) {
			super(message);
			this.code = code;
			this.result = result;
		}
	}

	private final ObjectMapper om = NVObjectMapperFactory.getObjectMapper();
	private HttpServer server;
	private Seed seed;
	private long nextID = 1000;

	private final Map<Long, NVUserCredential> users = new LinkedHashMap<>();
	private final Map<String, NVUserToken> tokens = new HashMap<>();
	private final Map<Long, NVDeviceSharing> sharings = new LinkedHashMap<>();
	private final Map<Long, Boolean> pnsSettings = new HashMap<>();
	private final Map<Long, String> functionSettings = new HashMap<>();

	/** Devices by deviceID; a test may point a device's address at the camera stand-in. */
	public final Map<Long, NVDeviceNode> devices = new ConcurrentHashMap<>();
	public final List<NVDeviceEvent> events = new CopyOnWriteArrayList<>();
	/** username -> the code the password reset sent (by mail, at the real service). */
	public final Map<String, String> resetCodes = new ConcurrentHashMap<>();
	/** udid -> push token registered with createUserPNSInfo. */
	public final Map<String, String> pnsInfos = new ConcurrentHashMap<>();
	public final List<NVRestAPICreateMessageToDeviceRequest> messages = new CopyOnWriteArrayList<>();
	/** deviceIDs sent an upgrade request. */
	public final List<Long> upgrades = new CopyOnWriteArrayList<>();
	/** Lifetime in ms of the tokens and AWS credentials issued from now on. */
	public volatile long tokenLifetime = 3600_000L;

	public static RestApiStub start(int port, String seedFile) throws IOException {
		RestApiStub stub = new RestApiStub();
		stub.seed = stub.om.readValue(new File(seedFile), Seed.class);
		for (NVUserCredential u : stub.seed.users) stub.users.put(u.userID, u);
		for (NVDeviceNode d : stub.seed.devices) stub.devices.put(d.deviceID, d);
		for (NVDeviceSharing s : stub.seed.sharings) stub.sharings.put(s.sharingID, s);
		stub.events.addAll(stub.seed.events);
		stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		stub.server.createContext("/", stub::handle);
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The REST root to give NVHTTPRestClient. */
	public String root() {
		return "http://127.0.0.1:" + port() + "/v1";
	}

	/** Makes every token issued so far expire at the server (calls with them get 401). */
	public synchronized void expireTokens() {
		for (NVUserToken t : tokens.values()) t.expires = System.currentTimeMillis() - 1;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		int code;
		Object out;
		try {
			out = route(ex);
			code = out == null ? 204 : 200;
		} catch (Refused r) {
			NVRestAPICommonResultResponse res = new NVRestAPICommonResultResponse();
			res.result = r.result;
			res.message = r.getMessage();
			code = r.code;
			out = res;
		} catch (IOException | RuntimeException e) {
			NVRestAPICommonResultResponse res = new NVRestAPICommonResultResponse();
			res.result = ReturnResult.ERR_PARAM_INVALID;
			res.message = String.valueOf(e);
			code = 400;
			out = res;
		}
		byte[] b = out == null ? null : om.writeValueAsBytes(out);
		if (b != null) ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, b == null ? -1 : b.length);
		if (b != null) try (OutputStream os = ex.getResponseBody()) { os.write(b); }
		ex.close();
	}

	private Object route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/v1", "");
		String[] p = path.substring(1).split("/");
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String m = ex.getRequestMethod();
		String r = m + " " + path.replaceAll("/\\d+(?=/|$)", "/#");
		long id = p.length > 1 && p[1].matches("\\d+") ? Long.parseLong(p[1]) : 0;
		switch (r) {
		case "POST /users": {
			NVRestAPICreateUserRequest rq = body(ex, NVRestAPICreateUserRequest.class);
			if (rq.username == null || rq.passhash == null) throw new Refused(400, ReturnResult.ERR_PARAM_INVALID, "username and passhash needed");
			if (byName(rq.username) != null) throw new Refused(400, ReturnResult.ERR_USER_EXIST, "user exists");
			NVUserCredential u = new NVUserCredential();
			u.username = rq.username;
			u.passhash = rq.passhash;
			u.email = rq.email;
			u.userID = nextID++;
			users.put(u.userID, u);
			NVRestAPICreateUserResponse res = new NVRestAPICreateUserResponse();
			res.userid = u.userID;
			return res;
		}
		case "POST /token": {
			NVRestAPICreateUserTokenRequest rq = body(ex, NVRestAPICreateUserTokenRequest.class);
			NVUserCredential u = byName(rq.username);
			if (u == null || !u.passhash.equals(rq.passhash)) throw new Refused(403, ReturnResult.ERR_USER_PW_NOT_MATCH, "wrong user or password");
			NVUserToken t = new NVUserToken();
			t.token = UUID.randomUUID().toString();
			t.expires = System.currentTimeMillis() + tokenLifetime;
			t.userID = u.userID;
			tokens.put(t.token, t);
			NVRestAPICreateUserTokenResponse res = new NVRestAPICreateUserTokenResponse();
			res.email = u.email;
			res.userid = u.userID;
			res.expires = t.expires;
			res.token = t.token;
			return res;
		}
		case "POST /passreset": {
			NVUserCredential u = byName(body(ex, NVRestAPICreateUserPasswordResetRequest.class).username);
			if (u == null) throw new Refused(404, ReturnResult.ERR_PARAM_INVALID, "no such user");
			resetCodes.put(u.username, String.format("%06d", (int) (Math.random() * 1000000)));
			NVRestAPICreateUserPasswordResetResponse res = new NVRestAPICreateUserPasswordResetResponse();
			res.email = u.email;
			return res;
		}
		case "PUT /passreset": {
			NVRestAPIUpdateUserPasswordWithCodeRequest rq = body(ex, NVRestAPIUpdateUserPasswordWithCodeRequest.class);
			NVUserCredential u = byName(rq.username);
			if (u == null || rq.code == null || !rq.code.equals(resetCodes.get(u.username))) throw new Refused(403, ReturnResult.ERR_PARAM_INVALID, "wrong code");
			resetCodes.remove(u.username);
			u.passhash = rq.passhash;
			return null;
		}
		case "GET /client/version":
			return seed.client;
		}
		NVUserCredential me = caller(ex);
		if (m.equals("GET") && p[0].equals("deviceid")) {
			for (NVDeviceNode d : devices.values()) {
				if (d.serialNumber.equals(p[1])) {
					NVRestAPIGetDeviceIDResponse res = new NVRestAPIGetDeviceIDResponse();
					res.deviceID = d.deviceID;
					return res;
				}
			}
			throw new Refused(404, ReturnResult.ERR_DEVICE_NOT_EXIST, "no such serial number");
		}
		if (m.equals("DELETE") && path.startsWith("/user/pns/")) {
			if (pnsInfos.remove(p[2]) == null) throw new Refused(404, ReturnResult.ERR_PARAM_INVALID, "no such udid");
			return null;
		}
		switch (r) {
		case "PUT /user/#": {
			if (id != me.userID) throw new Refused(403, ReturnResult.ERR_NO_PERMISSION, "not this user");
			NVRestAPIUpdateUserRequest rq = body(ex, NVRestAPIUpdateUserRequest.class);
			if (rq.email != null) me.email = rq.email;
			if (rq.passhash != null) me.passhash = rq.passhash;
			return null;
		}
		case "POST /users/pns": {
			NVRestAPICreateUserPNSInfoRequest rq = body(ex, NVRestAPICreateUserPNSInfoRequest.class);
			pnsInfos.put(rq.udid, rq.token);
			return null;
		}
		case "POST /device/#": {
			NVRestAPIAddDeviceRequest rq = body(ex, NVRestAPIAddDeviceRequest.class);
			for (NVDeviceNode d : devices.values()) {
				if (d.serialNumber.equals(rq.serialNumber)) {
					if (d.ownerID != 0) throw new Refused(403, ReturnResult.ERR_NO_PERMISSION, "device has an owner");
					d.ownerID = me.userID;
					d.ownerName = me.username;
					if (rq.deviceName != null) d.deviceName = rq.deviceName;
					return null;
				}
			}
			throw new Refused(404, ReturnResult.ERR_DEVICE_NOT_EXIST, "no such serial number");
		}
		case "PUT /device/#":
			owned(id, me).deviceName = body(ex, NVRestAPIUpdateDeviceRequest.class).deviceName;
			return null;
		case "DELETE /device/#": {
			NVDeviceNode d = device(id);
			if (d.ownerID == me.userID) {
				d.ownerID = 0;
				d.ownerName = null;
				sharings.values().removeIf(s -> s.deviceID == id);
			} else if (!sharings.values().removeIf(s -> s.deviceID == id && me.username.equals(s.toUsername))) {
				throw new Refused(403, ReturnResult.ERR_NO_PERMISSION, "not your device");
			}
			return null;
		}
		case "GET /devices": {
			List<NVDeviceNode> list = new ArrayList<>();
			for (NVDeviceNode d : devices.values()) {
				if ("owned".equals(q.get("type")) ? d.ownerID == me.userID : sharedTo(d, me)) list.add(d);
			}
			NVRestAPIGetDevicesResponse res = new NVRestAPIGetDevicesResponse();
			res.devices = list;
			return res;
		}
		case "GET /device/#/open": {
			NVDeviceNode d = seen(id, me);
			NVRestAPIGetDeviceOpenInfoResponse res = new NVRestAPIGetDeviceOpenInfoResponse();
			res.address = d.address;
			res.key = d.key;
			return res;
		}
		case "GET /device/#/liveinfo": {
			NVDeviceNode d = seen(id, me);
			NVRestAPIGetDeviceLiveinfoResponse res = new NVRestAPIGetDeviceLiveinfoResponse();
			res.online = d.online;
			res.address = d.address;
			return res;
		}
		case "GET /device/#/events": {
			seen(id, me);
			boolean asc = "asc".equals(q.get("order"));
			long from = Long.parseLong(q.get("from"));
			List<NVDeviceEvent> list = new ArrayList<>();
			for (NVDeviceEvent e : events) {
				if (e.deviceID == id && (from == 0 || (asc ? e.eventID > from : e.eventID < from))) list.add(e);
			}
			list.sort((a, b) -> asc ? a.eventID.compareTo(b.eventID) : b.eventID.compareTo(a.eventID));
			NVRestAPIGetDeviceEventsResponse res = new NVRestAPIGetDeviceEventsResponse();
			res.events = new ArrayList<>(list.subList(0, (int) Math.min(list.size(), Long.parseLong(q.get("limit")))));
			return res;
		}
		case "DELETE /device/#/event/#": {
			owned(id, me);
			long eid = Long.parseLong(p[3]);
			if (!events.removeIf(e -> e.deviceID == id && e.eventID == eid)) throw new Refused(404, ReturnResult.ERR_PARAM_INVALID, "no such event");
			return null;
		}
		case "GET /device/#/pns": {
			seen(id, me);
			NVRestAPIGetDevicePNSSettingResponse res = new NVRestAPIGetDevicePNSSettingResponse();
			res.enabled = pnsSettings.getOrDefault(id, true);
			return res;
		}
		case "PUT /device/#/pns":
			seen(id, me);
			pnsSettings.put(id, body(ex, NVRestAPIUpdateDevicePNSSettingRequest.class).enabled);
			return null;
		case "GET /device/#/function": {
			seen(id, me);
			NVRestAPIGetDeviceFunctionSettingResponse res = new NVRestAPIGetDeviceFunctionSettingResponse();
			res.setting = functionSettings.get(id);
			return res;
		}
		case "PUT /device/#/function":
			owned(id, me);
			functionSettings.put(id, body(ex, NVRestAPIUpdateDeviceFunctionSettingRequest.class).setting);
			return null;
		case "POST /device/#/message": {
			seen(id, me);
			NVRestAPICreateMessageToDeviceRequest msg = new NVRestAPICreateMessageToDeviceRequest();
			msg.deviceID = id;
			msg.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			messages.add(msg);
			return null;
		}
		case "PUT /device/#/upgrade":
			owned(id, me);
			upgrades.add(id);
			return null;
		case "POST /sharings": {
			NVRestAPICreateDeviceSharingRequest rq = body(ex, NVRestAPICreateDeviceSharingRequest.class);
			owned(rq.deviceID, me);
			if (byName(rq.toUsername) == null || rq.toUsername.equals(me.username)) throw new Refused(404, ReturnResult.ERR_PARAM_INVALID, "no such user to share with");
			NVDeviceSharing s = new NVDeviceSharing();
			s.sharingID = nextID++;
			s.deviceID = rq.deviceID;
			s.toUsername = rq.toUsername;
			s.enabled = true;
			sharings.put(s.sharingID, s);
			NVRestAPICreateDeviceSharingResponse res = new NVRestAPICreateDeviceSharingResponse();
			res.sharingID = s.sharingID;
			return res;
		}
		case "GET /sharings/device/#": {
			long did = Long.parseLong(p[2]);
			owned(did, me);
			NVRestAPIGetDeviceSharingsResponse res = new NVRestAPIGetDeviceSharingsResponse();
			res.sharings = new ArrayList<>();
			for (NVDeviceSharing s : sharings.values()) if (s.deviceID == did) res.sharings.add(s);
			return res;
		}
		case "PUT /sharing/#":
			sharing(id, me, false).enabled = body(ex, NVRestAPIUpdateDeviceSharingRequest.class).enabled;
			return null;
		case "DELETE /sharing/#":
			sharings.remove(sharing(id, me, true).sharingID);
			return null;
		case "POST /sharing/code": {
			owned(body(ex, NVRestAPICreateDeviceSharingCodeRequest.class).deviceID, me);
			NVRestAPICreateDeviceSharingCodeResponse res = new NVRestAPICreateDeviceSharingCodeResponse();
			res.code = UUID.randomUUID().toString().substring(0, 8);
			return res;
		}
		case "POST /aws/credential": {
			NVUserAWSCredential c = new NVUserAWSCredential();
			// These credentials are made up locally from a fixed prefix, the user id and random
			// UUIDs. AWS did not issue them, so any AWS request signed with them would be
			// rejected, unlike credentials from a real credential service.
			c.keyID = "AKSTUB" + me.userID;
			c.keySecret = UUID.randomUUID().toString();
			c.token = UUID.randomUUID().toString();
			c.expires = System.currentTimeMillis() + tokenLifetime;
			NVRestAPIGetAWSCredentialResponse res = new NVRestAPIGetAWSCredentialResponse();
			res.awsCredential = c;
			return res;
		}
		default:
			throw new Refused(404, ReturnResult.ERR_ACTION_NOT_SUPPORT, r);
		}
	}

	private NVUserCredential caller(HttpExchange ex) {
		NVUserToken t = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("x-nvs-token")));
		if (t == null || t.expires <= System.currentTimeMillis()) throw new Refused(401, ReturnResult.ERR_USER_NOT_AUTH_BY_SESSION, "token missing, unknown or expired");
		return users.get(t.userID);
	}

	private NVUserCredential byName(String username) {
		for (NVUserCredential u : users.values()) if (u.username.equals(username)) return u;
		return null;
	}

	private NVDeviceNode device(long id) {
		NVDeviceNode d = devices.get(id);
		if (d == null) throw new Refused(404, ReturnResult.ERR_DEVICE_NOT_EXIST, "no such device");
		return d;
	}

	private NVDeviceNode owned(long id, NVUserCredential me) {
		NVDeviceNode d = device(id);
		if (d.ownerID != me.userID) throw new Refused(403, ReturnResult.ERR_NO_PERMISSION, "not your device");
		return d;
	}

	private boolean sharedTo(NVDeviceNode d, NVUserCredential me) {
		for (NVDeviceSharing s : sharings.values()) if (s.deviceID == d.deviceID && s.enabled && me.username.equals(s.toUsername)) return true;
		return false;
	}

	private NVDeviceNode seen(long id, NVUserCredential me) {
		NVDeviceNode d = device(id);
		if (d.ownerID != me.userID && !sharedTo(d, me)) throw new Refused(403, ReturnResult.ERR_NO_PERMISSION, "not your device");
		return d;
	}

	/** The sharing, if the caller owns its device (or, when allowed, is the one it is shared to). */
	private NVDeviceSharing sharing(long id, NVUserCredential me, boolean toMeToo) {
		NVDeviceSharing s = sharings.get(id);
		if (s == null) throw new Refused(404, ReturnResult.ERR_PARAM_INVALID, "no such sharing");
		if (device(s.deviceID).ownerID != me.userID && !(toMeToo && me.username.equals(s.toUsername))) throw new Refused(403, ReturnResult.ERR_NO_PERMISSION, "not your sharing");
		return s;
	}

	private <T> T body(HttpExchange ex, Class<T> type) throws IOException {
		return om.readValue(ex.getRequestBody(), type);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}
}
