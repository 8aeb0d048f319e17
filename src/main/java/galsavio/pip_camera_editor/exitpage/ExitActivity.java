/*
 * Shows a two-button exit prompt. Only yes sets a result; no and back finish with the default
 * RESULT_CANCELED.
 */
package galsavio.pip_camera_editor.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import galsavio.pip_camera_editor.R;

/**
 * Asks whether to leave the app. Yes answers RESULT_OK, which closes MainActivity; No only closes
 * this screen.
 */
public class ExitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit);
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the result unset, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
    }
}
