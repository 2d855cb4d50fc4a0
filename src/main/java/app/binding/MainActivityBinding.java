/*
 * Looks up every view that the activity_main layout declares by id and keeps a typed, final
 * reference to each, so callers reach widgets through fields instead of repeated findViewById
 * calls and casts. Callers get an instance in one of two ways: from inflate, which builds the
 * hierarchy from R.layout.activity_main and then binds it, or from bind, when the hierarchy
 * already exists. bind walks a fixed list of ids against the given root and stops at the first id
 * that yields no view, then throws with that id's resource name. Only when every lookup succeeds
 * does it call the private constructor. An instance shares no state beyond the view objects it
 * points at.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;

import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.ui.custom_view.MyPhotoView;
import com.drarinix.paintandwrite.ui.custom_view.PaintBoard;
import com.drarinix.paintandwrite.ui.custom_view.ViewControl;
import com.drarinix.paintandwrite.ui.custom_view.ZoomView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class MainActivityBinding {
/**
 * Top of the bound hierarchy, returned by getRootLayout. bind passes the very view it was given,
 * cast to LinearLayout, so this field and the public rootView field point at one object.
 */
@NonNull
private final LinearLayout rootLayout;

/**
 * Typed as the Mobile Ads AdView, so the layout element with this id must be that class or a
 * subclass, or the cast in bind throws ClassCastException.
 */
@NonNull
public final AdView adView;

@NonNull
public final RelativeLayout adViewL;

@NonNull
public final TextView appContent;

@NonNull
public final RelativeLayout backgroundL;

@NonNull
public final Button brightEyesInstallB;

@NonNull
public final LinearLayout brightEyesLayout;

@NonNull
public final Button brightEyesRejectB;

@NonNull
public final RelativeLayout canvasLayout;

@NonNull
public final Button changeCanvasSizeB;

@NonNull
public final Button checkAllNoteButton;

@NonNull
public final ImageButton colorPaintPickB;

@NonNull
public final Button copyB;

@NonNull
public final Button cropB;

@NonNull
public final ImageView currentColorView;

@NonNull
public final LinearLayout currentColorViewL;

@NonNull
public final ImageButton deleteCheckedMemoB;

@NonNull
public final Button deleteTextB;

@NonNull
public final LinearLayout detectColorL;

@NonNull
public final ImageView detectedColorImageView;

@NonNull
public final Button eatitInstallB;

@NonNull
public final LinearLayout eatitLayout;

@NonNull
public final Button eatitRejectB;

@NonNull
public final ImageButton encodeB;

@NonNull
public final LinearLayout encodingL;

@NonNull
public final Button encodingLCancelB;

@NonNull
public final Button encodingLConfirmB;

@NonNull
public final Spinner encodingSpinner;

@NonNull
public final Button eraserS;

@NonNull
public final Spinner figureSpinner;

@NonNull
public final LinearLayout floatingBL;

@NonNull
public final Button hideB;

@NonNull
public final Button highlighterS;

@NonNull
public final LinearLayout imageButtonsL;

@NonNull
public final RelativeLayout imageButtonsL2;

@NonNull
public final Button infoB;

@NonNull
public final SeekBar insertedImageAlphaSeekBar;

@NonNull
public final TextView insertedTextOrImageAlphaTextView;

@NonNull
public final Button insertedTextOrImageConfigConfirmB;

@NonNull
public final SeekBar insertedTextSizeSeekBar;

@NonNull
public final TextView insertedTextSizeTextView;

@NonNull
public final ProgressBar invalidatingMemoProgressBar;

/**
 * Declared as plain View and looked up without a cast, so the element behind this id may be any
 * view class without affecting binding.
 */
@NonNull
public final View magicScrollbar;

/**
 * Not found by id: bind fills it from the same cast of the root that feeds rootLayout, so it names
 * the root itself, never a child.
 */
@NonNull
public final LinearLayout rootView;

@NonNull
public final LinearLayout mainScreen;

@NonNull
public final RelativeLayout mainScreenButtonsL;

@NonNull
public final RelativeLayout mainScreenSub;

@NonNull
public final RelativeLayout memoBackgroundColorL;

@NonNull
public final RelativeLayout memoDBL;

@NonNull
public final RelativeLayout memoDBMenu;

@NonNull
public final Button memoDefaultBackgroundB;

@NonNull
public final EditText memoEditText;

@NonNull
public final ImageButton memoImageOpenB;

@NonNull
public final RelativeLayout memoL;

@NonNull
public final ListView memoListView;

@NonNull
public final RelativeLayout memoMenu;

@NonNull
public final ImageButton memoSaveB;

@NonNull
public final ScrollView memoScroll;

@NonNull
public final SeekBar memoSizeSeekbar;

@NonNull
public final RelativeLayout memojang;

@NonNull
public final Button neonPenS;

@NonNull
public final FloatingActionButton newMemoB;

@NonNull
public final ImageButton newPaintB;

@NonNull
public final TextView noMemoTextView;

@NonNull
public final Button noteBackgroundColorButton;

/**
 * This is the AppCompat SearchView, so the layout must use androidx.appcompat.widget.SearchView
 * for this id; a framework android.widget.SearchView would fail the cast in bind.
 */
@NonNull
public final SearchView noteSearchView;

@NonNull
public final CardView otherAppsLayout;

@NonNull
public final Button outerPenS;

/**
 * PaintBoard, MyPhotoView, ViewControl and ZoomView are the app's own view classes. bind casts to
 * them, so the layout must declare exactly these classes or subclasses for their ids, or binding
 * throws ClassCastException.
 */
@NonNull
public final PaintBoard paintBoard;

@NonNull
public final Button paintS;

@NonNull
public final Button penS;

@NonNull
public final ImageButton penSortB;

