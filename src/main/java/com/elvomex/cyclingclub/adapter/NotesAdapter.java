/*
 * Shows a list of note entries. Each row has a timestamp, mood text, an address and up to nine
 * image thumbnails. getView fills a recycled row through a Holder. Tapping a thumbnail opens
 * SoundImageActivity on that note's images, and tapping the option button gives the row's position
 * to one shared NotePopupWindow and shows it under the button. The popup, the date formatter and
 * the Calendar are built once in the constructor and reused for every row, so binding must stay on
 * one thread. Callers replace the data with setData and close the popup with closePop.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.personalcenter.SoundImageActivity;
import com.elvomex.cyclingclub.utils.ImageUtils;
import com.elvomex.cyclingclub.view.base.NotePopupWindow;
import com.elvomex.cylingclub.model.NotesBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NotesAdapter extends BaseAdapter{

	private ArrayList<NotesBean>mList;
	private Context mContext;
	private OnClickListener mOnClickListener;
	private SimpleDateFormat dateFormat;
	private SQLService sqlService;
	private LayoutInflater cLayoutInflater;
	private Calendar calendar;
	private NotePopupWindow notePopupWindow;
	private int index;
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before any data arrives.
		return mList==null?0:mList.size();
	}
	/**
	 * The caller's listener is passed on to the NotePopupWindow built here. The option button uses
	 * the inner mOnClickListener class instead.
	 */
	public NotesAdapter(Context c,ArrayList<NotesBean>list,OnClickListener mOnClickListener){
		this.mContext = c;
		this.mList = list;
		this.mOnClickListener = mOnClickListener;
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.sqlService = SQLService.getInstance();
		this.cLayoutInflater = LayoutInflater.from(c);
		calendar = Calendar.getInstance();
		this.notePopupWindow = new NotePopupWindow(mContext, mOnClickListener);
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	int lastPosition ;
	@Override
	public View getView(final int position, View cView, ViewGroup parent) {
		Holder mHolder;
		// A new row looks up its child views once and caches them in a Holder stored as the tag. A
		// recycled row reads them back from the tag. Slots 0 to 8 of itemImage follow the 3x3 grid
		// ids row by row.
		if (cView==null) {
			mHolder = new Holder();
			mHolder.itemImage = new ImageView[9];
			cView = LayoutInflater.from(mContext).inflate(R.layout.item_note_recoud_layout, null);
			mHolder.title_date_rl = (RelativeLayout) cView.findViewById(R.id.title_date_rl);
			mHolder.option_btn = (Button) cView.findViewById(R.id.option_btn);
			mHolder.date_text = (TextView) cView.findViewById(R.id.date_text);
			mHolder.more_img = (ImageView) cView.findViewById(R.id.more_img);
			mHolder.time_text  = (TextView) cView.findViewById(R.id.time_text);
			mHolder.address_text = (TextView) cView.findViewById(R.id.address_text);
			mHolder.content_text = (TextView) cView.findViewById(R.id.content_text);
			mHolder.itemImage[0] = (ImageView) cView.findViewById(R.id.itemImage11);
			mHolder.itemImage[1] = (ImageView) cView.findViewById(R.id.itemImage12);
			mHolder.itemImage[2] = (ImageView) cView.findViewById(R.id.itemImage13);
			mHolder.itemImage[3] = (ImageView) cView.findViewById(R.id.itemImage21);
			mHolder.itemImage[4] = (ImageView) cView.findViewById(R.id.itemImage22);
			mHolder.itemImage[5] = (ImageView) cView.findViewById(R.id.itemImage23);
			mHolder.itemImage[6] = (ImageView) cView.findViewById(R.id.itemImage31);
			mHolder.itemImage[7] = (ImageView) cView.findViewById(R.id.itemImage32);
			mHolder.itemImage[8] = (ImageView) cView.findViewById(R.id.itemImage33);
			mHolder.item_ll = (LinearLayout) cView.findViewById(R.id.item_ll);
			cView.setTag(mHolder);
		}else {
			mHolder = (Holder) cView.getTag();
		}

		
		// The shared click handler can only learn the row from this tag. The tag is set again on
		// every bind because a recycled row moves between positions.
		mHolder.option_btn.setTag(position);
		mHolder.option_btn.setOnClickListener(new mOnClickListener());
		
		final NotesBean bean = mList.get(position);
		// getData holds epoch milliseconds as a string, and a non-numeric value makes
		// Long.parseLong throw. The shared calendar only turns that number into a Date.
		calendar.setTimeInMillis(Long.parseLong(bean.getData()));
		String date = dateFormat.format(calendar.getTime());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String nowTime = format.format(new Date());
		// The "yyyy-MM-dd HH:mm:ss" pattern always gives 19 characters. The first 10 are the day,
		// and substring(10, 19) is a space followed by the time. On today's date the row shows the
		// today label before the time; on any other date it shows the day, three spaces, then the
		// time.
		if (nowTime.equals(date.substring(0, 10))) {
			mHolder.date_text.setText("今天   "+date.substring(10, 19));
		}else {
			mHolder.date_text.setText(date.substring(0, 10)+"   "+date.substring(10, 19));
		}
		
		mHolder.content_text.setText(bean.getMood());
		mHolder.address_text.setText(bean.getAddress());
		// With no URIs the whole image block is hidden. Otherwise each slot is shown if a URI
		// exists at its index and hidden if not. Four URIs fill slots 0 to 3 and hide slots 4 to
		// 8, and URIs after the ninth are never shown.
		if (bean.getUriList()==null||bean.getUriList().size()==0) {
			mHolder.item_ll.setVisibility(View.GONE);
		}else {
			mHolder.item_ll.setVisibility(View.VISIBLE);
			for (int i = 0; i < mHolder.itemImage.length; i++) {
				if (i<bean.getUriList().size()) {
					mHolder.itemImage[i].setVisibility(View.VISIBLE);
					// Each thumbnail is decoded on every bind at 200 by 200. The slot index is
					// kept in the tag so the click handler knows which image was tapped.
					mHolder.itemImage[i].setImageBitmap(ImageUtils.getImageThumbnail(bean.getUriList().get(i), 200, 200));
					mHolder.itemImage[i].setTag(i);
					mHolder.itemImage[i].setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The viewer gets the whole URI list plus the index of the tapped
							// slot, so it receives every image of the note and knows which one was
							// picked.
							final Intent intent = new Intent(mContext, SoundImageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("listImage", bean.getUriList());
							bundle.putInt("index", (Integer)v.getTag());
							bundle.putString("Action", "note");
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					});
				}else {
					mHolder.itemImage[i].setVisibility(View.GONE);
				}
			}
		}
			
		return cView;
	}
	
	/**
	 * Only the list reference changes here. The caller must call notifyDataSetChanged to redraw
	 * the list.
	 */
	public void setData(ArrayList<NotesBean>noteList){
		this.mList = noteList ;
	}
	class Holder{
		RelativeLayout title_date_rl;
		Button option_btn;
		TextView date_text;
		ImageView more_img;
		TextView time_text,address_text;
		TextView content_text;
		ImageView itemImage[];
		LinearLayout item_ll;
	}
	/**
	 * Acts only on the option button. It reads the row position from the tag, gives that position
	 * to the popup, then shows the popup anchored below the button. Clicks on any other id are
	 * ignored.
	 */
	private class mOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.option_btn:
				int position = (Integer)v.getTag();
				notePopupWindow.setPosition(position);
				notePopupWindow.showAsDropDown(v);
				break;

			default:
				break;
			}
		}
		
	}
	public NotePopupWindow getNotePopupWindow() {
		return notePopupWindow;
	}
	public void setNotePopupWindow(NotePopupWindow notePopupWindow) {
		this.notePopupWindow = notePopupWindow;
	}
	/**
	 * The null check matters because setNotePopupWindow can set the popup to null.
	 */
	public void closePop(){
		if (notePopupWindow!=null) {
			notePopupWindow.dismiss();
		}
	}
}
