/*
 * Models a student's fee record as parsed from JSON and as passed between screens. writeToParcel
 * writes the whole object as one Gson JSON string, and CREATOR parses it back. So every field
 * crosses the parcel with no field-by-field code, including the local* screen state, the nested
 * student and the instalments. The receiver always gets a new object tree rebuilt by Gson, never
 * the sender's objects. A field added later also travels with no change to the parcel code.
 */
package co.classplus.app.data.model.payments.feerecord;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.classplus.app.data.model.base.StudentBaseModel;

/**
 * A student's fee record: the amount, the discount, what is paid, the tax type and the
 * instalments. The local* fields hold what the create screen picked; they are not sent as such.
 */
public class FeeRecord implements Parcelable {

  @SerializedName("id")
  private int id;
  @SerializedName("name")
  private String name;
  @SerializedName("structureId")
  private int structureId;
  @SerializedName("student")
  private StudentBaseModel student;
  @SerializedName("discount")
  private double discount;
  @SerializedName("discountedAmount")
  private double discountedAmount;
  @SerializedName("discountedAmountPaid")
  private double discountedAmountPaid;
  @SerializedName("taxType")
  private int taxType;
  /**
   * Starts at -1, so a record whose JSON has no "gstinType" keeps -1 rather than 0. Note that the
   * JSON key differs from the field name.
   */
  @SerializedName("gstinType")
  private int gstType = -1;
  @SerializedName("handlingFeePayerType")
  private int handlingFeePayerType;
  @SerializedName("dateOfJoining")
  private String dateOfJoining;
  /**
   * Starts empty, so a record built in the app has a list ready to add instalments to; Gson
   * replaces it with the parsed array when the key is present.
   */
  @SerializedName("instalments")
  private ArrayList<FeeRecordInstalment> instalments = new ArrayList<>();

  private ArrayList<StudentBaseModel> localSelectedStudents = new ArrayList<>();
  private ArrayList<StudentBaseModel> localDeselectedStudents = new ArrayList<>();
  private String localFilterString;
  private boolean localIsAllSelected;

  public FeeRecord() {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Serialises this object, nested student and instalments included, into the single string that
    // createFromParcel reads; a new Gson is made on each call.
    dest.writeString(new Gson().toJson(this));
  }

  @Override
  public int describeContents() {
    // 0 because the parcel carries only one string and no file descriptors.
    return 0;
  }

  public static final Creator<FeeRecord> CREATOR = new Creator<FeeRecord>() {
    @Override
    public FeeRecord createFromParcel(Parcel in) {
      // Reads back the one string written by writeToParcel; fields absent from it keep the
      // defaults set by the no-argument constructor, such as gstType -1.
      return new Gson().fromJson(in.readString(), FeeRecord.class);
    }

    @Override
    public FeeRecord[] newArray(int size) {
      return new FeeRecord[size];
    }
  };

  public int getId() { return id; }
  public void setId(int id) { this.id = id; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public int getStructureId() { return structureId; }
  public void setStructureId(int structureId) { this.structureId = structureId; }
  public StudentBaseModel getStudent() { return student; }
  public double getDiscount() { return discount; }
  public void setDiscount(double discount) { this.discount = discount; }
  public double getDiscountedAmount() { return discountedAmount; }
  public void setDiscountedAmount(double discountedAmount) { this.discountedAmount = discountedAmount; }
  public double getDiscountedAmountPaid() { return discountedAmountPaid; }
  public int getTaxType() { return taxType; }
  public int getGstType() { return gstType; }
  public int getHandlingFeePayerType() { return handlingFeePayerType; }
  public String getDateOfJoining() { return dateOfJoining; }
  public void setDateOfJoining(String dateOfJoining) { this.dateOfJoining = dateOfJoining; }
  public ArrayList<FeeRecordInstalment> getInstalments() { return instalments; }
  public void setInstalments(ArrayList<FeeRecordInstalment> instalments) { this.instalments = instalments; }
  public ArrayList<StudentBaseModel> getLocalSelectedStudents() { return localSelectedStudents; }
  public void setLocalSelectedStudents(ArrayList<StudentBaseModel> students) { this.localSelectedStudents = students; }
  public ArrayList<StudentBaseModel> getLocalDeselectedStudents() { return localDeselectedStudents; }
  public String getLocalFilterString() { return localFilterString; }
  public boolean getLocalIsAllSelected() { return localIsAllSelected; }
  public void setLocalIsAllSelected(boolean allSelected) { this.localIsAllSelected = allSelected; }
}
