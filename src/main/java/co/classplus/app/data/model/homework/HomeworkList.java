/*
 * Holds one page of a batch's homework plus the number of students in the batch, which callers can
 * set or read.
 */
package co.classplus.app.data.model.homework;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A page of a batch's homework, newest first, with the number of students in the batch. */
public class HomeworkList {

  /**
   * Null when the key is absent. Items read from JSON are never headers, because isHeader is
   * transient.
   */
  @SerializedName("homework")
  private ArrayList<HomeworkDateItem> homework;

  /**
   * Reads 0 when the key is absent.
   */
  @SerializedName("totalStudentsInBatch")
  private int totalStudentsInBatch;

  public ArrayList<HomeworkDateItem> getHomework() {
    return homework;
  }

  public void setHomework(ArrayList<HomeworkDateItem> homework) {
    this.homework = homework;
  }

  public int getTotalStudentsInBatch() {
    return totalStudentsInBatch;
  }

  public void setTotalStudentsInBatch(int totalStudentsInBatch) {
    this.totalStudentsInBatch = totalStudentsInBatch;
  }

}
