/*
 * On an ad click, records the click in the background and opens the getMd5() value of
 * startupAdInfo as a URI through an ACTION_VIEW intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class StartupClickListener implements View.OnClickListener {
    final CreateAdDialogTask parent;

    StartupClickListener(CreateAdDialogTask task) {
        this.parent = task;
    }

    public void onClick(View v) {
        (new ClickStartupAdStatThread(this)).start();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(parent.kymh.startupAdInfo.getMd5()));
        parent.context.startActivity(intent);
    }
}
