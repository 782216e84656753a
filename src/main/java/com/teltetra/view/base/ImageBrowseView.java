/*
 * Builds a full-screen image pager with a row of indicator dots along the bottom, filled from a
 * resource-id array or a string array chosen by a type code. Callers set loop mode, dot drawable,
 * selected image, a trailing navigation view or button and a click listener, then call loadData.
 * loadData counts the images and has refreshPages rebuild the dots and pages. Most settings are
 * read only while pages are built, so they must be set before that call. The package-private
 * fields are read by the page and click listeners, which turn pager positions back into image
 * indices.
 */
package com.teltetra.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltetra.adapter.ImageBrowsePagerAdapter;
import com.teltetra.common.utils.WindowUtils;
import com.teltetra.utils.ImageBrowseManageUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowseView extends RelativeLayout {

	ImageBrowsePagerAdapter pagerAdapter;
	/**
	 * Pages in pager order. The same list object is handed to the adapter at construction and is
	 * afterwards only cleared and refilled, never replaced.
	 */
	List pageViews;
	CustomViewPager viewPager;
 
	private ImageBrowseManageUtil imageManager;
	private LinearLayout indicatorLayout;
	/**
	 * -1 uses the platform radio-button drawables, 0 leaves dots blank, and any other value is a
	 * drawable whose selected state marks the current dot.
	 */
	private int markResId = -1;
	/**
	 * Image index to show after loading; 0 and -1 both select the first image.
	 */
	private int selectItem;
	private OnClickListener navigationListener;
	private NavigationButtonAttribute navigationButton;
	/**
	 * When set in non-loop mode, this view becomes one extra final page after the images.
	 */
	private View lastView;
	private Context context;
	
	/**
	 * Read by ImageBrowseClickListener. It is attached only to images built while it is non-null.
	 */
	ImageBrowseView_OnPageClickListener pagerClickListener;

	public ImageBrowseView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ImageBrowseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The dot row is added after the pager, so it
		// draws on top of its bottom edge.
		this.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		viewPager = new CustomViewPager(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
		viewPager.setLayoutParams(params);
		this.addView(viewPager);
		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
				-1, -2);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicatorParams.bottomMargin = WindowUtils.dip2px(context, 20);
		indicatorLayout.setLayoutParams(indicatorParams);
		this.addView(indicatorLayout);
		pageViews = new ArrayList();
		imageManager = new ImageBrowseManageUtil(context);
		// pageViews must exist before the adapter is built from it.
		pagerAdapter = new ImageBrowsePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ImageBrowsePageListener(this));
	}

	/**
	 * 更新指示器
	 * 
	 * @param selectIndex
	 */
	final void updateIndicator(int selectIndex) {
		// Only the dot whose index equals selectIndex is marked. An index outside the dot range
		// leaves every dot unmarked.
		int count = indicatorLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
			if (i == selectIndex) {
				if (markResId == -1) {
					imageView
							.setImageResource(android.R.drawable.radiobutton_on_background);
				} else if (markResId == 0) {
					imageView.setImageBitmap(null);
				} else {
					imageView.setSelected(true);
				}
			} else {
				if (markResId == -1) {
					imageView
							.setImageResource(android.R.drawable.radiobutton_off_background);
				} else if (markResId == 0) {
					imageView.setImageBitmap(null);
				} else {
					imageView.setSelected(false);
				}
			}
		}
	}

	/**
	 * 添加页面
	 * 
	 * @param position
	 *            当前索引
	 * @param size
	 *            页面总数
	 * @param type
	 *            加载图片类型，“1”：int 数组,"2"、"3"：字符串数组
	 * @param imageArray
	 *            图片集合
	 */
	private void addPage(int position, int size, String type, Object imageArray) {
		// Each page is a full-size RelativeLayout appended to pageViews. The caller's call order
		// therefore fixes pager order.
		RelativeLayout pageView = new RelativeLayout(context);
		pageView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		// 当添加的视图为导航页面，则直接添加该视图
		if (lastView != null && position == (size - 1)
				&& !pagerAdapter.isLoopSlide()) {
			if (lastView.getParent() != null) { // still on the page of an earlier loadData
				((ViewGroup) lastView.getParent()).removeView(lastView);
			}
			pageView.addView(lastView);
		} else {
			// Array indexing stays in range because the extra final position added for lastView is
			// taken by the branch above.
			ImageView imageView = new ImageView(context);
			imageView
					.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setId(100);
			// Without a page click listener, taps on images are not handled here.
			if (pagerClickListener != null) {
				imageView.setOnClickListener(new ImageBrowseClickListener(this));
			}
			pageView.addView(imageView);
			// 添加最后一页的按钮
			if (navigationListener != null && position == (size - 1)
					&& !pagerAdapter.isLoopSlide()) {
				Button button = new Button(context);
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
						-2, -2);
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				buttonParams.bottomMargin = WindowUtils.dip2px(context, 15);
				buttonParams.rightMargin = WindowUtils.dip2px(context, 10);
				button.setLayoutParams(buttonParams);
				button.setPadding(WindowUtils.dip2px(context, 15), 0,
						WindowUtils.dip2px(context, 15), 0);
				if (navigationButton != null) {
					button.setBackgroundResource(navigationButton.resId);
					button.setText(navigationButton.text);
				} else {
					// Default label used when setNavigationBtnAttribute was never called.
					button.setText("开始体验");
				}
				button.setOnClickListener(navigationListener);
				pageView.addView(button);
			}
			// 设置图片
			if (type.equals("1")) {
				int[] array = (int[]) imageArray;
				imageView.setTag(array[position] + "");
				imageManager.loadImage(imageView, type, array[position]);
			} else if (type.equals("2")) {
				String[] array = (String[]) imageArray;
				imageView.setTag(array[position]);
				imageManager.loadImage(imageView, type, array[position]);
			} else if (type.equals("3")) {
				String[] array = (String[]) imageArray;
				imageView.setTag(array[position]);
				imageManager.loadImage(imageView, type, array[position]);
			}
		}
		pageViews.add(pageView);
	}

	/**
	 * 刷新页面
	 */
	private void refreshPages(String type, Object imageArray, int pageSize) {
		// Dots and pages are cleared first, so a repeated loadData replaces the content instead of
		// appending to it.
		indicatorLayout.removeAllViews();
		pageViews.clear();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		// With lastView set there is one more page and one more dot than there are images. Loop mode
		// shows no lastView page.
		int markLength = pageSize;
		if (lastView != null && !pagerAdapter.isLoopSlide()) {
			markLength = markLength + 1;
		}
		// 添加小圆圈指示器
		for (int i = 0; i < markLength; i++) {
			ImageView imageView = new ImageView(context);
			if (markResId == -1) {
				imageView
						.setImageResource(android.R.drawable.radiobutton_off_background);
			} else if (markResId == 0) {
				imageView.setImageBitmap(null);
			} else {
				imageView.setImageResource(markResId);
			}
			imageView.setPadding(WindowUtils.dip2px(context, 2), 0,
					WindowUtils.dip2px(context, 2), 0);
			imageView.setLayoutParams(params);
			indicatorLayout.addView(imageView);
		}
		// Dots are marked before the pages exist. In loop mode the page listener marks them again
		// once a page is selected.
		updateIndicator(selectItem);
		// 添加轮播页面
		if (pagerAdapter.isLoopSlide()) {
			// In loop mode one extra page built from the last index goes before the real pages, and
			// one built from index 0 goes after them. For example, 3 images give 5 pages, with the
			// real ones at 1 to 3.
			addPage(markLength - 1, markLength, type, imageArray);
		}
		for (int i = 0; i < markLength; i++) {
			addPage(i, markLength, type, imageArray);
		}
		// 添加轮播页面
		if (pagerAdapter.isLoopSlide()) {
			addPage(0, markLength, type, imageArray);
		}
		// The adapter is told of the new list before a page is selected.
		pagerAdapter.notifyDataSetChanged();
		// 选择指定页面
		if (selectItem == 0 || selectItem == -1) {
			if (pagerAdapter.isLoopSlide()) {
				viewPager.setCurrentItem(1);
			} else {
				viewPager.setCurrentItem(0);
			}
		} else {
			if (pagerAdapter.isLoopSlide()) {
				viewPager.setCurrentItem(selectItem + 1);
			} else {
				viewPager.setCurrentItem(selectItem);
			}
		}
	}

	public void clearSpace() {
		this.imageManager.clearSpace();
	}

	public boolean isLoopSlide() {
		return this.pagerAdapter.isLoopSlide();
	}

	/**
	 * 加载数据
	 * 
	 * @param type
	 * @param imageArray
	 */
	public void loadData(String type, Object imageArray) {
		// An unknown type gives size 0, which builds no image pages.
		int size = 0;
		if (type.equals("1")) {
			int[] array = (int[]) imageArray;
			size = array.length;
		} else if (type.equals("2")) {
			String[] array = (String[]) imageArray;
			size = array.length;
		} else if (type.equals("3")) {
			String[] array = (String[]) imageArray;
			size = array.length;
		}
		refreshPages(type, imageArray, size);
	}

	public void loadData(String type, Object imageArray, boolean isLoopSlide) {
		// Loop mode must be set before refreshPages, which reads it to count and place pages.
		setLoopSlide(isLoopSlide);
		int pageSize = 0;
		if (type.equals("1")) {
			int[] array = (int[]) imageArray;
			pageSize = array.length;
		} else if (type.equals("2")) {
			String[] array = (String[]) imageArray;
			pageSize = array.length;
		} else if (type.equals("3")) {
			String[] array = (String[]) imageArray;
			pageSize = array.length;
		}
		refreshPages(type, imageArray, pageSize);
	}

	public void setImgPath(String imgPath) {
		imageManager.setImgPath(imgPath);
	}

	public void setIsSlide(boolean isSlide) {
		if (viewPager != null) {
			viewPager.setIsSlide(isSlide);
		}
	}

	/**
	 * 设置是否支持轮播
	 * 
	 * @param isLoopSlide
	 */
	public void setLoopSlide(boolean isLoopSlide) {
		// In loop mode, bitmaps reported by the loader are forwarded to the adapter through
		// LoopImageLoadCallback. Otherwise no callback is kept.
		pagerAdapter.setLoopSlide(isLoopSlide);
		if (isLoopSlide) {
			imageManager.setLoadingCallback(new LoopImageLoadCallback(this));
		} else {
			imageManager.setLoadingCallback(null);
		}
	}

	/**
	 * 设置小圆圈
	 * 
	 * @param markResId
	 */
	public void setMarkResId(int markResId) {
		this.markResId = markResId;
	}

	/**
	 * 设置导航按钮
	 * 
	 * @param text
	 *            显示的文字
	 * @param resId
	 *            资源Id
	 */
	public void setNavigationBtnAttribute(String text, int resId) {
		// A new attribute object replaces any earlier one and is read when the last page's button
		// is built.
		navigationButton = new NavigationButtonAttribute(this);
		navigationButton.text = text;
		navigationButton.resId = resId;
	}

	public void setNavigationLastView(View view) {
		lastView = view;
	}

	/**
	 * 设置导航点击监听器
	 * 
	 * @param listener
	 */
	public void setNavigationListener(OnClickListener listener) {
		this.navigationListener = listener;
	}

	public void setOnPagerClickListener(
			ImageBrowseView_OnPageClickListener ClickListener) {
		this.pagerClickListener = ClickListener;
	}

	/**
	 * 选中指定页面
	 * 
	 * @param selectItem
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
