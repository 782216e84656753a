/*
 * Shows a swipeable gallery of the images passed in the starting Intent and returns the life-photo
 * list to the caller. onCreate reads the "Action" extra. For "life_photo", the entries are maps
 * holding flag, path and photoid, and addView builds the pages; any other action is treated as a
 * list of file paths for addView1. The shown page is mirrored into flag, which the delete button
 * uses to choose the photo to remove on the server. callbackByExchange then drops that entry and
 * rebuilds the pages.
 */
package com.elvomex.cyclingclub.personalcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.adapter.NaviagtionPagerAdapter;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.utils.ImageUtils;
import com.elvomex.cylingclub.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 浏览图片
 */
public class SoundImageActivity extends BaseActivity {
	private TextView number_textview;
	private Button back_btn;
	private Button delete_image_btn;
	private ViewPager look_image_viewpager;
	private NaviagtionPagerAdapter pageAdapter;
	private List<View> listview;
	private ImageView item_imageview;
	private ImageSpecialLoader imageLoader;//使用的是根据图片大小来实时显示
	public static ArrayList<Bitmap> listbitmap;//列表
	public static ArrayList<String> listUrl;//列表
	private ArrayList<HashMap<String, String>> picList;// 图片列表
	private ArrayList<String> noteList;//笔记图片
	/**
	 * Position of the page on screen. It starts at the "index" extra, follows every
	 * onPageSelected, and is the picList position used for deletion.
	 */
	private int flag=0;
	private int index;
	private String Action;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_image_layout);
		number_textview=(TextView) this.findViewById(R.id.number_textview);
		back_btn=(Button) this.findViewById(R.id.back_btn);
		delete_image_btn=(Button) this.findViewById(R.id.delete_image_btn);
		look_image_viewpager=(ViewPager) this.findViewById(R.id.look_image_viewpager);
		//創建的imageLoader
		imageLoader=new ImageSpecialLoader(this,CyclingClubApplication.getImgPath(2));
		listview=new ArrayList<View>();
		listbitmap=new ArrayList<Bitmap>();
		listUrl = new ArrayList<String>();
		picList = new ArrayList<HashMap<String, String>>();
		noteList = new ArrayList<String>();
		Intent intent=getIntent();
		Action=intent.getStringExtra("Action");
		if (Action.equals("life_photo")) {// 生活照片
			picList = (ArrayList<HashMap<String, String>>) (intent.getSerializableExtra("listImage"));
			// When the extra is missing, this defaults to 1, the second picture. The counter shows
			// index + 1, so index 0 with three pictures reads "1/3".
			index=intent.getIntExtra("index",1);
			// addView replaces this adapter with a new one over the same listview, so this
			// instance is never set on the pager.
			pageAdapter=new NaviagtionPagerAdapter(listview);
			//按钮的事件处理
			back_btn.setOnClickListener(new mOnClickListener());
			delete_image_btn.setOnClickListener(new mOnClickListener());
			addView(picList);
			look_image_viewpager.getChildCount();
			number_textview.setText((index + 1) + "/" + picList.size());
			// This comes after addView because the adapter must already hold the pages for the
			// position to take effect.
			look_image_viewpager.setCurrentItem(index);
			flag=index;
			look_image_viewpager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(final int position) {
							flag = position;
							look_image_viewpager.getChildCount();
							number_textview.setText((position + 1) + "/" + picList.size());
						}

						@Override
						public void onPageScrolled(final int arg0, final float arg1,
								final int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(final int arg0) {
						}
					});
			
		}else{// 心情笔记照片
			noteList = (ArrayList<String>) (intent.getSerializableExtra("listImage"));
			index=intent.getIntExtra("index",1);
			pageAdapter=new NaviagtionPagerAdapter(listview);
			//按钮的事件处理
			back_btn.setOnClickListener(new mOnClickListener());
			delete_image_btn.setOnClickListener(new mOnClickListener());
			addView1(noteList);
			look_image_viewpager.getChildCount();
			number_textview.setText((index + 1) + "/" + noteList.size());
			look_image_viewpager.setCurrentItem(index);
			flag=index;
			look_image_viewpager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(final int position) {
							flag = position;
							look_image_viewpager.getChildCount();
							number_textview.setText((position + 1) + "/" + noteList.size());
						}

						@Override
						public void onPageScrolled(final int arg0, final float arg1,
								final int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(final int arg0) {
						}
					});
		}
		
	}
	/**
	 * 添加数据
	 */
	 private void addView1(ArrayList<String> urlist){
		// Empties the shared page list and the pager children, so a rebuild after a delete starts
		// from zero pages and no stale view remains.
		listview.clear();
		look_image_viewpager.removeAllViews();
		pageAdapter=new NaviagtionPagerAdapter(listview);
		if (urlist != null) {
			for (int i=0;i<urlist.size();i++) {
				View view=LayoutInflater.from(this).inflate(R.layout.sound_detail_item, null);
				item_imageview=(ImageView) view.findViewById(R.id.item_imageview);
				// Every note entry is a local file path, decoded with 720 by 1280 passed as the
				// target size.
				Bitmap bitmap=ImageUtils.getImageThumbnail(urlist.get(i), 720, 1280);
				item_imageview.setImageBitmap(bitmap);
				listview.add(view);
			}
		}
		pageAdapter.setmListViews(listview);
		look_image_viewpager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged();
	}
	/**
	 * 添加数据
	 */
	 private void addView(ArrayList<HashMap<String, String>> urlist){
		listview.clear();
		look_image_viewpager.removeAllViews();
		pageAdapter=new NaviagtionPagerAdapter(listview);
		if (urlist != null) {
			for (int i=0;i<urlist.size();i++) {
				View view=LayoutInflater.from(this).inflate(R.layout.sound_detail_item, null);
				item_imageview=(ImageView) view.findViewById(R.id.item_imageview);
				// Flag "1" marks a local file decoded here and now. Flag "2" marks a remote
				// address handed to imageLoader along with the page index. Any other value leaves
				// the image empty, but the page is still added, so the page count always equals
				// picList.size() and stays aligned with flag.
				if (urlist.get(i).get("flag").equals("1")) {
					Bitmap bitmap=ImageUtils.getImageThumbnail(urlist.get(i).get("path"), 720, 1280);
					item_imageview.setImageBitmap(bitmap);
				}else if(urlist.get(i).get("flag").equals("2")){
					String imageUrl=urlist.get(i).get("path");
					imageLoader.loadImage(i, item_imageview, 720, 1280, imageUrl);
				}
				listview.add(view);
			}
		}
		// Unlike addView1, there is no setmListViews call here, because the new adapter was
		// constructed over listview itself.
		look_image_viewpager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged();
	}
	 //按钮的添加处理
	 private class mOnClickListener implements
		View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The caller reads the list back under "listImag". The back key and deleting the
				// last photo return the same key with result code 5.
				bundle.putSerializable("listImag",
						picList);
				intent.putExtras(bundle);
				setResult(5, intent);
				finish();
				break;
				
			case R.id.delete_image_btn:
				if(Action.equals("life_photo")){//若是生活照片才可可以删除照片
					// The size check stops a delete request from being sent for an empty list.
					if (picList.size()>0) {
						editImage();
					}
				}
				else{
					ToastUtils.showTextToast(SoundImageActivity.this, "心情笔记图片不可删除！");
				}
				break;
			default:
				break;

			}
		}
	}
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gives the same result as the back button. Returning false after finish()
		// keeps the default back handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				//返回参数并且标志为5
				Intent intent1 = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("listImag",
						picList);
				intent1.putExtras(bundle1);
				setResult(5, intent1);
				finish();
				return false;
			
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	 //删除图片
	 private void editImage(){
		 try {
			// Builds an "editImage" request with the member number, action "del" and the photoid
			// at position flag. connectService sends it, and the reply is matched by that service
			// name in callbackByExchange.
			Uoi uoi=new Uoi("editImage");
			uoi.set("MEMBERNO", User.getUser().getMember_no());
			uoi.set("action", "del");
			uoi.set("PHOTOID", picList.get(flag).get("photoid"));
			ExchangeProxyEty e = new ExchangeProxyEty();
			e.iExchangeMode = 1;
			e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
			e.sExchangeEncoding = "UTF-8";
			uoi.exchangeProxyEty = e;
			ServicesBase.connectService(SoundImageActivity.this,uoi,true);
		}  catch (JException e) {
			e.printStackTrace();
		}
	 }
	 @Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// A positive iCode counts as success; any other reply leaves the list untouched.
		if (uoi != null && uoo.iCode > 0) {
			if (uoi.sService.equals("editImage")) {
				//删除成功 更新删除索引，更新数据源
				picList.remove(flag);
				pageAdapter.notifyDataSetChanged();
				addView(picList);
				flag = 0;
				number_textview.setText((flag + 1) + "/" + picList.size());
				// Deleting the last photo closes the gallery with the now-empty list, just as the
				// back button would.
				if (picList.size()==0) {//若是图片个数为0时 返回
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("listImag",
							picList);
					intent.putExtras(bundle);
					setResult(5, intent);
					finish();
				}
			}
		}
	}
}
