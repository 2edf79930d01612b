/*
 * Shows and stores the good-scan and bad-scan tones of one server profile, found through the
 * numeric "UID" extra. The tones are read from BarcodeSoundCRUD once in onCreate and given
 * defaults when the profile has none. They are then shown in two spinners over option_scan_tone.
 * Each spinner change rewrites the shared barcodeSound object and saves it at once, so there is no
 * separate save step.
 */
package com.branerix.mscm.shell.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.data.BarcodeSoundCRUD;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.BarcodeSound;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * Barcode scan sounds of the signed-in profile. Each tone is stored as its index in the
 * option_scan_tone array and saved as soon as it is selected.
 */
public class BarcodeScanSoundActivity extends TimeoutObservableActivity {

	private static final String DEBUG_TAG = BarcodeScanSoundActivity.class.getSimpleName();

	/**
	 * Tones shown when none are saved, the same that the product apps get.
	 */
	private static final String DEFAULT_GOOD_SOUND = "2";
	private static final String DEFAULT_FAIL_SOUND = "1";

	private BarcodeSoundCRUD barcodeSoundCRUD;
	/**
	 * The one object that both spinner listeners change and saveBarcodeSound writes; it holds the
	 * profile name and both tone indexes as strings.
	 */
	private BarcodeSound barcodeSound;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LoggerUtility.i(DEBUG_TAG, "Entered Barcode Scan Sound Screen.", this);
		setContentView(R.layout.activity_barcode_scan_sound);

		// Action bar home picker option.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		// The tones belong to the profile of the "UID" extra.
		ServerDetailCRUD serverDetailCRUD = new ServerDetailCRUD(this);
		// The extra must be the decimal id of a stored server, since parseInt runs on it directly;
		// only the profile name is kept, and the tones are looked up by that name.
		String profileName = serverDetailCRUD.getServer(
				Integer.parseInt(getIntent().getStringExtra("UID"))).getProfileName();

		barcodeSoundCRUD = new BarcodeSoundCRUD(this);
		barcodeSound = barcodeSoundCRUD.getBarcodeSoundByProfile(profileName);
		// A null profile name marks a profile with no saved tones; the defaults fill it in memory
		// only and are first written when a spinner save runs.
		if (barcodeSound.getProfileName() == null) {
			barcodeSound.setProfileName(profileName);
			barcodeSound.setGoodSound(DEFAULT_GOOD_SOUND);
			barcodeSound.setFailSound(DEFAULT_FAIL_SOUND);
		}

		Spinner goodScanSpinner = (Spinner) findViewById(R.id.spn_good_scan_tone);
		Spinner badScanSpinner = (Spinner) findViewById(R.id.spn_bad_scan_tone);
		// Stored tones are indexes, so the default "2" selects the third entry of option_scan_tone
		// and "1" the second.
		setUpSpinner(goodScanSpinner, R.array.option_scan_tone, Integer.parseInt(barcodeSound.getGoodSound()));
		setUpSpinner(badScanSpinner, R.array.option_scan_tone, Integer.parseInt(barcodeSound.getFailSound()));

		goodScanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is stored back as a string, for example position 0 becomes "0", the
				// same format that is parsed when the spinners are set up.
				barcodeSound.setGoodSound(String.valueOf(position));
				saveBarcodeSound();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Not implemented.
			}
		});

		badScanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				barcodeSound.setFailSound(String.valueOf(position));
				saveBarcodeSound();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Not implemented.
			}
		});
	}

	/**
	 * Saves the tones of the profile.
	 */
	private void saveBarcodeSound() {
		LoggerUtility.i(DEBUG_TAG, "Saving scan tones: good = " + barcodeSound.getGoodSound()
				+ ", bad = " + barcodeSound.getFailSound(), this);
		barcodeSoundCRUD.saveBarcodeSound(barcodeSound);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
		overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Act on the menu item clicked.
		if (android.R.id.home == item.getItemId()) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
