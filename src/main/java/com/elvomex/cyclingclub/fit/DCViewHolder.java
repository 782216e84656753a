/*
 * Holds one TextView reference, named nick, for a row's nickname label.
 */
package com.elvomex.cyclingclub.fit;

import android.widget.TextView;

class DCViewHolder {
    TextView nick;
}
