package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.ui.custom_view.CheckableRelativeLayout;

/**
 * A complete binding object for the layout defined
 * in {@code R.layout.memolistview} with direct references to all named views.
 */
public final class MemoListItemBinding {
  /**
   * The root view of the layout this binding was generated for.
   */
  private final CheckableRelativeLayout rootView;

  /**
   * The root view, exposed as a field.
   */
  public final CheckableRelativeLayout contentLayout;

  /**
   * View: {@code itemCheckBox}
   */
  public final CheckBox itemCheckBox;

  /**
   * View: {@code memoBackgroundL}
   */
  public final RelativeLayout memoBackground;

  /**
   * View: {@code memoContentImage}
   */
  public final ImageView memoContentImage;

  /**
   * View: {@code memoContentSummaryText}
   */
  public final TextView memoContentSummaryText;

  /**
   * View: {@code memoDatePrefixText}
   */
  public final TextView memoDatePrefixText;

  /**
   * View: {@code memoDateText}
   */
  public final TextView memoDateText;

  /**
   * View: {@code memoModifiedDatePrefixText}
   */
  public final TextView memoModifiedDatePrefixText;

  /**
   * View: {@code memoModifiedDateText}
   */
  public final TextView memoModifiedDateText;

  /**
   * Receives the root twice, as rootView and as contentLayout, since the layout root also serves
   * as the content view.
   */
  private MemoListItemBinding(CheckableRelativeLayout rootView,
      CheckableRelativeLayout contentLayout, CheckBox itemCheckBox, RelativeLayout memoBackground,
      ImageView memoContentImage, TextView memoContentSummaryText, TextView memoDatePrefixText,
      TextView memoDateText, TextView memoModifiedDatePrefixText, TextView memoModifiedDateText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.itemCheckBox = itemCheckBox;
    this.memoBackground = memoBackground;
    this.memoContentImage = memoContentImage;
    this.memoContentSummaryText = memoContentSummaryText;
    this.memoDatePrefixText = memoDatePrefixText;
    this.memoDateText = memoDateText;
    this.memoModifiedDatePrefixText = memoModifiedDatePrefixText;
    this.memoModifiedDateText = memoModifiedDateText;
  }

  public CheckableRelativeLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates the layout represented by this binding class and binds its views to the returned
   * instance.
   *
   * @param layoutInflater the layout inflater used to inflate the layout, must not be {@code null}.
   * @param parent the parent to use when inflating the layout.
   * @param attachToParent when {@code true}, the inflated view will be added to the parent.
   *
   * @return a new instance of the binding class.
   *
   * @throws RuntimeException if the layout inflation fails.
   */
  public static MemoListItemBinding inflateMemoListItem(LayoutInflater layoutInflater,
      ViewGroup parent, boolean attachToParent) {
    final View root;
    if (attachToParent) {
      // Inflates without attaching, then adds to the parent by hand when attachToParent is true;
      // parent must be non-null then.
      root = layoutInflater.inflate(R.layout.memolistview, parent, false);
      parent.addView(root);
    }
    else {
      root = layoutInflater.inflate(R.layout.memolistview, parent, false);
    }
    return bindMemoListItem(root);
  }

  /**
   * Binds the single root view of the layout represented by this binding class.
   *
   * @param rootView the layout's root view, may not be {@code null}.
   *
   * @return a new instance of the binding class.
   */
  public static MemoListItemBinding bindMemoListItem(View rootView) {
    // The cast happens before any lookup, so a root of another type fails with ClassCastException,
    // not the missing-view error.
    final CheckableRelativeLayout contentLayout = ((CheckableRelativeLayout) rootView);
    final CheckBox itemCheckBox;
    final RelativeLayout memoBackground;
    final ImageView memoContentImage;
    final TextView memoContentSummaryText;
    final TextView memoDatePrefixText;
    final TextView memoDateText;
    final TextView memoModifiedDatePrefixText;
    final TextView memoModifiedDateText;
    int id;
    // Views are looked up in a fixed order; the first missing one stops the search, and id names
    // it in the error.
    missingId: {
      id = R.id.itemCheckBox;
      itemCheckBox = rootView.findViewById(id);
      if (itemCheckBox == null) {
        break missingId;
      }

      // The field is named memoBackground but the layout ID is memoBackgroundL.
      id = R.id.memoBackgroundL;
      memoBackground = rootView.findViewById(id);
      if (memoBackground == null) {
        break missingId;
      }

      id = R.id.memoContentImage;
      memoContentImage = rootView.findViewById(id);
      if (memoContentImage == null) {
        break missingId;
      }

      id = R.id.memoContentSummaryText;
      memoContentSummaryText = rootView.findViewById(id);
      if (memoContentSummaryText == null) {
        break missingId;
      }

      id = R.id.memoDatePrefixText;
      memoDatePrefixText = rootView.findViewById(id);
      if (memoDatePrefixText == null) {
        break missingId;
      }

      id = R.id.memoDateText;
      memoDateText = rootView.findViewById(id);
      if (memoDateText == null) {
        break missingId;
      }

      id = R.id.memoModifiedDatePrefixText;
      memoModifiedDatePrefixText = rootView.findViewById(id);
      if (memoModifiedDatePrefixText == null) {
        break missingId;
      }

      id = R.id.memoModifiedDateText;
      memoModifiedDateText = rootView.findViewById(id);
      if (memoModifiedDateText == null) {
        break missingId;
      }

      return new MemoListItemBinding((CheckableRelativeLayout) rootView, contentLayout, itemCheckBox,
          memoBackground, memoContentImage, memoContentSummaryText, memoDatePrefixText, memoDateText,
          memoModifiedDatePrefixText, memoModifiedDateText);
    }
    // Reached only through a break; the resource name makes the message say which view was
    // missing.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
