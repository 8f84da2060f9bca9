// Stand-in for droidninja's file picker (not served): the order the picker lists files in.
package droidninja.filepicker.models.sort;

public enum SortingTypes {
  NAME, SIZE, NONE
}
