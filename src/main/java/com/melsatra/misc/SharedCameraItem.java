/*
 * Holds the views of one row in a camera's sharing list.
 */
package com.melsatra.misc;

import android.widget.CheckBox;
import android.widget.TextView;

public class SharedCameraItem {
    public TextView  userName_tv;
    public SwitchButton  button;
    public CheckBox  checkBox;
}
