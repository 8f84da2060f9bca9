/*
 * Holds typed references to the views of the add-contact-manually screen, so callers use final
 * fields instead of repeated lookups. Either inflate overload builds the layout and passes its
 * root to bind. bind also works on a root inflated elsewhere: it finds each child by id and builds
 * the instance. The root must be a LinearLayout, and all five ids must be present, or bind throws
 * instead of returning a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class AddContactManuallyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etName;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final Toolbar toolbar;

  public AddContactManuallyBinding(@NonNull LinearLayout rootView, @NonNull Button buttonAdd,
      @NonNull EditText etMobile, @NonNull EditText etName, @NonNull LinearLayout layoutSearch,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.etMobile = etMobile;
    this.etName = etName;
    this.layoutSearch = layoutSearch;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddContactManuallyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddContactManuallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root. With true the inflater returns
    // the parent, and bind would search and cast the wrong view. Attaching is done by hand below
    // instead.
    View root = inflater.inflate(R.layout.activity_add_contact_manually, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddContactManuallyBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    // Lookups run in field order. When several views are missing, the earliest is reported, so
    // button_add is named before et_student_mobile.
    missingId: {
      id = R.id.button_add;
      Button buttonAdd = rootView.findViewById(id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.et_student_mobile;
      EditText etMobile = rootView.findViewById(id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.et_student_name;
      EditText etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.layout_search;
      LinearLayout layoutSearch = rootView.findViewById(id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new AddContactManuallyBinding((LinearLayout) rootView, buttonAdd, etMobile, etName,
          layoutSearch, toolbar);
    }
    // getResourceName turns the numeric id into its "package:id/name" form, so the message names
    // the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
