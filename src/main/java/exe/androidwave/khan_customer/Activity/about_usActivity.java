/*
 * Fills the version view through the R.string.version format with BuildConfig.VERSION_NAME, closes
 * on the back view, and wraps its base context for ViewPump like the other screens.
 */
package exe.androidwave.khan_customer.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import exe.androidwave.khan_customer.BuildConfig;
import exe.androidwave.khan_customer.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * About the app: its name and version.
 */
public class about_usActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView version = findViewById(R.id.version);
        version.setText(getString(R.string.version, BuildConfig.VERSION_NAME));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish ends this screen only, which returns to whichever activity started it.
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context lets ViewPump's interceptors act on every view this screen inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