/**
 * This is android.widget.GridLayout, the framework class; an androidx GridLayout in the layout
 * would not pass the cast, since it does not extend this one.
 */
@NonNull
public final GridLayout penSortL;

@NonNull
public final Button pencilS;

@NonNull
public final LinearLayout pensortBP;

@NonNull
public final MyPhotoView photoViewImage;

@NonNull
public final RelativeLayout photoViewLayout;

@NonNull
public final ImageButton pictureLoadB;

@NonNull
public final Button pipetteB;

@NonNull
public final TextView quickNoteContentTextView;

@NonNull
public final Button quickNoteInstallB;

@NonNull
public final LinearLayout quickNoteLayout;

@NonNull
public final Button quickNoteRejectB;

@NonNull
public final Button rateB;

@NonNull
public final RelativeLayout realMainL;

@NonNull
public final Button redoB;

@NonNull
public final Button saveDrawingB;

@NonNull
public final Button saveMemoAsFileB;

@NonNull
public final Button selectAreaB;

@NonNull
public final Button shadowPenS;

@NonNull
public final FloatingActionButton showB;

@NonNull
public final Button sprayS;

@NonNull
public final Button squiggleS;

@NonNull
public final ImageButton textAllClearB;

@NonNull
public final Button textBackgroundColorLConfirmB;

@NonNull
public final RelativeLayout textButtonsL;

@NonNull
public final ImageButton textColorB;

@NonNull
public final Button textColorConfigBInPaint;

@NonNull
public final Button textInsertB;

@NonNull
public final ImageButton textOpenB;

@NonNull
public final Button textOrImageConfigB;

@NonNull
public final RelativeLayout textOrImageConfigL;

@NonNull
public final Button textOrImageInsertCheckB;

@NonNull
public final ImageButton textShareB;

@NonNull
public final TextView textSizeText;

@NonNull
public final TextView textView13;

@NonNull
public final TextView textView14;

@NonNull
public final Button toNotePadB;

@NonNull
public final Button toPaintBoardB;

@NonNull
public final Button tutorialB;

@NonNull
public final Button undoB;

@NonNull
public final ViewControl viewControl;

@NonNull
public final RelativeLayout widthLayout;

@NonNull
public final Button widthLayoutConfirmB;

@NonNull
public final SeekBar widthSeekBar;

@NonNull
public final TextView widthSeekBarTextView;

@NonNull
public final ZoomView zoomView;

/**
 * Only bind calls this, and only after every lookup has returned a view. Many parameters share a
 * type, mostly Button and RelativeLayout, so the compiler cannot catch two arguments swapped
 * between bind's call and this list. Such a swap would silently bind, for example, the undo view
 * to redoB. The parameter order follows the field order and must stay in step with the call at the
 * end of bind.
 */
