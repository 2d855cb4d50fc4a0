/*
 * Binds a list of Document records to memo list rows, filling a summary, two formatted dates, an
 * optional thumbnail, a background colour and a selection checkbox. getView either inflates a new
 * binding and stores a DocumentViewHolder as the row tag, or reads the holder back from a recycled
 * row. getItem and getCount are overridden to read the local items field, which setItems can
 * replace after construction. setSelectionMode and setItems both call notifyDataSetChanged so
 * visible rows are rebound with the new state.
 */
package app.selection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.MemoListItemBinding;
import app.model.Document;
import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;

import java.io.File;
import java.util.List;

public class DocumentAdapter extends ArrayAdapter<Document> {

    /**
     * May be null; getItem then returns null and getCount returns 0.
     */
    private List<Document> items;
    private final LayoutInflater inflater;
    private boolean selectionMode;

    public DocumentAdapter(Activity activity, List<Document> items) {
        super(activity, 0, items);

        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Document getItem(int position) {
        // The position is not range-checked, so an index outside the list throws from List.get.
        return items == null ? null : items.get(position);
    }

    public List<Document> getItems() {
        return items;
    }

    /**
     * Returns the same list reference as getItems, not a copy.
     */
    public List<Document> getAllItems() {
        return items;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        // The notify call makes every visible row rebind and show or hide its checkbox.
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void setItems(List<Document> newItems) {
        // A null list is ignored, so the previous items stay shown and no refresh is sent.
        if(newItems == null) {
            return;
        }

        this.items = newItems;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when items are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UiHelper helper = UiHelper.getInstance();
        Context context = getContext();

        // recycle and bind
        DocumentViewHolder holder;

        // A fresh row looks its views up once through the binding; the holder set as tag lets
        // recycled rows skip that lookup.
        if(convertView == null) {
            MemoListItemBinding binding = MemoListItemBinding.inflateMemoListItem(inflater, parent, false);

            convertView = binding.getRootView();
            holder = new DocumentViewHolder();

            holder.summaryView = binding.memoContentSummaryText;
            holder.modifiedDateView = binding.memoModifiedDateText;
            holder.dateView = binding.memoDateText;
            holder.datePrefixView = binding.memoDatePrefixText;
            holder.modifiedDatePrefixView = binding.memoModifiedDatePrefixText;
            holder.thumbnail = binding.memoContentImage;
            holder.colorBar = binding.memoBackground;
            holder.checkBox = binding.itemCheckBox;

            convertView.setTag(holder);
        } else {
            // The cast holds only because every row passed back here was built by this branch with
            // a holder tag.
            holder = (DocumentViewHolder) convertView.getTag();
        }

        Document document = getItem(position);

        // A null document returns the row unchanged, so a recycled row keeps showing its previous
        // contents.
        if(document == null) {
            return convertView;
        }

        holder.summaryView.setText(document.getSummary());
        // Both dates go through formatTimestamp.
        holder.dateView.setText(helper.formatTimestamp(context, document.getTimestamp()));
        holder.modifiedDateView.setText(helper.formatTimestamp(context, document.getModifiedDate()));

        File file = document.getThumbnailFile();

        if(file != null) {
            // Visibility is reset here because a recycled row may have been hidden for an earlier
            // document without a file.
            holder.thumbnail.setVisibility(View.VISIBLE);

            ImageSaver saver = ImageSaver.getInstance();
            // Files whose extension is gif go through showImage and all others through showImageBitmap.
            // The thumbnail is hidden when there is no file.
            if(saver.getFileExtension(file.getName()).equals("gif")) {
                saver.showImage(context, file, holder.thumbnail, false);
            } else {
                saver.showImageBitmap(context, file, holder.thumbnail, false);
            }
        } else {
            holder.thumbnail.setVisibility(View.GONE);
        }

        int color = document.getBackgroundColor();
        holder.colorBar.setBackgroundColor(color);

        // the average brightness of the background picks light or dark text
        float colorWeight = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3.0F;
        int textColor;

        // On dark backgrounds every text is white. On light ones the summary turns black and the
        // other labels turn dark grey.
        if(colorWeight < 127) {
            textColor = Color.WHITE;
            holder.summaryView.setTextColor(Color.WHITE);
        } else {
            // Parsed again on every bind of a light row.
            textColor = Color.parseColor("#ff525252");
            holder.summaryView.setTextColor(Color.BLACK);
        }

        holder.dateView.setTextColor(textColor);
        holder.modifiedDateView.setTextColor(textColor);
        holder.datePrefixView.setTextColor(textColor);
        holder.modifiedDatePrefixView.setTextColor(textColor);

        // Only GONE and VISIBLE are switched, so a checkbox left INVISIBLE stays so; its checked
        // state is never touched here.
        if(selectionMode) {
            if(holder.checkBox.getVisibility() == View.GONE) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            if(holder.checkBox.getVisibility() == View.VISIBLE) {
                holder.checkBox.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches one row's views; filled once when the row is inflated and reused on every later bind.
     */
    public static class DocumentViewHolder {

        TextView summaryView;
        TextView dateView;
        TextView modifiedDateView;
        TextView datePrefixView;
        TextView modifiedDatePrefixView;
        ImageView thumbnail;
        CheckBox checkBox;
        RelativeLayout colorBar;
    }
}
