/*
 * Click handler placed on each guide page image. It holds its adapter, but its onClick takes no
 * action.
 */
package unnamed;

import android.view.View;

class ImagePageClickListener implements View.OnClickListener
{
    final ImagePagerAdapter adapter;

    ImagePageClickListener(ImagePagerAdapter pagerAdapter)
    {
        adapter = pagerAdapter;
    }

    @Override
    public void onClick(View view)
    {
    }
}
