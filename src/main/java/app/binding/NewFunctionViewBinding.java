package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinix.paintandwrite.R;

/**
 * A complete binding object for the layout defined
 * in {@code R.layout.new_function_view} with direct references to all named views.
 */
public final class NewFunctionViewBinding {
  /**
   * The root view of the layout this binding was generated for.
   */
  private final LinearLayout rootView;

  /**
   * View: {@code appInfo}
   */
  public final TextView appInfoText;

  /**
   * View: {@code appinfo}
   */
  public final TextView appinfoText;

  /**
   * View: {@code newFunctionL}
   */
  public final LinearLayout newFunctionLayout;

  /**
   * View: {@code textView8}
   */
  public final TextView featureTitleText;

  /**
   * View: {@code textView9}
   */
  public final TextView featureDescriptionText;

  /**
   * Two text fields differ only in case, bound to the distinct IDs appInfo and appinfo.
   */
  private NewFunctionViewBinding(LinearLayout rootView, TextView appInfoText, TextView appinfoText,
      LinearLayout newFunctionLayout, TextView featureTitleText, TextView featureDescriptionText) {
    this.rootView = rootView;
    this.appInfoText = appInfoText;
    this.appinfoText = appinfoText;
    this.newFunctionLayout = newFunctionLayout;
    this.featureTitleText = featureTitleText;
    this.featureDescriptionText = featureDescriptionText;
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
  public static NewFunctionViewBinding inflateNewFunctionView(LayoutInflater layoutInflater,
      ViewGroup parent, boolean attachToParent) {
    final View root;
    if (attachToParent) {
      // Inflates without attaching, then adds to the parent by hand when asked; parent must be
      // non-null in that case.
      root = layoutInflater.inflate(R.layout.new_function_view, parent, false);
      parent.addView(root);
    }
    else {
      root = layoutInflater.inflate(R.layout.new_function_view, parent, false);
    }
    return bindNewFunctionView(root);
  }

  /**
   * Binds the single root view of the layout represented by this binding class.
   *
   * @param rootView the layout's root view, may not be {@code null}.
   *
   * @return a new instance of the binding class.
   */
  public static NewFunctionViewBinding bindNewFunctionView(View rootView) {
    final TextView appInfoText;
    final TextView appinfoText;
    final LinearLayout newFunctionLayout;
    final TextView featureTitleText;
    final TextView featureDescriptionText;
    int id;
    // Each lookup sets id first, so a break leaves id naming the view that was missing.
    missingId: {
      id = R.id.appInfo;
      appInfoText = rootView.findViewById(id);
      if (appInfoText == null) {
        break missingId;
      }

      id = R.id.appinfo;
      appinfoText = rootView.findViewById(id);
      if (appinfoText == null) {
        break missingId;
      }

      id = R.id.newFunctionL;
      newFunctionLayout = rootView.findViewById(id);
      if (newFunctionLayout == null) {
        break missingId;
      }

      // The featureTitleText field is bound to the layout ID textView8.
      id = R.id.textView8;
      featureTitleText = rootView.findViewById(id);
      if (featureTitleText == null) {
        break missingId;
      }

      // The featureDescriptionText field is bound to the layout ID textView9.
      id = R.id.textView9;
      featureDescriptionText = rootView.findViewById(id);
      if (featureDescriptionText == null) {
        break missingId;
      }

      return new NewFunctionViewBinding((LinearLayout) rootView, appInfoText, appinfoText, newFunctionLayout,
          featureTitleText, featureDescriptionText);
    }
    // Reached only by a break; the resource name is fetched for the error message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
