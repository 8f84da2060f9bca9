/*
 * Wraps the item_address_layout card so callers reach its radio button, texts and divider through
 * fields instead of repeated lookups. inflate creates the tree under an optional parent and passes
 * the root to bind, which checks seven ids in a fixed order and fails on the first one that is
 * absent. Every field is final and set once in the constructor, so a binding always reflects the
 * views it was built from; rebinding means calling bind again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class AddressItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Kept as a plain View, so any view type under R.id.divider satisfies bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RadioButton rbSelectAddress;

  @NonNull
  public final TextView tvAddressDelete;

  @NonNull
  public final TextView tvPhoneNo;

  @NonNull
  public final TextView tvPhoneTitle;

  @NonNull
  public final TextView tvShipmentAddress;

  @NonNull
  public final TextView tvShipmentEdit;

  public AddressItemBinding(@NonNull CardView rootView, @NonNull View divider,
      @NonNull RadioButton rbSelectAddress, @NonNull TextView tvAddressDelete,
      @NonNull TextView tvPhoneNo, @NonNull TextView tvPhoneTitle,
      @NonNull TextView tvShipmentAddress, @NonNull TextView tvShipmentEdit) {
    this.rootView = rootView;
    this.divider = divider;
    this.rbSelectAddress = rbSelectAddress;
    this.tvAddressDelete = tvAddressDelete;
    this.tvPhoneNo = tvPhoneNo;
    this.tvPhoneTitle = tvPhoneTitle;
    this.tvShipmentAddress = tvShipmentAddress;
    this.tvShipmentEdit = tvShipmentEdit;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is inflated detached. When attachToParent is true it is added to parent
    // afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_address_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressItemBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.rb_select_address;
      // findViewById infers RadioButton from the assignment, so a view of another class under this
      // id throws ClassCastException rather than reaching the null check.
      RadioButton rbSelectAddress = rootView.findViewById(id);
      if (rbSelectAddress == null) {
        break missingId;
      }

      id = R.id.tv_address_delete;
      TextView tvAddressDelete = rootView.findViewById(id);
      if (tvAddressDelete == null) {
        break missingId;
      }

      id = R.id.tv_phone_no;
      TextView tvPhoneNo = rootView.findViewById(id);
      if (tvPhoneNo == null) {
        break missingId;
      }

      id = R.id.tv_phone_title;
      TextView tvPhoneTitle = rootView.findViewById(id);
      if (tvPhoneTitle == null) {
        break missingId;
      }

      id = R.id.tv_shipment_address;
      TextView tvShipmentAddress = rootView.findViewById(id);
      if (tvShipmentAddress == null) {
        break missingId;
      }

      id = R.id.tv_shipment_edit;
      TextView tvShipmentEdit = rootView.findViewById(id);
      if (tvShipmentEdit == null) {
        break missingId;
      }

      // The root is cast to CardView, so the layout's outermost element has to be one.
      return new AddressItemBinding((CardView) rootView, divider, rbSelectAddress, tvAddressDelete,
          tvPhoneNo, tvPhoneTitle, tvShipmentAddress, tvShipmentEdit);
    }
    // Reached only by a break. getResourceName turns the int id into its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
