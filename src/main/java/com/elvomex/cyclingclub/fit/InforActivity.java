/*
 * Shows one member's profile page with two tabbed fragment pages below a header. onCreate reads
 * memberNo, name, level and u_image from the launching Intent and gives both fragments the same
 * memberNo. initView must run before initData, since initData writes into the views and uses the
 * getter that initView looks up. Tab taps call setCurrentItem and so reach the same onPageSelected
 * callback as a swipe. That callback recolours the labels and slides the underline by half the
 * screen width per page.
 */
package com.elvomex.cyclingclub.fit;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.UserInfoGetter;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.LanguageSet;
import com.elvomex.cyclingclub.utils.SpellHelper;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class InforActivity extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager paper;
	private TextView line, level, titile, nick,address;
	/**
	 * X offset in pixels where the underline's last animation ended; the next animation starts
	 * from here.
	 */
	private int prePos;
	/**
	 * Half the screen width; with two tabs, page N's underline sits at N times this value.
	 */
	private int lineLength;
	private ImageView back,hend;
	private UserInfoGetter getter;
	// 两个标签的TextView数组
	private TextView labels[] = new TextView[2];
	// 两个fragment
	private Fragment fragments[] = {
			new UserInforFragment(), new UserFitFragment() };
	/**
	 * levels starts as an empty string, so without a level extra the label shows levelText alone.
	 */
	private String memberNo,name,levels="",u_image,levelText;
	private HendLoder hLoder;

	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fit_uinfo);
		// Each extra is copied only when present; a missing one leaves its field at its initial
		// value (null, or the empty string for levels).
		Bundle b=getIntent().getExtras();
		if(b.getString("memberNo")!=null)
		{
			memberNo=b.getString("memberNo");
		}
		if(b.getString("name")!=null)
		{
			name=b.getString("name");
		}
		if(b.getString("level")!=null)
		{
			levels=b.getString("level");
		}
		if(b.getString("u_image")!=null)
		{
			u_image=b.getString("u_image");
		}
		// One shared Bundle holding only memberNo is given to both fragments, before the adapter
		// is set and can add them.
		Bundle b2=new Bundle();
		b2.putString("memberNo", memberNo);
		fragments[1].setArguments(b2);
		fragments[0].setArguments(b2);
		initView();
		initData();
		back.setOnClickListener(this);
		paper.setOnPageChangeListener(new OnPageChangeAdapter());
		// 设置Adapter
		paper.setAdapter(new GroupAdapter(getSupportFragmentManager()));
		// 获取屏幕宽度的一半
		lineLength = getScreenWidth() / 2;
		addListener();
	}

	void initView() {
		levelText=getResources().getString(R.string.level);
		paper = (ViewPager) findViewById(R.id.viewpager);
		line = (TextView) findViewById(R.id.line);
		labels[0] = (TextView) findViewById(R.id.all);
		labels[1] = (TextView) findViewById(R.id.jh);
		back=(ImageView)findViewById(R.id.back);
		hend=(ImageView)findViewById(R.id.hend);
		titile=(TextView)findViewById(R.id.titile);
		nick=(TextView)findViewById(R.id.nick);
		level=(TextView)findViewById(R.id.level);
		address=(TextView)findViewById(R.id.address);
		getter = EaseImageUtils.getUserImageGetter();
	}

	private void initData()
	{
		// Falls back to the raw memberNo when EaseImageUtils supplies no UserInfoGetter.
		String userName = memberNo;
		if (getter != null)
		{
			userName = getter.getUserNickName(memberNo);
		}
		// A name from the Intent wins over the getter's nickname; without one, the title takes the
		// Chinese suffix in every language.
		if(name!=null)
		{
			nick.setText(name);
			if(LanguageSet.isZh(getApplicationContext()))
			{
			titile.setText(name+"的个人主页");	
			}else
			{
				// In non-Chinese locales the name goes through SpellHelper.getUpEname before the
				// English suffix is added.
				String s=null;
				try {
					s=SpellHelper.getUpEname(name);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
				titile.setText(s+"'s personal homepage");	
			}
		}else
		{
		nick.setText(userName);
		titile.setText(userName+"的个人主页");
		}
		if(levels!=null)
		{
			level.setText(levelText+levels);
		}else
		{
			levels="10";
			level.setText(levelText+levels);
		}
		// The avatar uses u_image from the Intent when given; otherwise the getter's image for
		// memberNo, if any, goes to EaseUserUtils.
		hLoder = new HendLoder(InforActivity.this);
		if(u_image!=null)
		{
			hLoder.display(hend, u_image);	
		}else
		{
			if(getter != null)
			{
				u_image = getter.getUserImg(memberNo);
			}
			EaseUserUtils.setUserAvatar(InforActivity.this, memberNo, u_image, hend);
		}

	}
	/**
	 * Each label gets a listener bound to its own index, so tapping label i selects page i.
	 */
	private void addListener() {
		for (int i = 0; i < labels.length; i++)
			labels[i].setOnClickListener(new OnChangePageListener(i));
	}

	// ViewPager的适配器
	class GroupAdapter extends FragmentPagerAdapter {

		public GroupAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Pages are the prebuilt fragments array, so the same two fragment objects are returned
		 * each time.
		 */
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

	// ViewPager页面的侦听
	class OnPageChangeAdapter implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Greys every label, then highlights the selected one in n_main.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < labels.length; i++) {
				labels[i].setTextColor(Color.GRAY);
			}
			labels[position].setTextColor(getResources().getColor(R.color.n_main));

			// Example: on a 1080-pixel-wide screen lineLength is 540, so page 1 animates from 0 to
			// 540 and returning to page 0 from 540 to 0.
			int curPos = position * lineLength;
			/*
			 * 实现一个水平动画 fromXDelta是起始位置 toXDelta是结束位置
			 * fromYDelta是动画执行时Y轴的起始位置 toYDelta是动画执行时Y轴的结束位置
			 */
			TranslateAnimation ani = new TranslateAnimation(prePos, curPos,
					0, 0);
			ani.setDuration(200);
			// setFillAfter keeps the line drawn at the end offset without moving the view, which
			// is why prePos has to remember it.
			ani.setFillAfter(true);
			// 通过加速插值器实现加速运动
			ani.setInterpolator(new AccelerateInterpolator());

			line.startAnimation(ani);
			prePos = curPos;
		}

	}
	/**
	 * Only the back button is registered here; it closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}


}
