package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.drarinix.paintandwrite.R;

/**
 * A complete binding object for the layout defined
 * in {@code R.layout.privacylayout} with direct references to all named views.
 */
public final class PrivacyLayoutBinding {
  /**
   * The root view of the layout this binding was generated for.
   */
  private final LinearLayout rootView;

  /**
   * View: {@code agreeB}
   */
  public final Button agreeButton;

  /**
   * View: {@code privacyScroll}
   */
  public final ScrollView privacyScroll;

  /**
   * Built only by the static bind method once both views have been found.
   */
  private PrivacyLayoutBinding(LinearLayout rootView, Button agreeButton, ScrollView privacyScroll) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.privacyScroll = privacyScroll;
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
  public static PrivacyLayoutBinding inflatePrivacyLayout(LayoutInflater layoutInflater,
      ViewGroup parent, boolean attachToParent) {
    final View root;
    if (attachToParent) {
      // Inflates without attaching, then adds to the parent by hand when asked; parent must be
      // non-null then.
      root = layoutInflater.inflate(R.layout.privacylayout, parent, false);
      parent.addView(root);
    }
    else {
      root = layoutInflater.inflate(R.layout.privacylayout, parent, false);
    }
    return bindPrivacyLayout(root);
  }

  /**
   * Binds the single root view of the layout represented by this binding class.
   *
   * @param rootView the layout's root view, may not be {@code null}.
   *
   * @return a new instance of the binding class.
   */
  public static PrivacyLayoutBinding bindPrivacyLayout(View rootView) {
    final Button agreeButton;
    final ScrollView privacyScroll;
    int id;
    // The first missing view breaks out of the block, leaving its id for the message below.
    missingId: {
      // The agreeButton field is bound to the layout ID agreeB.
      id = R.id.agreeB;
      agreeButton = rootView.findViewById(id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.privacyScroll;
      privacyScroll = rootView.findViewById(id);
      if (privacyScroll == null) {
        break missingId;
      }

      return new PrivacyLayoutBinding((LinearLayout) rootView, agreeButton, privacyScroll);
    }
    // Reached only by a break; the resource name of id is used in the error.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