private MainActivityBinding(@NonNull LinearLayout rootLayout, @NonNull AdView adView,
    @NonNull RelativeLayout adViewL, @NonNull TextView appContent,
    @NonNull RelativeLayout backgroundL, @NonNull Button brightEyesInstallB,
    @NonNull LinearLayout brightEyesLayout, @NonNull Button brightEyesRejectB,
    @NonNull RelativeLayout canvasLayout, @NonNull Button changeCanvasSizeB,
    @NonNull Button checkAllNoteButton, @NonNull ImageButton colorPaintPickB,
    @NonNull Button copyB, @NonNull Button cropB, @NonNull ImageView currentColorView,
    @NonNull LinearLayout currentColorViewL, @NonNull ImageButton deleteCheckedMemoB,
    @NonNull Button deleteTextB, @NonNull LinearLayout detectColorL,
    @NonNull ImageView detectedColorImageView, @NonNull Button eatitInstallB,
    @NonNull LinearLayout eatitLayout, @NonNull Button eatitRejectB,
    @NonNull ImageButton encodeB, @NonNull LinearLayout encodingL,
    @NonNull Button encodingLCancelB, @NonNull Button encodingLConfirmB,
    @NonNull Spinner encodingSpinner, @NonNull Button eraserS, @NonNull Spinner figureSpinner,
    @NonNull LinearLayout floatingBL, @NonNull Button hideB, @NonNull Button highlighterS,
    @NonNull LinearLayout imageButtonsL, @NonNull RelativeLayout imageButtonsL2,
    @NonNull Button infoB, @NonNull SeekBar insertedImageAlphaSeekBar,
    @NonNull TextView insertedTextOrImageAlphaTextView,
    @NonNull Button insertedTextOrImageConfigConfirmB,
    @NonNull SeekBar insertedTextSizeSeekBar, @NonNull TextView insertedTextSizeTextView,
    @NonNull ProgressBar invalidatingMemoProgressBar, @NonNull View magicScrollbar,
    @NonNull LinearLayout rootView, @NonNull LinearLayout mainScreen,
    @NonNull RelativeLayout mainScreenButtonsL, @NonNull RelativeLayout mainScreenSub,
    @NonNull RelativeLayout memoBackgroundColorL, @NonNull RelativeLayout memoDBL,
    @NonNull RelativeLayout memoDBMenu, @NonNull Button memoDefaultBackgroundB,
    @NonNull EditText memoEditText, @NonNull ImageButton memoImageOpenB,
    @NonNull RelativeLayout memoL, @NonNull ListView memoListView,
    @NonNull RelativeLayout memoMenu, @NonNull ImageButton memoSaveB,
    @NonNull ScrollView memoScroll, @NonNull SeekBar memoSizeSeekbar,
    @NonNull RelativeLayout memojang, @NonNull Button neonPenS,
    @NonNull FloatingActionButton newMemoB, @NonNull ImageButton newPaintB,
    @NonNull TextView noMemoTextView, @NonNull Button noteBackgroundColorButton,
    @NonNull SearchView noteSearchView, @NonNull CardView otherAppsLayout,
    @NonNull Button outerPenS, @NonNull PaintBoard paintBoard, @NonNull Button paintS,
    @NonNull Button penS, @NonNull ImageButton penSortB, @NonNull GridLayout penSortL,
    @NonNull Button pencilS, @NonNull LinearLayout pensortBP,
    @NonNull MyPhotoView photoViewImage, @NonNull RelativeLayout photoViewLayout,
    @NonNull ImageButton pictureLoadB, @NonNull Button pipetteB,
    @NonNull TextView quickNoteContentTextView, @NonNull Button quickNoteInstallB,
    @NonNull LinearLayout quickNoteLayout, @NonNull Button quickNoteRejectB,
    @NonNull Button rateB, @NonNull RelativeLayout realMainL, @NonNull Button redoB,
    @NonNull Button saveDrawingB, @NonNull Button saveMemoAsFileB,
    @NonNull Button selectAreaB, @NonNull Button shadowPenS,
    @NonNull FloatingActionButton showB, @NonNull Button sprayS,
    @NonNull Button squiggleS, @NonNull ImageButton textAllClearB,
    @NonNull Button textBackgroundColorLConfirmB, @NonNull RelativeLayout textButtonsL,
    @NonNull ImageButton textColorB, @NonNull Button textColorConfigBInPaint,
    @NonNull Button textInsertB, @NonNull ImageButton textOpenB,
    @NonNull Button textOrImageConfigB, @NonNull RelativeLayout textOrImageConfigL,
    @NonNull Button textOrImageInsertCheckB, @NonNull ImageButton textShareB,
    @NonNull TextView textSizeText, @NonNull TextView textView13,
    @NonNull TextView textView14, @NonNull Button toNotePadB,
    @NonNull Button toPaintBoardB, @NonNull Button tutorialB, @NonNull Button undoB,
    @NonNull ViewControl viewControl, @NonNull RelativeLayout widthLayout,
    @NonNull Button widthLayoutConfirmB, @NonNull SeekBar widthSeekBar,
    @NonNull TextView widthSeekBarTextView, @NonNull ZoomView zoomView) {
  // Each assignment copies one reference. Their order has no effect, since no assignment reads
  // another field.
  this.rootLayout = rootLayout;
  this.adView = adView;
  this.adViewL = adViewL;
  this.appContent = appContent;
  this.backgroundL = backgroundL;
  this.brightEyesInstallB = brightEyesInstallB;
  this.brightEyesLayout = brightEyesLayout;
  this.brightEyesRejectB = brightEyesRejectB;
  this.canvasLayout = canvasLayout;
  this.changeCanvasSizeB = changeCanvasSizeB;
  this.checkAllNoteButton = checkAllNoteButton;
  this.colorPaintPickB = colorPaintPickB;
  this.copyB = copyB;
  this.cropB = cropB;
  this.currentColorView = currentColorView;
  this.currentColorViewL = currentColorViewL;
  this.deleteCheckedMemoB = deleteCheckedMemoB;
  this.deleteTextB = deleteTextB;
  this.detectColorL = detectColorL;
  this.detectedColorImageView = detectedColorImageView;
  this.eatitInstallB = eatitInstallB;
  this.eatitLayout = eatitLayout;
  this.eatitRejectB = eatitRejectB;
  this.encodeB = encodeB;
  this.encodingL = encodingL;
  this.encodingLCancelB = encodingLCancelB;
  this.encodingLConfirmB = encodingLConfirmB;
  this.encodingSpinner = encodingSpinner;
  this.eraserS = eraserS;
  this.figureSpinner = figureSpinner;
  this.floatingBL = floatingBL;
  this.hideB = hideB;
  this.highlighterS = highlighterS;
  this.imageButtonsL = imageButtonsL;
  this.imageButtonsL2 = imageButtonsL2;
  this.infoB = infoB;
  this.insertedImageAlphaSeekBar = insertedImageAlphaSeekBar;
  this.insertedTextOrImageAlphaTextView = insertedTextOrImageAlphaTextView;
  this.insertedTextOrImageConfigConfirmB = insertedTextOrImageConfigConfirmB;
  this.insertedTextSizeSeekBar = insertedTextSizeSeekBar;
  this.insertedTextSizeTextView = insertedTextSizeTextView;
  this.invalidatingMemoProgressBar = invalidatingMemoProgressBar;
  this.magicScrollbar = magicScrollbar;
  // Receives the same root object as rootLayout; see where bind makes rootView_ by casting its
  // argument.
  this.rootView = rootView;
  this.mainScreen = mainScreen;
  this.mainScreenButtonsL = mainScreenButtonsL;
  this.mainScreenSub = mainScreenSub;
  this.memoBackgroundColorL = memoBackgroundColorL;
  this.memoDBL = memoDBL;
  this.memoDBMenu = memoDBMenu;
  this.memoDefaultBackgroundB = memoDefaultBackgroundB;
  this.memoEditText = memoEditText;
  this.memoImageOpenB = memoImageOpenB;
  this.memoL = memoL;
  this.memoListView = memoListView;
  this.memoMenu = memoMenu;
  this.memoSaveB = memoSaveB;
  this.memoScroll = memoScroll;
  this.memoSizeSeekbar = memoSizeSeekbar;
  this.memojang = memojang;
  this.neonPenS = neonPenS;
  this.newMemoB = newMemoB;
  this.newPaintB = newPaintB;
  this.noMemoTextView = noMemoTextView;
  this.noteBackgroundColorButton = noteBackgroundColorButton;
  this.noteSearchView = noteSearchView;
  this.otherAppsLayout = otherAppsLayout;
  this.outerPenS = outerPenS;
  this.paintBoard = paintBoard;
  this.paintS = paintS;
  this.penS = penS;
  this.penSortB = penSortB;
  this.penSortL = penSortL;
  this.pencilS = pencilS;
  this.pensortBP = pensortBP;
  this.photoViewImage = photoViewImage;
  this.photoViewLayout = photoViewLayout;
  this.pictureLoadB = pictureLoadB;
  this.pipetteB = pipetteB;
  this.quickNoteContentTextView = quickNoteContentTextView;
  this.quickNoteInstallB = quickNoteInstallB;
  this.quickNoteLayout = quickNoteLayout;
  this.quickNoteRejectB = quickNoteRejectB;
  this.rateB = rateB;
  this.realMainL = realMainL;
  this.redoB = redoB;
  this.saveDrawingB = saveDrawingB;
  this.saveMemoAsFileB = saveMemoAsFileB;
  this.selectAreaB = selectAreaB;
  this.shadowPenS = shadowPenS;
  this.showB = showB;
  this.sprayS = sprayS;
  this.squiggleS = squiggleS;
  this.textAllClearB = textAllClearB;
  this.textBackgroundColorLConfirmB = textBackgroundColorLConfirmB;
  this.textButtonsL = textButtonsL;
  this.textColorB = textColorB;
  this.textColorConfigBInPaint = textColorConfigBInPaint;
  this.textInsertB = textInsertB;
  this.textOpenB = textOpenB;
  this.textOrImageConfigB = textOrImageConfigB;
  this.textOrImageConfigL = textOrImageConfigL;
  this.textOrImageInsertCheckB = textOrImageInsertCheckB;
  this.textShareB = textShareB;
  this.textSizeText = textSizeText;
  this.textView13 = textView13;
  this.textView14 = textView14;
  this.toNotePadB = toNotePadB;
  this.toPaintBoardB = toPaintBoardB;
  this.tutorialB = tutorialB;
  this.undoB = undoB;
  this.viewControl = viewControl;
  this.widthLayout = widthLayout;
  this.widthLayoutConfirmB = widthLayoutConfirmB;
  this.widthSeekBar = widthSeekBar;
  this.widthSeekBarTextView = widthSeekBarTextView;
  this.zoomView = zoomView;
}

