/*
 * Click handler attached to each guide page. It holds the adapter but does nothing, so tapping a
 * page has no effect.
 */
package unnamed;

import android.view.View;

class GuidePageClickListener implements View.OnClickListener{
	final GuidePagerAdapter adapter;
	
	GuidePageClickListener(GuidePagerAdapter adapter){
		this.adapter = adapter;
	}
	
    /**
     * 点击页面不做处理
     */
   public void onClick(View view){
    };
}
