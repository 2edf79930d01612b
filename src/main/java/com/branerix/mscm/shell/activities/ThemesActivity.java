/*
 * Loads, shows and saves the theme and colour for the pair of the signed-in user's name and the
 * profile of the numeric "UID" extra. Each spinner shows display names, while the stored values
 * are the entries of the matching *_const arrays; spinner positions line the two up. Changes are
 * kept only when Apply is pressed, which saves both choices together.
 */
package com.branerix.mscm.shell.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.data.ThemeCRUD;
import com.branerix.mscm.shell.models.Theme;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.UserObjectUtility;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * Theme and colour of the signed-in user for the profile of the "UID" extra. The spinners show the
 * option_theme and option_color names; the Apply button saves the matching *_const values.
 */
public class ThemesActivity extends TimeoutObservableActivity {

	private static final String DEBUG_TAG = ThemesActivity.class.getSimpleName();

	/**
	 * Theme and colour shown when none are saved, the same that the product apps get.
	 */
	private static final String DEFAULT_THEME = "Uplift Light";
	private static final String DEFAULT_COLOR = "Default";

	private ThemeCRUD themeCRUD;
	private Theme theme;
	private Spinner themeSpinner;
	private Spinner colorSpinner;
	/**
	 * Constant values, indexed the same as the display arrays option_theme and option_color; every
	 * mapping between a spinner position and a stored value depends on that shared order.
	 */
	private List<String> themeConsts;
	private List<String> colorConsts;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LoggerUtility.i(DEBUG_TAG, "Entered Themes Screen.", this);
		setContentView(R.layout.activity_themes);

		// Action bar home picker option.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		themeConsts = Arrays.asList(getResources().getStringArray(R.array.option_theme_const));
		colorConsts = Arrays.asList(getResources().getStringArray(R.array.option_color_const));

		// The theme belongs to the signed-in user and the profile of the "UID" extra.
		ServerDetailCRUD serverDetailCRUD = new ServerDetailCRUD(this);
		String profileName = serverDetailCRUD.getServer(
				Integer.parseInt(getIntent().getStringExtra("UID"))).getProfileName();
		String userName = null;
		try {
			// userName comes from the stored user object; if it cannot be read, the error is
			// logged and the lookup below goes on with a null name.
			userName = new UserObjectUtility(this).getUserObject().getString("userName");
		} catch (JSONException jsonException) {
			LoggerUtility.e(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(jsonException.getStackTrace()), this);
		}

		themeCRUD = new ThemeCRUD(this);
		theme = themeCRUD.getThemeByUserAndProfile(userName, profileName);
		// A null profile name means no theme is saved for this user and profile; the defaults fill
		// it in memory and are saved only if Apply is pressed.
		if (theme.getProfileName() == null) {
			theme.setProfileName(profileName);
			theme.setUserName(userName);
			theme.setSelectedTheme(DEFAULT_THEME);
			theme.setSelectedColor(DEFAULT_COLOR);
		}

		themeSpinner = (Spinner) findViewById(R.id.spn_theme);
		colorSpinner = (Spinner) findViewById(R.id.spn_color);
		// indexOf maps the stored constant to its position; for example, if the saved theme is the
		// second entry of option_theme_const, the second theme name is selected.
		setUpSpinner(themeSpinner, R.array.option_theme, themeConsts.indexOf(theme.getSelectedTheme()));
		setUpSpinner(colorSpinner, R.array.option_color, colorConsts.indexOf(theme.getSelectedColor()));

		Button applyButton = (Button) findViewById(R.id.btn_apply_theme);
		applyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected positions are read at click time and mapped back to constants, so
				// both values are saved together even if only one spinner changed.
				theme.setSelectedTheme(themeConsts.get(themeSpinner.getSelectedItemPosition()));
				theme.setSelectedColor(colorConsts.get(colorSpinner.getSelectedItemPosition()));
				LoggerUtility.i(DEBUG_TAG, "Triggered Apply button: theme = " + theme.getSelectedTheme()
						+ ", color = " + theme.getSelectedColor(), ThemesActivity.this);
				themeCRUD.saveTheme(theme);
			}
		});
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
