/*
 * Keeps an in-memory list of FigureItem values and shows each one as a FigureView whose image is
 * set from the item's figure id. getView reuses a recycled view by casting it, so every row in the
 * list must be a FigureView built here.
 */
package app.selection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarinix.paintandwrite.ui.custom_view.FigureView;

import app.model.FigureItem;

import java.util.ArrayList;

public class FigureAdapter extends BaseAdapter {

    private final ArrayList<FigureItem> items = new ArrayList<>();
    private final Context context;

    public FigureAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends without calling notifyDataSetChanged, so callers must refresh a shown list
     * themselves.
     */
    public void add(FigureItem item) {
        items.add(item);
    }

    @Override
    public FigureItem getItem(int position) {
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

        FigureView figureView;

        if(convertView != null) {
            figureView = (FigureView) convertView;
        } else {
            figureView = new FigureView(context);
        }

        FigureItem item = items.get(position);
        figureView.setFigureImage(item.getFigureId());

        return figureView;
    }
}
