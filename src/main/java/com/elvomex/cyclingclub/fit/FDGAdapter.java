/*
 * Binds a list of Floor records to reply rows, where each row shows the author, level, floor
 * number, relative time, content, a host badge and an inner ListView of that floor's comments
 * backed by its own FDCAdapter. Taps on the avatar, the reply icon and the remaining-replies label
 * all go to this adapter's onClick, which reads values that getView stored in view tags. The
 * avatar opens the author's profile, the reply icon reports to the hosting Context through
 * OnReplyListener, and the label POSTs for another comment page. A fetched page is written into
 * the Floor's commentContent list, the list the row's FDCAdapter was constructed with, and that
 * adapter is then notified. The Context given to the constructor must implement OnReplyListener
 * before a reply icon is tapped.
 */
package com.elvomex.cyclingclub.fit;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.bean.Floor;
import com.elvomex.cyclingclub.bean.commentContent;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.LanguageSet;
import com.elvomex.cyclingclub.utils.TimeDiff;

import java.util.List;

public class FDGAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Not set in the constructor; it is cast from context on every reply click.
     */
    private OnReplyListener onReplyListener;
    private Context context;
    private List<Floor> data;
    private LayoutInflater inflater;
    /**
     * Replaced with a new HendLoder each time a row with a non-empty image is bound.
     */
    private HendLoder hLoder;
    /**
     * Holds only the FDCAdapter of the row bound most recently; each row's own adapter is also
     * stored in its cCount label tag, and that tagged one is what getMoreContent refreshes.
     */
    private FDCAdapter adapter;
    /**
     * Localized prefix and suffix around the floor number, read once in the constructor.
     */
    private String di;
    private String floor;

    public FDGAdapter(Context context, List<Floor> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        di = context.getResources().getString(R.string.di);
        floor = context.getResources().getString(R.string.floor);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row, so per-row data comes from the tags set in getView, not
        // from a position argument.
        switch (v.getId()) {
            case R.id.hend:
                // 查看楼主个人信息
                Intent intent = new Intent(context, InforActivity.class);
                // The tag is the User built from the row's Floor in getView.
                User user = (User) v.getTag();
                intent.putExtra("memberNo", user.memberNo);
                intent.putExtra("name", user.nickName);
                intent.putExtra("level", user.level);
                intent.putExtra("u_image", user.u_image);
                context.startActivity(intent);
                break;

            case R.id.cCount:
                // Tags hold the row position, the next page to request (1 after each bind) and the
                // row's FDCAdapter; the label itself is passed so the callback can update its
                // text.
                getMoreContent((Integer) v.getTag(R.id.add_img), (Integer) v.getTag(R.id.f_img), (BaseAdapter) v.getTag(R.id.f_listview),
                        (TextView) v);
                break;
            case R.id.reply:
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // 切换软键盘的显示状态
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Throws ClassCastException if the Context does not implement OnReplyListener.
                onReplyListener = (OnReplyListener) context;
                // Passes the displayed floor number (position + 2) and the floor id, both as
                // strings.
                onReplyListener.OnReply(v.getTag(R.layout.about_detailed_layout).toString(),
                        v.getTag(R.layout.all_tie).toString());
                break;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // floorId must be a numeric string or Long.parseLong throws; this id is also the floorId
        // sent by getMoreContent.
        return Long.parseLong(data.get(position).floorId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DGViewHolder holder = null;
        // Recycled rows reuse their holder, so every view state below is set on both branches to
        // clear what the previous row left.
        if (convertView == null) {
            holder = new DGViewHolder();
            convertView = inflater.inflate(R.layout.fit_detail_group, null);

            holder.hend = (ImageView) convertView.findViewById(R.id.hend);
            holder.nick = (TextView) convertView.findViewById(R.id.nick);
            holder.level = (TextView) convertView.findViewById(R.id.level);
            holder.reply = (ImageView) convertView.findViewById(R.id.reply);
            holder.louzhu = (ImageView) convertView.findViewById(R.id.louzhu);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.floor_count = (TextView) convertView.findViewById(R.id.floor_count);
            holder.child = (ListView) convertView.findViewById(R.id.child);
            holder.line = (TextView) convertView.findViewById(R.id.line);
            holder.cCount = (TextView) convertView.findViewById(R.id.cCount);

            convertView.setTag(holder);
        } else {
            holder = (DGViewHolder) convertView.getTag();
        }
        Floor f = data.get(position);
        // 绑定显示
        holder.nick.setText(data.get(position).memberName);
        holder.level.setText("LV." + data.get(position).level);

        if (LanguageSet.isZh(context)) {
            // Position 0 shows floor number 2; Chinese text joins prefix, number and suffix
            // without spaces, other languages with spaces.
            holder.floor_count.setText(di + (position + 2) + floor);
        } else {
            holder.floor_count.setText(di + " " + (position + 2) + " " + floor);
        }
        holder.time.setText(TimeDiff.diff(data.get(position).floorTime, context));
        holder.content.setText(data.get(position).floorContent);

        // u_image must be non-null; an empty value resets the avatar to the default drawable so a
        // recycled row does not keep the previous image.
        if (!data.get(position).u_image.isEmpty()) {
            hLoder = new HendLoder(context);
            hLoder.display(holder.hend, data.get(position).u_image);
        } else {
            holder.hend.setImageResource(R.drawable.mine_avata);
        }
        User user = new User(f.memberNo, f.memberName, f.level, f.u_image);
        // 绑定数据
        holder.hend.setTag(user);
        // 设置监听
        holder.hend.setOnClickListener(this);
        // Only the exact value "1" shows the host badge.
        if (data.get(position).isFloorHost.equals("1")) {
            holder.louzhu.setVisibility(View.VISIBLE);
        } else {
            holder.louzhu.setVisibility(View.GONE);
        }

        // Layout ids are used as unique tag keys; the stored number matches the floor label for
        // the same row.
        holder.reply.setTag(R.layout.about_detailed_layout, position + 2);
        holder.reply.setTag(R.layout.all_tie, getItemId(position));
        holder.reply.setOnClickListener(this);

        // The FDCAdapter is given this Floor's commentContent list, the list getMoreContent later
        // clears or extends.
        adapter = new FDCAdapter(context, data.get(position).commentContent);
        Log.e("FitDetailActivity", data.get(position).commentContent.size() + "");
        // cCount is the server's total comment count as a string; a non-numeric value throws
        // NumberFormatException.
        int cCount = Integer.parseInt(data.get(position).cCount);
        // The divider under the content shows only when the floor has at least one comment.
        if (cCount>0){
            holder.line.setVisibility(View.VISIBLE);
        }else{
            holder.line.setVisibility(View.GONE);
        }
        // Example: cCount 8 with 3 comments loaded shows 5 remaining; the page tag is reset to 1
        // on each bind.
        if (cCount > data.get(position).commentContent.size()) {
            holder.cCount.setText("还有" + (cCount - data.get(position).commentContent.size()) + "条回复...");
            holder.cCount.setOnClickListener(this);
            holder.cCount.setVisibility(View.VISIBLE);
            holder.cCount.setTag(R.id.add_img, position);
            holder.cCount.setTag(R.id.f_img, 1);
            holder.cCount.setTag(R.id.f_listview, adapter);

        } else {
            holder.cCount.setVisibility(View.GONE);
        }
        holder.child.setAdapter(adapter);
        return convertView;
    }

    //加载更多
    private void getMoreContent(final int position, final int pageNow, final BaseAdapter adapter, final TextView v) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("floorId", getItemId(position) + "");
        params.addBodyParameter("pageNow", pageNow + "");
        HttpUtils httpUtil = new HttpUtils();

        httpUtil.send(HttpRequest.HttpMethod.POST, Common.url("http://203.0.113.1:8888/bike/getAllComment.action"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // The page tag is left unchanged, so the next tap retries the same page.
                        Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        //新添加进来的评论列表
                        String result = arg0.result;

                        List<commentContent> comment = new Gson().fromJson(result, new TypeToken<List<commentContent>>() {
                        }.getType());


                        // 如果是首次，则先清空再加数据，否则直接加数据
                        if (pageNow == 1) {
                            data.get(position).commentContent.clear();
                        }
                        data.get(position).commentContent.addAll(comment);

                        //设置最新的页数
                        v.setTag(R.id.f_img, pageNow + 1);
                        int cCount = Integer.parseInt(data.get(position).cCount);
                        // Assumes 20 comments per page; with cCount 45 the label reads 25 after
                        // page 1 and 5 after page 2, and page 3 hides it.
                        if (cCount > pageNow * 20) {
                            v.setText("还有" + (cCount - pageNow * 20) + "条回复...");
                        } else {
                            v.setVisibility(View.GONE);
                        }
                        // Refreshes only this row's inner list; the outer adapter is not notified.
                        adapter.notifyDataSetChanged();
                        Toast.makeText(context, "加载成功", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    //回复
    public interface OnReplyListener {
        /**
         * count receives the floor number and id the floor id, both from the reply icon's tags.
         */
        void OnReply(String count, String id);
    }

}
