/*
 * Base of the stand-ins for the outside screens that a resolver opens (face paint camera, VR viewer,
 * ticket vendor), none of them part of this build: a plain screen that shows what it was opened
 * with.
 */
package outside;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OutsideScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        StringBuilder shown = new StringBuilder(getClass().getSimpleName() + " (stand-in)");
        Bundle extras = getIntent().getExtras();
        for (String key : extras == null ? new java.util.HashSet<String>() : extras.keySet()) {
            shown.append('\n').append(key).append(": ").append(extras.get(key));
        }
        text.setText(shown);
        setContentView(text);
    }
}
