/*
 * Hosts the report form, adding a fresh Report_problem fragment over the whole content area on
 * first creation.
 */
package com.bridetro.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

// Launcher activity: shows the report form.
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity gets its fragment back from the manager, so adding again would stack
        // a second form.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, Report_problem.newInstance()).commit();
        }
    }
}
