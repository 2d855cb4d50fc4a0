package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarinix.paintandwrite.R;

/**
 * A complete binding object for the layout defined
 * in {@code R.layout.figureview} with direct references to all named views.
 */
public final class FigureViewBinding {
  /**
   * The root view of the layout this binding was generated for.
   */
  private final LinearLayout rootView;

  /**
   * View: {@code figureImage}
   */
  public final ImageView figureImage;

  /**
   * Only the static bind method constructs this, after the figure image has been found.
   */
  private FigureViewBinding(LinearLayout rootView, ImageView figureImage) {
    this.rootView = rootView;
    this.figureImage = figureImage;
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
  public static FigureViewBinding inflateFigureView(LayoutInflater layoutInflater, ViewGroup parent,
      boolean attachToParent) {
    final View root;
    if (attachToParent) {
      // Inflates without attaching, then adds to the parent by hand when asked; the parent must
      // not be null in that case.
      root = layoutInflater.inflate(R.layout.figureview, parent, false);
      parent.addView(root);
    }
    else {
      root = layoutInflater.inflate(R.layout.figureview, parent, false);
    }
    return bindFigureView(root);
  }

  /**
   * Binds the single root view of the layout represented by this binding class.
   *
   * @param rootView the layout's root view, may not be {@code null}.
   *
   * @return a new instance of the binding class.
   */
  public static FigureViewBinding bindFigureView(View rootView) {
    final ImageView figureImage;
    int id;
    // A break here skips the return and reaches the throw with id set to the missing view.
    missingId: {
      id = R.id.figureImage;
      figureImage = rootView.findViewById(id);
      if (figureImage == null) {
        break missingId;
      }
      return new FigureViewBinding((LinearLayout) rootView, figureImage);
    }
    // The resource name is looked up only on failure, for the error message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
