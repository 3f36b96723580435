/*
 * Builds a themed dialog from the custom_dialog layout through a fluent Builder. The setters only
 * record the title, message, button labels, listeners and an optional content view. create()
 * inflates the layout, fills it in and returns the dialog. Button clicks are forwarded through
 * CustomDialogPositiveListener and CustomDialogNegativeListener, which read the listener fields
 * directly from the Builder, so those two fields are package-visible. The int overloads resolve
 * string resources through the Builder's context.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galralix.jlyy.R;

public class CustomDialog extends Dialog {
	
	/**
	 * Builder.create uses this constructor with the Dialog style resource.
	 */
	public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }
   
    public static class Builder {
    	
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View contentView;
        /**
         * The forwarding listeners read these fields at click time, so replacing a listener on the
         * Builder after create() changes what a click calls.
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
            // The cast requires the resource to be unstyled text, because getText returns a
            // CharSequence that is not a String for styled text.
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
        
 
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // The layout is inflated without a parent, so its root's own layout params are ignored
            // and the LayoutParams passed to addContentView apply instead.
            View layout = inflater.inflate(R.layout.custom_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            
            // A null label hides the button. A label without a listener shows a button that does
            // nothing when clicked.
            if (positiveText != null) {
            	((Button) layout.findViewById(R.id.positiveBtn)).setText(positiveText);
                if (positiveListener != null) {
                    layout.findViewById(R.id.positiveBtn).setOnClickListener(new CustomDialogPositiveListener(Builder.this, dialog));
                }
            } else {
                layout.findViewById(R.id.positiveBtn).setVisibility(View.GONE);
            }
            
            // The negative button follows the same rule as the positive button.
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeBtn)).setText(negativeText);
                if (negativeListener != null) {
                    layout.findViewById(R.id.negativeBtn).setOnClickListener(new CustomDialogNegativeListener(Builder.this, dialog));
                }
            } else {
            	layout.findViewById(R.id.negativeBtn).setVisibility(View.GONE);
            }
 
            // set the message
            if (message != null) {
            	((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
            	// if no message, show the custom content view instead
            	((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
            	((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            
            // When both a message and a content view are set, only the message is shown; with
            // neither set, the content area stays as inflated. The dialog comes back unshown, and
            // the caller must call show().
            dialog.setContentView(layout);
            return dialog;
        }
    }
	
}
