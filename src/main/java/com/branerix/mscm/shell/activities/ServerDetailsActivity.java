/*
 * Shows the name, server address and product line of the profile whose database id arrives as the
 * string extra UID, in text views that are only filled, never saved back. Back and the action-bar
 * up button both leave the screen with the same slide animation.
 */
package com.branerix.mscm.shell.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * Server details activity is used to view the ServerDetails
 *
 */
public class ServerDetailsActivity extends TimeoutObservableActivity
{
	private static final String DEBUG_TAG = ServerDetailsActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtility.i(DEBUG_TAG, "Entered Server Details Screen.", this);
        setContentView(R.layout.activity_server_details);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar()
			.setIcon(
				new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));

        ServerDetailCRUD serverDetailCRUD = new ServerDetailCRUD(this);
        Intent callingIntent = getIntent();
        // parseInt throws if UID is missing or not numeric; the parsed value is passed directly to
        // getServer.
        int serverIndexinDatabase = Integer.parseInt(callingIntent.getStringExtra("UID"));
        ServerDetail serverDetail = serverDetailCRUD.getServer(serverIndexinDatabase);
        
        String mscmServer = serverDetail.getmSCMServer();
        String profileName = serverDetail.getProfileName();
        String productLine = serverDetail.getProductLine();
        
        TextView profileNameEdittext = (TextView) findViewById(R.id.profileNameEditText);
        profileNameEdittext.setText(profileName);
        
        TextView mscmserverEdittext = (TextView)findViewById(R.id.mscmServerEditText);
        mscmserverEdittext.setText(mscmServer);
        
        TextView productLineEdittext = (TextView)findViewById(R.id.productLineEditText);
        productLineEdittext.setText(productLine);
	}
	
	@Override
	public void onBackPressed() {
		LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
		super.onBackPressed();
		// Called after super.onBackPressed so the exit uses this slide instead of the default
		// transition.
		overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  // Act on the menu item clicked.
	  if (android.R.id.home == item.getItemId()) {
	    // Up is routed through onBackPressed so both exits log and animate the same way.
	    onBackPressed();
	  }
	  return super.onOptionsItemSelected(item);
	}
}
