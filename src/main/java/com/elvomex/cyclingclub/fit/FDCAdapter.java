/*
 * List adapter that shows commentContent items, each as a row with the commenter's name plus a
 * colon, followed by the comment text. It keeps the list reference it was given, and a null list
 * gives no rows. Row views are recycled through a ViewHolder kept as the tag.
 */
package com.elvomex.cyclingclub.fit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.bean.commentContent;

import java.util.ArrayList;

/**
 * Comments under one floor of a post: "name: text" per row. The list is the floor's own, so
 * comments FDGAdapter loads later show after notifyDataSetChanged.
 */
public class FDCAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<commentContent> data;

    public FDCAdapter(Context context, ArrayList<commentContent> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView never indexes it.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its two text views; a recycled row takes its
        // holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fdc_comment, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.comment_name_text);
            holder.content = (TextView) convertView.findViewById(R.id.comment_content_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        commentContent c = data.get(position);
        // The name is shown with a colon and a space after it; for example, a memberName of
        // "rider" shows as "rider: " beside the text.
        holder.name.setText(c.memberName + ": ");
        holder.content.setText(c.cContent);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView content;
    }
}
