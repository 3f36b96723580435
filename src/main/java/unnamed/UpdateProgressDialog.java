/*
 * A dialog with a progress bar, number and percent labels and up to two buttons, assembled by its
 * Builder. Until attachViews supplies the progress bar, each setter stores its value in a pending
 * field and each getter reads it back. attachViews then replays those values onto the bar. After
 * that, changes go straight to the bar and call requestUpdate, which posts to a
 * ProgressUpdateHandler that redraws the labels. setProgress alone is gated on the dialog being
 * started rather than on the bar existing, and onStart replays its pending value.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galralix.jlyy.R;

import java.text.NumberFormat;

/**
 * 自定义的更新进度对话框，实现了带有按钮的更新进度对话框
 *
 */
public class UpdateProgressDialog extends Dialog{
	
	/**
	 * Null until attachViews. Most setters and getters use this null check to choose between
	 * pending mode and direct mode.
	 */
	ProgressBar progressBar;
	
    private int progressStyle = STYLE_HORIZONTAL;

    TextView progressNumber;
    /**
     * ProgressUpdateHandler reads these format fields. attachViews resets both to the defaults,
     * overwriting any format set before attachment.
     */
    String progressNumberFormat;
    TextView progressPercent;
    NumberFormat progressPercentFormat;

    /**
     * Style with a circular, spinning progress bar.
     */
    public static final int STYLE_SPINNER = 0;

    /**
     * Style with a horizontal progress bar. This is the default.
     */
    public static final int STYLE_HORIZONTAL = 1;

    /**
     * These pending fields hold values set before attachViews. Zero and null mean unset, so only
     * positive numbers and non-null drawables are replayed; pendingIndeterminate is always
     * applied.
     */
    private Drawable pendingProgressDrawable;

    private Drawable pendingIndeterminateDrawable;

    private int pendingMax;

    private boolean pendingIndeterminate;

    private int pendingProgress;

    private int pendingSecondaryProgress;

    private int pendingIncrement;

    private int pendingSecondaryIncrement;

    /**
     * Created only in attachViews and only for the horizontal style. While it is null,
     * requestUpdate does nothing and the labels are never refreshed.
     */
    private Handler progressHandler;

    
    final Context context;
    /**
     * Both constructors keep the context; Builder.create uses the themed one with the Dialog
     * style.
     */
    public UpdateProgressDialog(Context context){
    	super(context);
    	this.context = context;
    }
    public UpdateProgressDialog(Context context, int theme) {
        super(context,theme);
        this.context = context;
    }
    
    private CharSequence message;
    
    
    private void initFormats() {
        // Arguments are taken in order and each digit is a minimum width, so progress 3 and max 5
        // print as "3/ 5".
        progressNumberFormat = "%1d/%2d";
        // A percent format with no decimals, so a ratio of 0.256 shows as 26%, with
        // locale-dependent symbols.
        progressPercentFormat = NumberFormat.getPercentInstance();
        progressPercentFormat.setMaximumFractionDigits(0);
    }

    
    
