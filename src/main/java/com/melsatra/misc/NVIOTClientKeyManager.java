/*
 * Stores the login credential and per-region tokens for the IoT client through the NVIOTKeyManager
 * interface. Each token is saved as a Gson JSON string in the app's config key-value store, under
 * the region followed by the username. For example, region "eu" and user "ann" give the key
 * "euann". The credential lives only in memory and is built on demand from the username and
 * password given to getInstance. getInstance must run before any token call, because it sets the
 * static context those calls read.
 */
package com.melsatra.misc;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.netview.util.common.MD5;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.iot.client.NVIOTKeyManager;
import com.melsatra.iot.common.model.user.UserCredential;
import com.melsatra.iot.common.model.user.UserToken;
import com.melsatra.manager.ProfileManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NVIOTClientKeyManager implements NVIOTKeyManager
{
	private static final String TAG = "NVIOTClientKeyManager";
    private      UserCredential     userCredential  = null;
    private      HashMap<String, UserToken> tokenMap        = new HashMap<String, UserToken>();
    private      String password = null;
    private      String username = null;
    private static NVIOTClientKeyManager instance = null;
    private static Context mContext = null;
    
    /**
     * Builds a new instance on every call and replaces both the static instance and the shared
     * context; older instances keep their own username and password.
     */
    public static NVIOTClientKeyManager getInstance(Context context, String username, String password){	    	    		
    	instance = new NVIOTClientKeyManager(username,password);
    	mContext = context;
    	return instance;
    }
    

	private NVIOTClientKeyManager()
	{
		
	}
	
    private NVIOTClientKeyManager(String username, String password) {
    	this.password = password;
    	this.username = username;
	}

	@Override
	public UserToken loadTokenByRegion(String region)
	{
		JSONObject config = null;
		String kvDB=null;
		// tokens are stored in the config KV store under region + username
		try {
			config = NVBusinessUtilA.getConfigKVDB(mContext);
			if(config.has(region+username)){
				kvDB=config.getString(region+username);
				}
		} catch (JSONException e) {
			e.printStackTrace();			
		}
		
		// Null when the key is absent or when reading the config threw a JSONException.
		if(kvDB!=null){
			return new Gson().fromJson(kvDB, UserToken.class); 
		}else{
		return null;
		}
	}
	
	@Override
    public void storeTokenByRegion(String region, UserToken token)
    {
        JSONObject config = ProfileManager.getInstance().getsKVDB();
        try{
            config.put(region+username, new Gson().toJson(token));
        }catch(JSONException je){
            je.printStackTrace();
        }
        NVBusinessUtilA.saveConfigKVDB(config,mContext);
        Log.e(TAG,"storeTokenByRegion invoked");
    }

	/**
	 * Built once from the username and the MD5 of the password, then cached until
	 * removeUserCredential or clearCredential drops it.
	 */
	@Override
	public UserCredential loadUserCredential() {
		
		if(userCredential == null){
			userCredential = new UserCredential();
			userCredential.setUsername(username);
			userCredential.setPassword(MD5.genMD5(password));
		}
		
		return userCredential;
	}
	
	public void clearCredential(){
		
		// The fields are blanked and the static instance dropped only when a credential is cached.
		if(userCredential != null){
			userCredential.setUsername("");
			userCredential.setPassword("");
			userCredential =null;
			instance = null;
		}
	}

	@Override
	public void removeTokenByRegion(String region) {
		JSONObject config = ProfileManager.getInstance().getsKVDB();
		config.remove(region+username);
		NVBusinessUtilA.saveConfigKVDB(config,mContext);
	}

	@Override
	public void storeUserCredential(UserCredential credential) {
		Log.e(TAG,"storeUserCredential invoked,");	
		userCredential = credential;
	}

	@Override
	public void removeUserCredential() {
		userCredential = null;
	}

	/**
	 * Drops every config key that ends in the username, which covers the token stored for each
	 * region, and then saves the config.
	 */
	@Override
	public void removeAllToken() {
		JSONObject config = ProfileManager.getInstance().getsKVDB();
		Iterator<String> keys = config.keys();
		while (keys.hasNext()) {
			if (keys.next().endsWith(username)) {
				keys.remove();
			}
		}
		NVBusinessUtilA.saveConfigKVDB(config,mContext);
	}
    
    
}
