/*
 * Starts a connection test for the home screen's selected server profile, choosing the first
 * stored profile when the caller passes an empty list. Both entry points end in the
 * single-argument method, which runs TestConnectionAsyncTask with a
 * TestConnectionPostExecuteProcessor bound to the same HomeActivity.
 */
package com.branerix.mscm.shell.utilities;

import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.asynctasks.TestConnectionAsyncTask;
import com.branerix.mscm.shell.asynctasks.postexecuteprocessors.TestConnectionPostExecuteProcessor;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;

import java.util.List;

public class LoginRedirectUtility {
	
	private LoginRedirectUtility() {
		//no-op
	}
	
	public static final String EXTRA_SUPPRESS_DIRECT_LOGIN = "SUPPRESS_DIRECT_LOGIN";

	/**
	 * Fills an empty caller list in place from ServerDetailCRUD, so the caller sees the loaded
	 * servers; the first entry becomes the selected profile.
	 */
	public static void testConnectionBeforeLogin(HomeActivity homeActivity, List<ServerDetail> serverList, ServerDetailCRUD serverDetailCRUD) {
		if (serverList.isEmpty()) {
			List<ServerDetail> newServerList = serverDetailCRUD.getAllServer();
			serverList.addAll(newServerList);
		}
		// get(0) throws IndexOutOfBoundsException when no server is stored.
		ServerDetail selectedProfile = serverList.get(0);
		homeActivity.setSelectedProfile(selectedProfile);
		testConnectionBeforeLogin(homeActivity);
	}

	public static void testConnectionBeforeLogin(HomeActivity homeActivity) {
		// Does nothing without an activity or a selected profile.
		if (homeActivity != null && homeActivity.getSelectedProfile() != null) {
			TestConnectionAsyncTask task = new TestConnectionAsyncTask(homeActivity, new TestConnectionPostExecuteProcessor(homeActivity), homeActivity.getSelectedProfile(), false);

   			task.execute(new String[0]);
		}
	}
}
