package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.drarinix.paintandwrite.R;

/**
 * A complete binding object for the layout defined
 * in {@code R.layout.paint_orientation_size_view} with direct references to all named views.
 */
public final class PaintOrientationSizeBinding {
  /**
   * The root view of the layout this binding was generated for.
   */
  private final LinearLayout rootView;

  /**
   * View: {@code heightEditText}
   */
  public final EditText heightEditText;

  /**
   * View: {@code landscapeRadioButton}
   */
  public final RadioButton landscapeRadioButton;

  /**
   * View: {@code portraitRadioButton}
   */
  public final RadioButton portraitRadioButton;

  /**
   * View: {@code widthEditText}
   */
  public final EditText widthEditText;

  /**
   * Built only by the static bind method once all four views have been found.
   */
  private PaintOrientationSizeBinding(LinearLayout rootView, EditText heightEditText,
      RadioButton landscapeRadioButton, RadioButton portraitRadioButton, EditText widthEditText) {
    this.rootView = rootView;
    this.heightEditText = heightEditText;
    this.landscapeRadioButton = landscapeRadioButton;
    this.portraitRadioButton = portraitRadioButton;
    this.widthEditText = widthEditText;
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
  public static PaintOrientationSizeBinding inflatePaintOrientationSize(
      LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
    final View root;
    if (attachToParent) {
      // Inflates without attaching, then adds to the parent by hand when asked; parent must be
      // non-null then.
      root = layoutInflater.inflate(R.layout.paint_orientation_size_view, parent, false);
      parent.addView(root);
    }
    else {
      root = layoutInflater.inflate(R.layout.paint_orientation_size_view, parent, false);
    }
    return bindPaintOrientationSize(root);
  }

  /**
   * Binds the single root view of the layout represented by this binding class.
   *
   * @param rootView the layout's root view, may not be {@code null}.
   *
   * @return a new instance of the binding class.
   */
  public static PaintOrientationSizeBinding bindPaintOrientationSize(View rootView) {
    final EditText heightEditText;
    final RadioButton landscapeRadioButton;
    final RadioButton portraitRadioButton;
    final EditText widthEditText;
    int id;
    // Lookups run in a fixed order; the first missing view breaks out with its id kept for the
    // error.
    missingId: {
      id = R.id.heightEditText;
      heightEditText = rootView.findViewById(id);
      if (heightEditText == null) {
        break missingId;
      }

      id = R.id.landscapeRadioButton;
      landscapeRadioButton = rootView.findViewById(id);
      if (landscapeRadioButton == null) {
        break missingId;
      }

      id = R.id.portraitRadioButton;
      portraitRadioButton = rootView.findViewById(id);
      if (portraitRadioButton == null) {
        break missingId;
      }

      id = R.id.widthEditText;
      widthEditText = rootView.findViewById(id);
      if (widthEditText == null) {
        break missingId;
      }

      return new PaintOrientationSizeBinding((LinearLayout) rootView, heightEditText, landscapeRadioButton,
          portraitRadioButton, widthEditText);
    }
    // Reached only through a break; the resource name of id makes the message say which view was
    // missing.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
