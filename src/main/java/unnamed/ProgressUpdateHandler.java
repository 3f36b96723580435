/*
 * Redraws the two text labels of an UpdateProgressDialog from its progress bar each time
 * requestUpdate posts a message; the message's content is ignored. The number label applies
 * progressNumberFormat to progress and max. The percent label applies progressPercentFormat to
 * their ratio and shows it in bold. A null format blanks its label.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

class ProgressUpdateHandler extends Handler {
	
	final UpdateProgressDialog dialog;
	
	ProgressUpdateHandler(UpdateProgressDialog dialog){
		this.dialog = dialog;
	}
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        int progress = dialog.progressBar.getProgress();
        int max = dialog.progressBar.getMax();
    
        if (dialog.progressNumberFormat != null) {
            String format = dialog.progressNumberFormat;
            dialog.progressNumber.setText(String.format(format, progress, max));
        } else {
        	dialog.progressNumber.setText("");
        }
        if (dialog.progressPercentFormat != null) {
            // The division is done in double. For example, progress 30 and max 120 give 0.25,
            // which the default percent format shows as 25%.
            double percent = (double) progress / max;
            SpannableString tmp = new SpannableString(dialog.progressPercentFormat.format(percent));
            tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.progressPercent.setText(tmp);
        } else {
        	dialog.progressPercent.setText("");
        }
        
    }
}
