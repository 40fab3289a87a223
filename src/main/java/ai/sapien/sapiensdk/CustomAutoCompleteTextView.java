/*
 * An ArrayAdapter of strings whose constructor passes the layout resource, the TextView id inside
 * that layout and the items straight to ArrayAdapter.
 */
package ai.sapien.sapiensdk;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The adapter of the query field's suggestions dropdown.
 */
public class CustomAutoCompleteTextView extends ArrayAdapter<String> {
    public CustomAutoCompleteTextView(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
