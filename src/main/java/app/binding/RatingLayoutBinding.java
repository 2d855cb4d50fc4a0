package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarinix.paintandwrite.R;

/**
 * A complete binding object for the layout defined
 * in {@code R.layout.ratinglayout} with direct references to all named views.
 */
public final class RatingLayoutBinding {
  /**
   * The root view of the layout this binding was generated for.
   */
  private final RelativeLayout rootView;

  /**
   * View: {@code ratingL}
   */
  public final LinearLayout ratingLayout;

  /**
   * View: {@code textView10}
   */
  public final TextView ratingTitleText;

  /**
   * View: {@code textView7}
   */
  public final TextView ratingMessageText;

  /**
   * Built only by the static bind method once all three views have been found.
   */
  private RatingLayoutBinding(RelativeLayout rootView, LinearLayout ratingLayout,
      TextView ratingTitleText, TextView ratingMessageText) {
    this.rootView = rootView;
    this.ratingLayout = ratingLayout;
    this.ratingTitleText = ratingTitleText;
    this.ratingMessageText = ratingMessageText;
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
  public static RatingLayoutBinding inflateRatingLayout(LayoutInflater layoutInflater,
      ViewGroup parent, boolean attachToParent) {
    final View root;
    if (attachToParent) {
      // Inflates without attaching, then adds to the parent by hand when asked; parent must be
      // non-null then.
      root = layoutInflater.inflate(R.layout.ratinglayout, parent, false);
      parent.addView(root);
    }
    else {
      root = layoutInflater.inflate(R.layout.ratinglayout, parent, false);
    }
    return bindRatingLayout(root);
  }

  /**
   * Binds the single root view of the layout represented by this binding class.
   *
   * @param rootView the layout's root view, may not be {@code null}.
   *
   * @return a new instance of the binding class.
   */
  public static RatingLayoutBinding bindRatingLayout(View rootView) {
    final LinearLayout ratingLayout;
    final TextView ratingTitleText;
    final TextView ratingMessageText;
    int id;
    // Each lookup sets id before searching, so a break leaves the missing view's id for the error.
    missingId: {
      id = R.id.ratingL;
      ratingLayout = rootView.findViewById(id);
      if (ratingLayout == null) {
        break missingId;
      }

      // The field names are attached to generic IDs: ratingTitleText to textView10,
      // ratingMessageText to textView7.
      id = R.id.textView10;
      ratingTitleText = rootView.findViewById(id);
      if (ratingTitleText == null) {
        break missingId;
      }

      id = R.id.textView7;
      ratingMessageText = rootView.findViewById(id);
      if (ratingMessageText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new RatingLayoutBinding((RelativeLayout) rootView, ratingLayout, ratingTitleText,
          ratingMessageText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
