/*
 * Pages through a fixed list of prebuilt views, using each page's Integer position as its
 * ViewPager key object.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 实现PagerAdapter抽象类
 *
 */
public class GuidePagerAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;

	public GuidePagerAdapter(Context context, List<View> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Keys are the positions returned by instantiateItem, so toString and parseInt recover the
		// index; for example, key 2 matches views.get(2).
		return (view == views.get(Integer.parseInt(obj.toString())));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		// A fresh click listener replaces the old one each time this page is instantiated.
		views.get(position).setOnClickListener(new GuidePageClickListener(this));
		return position;
	}
}
