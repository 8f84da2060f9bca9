/*
 * Gson fills the user and their course and batch lists from the keys named; the getters return the
 * fields as stored, so a list missing from the JSON comes back null.
 */
package app.coupon.studentselection;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A student a coupon may be for, with the courses and batches they are in. */
public class BaseUser {

  @SerializedName("user")
  private User user;
  @SerializedName("courses")
  private List<Item> courses;
  @SerializedName("batches")
  private List<Item> batches;

  public User getUser() {
    return user;
  }

  public List<Item> getCourses() {
    return courses;
  }

  public List<Item> getBatches() {
    return batches;
  }

  /** The student. */
  public static class User {
    /**
     * id and number are strings, so they keep whatever text the JSON gives.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("number")
    private String number;
    @SerializedName("photo")
    private String photo;

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public String getNumber() {
      return number;
    }

    public String getPhoto() {
      return photo;
    }
  }

  /** A course or batch, by id. */
  public static class Item {
    /**
     * Courses and batches share this type; only the id is read.
     */
    @SerializedName("id")
    private String id;

    public String getId() {
      return id;
    }
  }
}
