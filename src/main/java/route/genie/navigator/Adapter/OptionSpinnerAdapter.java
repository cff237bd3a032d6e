package route.genie.navigator.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The options of a questionnaire question in a spinner; the row layout is a single TextView.
 */
public class OptionSpinnerAdapter extends ArrayAdapter<String> {

    private final List<String> array;

    public OptionSpinnerAdapter(Context context, int layout, List<String> array) {
        super(context, layout, array);
        // ArrayAdapter shows this same list object, so getArray reflects adds and removes made
        // through the adapter.
        this.array = array;
    }

    public List<String> getArray() {
        return array;
    }
}
