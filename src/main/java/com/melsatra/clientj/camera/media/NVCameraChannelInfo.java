/*
 * Holds one media channel decoded from a positional JSON array of ID, task type, media type and a
 * parameter array, and builds the matching video or audio parameter object for param.
 */
package com.melsatra.clientj.camera.media;

import com.melsatra.clientj.camera.media.params.NVCameraChannelParamAudio;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamVideo;

import org.json.JSONArray;

/*
channel: id, taskType, mediaType, param
 *
 */
public class NVCameraChannelInfo {
    public enum NVMediaChannelTaskType {
        UNKNOWN,
        LIVE,
        REPLAY,
        DOWNLOAD
    }
    public enum NVMediaChannelMediaType {
        UNKNOWN,
        VIDEO,
        AUDIO,
        IMAGE
    }
    public int                                          channelID;
    public NVMediaChannelTaskType                       taskType;
    public NVMediaChannelMediaType                      mediaType;
    public Object                                       param;
    
    public NVCameraChannelInfo readFromJSON(JSONArray jsonArray) {
        // A null array leaves every field unchanged.
        if (jsonArray != null) {
            channelID = jsonArray.getInt(0);
            // Both types are sent as enum ordinals, so reordering either enum changes their wire
            // meaning, and an index past the end throws; for example [1, 1, 1, [...]] is channel
            // 1, LIVE, VIDEO.
            taskType = NVMediaChannelTaskType.values()[jsonArray.getInt(1)];
            mediaType = NVMediaChannelMediaType.values()[jsonArray.getInt(2)];
            // Element 3 must be an array for every media type, because it is read before the
            // switch.
            JSONArray paramaArray = jsonArray.getJSONArray(3);
            switch (mediaType) {
	            case VIDEO:
	            	param = new NVCameraChannelParamVideo().readFromJSON(paramaArray);
	            	break;
	            case AUDIO:
	            	param = new NVCameraChannelParamAudio().readFromJSON(paramaArray);
	            	break;
				// UNKNOWN and IMAGE keep whatever param held before.
				default:
					break;
            }
        }
        return this;
    }
}
