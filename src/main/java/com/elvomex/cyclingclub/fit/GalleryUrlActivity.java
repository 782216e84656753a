/*
 * Shows a swipeable full-screen gallery of the URLs in the "imgs" extra, opening at the index in
 * "pages" (default 0). Each page is a new ImageView stretched with FIT_XY and filled by
 * xUtilsImageLoader; destroyItem detaches pages the pager releases.
 */
package com.elvomex.cyclingclub.fit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.xUtilsImageLoader;

/**
 * Class Note 大图<br/>
 *
 */
public class GalleryUrlActivity extends Activity {
	
	private String[] imgs;
	private ViewPager mPager;
	private xUtilsImageLoader loder;
	// 圆点
	private ViewGroup dots;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fit_imageview);
		Intent intent = getIntent();
		imgs = intent.getStringArrayExtra("imgs");
		mPager = (ViewPager) findViewById(R.id.pager);
		loder = new xUtilsImageLoader(this);
		mPager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so identity
				// comparison is enough here.
				return view == object;
			}
			
			@Override
			public int getCount() {
				return imgs.length;
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView v = new ImageView(GalleryUrlActivity.this);
				v.setScaleType(ImageView.ScaleType.FIT_XY);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				container.addView(v, params);
				loder.display(v, imgs[position]);
				return v;
			}
			
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			};
		});
		// Called after setAdapter, so the pager already knows how many pages there are when it
		// jumps to the starting index.
		mPager.setCurrentItem(intent.getIntExtra("pages", 0));
		
	}

}
