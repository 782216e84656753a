/*
 * Lists search results as rows with an avatar, a name and a button that sends a friend request for
 * that user. Tapping the button calls addContact, which shows a progress dialog and runs the SDK
 * request on a new thread. That thread posts a success or error code to handler, which dismisses
 * the dialog and shows a toast with fixed text. The request message is loaded in getView, so a row
 * must have been inflated before addContact runs.
 */
package com.elvomex.imchat.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.User;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	Context context;
	List<User> userList;
	private static final int REQUEST_SUCCESS = 1;
	private static final int REQUEST_ERROR = 2;
	ProgressDialog progressDialog;

	private String requestError;
	private String sendingRequest;
	private String sendSuccess1;
	private String requestToAddFriends;
	public SearchResultAdapter(Context context, List<User> userList)
	{
		this.context = context;
		this.userList = userList;
		// This dialog is replaced by the one each addContact call creates before showing it.
		progressDialog = new ProgressDialog(context);
	}
	
	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			// These strings are loaded only when a new row view is inflated, not on recycled
			// binds.
			sendSuccess1 = context.getResources().getString(R.string.sendSuccess1);
			requestError = context.getResources().getString(R.string.requestError);
			sendingRequest = context.getResources().getString(R.string.sendingRequest);
			requestToAddFriends = context.getResources().getString(R.string.requestToAddFriends);
			convertView =  LayoutInflater.from(context).inflate(R.layout.search_result, null);
			viewHolder.headerImageView = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.searchname);
			viewHolder.searchBtn = (Button)convertView.findViewById(R.id.indicator);
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The member number is read at bind time, so the listener keeps the user this row was
		// bound to even if the list changes later.
		final String memberNo = userList.get(position).getMember_no();
		viewHolder.userName.setText(userList.get(position).getMember_name());
		EaseUserUtils.setUserAvatar(context, userList.get(position).getMember_no(), userList.get(position).getHead_pic(), viewHolder.headerImageView);
		// A new listener replaces the old one on every bind, so a recycled row sends the request
		// for the user it currently shows.
		viewHolder.searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			   addContact(memberNo);
			}
		});
		
		
		return convertView;
	}
	
	
	
	/**
	 * Bound to the Looper of the thread that constructs the adapter, which lets the dialog and
	 * toast calls run there rather than on the request thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case REQUEST_SUCCESS:
					progressDialog.dismiss();
					Toast.makeText(context, "发送请求成功，等待对方验证", Toast.LENGTH_LONG).show();
					break;
				case REQUEST_ERROR:
					progressDialog.dismiss();
					Toast.makeText(context, "请求错误，请检查网络", Toast.LENGTH_LONG).show();
					break;
			}
			
		}
	};
	
	/**
	 * The dialog blocks outside touches until a result arrives; any exception is printed and
	 * reported as REQUEST_ERROR.
	 */
	public void addContact(final String member_No)
	{
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(sendingRequest);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    EMClient.getInstance().contactManager().addContact(member_No, requestToAddFriends);
                    handler.sendEmptyMessage(REQUEST_SUCCESS);
                }catch (Exception e){
                    e.printStackTrace();
                	handler.sendEmptyMessage(REQUEST_ERROR);
                }
            }
        }).start();
	}
	
	
	/**
	 * Caches the row's views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		ImageView headerImageView;
		TextView userName;
		Button searchBtn;
	}
}
