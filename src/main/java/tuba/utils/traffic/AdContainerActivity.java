/*
 * Shows one fragment that is chosen at run time by its class name, and lets it fill the whole
 * window.
 */
package tuba.utils.traffic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the fragment named by the extra "AdContainerActivity.fragment", with the intent's extras
 * as its arguments.
 */
public class AdContainerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a rotation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // The whole extras bundle becomes the fragment's arguments, including the extra that
            // holds the class name.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("AdContainerActivity.fragment"), getIntent().getExtras());
            // android.R.id.content is the window's content frame, so no layout is inflated.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
