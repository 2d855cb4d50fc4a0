package app.selection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarinix.paintandwrite.ui.custom_view.EncodingView;

import app.model.TextItem;

import java.util.ArrayList;

/**
 * List adapter that shows each TextItem in an EncodingView. The textView field only tracks the
 * most recently bound row.
 */
public class TextItemAdapter extends BaseAdapter {

    private final ArrayList<TextItem> items = new ArrayList<TextItem>();
    private final Context context;
    private EncodingView textView;

    public TextItemAdapter(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        textView = new EncodingView(context);
    }

    public void add(TextItem item) {
        items.add(item);
    }

    @Override
    public TextItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every row must be an EncodingView for the
        // cast to hold.
        if(convertView == null) {
            convertView = new EncodingView(context);
            textView = (EncodingView) convertView;
        } else {
            textView = (EncodingView) convertView;
        }

        TextItem item = items.get(position);
        textView.setEncodingText(item.getText());

        return convertView;
    }
}
