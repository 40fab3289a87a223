package ai.sapien.sapiensdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The chat screen's query field, with the suggestions dropdown.
 */
public class SapienAutoCompleteTV extends AutoCompleteTextView {
    public SapienAutoCompleteTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
