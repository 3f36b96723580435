/*
 * Builds, in code, a full-screen swipeable guide with one image page per resource id. A row of
 * indicator dots sits near the bottom, and a start button appears only on the last page. The
 * constructor must create the root FrameLayout first, since each later step adds its child to it.
 * The order in which children are added sets drawing order, so the dots and the button lie over
 * the pages. A page-change listener keeps the focused dot and the button's visibility in step with
 * the selected page.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galralix.jlyy.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePageView {
	
	private ViewPager viewPager;
	private List<View> pageViews;
	private ImageView[] dots;
	private LinearLayout dotsLayout;
	private LinearLayout startContainer;
	private TextView startButton;
	private FrameLayout rootLayout;
	/**
	 * Equals the image array length and sizes both the page list and the dot array, so the two
	 * line up by index.
	 */
	private int pageCount;
    
	public GuidePageView(Context context, int[] images) {
		// Must be set before the init calls, which all loop over it. An empty array gives no pages
		// and no dots and leaves the button visible.
		pageCount = images.length;
	    initRootLayout(context);
        initViewPager(context, images);
		initDots(context);
		initStartButton(context);
	}
	
	public ViewPager getViewPager() {
		return viewPager;
	}
	
	public LinearLayout getDotsLayout() {
		return dotsLayout;
	}
	
	public TextView getStartButton() {
		return startButton;
	}
	
	public FrameLayout getRootLayout() {
		return rootLayout;
	}
	
	private void initViewPager(Context context, int[] images) {
		viewPager = new ViewPager(context);
		pageViews = new ArrayList<View>();
		for (int i = 0; i < pageCount; i ++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// FIT_XY stretches each image to fill the pager, ignoring its aspect ratio.
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageResource(images[i]);
			pageViews.add(imageView);
		}
        ImagePagerAdapter adapter = new ImagePagerAdapter(context, pageViews);
        // 设置适配器
        viewPager.setAdapter(adapter);
        // 绑定回调
        viewPager.setOnPageChangeListener(new PageChangeListener());
        rootLayout.addView(viewPager);
	}
	
	private void initRootLayout(Context context) {
		rootLayout = new FrameLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(params);
	}
	
	// 初始化底端小圆点
    private void initDots(Context context) { 
    	dotsLayout = new LinearLayout(context);
    	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	params.gravity = Gravity.BOTTOM;
    	// These sizes are raw pixel values, so their on-screen size varies with screen density.
    	params.bottomMargin = 15;
    	dotsLayout.setLayoutParams(params);
    	dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
    	dotsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    	dots = new ImageView[pageCount];
    	for (int i = 0; i < pageCount; i ++) {
    		ImageView image = new ImageView(context);
    		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(20, 20);
    		params2.setMargins(7, 10, 7, 20);
    		params2.gravity = Gravity.CENTER_HORIZONTAL;
    		image.setLayoutParams(params2);
    		dots[i] = image;
    		// Page 0 starts selected because the pager does not call onPageSelected for its
    		// initial page.
    		if (i == 0) {
    			// 设置当前的引导页为选中状态
    			dots[i].setBackgroundResource(R.drawable.dot_focused);
    		} else {
    			dots[i].setBackgroundResource(R.drawable.dot_normal);
    		}
    		dotsLayout.addView(dots[i]);
    	}
    	rootLayout.addView(dotsLayout);
    } 
    
    private void initStartButton(Context context) {
    	startContainer = new LinearLayout(context);
    	startButton = new Button(context);
    	
        // 设置容器视图的属性
    	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	params.gravity = Gravity.BOTTOM;
    	params.bottomMargin = 100;
    	startContainer.setLayoutParams(params);
    	startContainer.setOrientation(LinearLayout.VERTICAL);
    	
    	// 设置文本视图属性
    	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	params2.gravity = Gravity.CENTER;
    	params2.leftMargin = 20;
    	params2.rightMargin = 20;
    	startButton.setLayoutParams(params2);
    	startButton.setGravity(Gravity.CENTER);
    	// 设置内边距
    	startButton.setPadding(50, 0, 50, 10);
    	// 设置背景的透明度
    	startButton.getBackground().mutate().setAlpha(100);
    	startButton.setText("立即体验");
    	
    	// 将文本视图作为子视图
    	startContainer.addView(startButton);
    	
    	// 最后添加至根视图
    	rootLayout.addView(startContainer);
    	
    	// 隐藏起来，只有一页时即是最后一页
    	startContainer.setVisibility(pageCount > 1 ? View.INVISIBLE : View.VISIBLE);
    }
    
    /**
     * On each selection, every dot resets to normal and only the selected one gets the focused
     * look. The button then shows only when the last index, dots.length - 1, is selected.
     */
    class PageChangeListener implements OnPageChangeListener {
		private boolean scrolled;
    	
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// 当前的引导页选中状态点
			for (int i = 0; i < dots.length; i ++) {
				// 首先全部设置为未选中状态
				dots[i].setBackgroundResource(R.drawable.dot_normal);
			}
			// position表示选中的引导页
			// 设置当前引导页为选中状态
			dots[position].setBackgroundResource(R.drawable.dot_focused);
			// 如果当前为最后一个引导页
			if (position == dots.length - 1) {
				// 显示引导按钮
				startContainer.setVisibility(View.VISIBLE);
			} else {
				// Hiding the button again on a swipe back keeps it visible only while the last
				// page is showing. INVISIBLE keeps its space in the layout.
				startContainer.setVisibility(View.INVISIBLE);
			}
		}
	}
	
}
