/*
 * Builds a Dialog on the custom_dialog layout, looking up its title, message, two buttons and
 * spinner once in the constructor and keeping them as fields. Callers set a title, a message and
 * buttons after construction and then call show. setAsProgressDialog switches the same dialog to
 * its spinner form instead.
 */
package com.branerix.mscm.shell.utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branerix.mscm.shell.R;

/**
 * The app's dialog (layout custom_dialog): a title, a message and up to two buttons, or a
 * spinner with a message while work goes on.
 */
public class CustomAlertDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private ProgressBar progressBar;

    public CustomAlertDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android accepts window features only before
        // content is set. It removes the window's own title bar, so titleView stands in for it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        positiveButton = (Button) findViewById(R.id.positive_button);
        negativeButton = (Button) findViewById(R.id.negative_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Writes the layout's title view instead of the removed window title and makes that view
     * visible.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    /**
     * Same as setMessage(String); it can be called to change the text while the dialog is showing.
     */
    public void updateMessage(String message) {
        setMessage(message);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setButton(positiveButton, textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setButton(negativeButton, textId, listener);
    }

    /**
     * Shows a spinner beside the message, with no buttons.
     */
    public void setAsProgressDialog() {
        // Hides both buttons even if they were set earlier. Nothing in this class hides the
        // spinner again.
        progressBar.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
    }

    /**
     * A button becomes visible only here, once it has its text and listener, so a button never set
     * keeps its layout visibility.
     */
    private void setButton(Button button, int textId, View.OnClickListener listener) {
        button.setText(textId);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
