/*
 * Gson model of the coupon-details response; CouponDetails hands its three lists unchanged to its
 * course, student and history adapters.
 */
package co.classplus.app.ui.tutor.couponManagement.couponModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A coupon's courses, students and use history (GET v2/coupons/details). */
public class CouponDetailsModel {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  /** The lists. */
  public static class Data {
    /**
     * A list absent from the JSON stays null and reaches its adapter as null.
     */
    @SerializedName("courses")
    private ArrayList<CoursesModel> courses;
    @SerializedName("students")
    private ArrayList<UsersModel> students;
    @SerializedName("history")
    private ArrayList<CouponHistoryModel> history;

    public ArrayList<CoursesModel> getCourses() {
      return courses;
    }

    public ArrayList<UsersModel> getStudents() {
      return students;
    }

    public ArrayList<CouponHistoryModel> getHistory() {
      return history;
    }
  }
}
