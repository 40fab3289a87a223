package ai.sapien.sapiensdk.spinkit;

import android.content.Context;
import android.view.View;

/**
 * A loading spinner view; the chat screen only declares fields of this type.
 */
public class SpinKitView extends View {
    public SpinKitView(Context context) {
        super(context);
    }
}