/**
 * Returns the view that bind was given. After inflate, that is the freshly inflated layout root;
 * after a direct bind call, it is whatever root the caller passed in.
 */
@NonNull
public LinearLayout getRootLayout() {
  return rootLayout;
}

/**
 * Delegates with no parent and no attachment. With a null parent the inflater has no parent type
 * to build layout parameters from, so it generates none for the root from its XML layout
 * attributes.
 */
@NonNull
public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToRoot is always false here, even when attachToParent is true, so the inflater returns
  // the layout's own root rather than the parent. The parent is still passed so that the inflater
  // can create layout parameters for the root that suit the parent's type.
  View root = inflater.inflate(R.layout.activity_main, parent, false);
  // Attaching by hand afterwards keeps root pointing at the inflated LinearLayout, which bind
  // needs. Letting the inflater attach would make it return the parent instead, and bind would
  // then search and cast the wrong view.
  if (attachToParent) {
    parent.addView(root);
  }
  // bind runs after addView, so the references come from the hierarchy exactly as attached; bind
  // itself does not depend on whether the root has a parent.
  return bind(root);
}

/**
 * Resolves each id with findViewById on rootView, which checks rootView itself and then its
 * descendants and returns the first match; if the layout repeats an id, only that first match is
 * bound. Lookups run in a fixed order, and the first null ends the walk and leads to the throw at
 * the end, without trying the ids after it. rootView must be a LinearLayout, since the success
 * path casts it twice. Example: if copyB is missing, the eleven lookups before it succeed, id
 * still holds R.id.copyB, and the exception names copyB's resource.
 */