    /**
     * Must be called once the layout's views exist; Builder.create does this. The formats and the
     * handler are set up first so that the replayed setters can already post updates.
     */
    public void attachViews(ProgressBar progress, TextView text, TextView text2) {
        progressBar = progress;
        progressNumber = text;
        progressPercent = text2;
        initFormats();

        if (progressStyle == STYLE_HORIZONTAL) {
            /* Create the handler outside of the updater thread */
            progressHandler = new ProgressUpdateHandler(this);
        }

        // setMax is replayed first so that the later progress values are clamped against the
        // intended maximum rather than the bar's default.
        if (pendingMax > 0) {
            setMax(pendingMax);
        }
        // While the dialog is not yet started, this only rewrites pendingProgress, so the value
        // reaches the bar in onStart.
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
        }
        if (pendingSecondaryProgress > 0) {
            setSecondaryProgress(pendingSecondaryProgress);
        }
        if (pendingIncrement > 0) {
            incrementProgressBy(pendingIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgressBy(pendingSecondaryIncrement);
        }
        if (pendingProgressDrawable != null) {
            setProgressDrawable(pendingProgressDrawable);
        }
        if (pendingIndeterminateDrawable != null) {
            setIndeterminateDrawable(pendingIndeterminateDrawable);
        }
        // Always replayed, so a dialog that was never told otherwise ends up determinate.
        setIndeterminate(pendingIndeterminate);
        
        // Refreshes the labels once even when nothing was pending to replay.
        requestUpdate();
    }
    /**
     * Before attachment the getters return the pending value, so a getter called after a setter
     * returns the value that was set.
     */
    public int getMax() {
        if (progressBar != null) {
            return progressBar.getMax();
        }
        return pendingMax;
    }
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            requestUpdate();
        } else {
            pendingMax = max;
        }
    }
    
    /**
     * True between onStart and onStop; setProgress checks this flag instead of checking the bar.
     */
    private boolean started = false;
    @Override
    public void onStart() {
    	super.onStart();
    	started = true;
    	// Replays progress that was set before the dialog was shown or while it was stopped. Only
    	// a positive pending value is replayed.
    	if (progressBar != null && pendingProgress > 0) {
    	    setProgress(pendingProgress);
    	}
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	started = false;
    }
    
    /**
     * While the dialog is not started the value is only stored, and getProgress still reads the
     * bar once it is attached, so it returns the bar's old value until onStart.
     */
    public void setProgress(int value) {
        if (started) {
            progressBar.setProgress(value);
            requestUpdate();
        } else {
            pendingProgress = value;
        }
    }
    /**
     * Sets the style of the progress bar.
     * 
     * @param style
     *            The style of this ProgressDialog, either
     *            {@link #STYLE_HORIZONTAL} or {@link #STYLE_SPINNER}.
     */
    public void setProgressStyle(int style) {
        // The style is read only in attachViews, so this takes effect only before attachment; a
        // dialog from Builder.create is already attached.
        progressStyle = style;
    }
    
    /**
     * Before attachment, diffs add up: two calls with 5 leave pendingIncrement at 10, which
     * attachViews applies once.
     */
    public void incrementProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            requestUpdate();
        } else {
            pendingIncrement += diff;
        }
    }
    
    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            requestUpdate();
        } else {
            pendingSecondaryIncrement += diff;
        }
    }
    
    /**
     * The drawable and indeterminate setters do not call requestUpdate, so they do not refresh the
     * labels.
     */
    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            pendingProgressDrawable = d;
        }
    }
    
    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            pendingIndeterminateDrawable = d;
        }
    }
    
    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            pendingIndeterminate = indeterminate;
        }
    }
    
    public boolean isIndeterminate() {
        if (progressBar != null) {
            return progressBar.isIndeterminate();
        }
        return pendingIndeterminate;
    }
    
    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            requestUpdate();
        } else {
            pendingSecondaryProgress = secondaryProgress;
        }
    }
    /**
     * Gets the progress that is displayed.
     * 
     * @see #setProgress(int)
     * @return The current progress.
     */
    public int getProgress() {
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        return pendingProgress;
    }
    /**
     * Gets the current secondary progress. 
     * 
     * @see #setSecondaryProgress(int)  
     * @return The current secondary progress.
     */
    public int getSecondaryProgress() {
        if (progressBar != null) {
            return progressBar.getSecondaryProgress();
        }
        return pendingSecondaryProgress;
    }
    /**
     * @param format A string passed to {@link String#format String.format()}; 
     *                use "%1d" for the current number and "%2d" for the maximum.  If null, nothing will be shown.
     */
    public void setProgressNumberFormat(String format) {
        // Takes effect on the next refresh, which is posted at once if the handler exists. Before
        // attachViews, the default format replaces this value.
        progressNumberFormat = format;
        requestUpdate();
    }
    /**
     * @param format An instance of {@link java.text.NumberFormat}; If null, nothing will be shown.
     */
    public void setProgressPercentFormat(NumberFormat format) {
        progressPercentFormat = format;
        requestUpdate();
    }
    /**
     * Coalesces refreshes. While a what-0 message is already queued, no second one is posted, so a
     * burst of setter calls leads to one label update.
     */
    private void requestUpdate() {
        if (progressHandler != null && !progressHandler.hasMessages(0)) {
            progressHandler.sendEmptyMessage(0);
        }
    }
    
    
    
    
    
    
    /**
     * Fluent builder that records title, message, button labels, listeners and a content view,
     * then builds the dialog, its progress views and their attachment in create().
     */
    public static class Builder {
    	
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View contentView;
        /**
         * ProgressDialogPositiveListener and ProgressDialogNegativeListener read these fields at
         * click time.
         */
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
 
        public Builder(Context context) {
            this.context = context;
        }
 
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
 
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }
 
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }
 
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
 
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }
 
        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }
 
        public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener) {
        	this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }
 
        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
        	this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }
 
        public Builder setNegativeButton(int negativeText, DialogInterface.OnClickListener listener) {
        	this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }
        
 
        public UpdateProgressDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // instantiate the dialog with the custom Theme
            final UpdateProgressDialog dialog = new UpdateProgressDialog(context, R.style.Dialog);
            
            // Takes the layout from the AlertDialog attributes of the theme's alertDialogStyle and
            // falls back to progress_dialog when that is not set.
            final TypedArray a = context.obtainStyledAttributes(null,
    				R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
    		int layoutResId = a.getResourceId(R.styleable.AlertDialog_layout, R.layout.progress_dialog);
    		
    		// The chosen layout must contain the process_* title, message and button views and the
    		// progress, progress_number and progress_percent views, because each one is looked up
    		// by id and used directly.
    		View layout = inflater.inflate(layoutResId, null);;
            ((TextView) layout.findViewById(R.id.process_title)).setText(title);
            
            // A message takes priority over a content view. With neither set, the content area
            // stays as inflated.
            if (message != null) {
            	((TextView) layout.findViewById(R.id.process_message)).setText(message);
            } else if (contentView != null) {
            	// if no message, show the custom content view instead
            	((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
            	((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            
            // A null label hides the button. A label without a listener shows a button that does
            // nothing when clicked.
            if (positiveText != null) {
            	((Button) layout.findViewById(R.id.process_positiveBtn)).setText(positiveText);
                if (positiveListener != null) {
                    layout.findViewById(R.id.process_positiveBtn).setOnClickListener(new ProgressDialogPositiveListener(Builder.this, dialog));
                }
            } else {
                layout.findViewById(R.id.process_positiveBtn).setVisibility(View.GONE);
            }
            
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.process_negativeBtn)).setText(negativeText);
                if (negativeListener != null) {
                    layout.findViewById(R.id.process_negativeBtn).setOnClickListener(new ProgressDialogNegativeListener(Builder.this, dialog));
                }
            } else {
            	layout.findViewById(R.id.process_negativeBtn).setVisibility(View.GONE);
            }
 
            // The layout is added before attachViews, so the progress views already belong to the
            // dialog when the pending values are replayed.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            
            // From this point every setter except setProgress writes to the bar directly;
            // setProgress still waits for onStart.
            dialog.attachViews((ProgressBar) layout.findViewById(R.id.progress), 
            		(TextView)layout.findViewById(R.id.progress_number),
            		(TextView)layout.findViewById(R.id.progress_percent));
            // The TypedArray is recycled only after layoutResId has been read and used, and it
            // must not be accessed after this call.
            a.recycle();
            return dialog;
        }
    }
	
}
