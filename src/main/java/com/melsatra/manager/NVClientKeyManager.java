/*
 * Keeps the signed-in user's credential and token in memory and in a private SharedPreferences
 * file, each stored as a JSON string under its own key. The constructor reads both entries once,
 * so the load methods return only the cached fields and never read storage. Each store method
 * updates its field first and then writes through with a synchronous commit. Storing null deletes
 * the entry instead of writing it.
 */
package com.melsatra.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.client.NVClientLocale;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;
import com.melsatra.common.webapi.pojo.util.NVObjectMapperFactory;

import java.io.IOException;

public class NVClientKeyManager implements NVKeyManager {

    private final static String PWD_FILE = "nvpwd";

    private final static String KEY_NV_USER_CREDENTIAL = "nvuc";
    private final static String KEY_NV_USER_TOKEN = "nvut";

    /**
     * Stays null only if getSharedPreferences returned null; every write checks it, so the
     * in-memory fields still update without storage.
     */
    private SharedPreferences sp = null;

    private NVUserCredential userCredential = null;
    private NVUserToken userToken = null;

    public NVClientKeyManager(Context ctx) {
        sp = ctx.getSharedPreferences(PWD_FILE, Context.MODE_PRIVATE);

        if(sp == null) {
            return;
        }

        // A missing entry gives null and leaves the field null. Jackson's parse and mapping
        // exceptions extend IOException, so they have to be caught before it. Any failure only
        // prints and leaves the field null, as if nothing were stored.
        String ucStr = sp.getString(KEY_NV_USER_CREDENTIAL, null);
        if(ucStr != null) {
            try {
                userCredential = NVObjectMapperFactory.getObjectMapper().readValue(ucStr, NVUserCredential.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }catch(JsonMappingException e) {
                e.printStackTrace();
            }catch(IOException e) {
                e.printStackTrace();
            }
        }

        String utStr = sp.getString(KEY_NV_USER_TOKEN, null);
        if(utStr != null) {
            try {
                userToken = NVObjectMapperFactory.getObjectMapper().readValue(utStr, NVUserToken.class);
            }catch(JsonParseException e) {
                e.printStackTrace();
            }catch(JsonMappingException e) {
                e.printStackTrace();
            }catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isCredentialValid(NVUserCredential credential) {
        // Needs a non-null username that matches the business pattern and a non-null passhash. The
        // hash's content is not checked.
        return credential != null
            && credential.username != null && NVBusinessUtilA.validateUsernamePattern(credential.username)
            && credential.passhash != null;
    }

    @Override
    public boolean isTokenValid(NVUserToken token) {
        // expires is compared with System.currentTimeMillis(), so it is epoch milliseconds. A
        // token expiring at now plus 1000 passes, and one expiring at exactly now fails. An empty
        // token string also fails.
        return token != null && token.token != null && token.token.length() > 0
            && token.expires > System.currentTimeMillis();
    }

    @Override
    public NVUserCredential loadUserCredential() {
        return this.userCredential;
    }

    @Override
    public NVUserToken loadUserToken() {
        return this.userToken;
    }

    @Override
    public void storeUserCredential(NVUserCredential credential) {
        this.userCredential = credential;

        String userStr = null;
        if(userCredential != null) {
            try {
                userStr = NVObjectMapperFactory.getObjectMapper().writeValueAsString(userCredential);
            }catch(JsonProcessingException e) {
                e.printStackTrace();
            }
        }

        // userStr is null both for a null credential and when serialisation throws. Either case
        // clears the token too, so no token is kept without a credential.
        if(userStr == null) {
            wipeAll();

        }else if(sp != null) {
            sp.edit().putString(KEY_NV_USER_CREDENTIAL, userStr).commit();
        }
    }

    @Override
    public void storeUserToken(NVUserToken token) {
        this.userToken = token;

        String tokenStr = null;
        if(userToken != null) {
            try {
                tokenStr = NVObjectMapperFactory.getObjectMapper().writeValueAsString(userToken);
            }catch(JsonProcessingException e) {
                e.printStackTrace();
            }
        }

        // A null token removes only the token entry and leaves the stored credential in place.
        if(tokenStr == null) {
            wipeUserToken();

        }else if(sp != null) {
            sp.edit().putString(KEY_NV_USER_TOKEN, tokenStr).commit();
        }
    }

    @Override
    public void wipeAll() {
        this.userCredential = null;
        this.userToken = null;

        if(sp != null) {
            sp.edit().remove(KEY_NV_USER_CREDENTIAL).commit();
            sp.edit().remove(KEY_NV_USER_TOKEN).commit();
        }
    }

    @Override
    public void wipeUserToken() {
        this.userToken = null;

        if(sp != null) {
            sp.edit().remove(KEY_NV_USER_TOKEN).commit();
        }
    }

    @Override
    public NVClientLocale getClientLocale() {
        NVClientLocale locale = null;
        try {
            // The app's locale string must exactly match an NVClientLocale constant name. Any
            // exception, such as valueOf rejecting an unknown name, falls back to en.
            locale = NVClientLocale.valueOf(NVBusinessUtilA.getLocale(NetViewApp.app));

        }catch(Exception e) {
            e.printStackTrace();
            locale = NVClientLocale.en;
        }
        return locale;
    }

}
