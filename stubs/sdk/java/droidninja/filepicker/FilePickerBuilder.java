// Stand-in for droidninja's file picker (not served): opens the system's document picker instead.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import droidninja.filepicker.models.sort.SortingTypes;

public final class FilePickerBuilder {

  /** The picker's result codes: photos come back under 233, documents under 234. */
  public static final int REQUEST_CODE_PHOTO = 233;
  public static final int REQUEST_CODE_DOC = 234;

  /** The builder as Kotlin callers read it (FilePickerBuilder.instance); each pick sets what it needs. */
  public static final FilePickerBuilder instance = new FilePickerBuilder();

  private int maxCount = 1;

  public static FilePickerBuilder getInstance() {
    return new FilePickerBuilder();
  }

  /**
   * Ignored, like the file types, camera, theme, doc support and sort order below; the system
   * picker gets only a MIME type and whether several files may be picked.
   */
  public FilePickerBuilder setSelectedFiles(java.util.ArrayList<android.net.Uri> selected) {
    return this;
  }

  public FilePickerBuilder addFileSupport(String title, String[] extensions) {
    return this;
  }

  public FilePickerBuilder enableCameraSupport(boolean enable) {
    return this;
  }

  /** Lets the user pick documents; the result comes back under REQUEST_CODE_DOC. */
  public void pickFile(Activity activity) {
    pickFile(activity, REQUEST_CODE_DOC);
  }

  /** Lets the user pick photos; the result comes back under REQUEST_CODE_PHOTO. */
  public void pickPhoto(Activity activity) {
    pickPhoto(activity, REQUEST_CODE_PHOTO);
  }

  public FilePickerBuilder setMaxCount(int maxCount) {
    this.maxCount = maxCount;
    return this;
  }

  public FilePickerBuilder setActivityTheme(int theme) {
    return this;
  }

  public FilePickerBuilder enableDocSupport(boolean enable) {
    return this;
  }

  public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
    return this;
  }

  /** Lets the user pick photos for the fragment; the result comes back under 233 (the picker's photo request). */
  public void pickPhoto(androidx.fragment.app.Fragment fragment) {
    fragment.startActivityForResult(intent("image/*"), 233);
  }

  /** Lets the user pick documents; the result comes back under requestCode. */
  public void pickFile(Activity activity, int requestCode) {
    activity.startActivityForResult(intent("*/*"), requestCode);
  }

  /** Lets the user pick photos; the result comes back under requestCode. */
  public void pickPhoto(Activity activity, int requestCode) {
    activity.startActivityForResult(intent("image/*"), requestCode);
  }

  /**
   * The chosen files come back as the intent's data or ClipData, not in the library picker's
   * selected-files extras.
   */
  private Intent intent(String type) {
    return new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE)
        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
  }
}
