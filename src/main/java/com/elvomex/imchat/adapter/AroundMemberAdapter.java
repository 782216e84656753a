/*
 * Shows a list of users as rows with an avatar, a name and an add button. Users already in the
 * contact list are marked as added and their button is disabled. Tapping the button calls
 * addContact, which shows a progress dialog and sends a friend request on a background thread.
 * That thread reports the outcome to handler, which dismisses the dialog and shows a toast on the
 * handler's own thread. The localized strings are loaded whenever a new row view is inflated, so
 * addContact and handler rely on getView having run first.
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
import com.elvomex.imchat.DemoHelper;

import java.util.List;

public class AroundMemberAdapter extends BaseAdapter{

	/**
	 * Read directly by getCount, getItem and getView; the adapter keeps the caller's list object,
	 * not a copy.
	 */
	public List<User> userList ;
	public Context context;
	/**
	 * Message codes the request thread sends to handler.
	 */
	private static final int REQUEST_SUCCESS = 1;
	private static final int REQUEST_ERROR = 2;
	
	private String sendSuccess1;
	private String sendRequestFailed;
	/**
	 * Created anew by each addContact call; handler dismisses the most recently created one.
	 */
	private ProgressDialog progressDialog;
	private String add;
	private String alreadyAdded;
	private String sendingRequest;
	private String requestToAddFriends;

	public AroundMemberAdapter(Context context, List<User> userList)
	{
		this.context = context;
		this.userList = userList;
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
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder myViewHolder;
		// Strings are fetched here, before any button exists to click, so they are set by the time
		// addContact or handler reads them.
		if(convertView == null)
		{
			myViewHolder = new ViewHolder();
			sendSuccess1 = context.getResources().getString(R.string.sendSuccess1);
			sendRequestFailed = context.getResources().getString(R.string.sendRequestFailed);
			add = context.getResources().getString(R.string.add);
			alreadyAdded = context.getResources().getString(R.string.alreadyAdded);
			sendingRequest = context.getResources().getString(R.string.sendingRequest);
			requestToAddFriends = context.getResources().getString(R.string.requestToAddFriends);
			convertView =  LayoutInflater.from(context).inflate(R.layout.around_people, null);
			
			myViewHolder.aroundAvater = (ImageView) convertView.findViewById(R.id.aroundAvater);
			myViewHolder.aroundName=  (TextView) convertView.findViewById(R.id.aroundName);
			myViewHolder.aroundBtn=  (Button) convertView.findViewById(R.id.aroundBtn);
			
			convertView.setTag(myViewHolder);
			
		}else
		{
			myViewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		EaseUserUtils.setUserAvatar(context, userList.get(position).getMember_no(), userList.get(position).getHead_pic() , myViewHolder.aroundAvater);
		
		// Text and enabled state are reset on every bind because a recycled row may still show
		// another user's disabled "already added" state.
		myViewHolder.aroundBtn.setText(add);
		myViewHolder.aroundBtn.setEnabled(true);
		
		myViewHolder.aroundName.setText(userList.get(position).getMember_name());
		// Contacts are keyed by member number; a match switches the button to alreadyAdded and
		// leaves it disabled.
		if(DemoHelper.getInstance().getContactList().containsKey(userList.get(position).getMember_no()))
		{
			myViewHolder.aroundBtn.setText(alreadyAdded);
			myViewHolder.aroundBtn.setEnabled(false);
		}
		// The listener captures only the index, and reads the member number from userList at click
		// time, so it uses whichever user is at that index then.
		final int p = position;
		final ViewHolder myViewHolder2 = myViewHolder;
		myViewHolder.aroundBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    addContact(userList.get(p).getMember_no(), myViewHolder2);
			}
		});
		
		
		return convertView;
	} 
	
	/**
	 * A Handler built without a Looper binds to the thread that constructs the adapter, which must
	 * have one (normally the UI thread), so dismissing the dialog and showing the toast happen
	 * there.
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
					Toast.makeText(context, sendSuccess1, Toast.LENGTH_SHORT).show();
					break;
				case REQUEST_ERROR:
					progressDialog.dismiss();
					Toast.makeText(context, sendRequestFailed, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	/**
	 * The dialog cannot be dismissed by touching outside it, so it stays up until handler receives
	 * a result code.
	 */
	public void addContact(final String member_No, final ViewHolder viewholder)
	{
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(sendingRequest);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Runs off the calling thread because this SDK call blocks until the server
                    // answers; any exception it throws becomes REQUEST_ERROR.
                    EMClient.getInstance().contactManager().addContact(member_No, requestToAddFriends);
                    handler.sendEmptyMessage(REQUEST_SUCCESS);
                }catch (Exception e){
                	handler.sendEmptyMessage(REQUEST_ERROR);
                }
            }
        }).start();
	}

	
	/**
	 * Caches the three row views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		ImageView aroundAvater;
		TextView aroundName;
		Button aroundBtn;
	}
}
