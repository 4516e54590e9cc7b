/*
 * Shows a URL inside a WebViewFragment, optionally with a toolbar title and an agree button that
 * returns RESULT_OK to the caller. A back press goes first to the fragment registered through
 * BackHandlerInterface, which can consume it; the right toolbar item closes the screen.
 */
package com.pelvatix.visp.famoney.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.ui.WebViewFragment;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, BaseFragment.BackHandlerInterface {

    /**
     * Intent extra keys: the page URL for the fragment, the toolbar title, and an action extra
     * whose mere presence shows the agree button.
     */
    public static final String EXTRA_URL = "extra.url";
    public static final String EXTRA_TITLE = "extra.title";
    public static final String EXTRA_ACTION = "extra.action";
    /**
     * Set by the fragment through setSelectedFragment; null until then, in which case back presses
     * go straight to the activity.
     */
    private BaseFragment selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Hides the logo and shows the right toolbar item, which onClick uses to close the screen.
        findViewById(R.id.toolbar_logo_image).setVisibility(View.GONE);
        findViewById(R.id.toolbar_right_action_item).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_right_action_item).setOnClickListener(this);
        if (getIntent() != null) {
            if (getIntent().getStringExtra(EXTRA_URL) != null) {
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_URL, getIntent().getStringExtra(EXTRA_URL));
                WebViewFragment mWebViewFragment = new WebViewFragment();
                mWebViewFragment.setArguments(bundle);
                // Added without a back-stack entry, so an unconsumed back press leaves the
                // activity rather than removing the page.
                addFragment(mWebViewFragment, R.id.webview_frame_container, false);
            }
            if (getIntent().getStringExtra(EXTRA_TITLE) != null) {
                TextView titleTextView = findViewById(R.id.toolbar_title);
                titleTextView.setText(getIntent().getStringExtra(EXTRA_TITLE));
                titleTextView.setTextColor(getResources().getColor(R.color.white));
            }
            // Only whether the action extra is present matters; its value is never read.
            if (getIntent().getStringExtra(EXTRA_ACTION) != null) {
                Button button = findViewById(R.id.btn_agree);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns RESULT_OK with no data, then applies the slide animation to the
                        // closing transition.
                        setResult(RESULT_OK, null);
                        finish();
                        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment's onBackPressed returns true when it has handled the press, for example by
        // navigating back within the page.
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            // Selected fragment did not consume the back press event.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        }
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void onClick(View v) {
        // Only the right toolbar item closes the screen, with no result set.
        if (v.getId() == R.id.toolbar_right_action_item) {
            finish();
        }
    }
}
