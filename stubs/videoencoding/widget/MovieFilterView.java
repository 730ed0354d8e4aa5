// Stand-in for the PhotoMovie slideshow library and its filter demo classes (not served): no video is
// rendered or encoded here; the controls keep their state and a finished video file can still be shared.
package videoencoding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A row of filter names; picking one tells the callback. */
public class MovieFilterView extends LinearLayout {

    /** Told which filter was picked. */
    public interface FilterCallback {
        void onFilterSelect(FilterItem item);
    }

    private final List<FilterItem> items = new ArrayList<>();
    private FilterCallback callback;

    public MovieFilterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MovieFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItemList(List<FilterItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        removeAllViews();
        for (FilterItem item : items) {
            if (item == null) {
                continue;
            }
            TextView label = new TextView(getContext());
            label.setText(item.name);
            label.setPadding(16, 8, 16, 8);
            label.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onFilterSelect(item);
                }
            });
            addView(label);
        }
    }

    public void setFilterCallback(FilterCallback callback) {
        this.callback = callback;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
