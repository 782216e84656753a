/*
 * Hosts a two-page ViewPager whose pages come from a fixed fragment array through the child
 * fragment manager, so they nest inside this fragment. Two arrow images, left and right, each
 * switch to the other page. Page changes keep only one arrow visible and send a broadcast: "back"
 * for page 0 and "jishiben" for page 1.
 */
package com.elvomex.cyclingclub.sport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.R;

public class SportFragment extends BaseFragment {
	private ViewPager paper;
	private FragmentManager fm;
	private ImageView right,left;
	/**
	 * labels[0] is the left arrow and labels[1] the right one, and each index is handed to its
	 * click listener as the position.
	 */
	private ImageView[] labels = new ImageView[2];
	
	//新建一个fragment数组，记录要显示的几个fragment类
	private Fragment[] fragments = {
			new FestivalOfSportActivity(),
			new SummarizingActivity()
		};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * fm must be set here, before onCreateView passes it to the adapter.
	 */
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		/**
		 * 事务嵌套时，
		 * getChildFragmentManager便是获取子Fragment的FragmentManager。
		 */
		fm = getChildFragmentManager();
		Log.e("onCreate()", "111");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.sport, null);
		labels[0] = (ImageView)v.findViewById(R.id.left);
		labels[1] = (ImageView)v.findViewById(R.id.right);
		paper=(ViewPager)v.findViewById(R.id.viewpager);
		paper.setOnPageChangeListener(new OnPageChangeAdapter());
		paper.setAdapter(new GroupAdapter(fm));
		addListener();
		return v;
	}
	
	private void addListener(){
		for (int i=0; i < labels.length ; i++) {
			labels[i].setOnClickListener(new OnChangePageListener(i));
			
		}
	}

	//fragment页适配器
	class GroupAdapter extends FragmentPagerAdapter {
			
			public GroupAdapter(FragmentManager fm) {
				super(fm);
				
			}

			/**
			 * Returns the prebuilt instance for the page, so the array order fixes which fragment
			 * is page 0 and which is page 1.
			 */
			@Override
			public Fragment getItem(int arg0) {
				return fragments[arg0]; //可以显示的fragment
			}

			@Override
			public int getCount() {
				return fragments.length; //可以显示的fragment的个数
			}

	}
	
	//页面切换监听
	class OnPageChangeAdapter implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			
			//arg0为选中页的下标
			switch(arg0){
			// Only pages 0 and 1 exist, so these two cases cover every selection.
			case 0:
				labels[0].setVisibility(View.VISIBLE);
				labels[1].setVisibility(View.GONE);
				getActivity().sendBroadcast(new Intent("back"));
				break;
			case 1:
				labels[0].setVisibility(View.GONE);
				labels[1].setVisibility(View.VISIBLE);
				getActivity().sendBroadcast(new Intent("jishiben"));
				break;
			}
			
		}
	}
	
	/**
	 * The left arrow (position 0) moves to page 0 + 1 = 1, and the right arrow (position 1) moves
	 * to 1 - 1 = 0. The arrows are swapped here directly, and onPageSelected sets the same state
	 * once the page changes.
	 */
	class OnChangePageListener implements View.OnClickListener {
		private int position;
		
		public OnChangePageListener(int position){
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.left ://左边按钮，切换到paper页的第2页
				labels[0].setVisibility(View.GONE);
				labels[1].setVisibility(View.VISIBLE);
				paper.setCurrentItem(position+1); //将paper的当前页标为下一页，即第2页
				break;
			case R.id.right ://右边按钮，切换到paper页的第1页
				labels[0].setVisibility(View.VISIBLE);
				labels[1].setVisibility(View.GONE);
				paper.setCurrentItem(position-1);
				break;
			}
			
		}
	}

}
