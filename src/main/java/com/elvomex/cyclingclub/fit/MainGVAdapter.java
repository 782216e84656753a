package com.elvomex.cyclingclub.fit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.elvomex.cyclingclub.R;

import java.util.ArrayList;

/**
 * Grid of the photos picked for a post or a shop (file paths), followed by a "+" cell at position
 * size() while fewer than MAX_PHOTOS are picked. The list is the caller's own; it adds and removes
 * paths and then calls notifyDataSetChanged.
 */
public class MainGVAdapter extends BaseAdapter {

    public static final int MAX_PHOTOS = 9;

    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    private Context context;
    private ArrayList<String> imagePathList;
    private BitmapUtils bitmapUtils;

    public MainGVAdapter(Context context, ArrayList<String> imagePathList) {
        this.context = context;
        this.imagePathList = imagePathList;
        bitmapUtils = new BitmapUtils(context);
    }

    private int photoCount() {
        return imagePathList == null ? 0 : imagePathList.size();
    }

    @Override
    public int getCount() {
        return photoCount() < MAX_PHOTOS ? photoCount() + 1 : photoCount();
    }

    @Override
    public Object getItem(int position) {
        return position < photoCount() ? imagePathList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < photoCount() ? TYPE_PHOTO : TYPE_ADD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_gridview_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.main_gridView_item_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (getItemViewType(position) == TYPE_ADD) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setImageResource(android.R.drawable.ic_input_add);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bitmapUtils.display(holder.imageView, imagePathList.get(position));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
