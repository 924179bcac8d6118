/*
 * Describes one camera plugin by ID, type and parameters, and converts it to and from a positional
 * JSON array of ID, type ordinal and parameter array. The type is either inferred from the
 * parameter object's class by the two-argument constructor or read from JSON, where it also picks
 * the class that parses the nested array. writeToJSON writes the layout that readFromJSON expects,
 * so an object with a parameter survives a round trip.
 */
package com.melsatra.clientj.camera.plugin;

import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamAudio;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamFlip;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLullaby;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamPTZ;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamSDCard;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamTH;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFi;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFiList;

import org.json.JSONArray;

public class NVCameraPluginInfo {
	/**
	 * The ordinals are the wire codes, UNKNOWN 0, AUDIO 1 and so on up to WIFILIST 9, so new
	 * values must go at the end to keep existing codes.
	 */
	public enum NVCameraPluginType {
    	UNKNOWN,
    	AUDIO, FLIP, LIGHT, SDCARD, WIFI, TH, PTZ, LULLABY, WIFILIST
    }
    public int                                          pluginID;
    public NVCameraPluginType                           type;
    public NVCameraPluginParam                          param;
    
    /**
     * Leaves type null, so type must be set or readFromJSON called before writeToJSON, which reads
     * type.ordinal().
     */
    public NVCameraPluginInfo(){}
    /**
     * The checks run in order; a null param, or a class not listed here, gives UNKNOWN.
     */
    public NVCameraPluginInfo(int pid, NVCameraPluginParam param){
    	this.pluginID = pid;
    	this.param = param;
    	if (param instanceof NVCameraPluginParamAudio) {
        	type = NVCameraPluginType.AUDIO;
    	} else if (param instanceof NVCameraPluginParamFlip) {
        	type = NVCameraPluginType.FLIP;
    	} else if (param instanceof NVCameraPluginParamLight) {
        	type = NVCameraPluginType.LIGHT;
    	} else if (param instanceof NVCameraPluginParamSDCard) {
        	type = NVCameraPluginType.SDCARD;
    	} else if (param instanceof NVCameraPluginParamWiFi) {
        	type = NVCameraPluginType.WIFI;
    	} else if (param instanceof NVCameraPluginParamTH) {
        	type = NVCameraPluginType.TH;
    	} else if (param instanceof NVCameraPluginParamPTZ) {
        	type = NVCameraPluginType.PTZ;
    	} else if (param instanceof NVCameraPluginParamLullaby) {
    		type = NVCameraPluginType.LULLABY;
    	} else if (param instanceof NVCameraPluginParamWiFiList) {
    		type = NVCameraPluginType.WIFILIST;
    	} else {
    		type = NVCameraPluginType.UNKNOWN;
    	}
    }
    public NVCameraPluginInfo readFromJSON(JSONArray jsonArray) {
        // A null array or one with fewer than three elements leaves the object unchanged; for
        // example [4, 2, [...]] sets ID 4 and type FLIP, and the flip class parses the third
        // element.
        if (jsonArray != null && jsonArray.length() > 2) {
        	pluginID = jsonArray.getInt(0);
            // A code above 9 is past the enum's end and throws ArrayIndexOutOfBoundsException.
            type = NVCameraPluginType.values()[jsonArray.getInt(1)];
            JSONArray paramaArray = jsonArray.getJSONArray(2);
            switch (type) {
	            case AUDIO:
	            	param = new NVCameraPluginParamAudio().readFromJSON(paramaArray);
	            	break;
	            case FLIP:
	            	param = new NVCameraPluginParamFlip().readFromJSON(paramaArray);
	            	break;
	            case LIGHT:
	            	param = new NVCameraPluginParamLight().readFromJSON(paramaArray);
	            	break;
	            case SDCARD:
	            	param = new NVCameraPluginParamSDCard().readFromJSON(paramaArray);
	            	break;
	            case WIFI:
	            	param = new NVCameraPluginParamWiFi().readFromJSON(paramaArray);
	            	break;
	            case TH:
	            	param = new NVCameraPluginParamTH().readFromJSON(paramaArray);
	            	break;
	            case PTZ:
	            	param = new NVCameraPluginParamPTZ().readFromJSON(paramaArray);
	            	break;
	            case LULLABY:
	            	param = new NVCameraPluginParamLullaby().readFromJSON(paramaArray);
	            	break;
	            case WIFILIST:
	            	param = new NVCameraPluginParamWiFiList().readFromJSON(paramaArray);
	            	break;
				// UNKNOWN keeps whatever param held before.
				default:
					break;
            }
        }
        return this;
    }
    public JSONArray writeToJSON() {
    	JSONArray jsonArray = new JSONArray();
        jsonArray.put(pluginID).put(type.ordinal());
        // Without a param only two elements are written, and readFromJSON's length check would
        // ignore such an array.
        if (param != null) {
        	jsonArray.put(param.writeToJSON());
        }
        return jsonArray;
    }
}
