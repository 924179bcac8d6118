// Stand-in for the outside com.netview library: the result codes of the camera and REST replies.
package com.netview.util.common;

public enum ReturnResult {
	OK,
	ERR_USER_PW_NOT_MATCH,
	ERR_USER_NOT_AUTH_BY_SESSION,
	ERR_ACTION_NOT_SUPPORT,
	ERR_USER_EXIST,
	ERR_DEVICE_NOT_EXIST,
	ERR_NO_PERMISSION,
	ERR_PARAM_INVALID
}
