/*
 * Groups a name label, an address label and an image view.
 */
package com.elvomex.cyclingclub.activity.record;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHoder {
	TextView name;
	TextView address;
	ImageView hend;
}