@NonNull
public static MainActivityBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first view that is not found.
  int id;
  // A labeled block, not a loop. Each break missingId jumps to the first statement after the
  // closing brace and skips the constructor call, while a full pass leaves through the return
  // instead and never reaches the throw.
  missingId: {
    // id is set before each lookup so that on failure it still holds the id that was just tried,
    // which is what the error message reports.
    id = R.id.adView;
    // The cast runs before the null check. A view of the wrong class throws ClassCastException
    // here rather than reaching the missing-id message, while a null passes through the cast
    // unharmed to the check below.
    AdView adView = (AdView) rootView.findViewById(id);
    if (adView == null) {
      break missingId;
    }

    id = R.id.adViewL;
    RelativeLayout adViewL = (RelativeLayout) rootView.findViewById(id);
    if (adViewL == null) {
      break missingId;
    }

    id = R.id.appContent;
    TextView appContent = (TextView) rootView.findViewById(id);
    if (appContent == null) {
      break missingId;
    }

    id = R.id.backgroundL;
    RelativeLayout backgroundL = (RelativeLayout) rootView.findViewById(id);
    if (backgroundL == null) {
      break missingId;
    }

    id = R.id.brightEyesInstallB;
    Button brightEyesInstallB = (Button) rootView.findViewById(id);
    if (brightEyesInstallB == null) {
      break missingId;
    }

    id = R.id.brightEyesLayout;
    LinearLayout brightEyesLayout = (LinearLayout) rootView.findViewById(id);
    if (brightEyesLayout == null) {
      break missingId;
    }

    id = R.id.brightEyesRejectB;
    Button brightEyesRejectB = (Button) rootView.findViewById(id);
    if (brightEyesRejectB == null) {
      break missingId;
    }

    id = R.id.canvasLayout;
    RelativeLayout canvasLayout = (RelativeLayout) rootView.findViewById(id);
    if (canvasLayout == null) {
      break missingId;
    }

    id = R.id.changeCanvasSizeB;
    Button changeCanvasSizeB = (Button) rootView.findViewById(id);
    if (changeCanvasSizeB == null) {
      break missingId;
    }

    id = R.id.checkAllNoteButton;
    Button checkAllNoteButton = (Button) rootView.findViewById(id);
    if (checkAllNoteButton == null) {
      break missingId;
    }

    id = R.id.colorPaintPickB;
    ImageButton colorPaintPickB = (ImageButton) rootView.findViewById(id);
    if (colorPaintPickB == null) {
      break missingId;
    }

    id = R.id.copyB;
    Button copyB = (Button) rootView.findViewById(id);
    if (copyB == null) {
      break missingId;
    }

    id = R.id.cropB;
    Button cropB = (Button) rootView.findViewById(id);
    if (cropB == null) {
      break missingId;
    }

    id = R.id.currentColorView;
    ImageView currentColorView = (ImageView) rootView.findViewById(id);
    if (currentColorView == null) {
      break missingId;
    }

    id = R.id.currentColorViewL;
    LinearLayout currentColorViewL = (LinearLayout) rootView.findViewById(id);
    if (currentColorViewL == null) {
      break missingId;
    }

    id = R.id.deleteCheckedMemoB;
    ImageButton deleteCheckedMemoB = (ImageButton) rootView.findViewById(id);
    if (deleteCheckedMemoB == null) {
      break missingId;
    }

    id = R.id.deleteTextB;
    Button deleteTextB = (Button) rootView.findViewById(id);
    if (deleteTextB == null) {
      break missingId;
    }

    id = R.id.detectColorL;
    LinearLayout detectColorL = (LinearLayout) rootView.findViewById(id);
    if (detectColorL == null) {
      break missingId;
    }

    id = R.id.detectedColorImageView;
    ImageView detectedColorImageView = (ImageView) rootView.findViewById(id);
    if (detectedColorImageView == null) {
      break missingId;
    }

    id = R.id.eatitInstallB;
    Button eatitInstallB = (Button) rootView.findViewById(id);
    if (eatitInstallB == null) {
      break missingId;
    }

    id = R.id.eatitLayout;
    LinearLayout eatitLayout = (LinearLayout) rootView.findViewById(id);
    if (eatitLayout == null) {
      break missingId;
    }

    id = R.id.eatitRejectB;
    Button eatitRejectB = (Button) rootView.findViewById(id);
    if (eatitRejectB == null) {
      break missingId;
    }

    id = R.id.encodeB;
    ImageButton encodeB = (ImageButton) rootView.findViewById(id);
    if (encodeB == null) {
      break missingId;
    }

    id = R.id.encodingL;
    LinearLayout encodingL = (LinearLayout) rootView.findViewById(id);
    if (encodingL == null) {
      break missingId;
    }

    id = R.id.encodingLCancelB;
    Button encodingLCancelB = (Button) rootView.findViewById(id);
    if (encodingLCancelB == null) {
      break missingId;
    }

    id = R.id.encodingLConfirmB;
    Button encodingLConfirmB = (Button) rootView.findViewById(id);
    if (encodingLConfirmB == null) {
      break missingId;
    }

    id = R.id.encodingSpinner;
    // The cast needs the framework Spinner or a subclass; AppCompatSpinner extends Spinner and
    // passes, as does any custom subclass.
    Spinner encodingSpinner = (Spinner) rootView.findViewById(id);
    if (encodingSpinner == null) {
      break missingId;
    }

    id = R.id.eraserS;
    Button eraserS = (Button) rootView.findViewById(id);
    if (eraserS == null) {
      break missingId;
    }

    id = R.id.figureSpinner;
    Spinner figureSpinner = (Spinner) rootView.findViewById(id);
    if (figureSpinner == null) {
      break missingId;
    }

    id = R.id.floatingBL;
    LinearLayout floatingBL = (LinearLayout) rootView.findViewById(id);
    if (floatingBL == null) {
      break missingId;
    }

    id = R.id.hideB;
    Button hideB = (Button) rootView.findViewById(id);
    if (hideB == null) {
      break missingId;
    }

    id = R.id.highlighterS;
    Button highlighterS = (Button) rootView.findViewById(id);
    if (highlighterS == null) {
      break missingId;
    }

    id = R.id.imageButtonsL;
    LinearLayout imageButtonsL = (LinearLayout) rootView.findViewById(id);
    if (imageButtonsL == null) {
      break missingId;
    }

    id = R.id.imageButtonsL2;
    RelativeLayout imageButtonsL2 = (RelativeLayout) rootView.findViewById(id);
    if (imageButtonsL2 == null) {
      break missingId;
    }

    id = R.id.infoB;
    Button infoB = (Button) rootView.findViewById(id);
    if (infoB == null) {
      break missingId;
    }

    // The resource id is snake case while the variable is camel case. Renaming the id in the
    // layout means changing this R.id reference, and nothing forces the field name to follow.
    id = R.id.inserted_image_alpha_seek_bar;
    SeekBar insertedImageAlphaSeekBar = (SeekBar) rootView.findViewById(id);
    if (insertedImageAlphaSeekBar == null) {
      break missingId;
    }

    id = R.id.insertedTextOrImageAlphaTextView;
    TextView insertedTextOrImageAlphaTextView = (TextView) rootView.findViewById(id);
    if (insertedTextOrImageAlphaTextView == null) {
      break missingId;
    }

    id = R.id.insertedTextOrImageConfigConfirmB;
    Button insertedTextOrImageConfigConfirmB = (Button) rootView.findViewById(id);
    if (insertedTextOrImageConfigConfirmB == null) {
      break missingId;
    }

    id = R.id.insertedTextSizeSeekBar;
    SeekBar insertedTextSizeSeekBar = (SeekBar) rootView.findViewById(id);
    if (insertedTextSizeSeekBar == null) {
      break missingId;
    }

    id = R.id.insertedTextSizeTextView;
    TextView insertedTextSizeTextView = (TextView) rootView.findViewById(id);
    if (insertedTextSizeTextView == null) {
      break missingId;
    }

    id = R.id.invalidatingMemoProgressBar;
    ProgressBar invalidatingMemoProgressBar = (ProgressBar) rootView.findViewById(id);
    if (invalidatingMemoProgressBar == null) {
      break missingId;
    }

    id = R.id.magicScrollbar;
    // The only lookup with no cast, matching the field's plain View type, so any view with this id
    // is accepted as long as it exists.
    View magicScrollbar = rootView.findViewById(id);
    if (magicScrollbar == null) {
      break missingId;
    }

    // A cast of the root, not a lookup, so id is not changed. If the root is not a LinearLayout,
    // this throws ClassCastException instead of taking the missing-id path. Because it sits after
    // the magicScrollbar lookup, a missing view earlier in the list is reported before a wrong
    // root class is noticed.
    LinearLayout rootView_ = (LinearLayout) rootView;

    id = R.id.mainScreen;
    LinearLayout mainScreen = (LinearLayout) rootView.findViewById(id);
    if (mainScreen == null) {
      break missingId;
    }

    id = R.id.mainScreenButtonsL;
    RelativeLayout mainScreenButtonsL = (RelativeLayout) rootView.findViewById(id);
    if (mainScreenButtonsL == null) {
      break missingId;
    }

    id = R.id.mainScreenSub;
    RelativeLayout mainScreenSub = (RelativeLayout) rootView.findViewById(id);
    if (mainScreenSub == null) {
      break missingId;
    }

    id = R.id.memoBackgroundColorL;
    RelativeLayout memoBackgroundColorL = (RelativeLayout) rootView.findViewById(id);
    if (memoBackgroundColorL == null) {
      break missingId;
    }

    id = R.id.memoDBL;
    RelativeLayout memoDBL = (RelativeLayout) rootView.findViewById(id);
    if (memoDBL == null) {
      break missingId;
    }

    id = R.id.memoDBMenu;
    RelativeLayout memoDBMenu = (RelativeLayout) rootView.findViewById(id);
    if (memoDBMenu == null) {
      break missingId;
    }

    id = R.id.memoDefaultBackgroundB;
    Button memoDefaultBackgroundB = (Button) rootView.findViewById(id);
    if (memoDefaultBackgroundB == null) {
      break missingId;
    }

    // Another id whose name differs from its variable; the same mismatch applies to
    // memo_list_view, note_background_color_button and zoom_view further down.
    id = R.id.memo_edit_text;
    // AppCompatEditText and other EditText subclasses pass this cast, so the layout may use any of
    // them for this id.
    EditText memoEditText = (EditText) rootView.findViewById(id);
    if (memoEditText == null) {
      break missingId;
    }

    id = R.id.memoImageOpenB;
    ImageButton memoImageOpenB = (ImageButton) rootView.findViewById(id);
    if (memoImageOpenB == null) {
      break missingId;
    }

    id = R.id.memoL;
    RelativeLayout memoL = (RelativeLayout) rootView.findViewById(id);
    if (memoL == null) {
      break missingId;
    }

    id = R.id.memo_list_view;
    // Requires a framework ListView or subclass; a RecyclerView does not extend ListView and would
    // fail the cast here.
    ListView memoListView = (ListView) rootView.findViewById(id);
    if (memoListView == null) {
      break missingId;
    }

    id = R.id.memoMenu;
    RelativeLayout memoMenu = (RelativeLayout) rootView.findViewById(id);
    if (memoMenu == null) {
      break missingId;
    }

    id = R.id.memoSaveB;
    ImageButton memoSaveB = (ImageButton) rootView.findViewById(id);
    if (memoSaveB == null) {
      break missingId;
    }

    id = R.id.memoScroll;
    // Requires the framework ScrollView or a subclass; NestedScrollView extends FrameLayout, not
    // ScrollView, so it would not pass.
    ScrollView memoScroll = (ScrollView) rootView.findViewById(id);
    if (memoScroll == null) {
      break missingId;
    }

    id = R.id.memoSizeSeekbar;
    SeekBar memoSizeSeekbar = (SeekBar) rootView.findViewById(id);
    if (memoSizeSeekbar == null) {
      break missingId;
    }

    id = R.id.memojang;
    RelativeLayout memojang = (RelativeLayout) rootView.findViewById(id);
    if (memojang == null) {
      break missingId;
    }

    id = R.id.neonPenS;
    Button neonPenS = (Button) rootView.findViewById(id);
    if (neonPenS == null) {
      break missingId;
    }

    id = R.id.newMemoB;
    // The Material FloatingActionButton is a subclass of ImageButton, but the cast runs the other
    // way: a plain ImageButton in the layout for this id would throw ClassCastException. The same
    // holds for showB.
    FloatingActionButton newMemoB = (FloatingActionButton) rootView.findViewById(id);
    if (newMemoB == null) {
      break missingId;
    }

    id = R.id.newPaintB;
    ImageButton newPaintB = (ImageButton) rootView.findViewById(id);
    if (newPaintB == null) {
      break missingId;
    }

    id = R.id.noMemoTextView;
    TextView noMemoTextView = (TextView) rootView.findViewById(id);
    if (noMemoTextView == null) {
      break missingId;
    }

    id = R.id.note_background_color_button;
    Button noteBackgroundColorButton = (Button) rootView.findViewById(id);
    if (noteBackgroundColorButton == null) {
      break missingId;
    }

    id = R.id.noteSearchView;
    SearchView noteSearchView = (SearchView) rootView.findViewById(id);
    if (noteSearchView == null) {
      break missingId;
    }

    id = R.id.otherAppsLayout;
    CardView otherAppsLayout = (CardView) rootView.findViewById(id);
    if (otherAppsLayout == null) {
      break missingId;
    }

    id = R.id.outerPenS;
    Button outerPenS = (Button) rootView.findViewById(id);
    if (outerPenS == null) {
      break missingId;
    }

    id = R.id.paintBoard;
    // The layout element, the import at the top and this cast must all name the same custom class.
    // A layout that declares a different class for this id makes this cast throw.
    PaintBoard paintBoard = (PaintBoard) rootView.findViewById(id);
    if (paintBoard == null) {
      break missingId;
    }

    id = R.id.paintS;
    Button paintS = (Button) rootView.findViewById(id);
    if (paintS == null) {
      break missingId;
    }

    id = R.id.penS;
    Button penS = (Button) rootView.findViewById(id);
    if (penS == null) {
      break missingId;
    }

    id = R.id.penSortB;
    ImageButton penSortB = (ImageButton) rootView.findViewById(id);
    if (penSortB == null) {
      break missingId;
    }

    id = R.id.penSortL;
    GridLayout penSortL = (GridLayout) rootView.findViewById(id);
    if (penSortL == null) {
      break missingId;
    }

    id = R.id.pencilS;
    Button pencilS = (Button) rootView.findViewById(id);
    if (pencilS == null) {
      break missingId;
    }

    id = R.id.pensortBP;
    LinearLayout pensortBP = (LinearLayout) rootView.findViewById(id);
    if (pensortBP == null) {
      break missingId;
    }

    id = R.id.photoViewImage;
    MyPhotoView photoViewImage = (MyPhotoView) rootView.findViewById(id);
    if (photoViewImage == null) {
      break missingId;
    }

    id = R.id.photoViewLayout;
    RelativeLayout photoViewLayout = (RelativeLayout) rootView.findViewById(id);
    if (photoViewLayout == null) {
      break missingId;
    }

    id = R.id.pictureLoadB;
    ImageButton pictureLoadB = (ImageButton) rootView.findViewById(id);
    if (pictureLoadB == null) {
      break missingId;
    }

    id = R.id.pipetteB;
    Button pipetteB = (Button) rootView.findViewById(id);
    if (pipetteB == null) {
      break missingId;
    }

    id = R.id.quickNoteContentTextView;
    TextView quickNoteContentTextView = (TextView) rootView.findViewById(id);
    if (quickNoteContentTextView == null) {
      break missingId;
    }

    id = R.id.quickNoteInstallB;
    Button quickNoteInstallB = (Button) rootView.findViewById(id);
    if (quickNoteInstallB == null) {
      break missingId;
    }

    id = R.id.quickNoteLayout;
    LinearLayout quickNoteLayout = (LinearLayout) rootView.findViewById(id);
    if (quickNoteLayout == null) {
      break missingId;
    }

    id = R.id.quickNoteRejectB;
    Button quickNoteRejectB = (Button) rootView.findViewById(id);
    if (quickNoteRejectB == null) {
      break missingId;
    }

    id = R.id.rateB;
    Button rateB = (Button) rootView.findViewById(id);
    if (rateB == null) {
      break missingId;
    }

    id = R.id.realMainL;
    RelativeLayout realMainL = (RelativeLayout) rootView.findViewById(id);
    if (realMainL == null) {
      break missingId;
    }

    id = R.id.redoB;
    Button redoB = (Button) rootView.findViewById(id);
    if (redoB == null) {
      break missingId;
    }

    id = R.id.saveDrawingB;
    Button saveDrawingB = (Button) rootView.findViewById(id);
    if (saveDrawingB == null) {
      break missingId;
    }

    id = R.id.saveMemoAsFileB;
    Button saveMemoAsFileB = (Button) rootView.findViewById(id);
    if (saveMemoAsFileB == null) {
      break missingId;
    }

    id = R.id.selectAreaB;
    Button selectAreaB = (Button) rootView.findViewById(id);
    if (selectAreaB == null) {
      break missingId;
    }

    id = R.id.shadowPenS;
    Button shadowPenS = (Button) rootView.findViewById(id);
    if (shadowPenS == null) {
      break missingId;
    }

    id = R.id.showB;
    FloatingActionButton showB = (FloatingActionButton) rootView.findViewById(id);
    if (showB == null) {
      break missingId;
    }

    id = R.id.sprayS;
    Button sprayS = (Button) rootView.findViewById(id);
    if (sprayS == null) {
      break missingId;
    }

    id = R.id.squiggleS;
    Button squiggleS = (Button) rootView.findViewById(id);
    if (squiggleS == null) {
      break missingId;
    }

    id = R.id.textAllClearB;
    ImageButton textAllClearB = (ImageButton) rootView.findViewById(id);
    if (textAllClearB == null) {
      break missingId;
    }

    id = R.id.textBackgroundColorLConfirmB;
    Button textBackgroundColorLConfirmB = (Button) rootView.findViewById(id);
    if (textBackgroundColorLConfirmB == null) {
      break missingId;
    }

    id = R.id.textButtonsL;
    RelativeLayout textButtonsL = (RelativeLayout) rootView.findViewById(id);
    if (textButtonsL == null) {
      break missingId;
    }

    id = R.id.textColorB;
    ImageButton textColorB = (ImageButton) rootView.findViewById(id);
    if (textColorB == null) {
      break missingId;
    }

    id = R.id.textColorConfigBInPaint;
    Button textColorConfigBInPaint = (Button) rootView.findViewById(id);
    if (textColorConfigBInPaint == null) {
      break missingId;
    }

    id = R.id.textInsertB;
    Button textInsertB = (Button) rootView.findViewById(id);
    if (textInsertB == null) {
      break missingId;
    }

    id = R.id.textOpenB;
    ImageButton textOpenB = (ImageButton) rootView.findViewById(id);
    if (textOpenB == null) {
      break missingId;
    }

    id = R.id.textOrImageConfigB;
    Button textOrImageConfigB = (Button) rootView.findViewById(id);
    if (textOrImageConfigB == null) {
      break missingId;
    }

    id = R.id.textOrImageConfigL;
    RelativeLayout textOrImageConfigL = (RelativeLayout) rootView.findViewById(id);
    if (textOrImageConfigL == null) {
      break missingId;
    }

    id = R.id.textOrImageInsertCheckB;
    Button textOrImageInsertCheckB = (Button) rootView.findViewById(id);
    if (textOrImageInsertCheckB == null) {
      break missingId;
    }

    id = R.id.textShareB;
    ImageButton textShareB = (ImageButton) rootView.findViewById(id);
    if (textShareB == null) {
      break missingId;
    }

    id = R.id.textSizeText;
    TextView textSizeText = (TextView) rootView.findViewById(id);
    if (textSizeText == null) {
      break missingId;
    }

    id = R.id.textView13;
    TextView textView13 = (TextView) rootView.findViewById(id);
    if (textView13 == null) {
      break missingId;
    }

    id = R.id.textView14;
    TextView textView14 = (TextView) rootView.findViewById(id);
    if (textView14 == null) {
      break missingId;
    }

    id = R.id.toNotePadB;
    Button toNotePadB = (Button) rootView.findViewById(id);
    if (toNotePadB == null) {
      break missingId;
    }

    id = R.id.toPaintBoardB;
    Button toPaintBoardB = (Button) rootView.findViewById(id);
    if (toPaintBoardB == null) {
      break missingId;
    }

    id = R.id.tutorialB;
    Button tutorialB = (Button) rootView.findViewById(id);
    if (tutorialB == null) {
      break missingId;
    }

    id = R.id.undoB;
    Button undoB = (Button) rootView.findViewById(id);
    if (undoB == null) {
      break missingId;
    }

    id = R.id.viewControl;
    ViewControl viewControl = (ViewControl) rootView.findViewById(id);
    if (viewControl == null) {
      break missingId;
    }

    id = R.id.widthLayout;
    RelativeLayout widthLayout = (RelativeLayout) rootView.findViewById(id);
    if (widthLayout == null) {
      break missingId;
    }

    id = R.id.widthLayoutConfirmB;
    Button widthLayoutConfirmB = (Button) rootView.findViewById(id);
    if (widthLayoutConfirmB == null) {
      break missingId;
    }

    id = R.id.widthSeekBar;
    SeekBar widthSeekBar = (SeekBar) rootView.findViewById(id);
    if (widthSeekBar == null) {
      break missingId;
    }

    id = R.id.widthSeekBarTextView;
    TextView widthSeekBarTextView = (TextView) rootView.findViewById(id);
    if (widthSeekBarTextView == null) {
      break missingId;
    }

    // Last lookup; reaching the return below means that every listed id produced a view of the
    // expected class.
    id = R.id.zoom_view;
    ZoomView zoomView = (ZoomView) rootView.findViewById(id);
    if (zoomView == null) {
      break missingId;
    }

    // The root is cast a second time here for rootLayout, while rootView_ carries the earlier
    // cast, so both fields receive one object. The arguments must match the constructor's
    // parameter order one for one, since neighbouring parameters often share a type.
    return new MainActivityBinding((LinearLayout) rootView, adView, adViewL, appContent,
        backgroundL, brightEyesInstallB, brightEyesLayout, brightEyesRejectB, canvasLayout,
        changeCanvasSizeB, checkAllNoteButton, colorPaintPickB, copyB, cropB, currentColorView,
        currentColorViewL, deleteCheckedMemoB, deleteTextB, detectColorL, detectedColorImageView,
        eatitInstallB, eatitLayout, eatitRejectB, encodeB, encodingL, encodingLCancelB,
        encodingLConfirmB, encodingSpinner, eraserS, figureSpinner, floatingBL, hideB, highlighterS,
        imageButtonsL, imageButtonsL2, infoB, insertedImageAlphaSeekBar,
        insertedTextOrImageAlphaTextView, insertedTextOrImageConfigConfirmB,
        insertedTextSizeSeekBar, insertedTextSizeTextView, invalidatingMemoProgressBar,
        magicScrollbar, rootView_, mainScreen, mainScreenButtonsL, mainScreenSub,
        memoBackgroundColorL, memoDBL, memoDBMenu, memoDefaultBackgroundB, memoEditText,
        memoImageOpenB, memoL, memoListView, memoMenu, memoSaveB, memoScroll, memoSizeSeekbar,
        memojang, neonPenS, newMemoB, newPaintB, noMemoTextView, noteBackgroundColorButton,
        noteSearchView, otherAppsLayout, outerPenS, paintBoard, paintS, penS, penSortB, penSortL,
        pencilS, pensortBP, photoViewImage, photoViewLayout, pictureLoadB, pipetteB,
        quickNoteContentTextView, quickNoteInstallB, quickNoteLayout, quickNoteRejectB, rateB,
        realMainL, redoB, saveDrawingB, saveMemoAsFileB, selectAreaB, shadowPenS, showB, sprayS,
        squiggleS, textAllClearB, textBackgroundColorLConfirmB, textButtonsL, textColorB,
        textColorConfigBInPaint, textInsertB, textOpenB, textOrImageConfigB, textOrImageConfigL,
        textOrImageInsertCheckB, textShareB, textSizeText, textView13, textView14, toNotePadB,
        toPaintBoardB, tutorialB, undoB, viewControl, widthLayout, widthLayoutConfirmB, widthSeekBar,
        widthSeekBarTextView, zoomView);
  }
  // Reached only through a break, so id holds the R.id value of the first view not found.
  // getResourceName turns that integer into the full resource name, of the form
  // package:id/entryName, which points at the layout entry directly instead of a raw number.
  String missingId = rootView.getResources().getResourceName(id);
  // Failing here stops binding at once, so no instance with a null field can exist. The message
  // joins the fixed prefix and the resource name, and the exception type is NullPointerException
  // even though nothing was dereferenced.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
