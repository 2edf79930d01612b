package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.branerix.mscm.shell.observer.SessionTimeoutObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A signed-in screen. The session timer observes all of these screens, and the user's touches on
 * any of them reset it.
 */
public class TimeoutObservableActivity extends Activity {

    protected static final List<SessionTimeoutObserver> observers = new ArrayList<>();

    public void registerObserver(SessionTimeoutObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void notifyObservers(String action) {
        for (SessionTimeoutObserver observer : observers) {
            observer.update(action);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        notifyObservers("ResetTimer");
    }

    /**
     * Fills a spinner of a settings screen with the options of the given array and selects the given one.
     */
    protected void setUpSpinner(Spinner spinner, int arrayId, int selection) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                arrayId, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selection);
    }
}
