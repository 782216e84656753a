/*
 * Adapts a list of SCGroup entries to an expandable list. Each group row shows the group name, and
 * each child row shows one SCChild's shop name, location and first image. Counts, ids and row
 * contents are all read straight from the list passed to the constructor.
 */
package com.elvomex.cyclingclub.activity.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.fit.HendLoder;
import com.elvomex.cyclingclub.utils.GeneralUtils;

import java.util.List;

public class SCAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<SCGroup> data;
    private HendLoder loader;

    public SCAdapter(Context context, List<SCGroup> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null counts as empty, so no child rows are requested for it.
        return data.get(groupPosition).child == null ? 0 : data.get(
                groupPosition).child.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from shopId, which must parse as a long; a non-numeric or null shopId
        // makes Long.parseLong throw.
        return Long.parseLong(data.get(groupPosition).child.get(childPosition).shopId);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.m_s_group_item, null);
        TextView name = (TextView) v.findViewById(R.id.group_name);
        name.setText(data.get(groupPosition).name);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHoder vh = null;
        // Rows are recycled: a new view stores its widgets in a ViewHoder tag, and a reused view
        // reads them back.
        if (convertView == null) {
            vh = new ViewHoder();
            convertView = inflater.inflate(R.layout.m_s_child_item, null);
            vh.hend = (ImageView) convertView.findViewById(R.id.hend);
            vh.name = (TextView) convertView.findViewById(R.id.name);
            vh.address = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(vh);
        } else {
            vh = (ViewHoder) convertView.getTag();
        }
        SCChild obj = data.get(groupPosition).child.get(childPosition);
        vh.name.setText(obj.shopName);
        vh.address.setText(obj.shopLocation);
        // images holds comma-separated paths and only the first is shown, e.g. "a.jpg,b.jpg" gives
        // "a.jpg"; without images the default avatar is set, so a recycled row doesn't keep the
        // previous shop's picture.
        if(!GeneralUtils.isNull(obj.images)) {
        	 String[] images = obj.images.split(",");
             loader = new HendLoder(context);
             loader.display(vh.hend, images[0]);
		}else {
			vh.hend.setImageResource(R.drawable.mine_avata);
		}
     
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }
}
