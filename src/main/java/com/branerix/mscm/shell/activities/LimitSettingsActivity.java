package com.branerix.mscm.shell.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.LimitUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * The class handling the limit settings.
 *
 */
public class LimitSettingsActivity extends TimeoutObservableActivity {

    /**
     * Debug tag string.
     */
    private static final String DEBUG_TAG = LimitSettingsActivity.class.getSimpleName();

    /**
     * Maximum limit value.
     */
    private final int currentMax = 5000;
    /**
     * Minimum limit value.
     */
    private final int currentMin = 500;
    /**
     * Seek bar progress step of increase/decrease.
     */
    private final int currentStep = 100;
    /**
     * Text view of seek bar value.
     */
    private TextView limitSbValue;

    /**
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     *
     * Overriding on create method
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LoggerUtility.i(DEBUG_TAG, "Entered Limit Screen.", this);
        setContentView(R.layout.activity_limit_settings);

        // Action bar home picker option.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        getActionBar().setIcon(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));

        // Get the current Limit.
        int limit = LimitUtility.getLimit(this);

        // Initialize the Seek bar.
        SeekBar limitSb = (SeekBar) findViewById(R.id.sb_limit_limit_value);

        // Set the maximum progress of the seek bar.
        limitSb.setMax(currentMax / currentStep);

        // Set the current progress of the seek bar.
        limitSb.setProgress(limit / currentStep);

        // Setting the event change listener.
        limitSb.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Not implemented.
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Not implemented.
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        // Calculate the progress for proper value.
                        progress = progress * currentStep;
                        // If current progress less than minimum allowed
                        if (progress < currentMin) {
                            // temporarily set the progress to the minimum.
                            limitSb.setProgress(currentMin / currentStep);
                        } else {
                            // Update the value text view.
                            limitSbValue.setText(String.valueOf(progress));
                        }
                    }
                });

        // Initialize the value text view and display the current value.
        limitSbValue = (TextView) findViewById(R.id.tv_limit_seekbar_value);
        limitSbValue.setText(String.valueOf(limit));
    }

    /**
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     *
     * When the back button is pressed set the new value of limit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // get the new limit value and commit it.
        LimitUtility.setLimit(this,
                Integer.parseInt(limitSbValue.getText().toString()));
        LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

    /**
     * When the back button from action bar is pressed set the new value of limit.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get the new value of limit and commit it.
        LimitUtility.setLimit(
                this,
                Integer.parseInt(limitSbValue.getText().toString()));

        // Act on the menu item clicked.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
