/*
 * Builds a guide screen in code. A full-screen FrameLayout holds a ViewPager of stretched image
 * pages, a bottom row with one dot per page, and an enter-button layer above the dots. The
 * constructor order matters: pageCount is set first, and initRoot must create root before the
 * other steps add children to it. The page-change listener uses the dots array built later in
 * initDots. On each selection it highlights the matching dot and shows the enter layer only on the
 * last page. No click handler is set on the button here; getEnterButton exposes it.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galralix.jlyy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建整个引导页的主视图
 * 初始化包含内容：
 * 1、FrameLayout结构的根视图
 * 2、ViewPager显示页面图片
 * 3、滑动时的页面小点提示，即有几页，小点提示就有多少
 * 4、最后一页手动进入的按钮提示
 *
 */
public class JlyyGuidePageView {
	private FrameLayout root;

	/**
	 * 应用中滑动的图片
	 */
	private ViewPager viewPager;

	/**
	 * 滑动页面的个数
	 */
	private int pageCount;

	/**
	 * 小点图片集合
	 */
	private ImageView[] dots;

	/**
	 * 滑动小点图片所在LinearLayout
	 */
	private LinearLayout dotsLayout;

	/**
	 * 进入应用程序按钮
	 */
	private TextView enterButton;

	/**
	 * 装进入应用程序按钮的LinearLayout
	 */
	private LinearLayout enterLayout;

	/**
	 * 滑动图片页面集合
	 */
	private List<View> pages;

	public JlyyGuidePageView(Context context, int[] pageResIds) {
		// An empty array gives no pages and no dots, and the enter layer starts visible.
		this.pageCount = pageResIds.length;//此时pageCount表示总页数
		this.initRoot(context);
		this.initPages(context, pageResIds);
		this.initDots(context);
		this.initEnterButton(context);
	}

	public FrameLayout getRoot() {
		return root;
	}

	/**
	 * Must run before the other init steps because each of them adds to root.
	 */
	private void initRoot(Context context) {
		root = new FrameLayout(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(layoutParams);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}



	public LinearLayout getDotsLayout() {
		return dotsLayout;
	}

	public TextView getEnterButton() {
		return enterButton;
	}

	private void initPages(Context context, int[] pageResIds)
	{
		this.viewPager = new ViewPager(context);
		pages = new ArrayList<View>();
		// Creates one ImageView per resource id, in array order, so page i shows pageResIds[i].
		for (int i = 0 ; i < pageCount ; i++)
		{
			ImageView imageView = new ImageView(context);
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(imageParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(pageResIds[i]);
			pages.add(imageView);
		}
		viewPager.setAdapter(new GuidePagerAdapter(context, pages));
		// The listener reads dots, which initDots fills next; no page can be selected before the
		// constructor finishes.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// The ViewPager is added first, so the dot row and button layer draw above it.
		root.addView(viewPager);
		
	}

	/**
	 * 初始化页面小点提示
	 * @param context
	 */
	private void initDots(Context context)
	{
		dotsLayout = new LinearLayout(context);
		//底部LinearLayout位于屏幕最底部居中显示，bottomMargin = 15即距离底部屏幕距离
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		lp.bottomMargin = 15;
		dotsLayout.setLayoutParams(lp);
		//小点元素水平排列
		dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
		//小点元素水平排列，并且居中显示
		dotsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		dots = new ImageView[pageCount];
		for (int i = 0 ; i < dots.length ; i++)
		{
			ImageView dotImageView = new ImageView(context);
			// The 20x20 dot size and the margins are raw pixels.
			LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(20,20); 
			imageParam.setMargins(7, 10, 7, 20);
			imageParam.gravity = Gravity.CENTER_HORIZONTAL;;

			dotImageView.setLayoutParams(imageParam); 
			dots[i] = dotImageView;

			//默认进入第一页，第一个显示选中点
			if (i == 0)
			{
				// Matches the ViewPager's starting page, position 0.
				dots[i].setBackgroundResource(R.drawable.dot_focused);
			}
			else
			{
				dots[i].setBackgroundResource(R.drawable.dot_normal);
			}
			dotsLayout.addView(dots[i]);
		}
		root.addView(dotsLayout);

	}

	/**
	 * 初始化进入应用按钮
	 * @param context
	 */
	private void initEnterButton(Context context)
	{
		enterLayout = new LinearLayout(context);
		enterButton = new Button(context);

		//底部LinearLayout设在最底部居中显示，bottomMargin = 100即距离底部屏幕距离
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		// Both layers sit at the bottom, and the 100 px margin against the dots' 15 px keeps the
		// button above the dot row.
		lp.bottomMargin = 100;
		enterLayout.setLayoutParams(lp);

		//按钮元素竖直排列
		enterLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// In a vertical LinearLayout, this gravity centers the button horizontally.
		imageParam.gravity = Gravity.CENTER;
		imageParam.leftMargin = 20;
		imageParam.rightMargin = 20;
		enterButton.setLayoutParams(imageParam);
		enterButton.setGravity(Gravity.CENTER);
		enterButton.setPadding(50, 0, 50, 10);
		// Alpha 100 of 255 on the button's own copy of the background drawable.
		enterButton.getBackground().mutate().setAlpha(100);
		enterButton.setText("立即体验");
		enterLayout.addView(enterButton);
		root.addView(enterLayout);
		// The enter button stays hidden until the last page is selected; a single page is the last.
		enterLayout.setVisibility(pageCount > 1 ? View.INVISIBLE : View.VISIBLE);
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{

		private boolean pageFlag = false;

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// Clears every dot, then focuses the selected one, so exactly one dot is focused.
			// position stays below dots.length because pages and dots share pageCount.
			for (int i = 0 ; i < dots.length ; i++)
			{
				dots[i].setBackgroundResource(R.drawable.dot_normal);
			}
			dots[position].setBackgroundResource(R.drawable.dot_focused);
			//到达最后一页时显示立即体验按钮
			if (position == dots.length - 1)
			{
				enterLayout.setVisibility(View.VISIBLE);

			}
			else
			{
				// Swiping back from the last page hides the enter layer again.
				enterLayout.setVisibility(View.INVISIBLE);
			}
		}

	}
}
