/*
 * Builds an alert dialog whose body is made in code: a vertical list with one row per permission,
 * each row an icon and a two-line text of title and description. The dialog cannot be cancelled,
 * so it closes only through the allow or deny button, and each button calls the matching listener
 * method.
 */
package app.ui.common.dialog.permission;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import co.classplus.app.data.model.base.Permissions;
import co.iron.psvql.R;

/**
 * Explains the permissions the app is about to ask for, one row each, and lets the user allow
 * the request or deny it.
 */
public class PermissionsDialog {

  public interface Listener {
    void onDeny();

    void onAllow();
  }

  private final AlertDialog dialog;

  public PermissionsDialog(Context context, String title, List<Permissions> permissions,
      Listener listener) {
    LinearLayout rows = new LinearLayout(context);
    rows.setOrientation(LinearLayout.VERTICAL);
    // This is 16dp in pixels and sets all the spacing. At density 2.0, padding is 32px and each
    // icon is 64px square.
    int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
    rows.setPadding(padding, padding, padding, 0);
    // An empty list gives a dialog with only the title and the buttons.
    for (Permissions permission : permissions) {
      LinearLayout row = new LinearLayout(context);
      row.setPadding(0, 0, 0, padding);
      ImageView icon = new ImageView(context);
      icon.setImageResource(permission.getIcon());
      row.addView(icon, new LinearLayout.LayoutParams(2 * padding, 2 * padding));
      TextView text = new TextView(context);
      text.setPadding(padding, 0, 0, 0);
      text.setText(permission.getTitle() + "\n" + permission.getDescription());
      row.addView(text);
      rows.addView(row);
    }
    dialog = new AlertDialog.Builder(context)
        .setTitle(title)
        .setView(rows)
        .setCancelable(false)
        .setPositiveButton(R.string.allow, (d, which) -> listener.onAllow())
        .setNegativeButton(R.string.deny, (d, which) -> listener.onDeny())
        .create();
  }

  public void show() {
    dialog.show();
  }
}
