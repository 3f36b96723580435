/*
 * Pager adapter over a fixed list of prebuilt page views, using each page's position as its key
 * object.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<View> views;

	public ImagePagerAdapter(Context context, List<View> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	/**
	 * This lookup works because instantiateItem returns the boxed position, so toString gives back
	 * the index; for example, key 2 maps to views.get(2).
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem 返回的是页面位置，据此取出对应的视图
		return view == views.get(Integer.parseInt(object.toString()));
	}

	// 对超出范围的资源进行销毁
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	// 对view中资源进行初始化
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		// A new click listener is attached each time the page is instantiated, replacing the
		// previous one.
		views.get(position).setOnClickListener(new ImagePageClickListener(this));
		return position;
	}

}
