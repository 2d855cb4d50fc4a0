package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinix.paintandwrite.R;

/**
 * A complete binding object for the layout defined
 * in {@code R.layout.encodingview} with direct references to all named views.
 */
public final class EncodingViewBinding {
  /**
   * The root view of the layout this binding was generated for.
   */
  private final LinearLayout rootView;

  /**
   * View: {@code encodingText}
   */
  public final TextView encodingText;

  /**
   * Only the static bind method constructs this, after every required view has been found.
   */
  private EncodingViewBinding(LinearLayout rootView, TextView encodingText) {
    this.rootView = rootView;
    this.encodingText = encodingText;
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
  public static EncodingViewBinding inflateEncodingView(LayoutInflater layoutInflater,
      ViewGroup parent, boolean attachToParent) {
    final View root;
    if (attachToParent) {
      // Inflates with attachToParent false and then adds by hand, so both branches share one
      // inflate call.
      root = layoutInflater.inflate(R.layout.encodingview, parent, false);
      parent.addView(root);
    }
    else {
      root = layoutInflater.inflate(R.layout.encodingview, parent, false);
    }
    return bindEncodingView(root);
  }

  /**
   * Binds the single root view of the layout represented by this binding class.
   *
   * @param rootView the layout's root view, may not be {@code null}.
   *
   * @return a new instance of the binding class.
   */
  public static EncodingViewBinding bindEncodingView(View rootView) {
    final TextView encodingText;
    int id;
    // Leaving the block through break jumps to the throw below with id still holding the view that
    // was missing.
    missingId: {
      id = R.id.encodingText;
      encodingText = rootView.findViewById(id);
      if (encodingText == null) {
        break missingId;
      }
      return new EncodingViewBinding((LinearLayout) rootView, encodingText);
    }
    // The resource name is looked up only on failure, to make the error message readable.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
