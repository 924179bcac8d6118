/*
 * Groups the views of one camera row, including status icons, text fields, and an update button
 * with its progress bar and label, for an adapter to fill.
 */
package com.melsatra.misc;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final public class MycamItem {
	    public ImageView iconView;
	    public ImageView onlineView;
	    public ImageView networkType;
	    public ImageView storageView;
	    public TextView onameView;
	    public TextView alertView;
	    public TextView dnameView;
	    public TextView cinfoView;
	    public ProgressBar update_pb;
	    public Button   update_btn;
	    public TextView update_tv;

}
