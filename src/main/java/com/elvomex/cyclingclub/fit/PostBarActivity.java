/*
 * Hosts a two-tab screen whose ViewPager pages are a TaFragment1 and a RunFragment, with a sliding
 * underline and a write button. onCreate binds the views, sets the page listener and adapter, then
 * wires the label clicks. Label taps and swipes therefore both reach onPageSelected. That callback
 * records the page in selectedTab, which the write button forwards to FPostActivity.
 */
package com.elvomex.cyclingclub.fit;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;

@SuppressLint("ResourceAsColor")
public class PostBarActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager paper;
	private TextView line;
	/**
	 * X offset in pixels where the underline's last animation ended; each new animation starts
	 * from it.
	 */
	private int prePos;
	/**
	 * Half the screen width, since the two tabs each take one half.
	 */
	private int lineLength;
	private ObjectAnimator animator;
	private ImageView writeButton,back;
	/**
	 * The instance initializer fills the array at construction, so the adapter always hands out
	 * these same two fragment objects.
	 */
	private Fragment fragments[] = new Fragment[2];
	{
		fragments[0] = new TaFragment1();
		fragments[1] = new RunFragment();
	};
	// 两个标签的TextView数组
	private TextView labels[] = new TextView[2];
	private FragmentManager fm;

	private int getScreenWidth() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getSupportFragmentManager();
		setContentView(R.layout.fit_mian);
		line = (TextView) findViewById(R.id.line);
		labels[0] = (TextView) findViewById(R.id.all);
		labels[1] = (TextView) findViewById(R.id.jh);
		writeButton=(ImageView)findViewById(R.id.xie);
		back=(ImageView)findViewById(R.id.tiebaback);
		paper = (ViewPager) findViewById(R.id.viewpager);
		// 设置ViewPager页面侦听器
		paper.setOnPageChangeListener(new OnPageChangeAdapter());
		// 设置Adapter
		paper.setAdapter(new GroupAdapter(fm));
		// 获取屏幕宽度的一半
		lineLength = getScreenWidth() / 2;
		addListener();
		writeButton.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	void initView(View v) {
		line = (TextView) v.findViewById(R.id.line);
		labels[0] = (TextView) v.findViewById(R.id.all);
		labels[1] = (TextView) v.findViewById(R.id.jh);
		writeButton=(ImageView)v.findViewById(R.id.xie);
	}
	/**
	 * Binds each label to its own index, so tapping label i selects page i.
	 */
	private void addListener() {
		for (int i = 0; i < labels.length; i++)
			labels[i].setOnClickListener(new OnChangePageListener(i));
	}

	// ViewPager的适配器
	class GroupAdapter extends FragmentPagerAdapter {

		/**
		 * Uses the FragmentManager taken from getSupportFragmentManager in onCreate.
		 */
		public GroupAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

	}

	// 标签的点击事件侦听
	class OnChangePageListener implements View.OnClickListener {
		private int position;

		public OnChangePageListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			paper.setCurrentItem(position);
		}

	}

	// 当前选中的页面
	int selectedTab = 0;

	// ViewPager页面的侦听
	class OnPageChangeAdapter implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// selectedTab starts at 0 and is written only here, so it follows the last page the
			// pager reported.
			selectedTab = position;
			for (int i = 0; i < labels.length; i++) {
				labels[i].setTextColor(Color.GRAY);
			}
			// The chosen label plays text_scale and the other plays text_scale1; position==0?1:0
			// picks that other index, relying on there being exactly two labels.
			Animation scaleAnim = AnimationUtils.loadAnimation(PostBarActivity.this, R.anim.text_scale);
			labels[position].startAnimation(scaleAnim);
			Animation scaleAnim1 = AnimationUtils.loadAnimation(PostBarActivity.this, R.anim.text_scale1);
			labels[position==0?1:0].startAnimation(scaleAnim1);
			// Greys both labels first, so only the selected one ends up holo_green_dark.
			labels[position].setTextColor(getResources().getColor(
					android.R.color.holo_green_dark));
			// 位移动画：从prePos到curPos
			int curPos = position * lineLength;
			/*
			 * 实现一个水平动画 fromXDelta是起始位置 toXDelta是结束位置
			 * fromYDelta是动画执行时Y轴的起始位置 toYDelta是动画执行时Y轴的结束位置
			 */
			TranslateAnimation ani = new TranslateAnimation(prePos, curPos,
					0, 0);
			ani.setDuration(200);
			// setFillAfter keeps the line drawn at its end offset, and prePos records that offset
			// for the next move.
			ani.setFillAfter(true);
			// 通过加速插值器实现加速运动
			ani.setInterpolator(new AccelerateInterpolator());

			line.startAnimation(ani);
			prePos = curPos;
		}

	}

	/**
	 * Back closes the screen; the write button opens FPostActivity with the current tab index (0
	 * or 1) as the "xuan" extra.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tiebaback:
			finish();
			break;
		case R.id.xie:
			Intent intent = new Intent(PostBarActivity.this, FPostActivity.class);
			intent.putExtra("xuan", selectedTab);
			startActivity(intent);
			break;
		}
	}
}
