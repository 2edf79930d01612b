package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.GridView;
import android.widget.TextView;

import com.branerix.mscm.shell.activities.DashboardActivity;

import org.junit.Test;

public class SignInTest extends ShellTestBase {

    @Test
    public void signInShowsTheGrantedProductGrid() throws Exception {
        addProfile("Main", serverUrl());

        DashboardActivity dashboard = signIn();

        GridView grid = dashboard.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_text);
        assertEquals(dashboard.getString(R.string.mobile_par_and_cycle_counting), name.getText().toString());
    }
}
