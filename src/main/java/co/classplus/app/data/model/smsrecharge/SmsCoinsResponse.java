/*
 * Flattens the response: the public getters reach straight into the nested Data object, so callers
 * never see the "data" wrapper.
 */
package co.classplus.app.data.model.smsrecharge;

import com.google.gson.annotations.SerializedName;

/**
 * The org's SMS coins: the coins the recharge slider steps by, the rate as "coins/sms", and the
 * coins at hand.
 */
public class SmsCoinsResponse {

  @SerializedName("data")
  private Data data;

  /**
   * Each getter dereferences data, so it throws NullPointerException if the response carried no
   * "data" object.
   */
  public int getCoinsPerStep() {
    return data.coinsPerStep;
  }

  public String getSmsCoinRatio() {
    return data.smsCoinRatio;
  }

  public int getCoins() {
    return data.coins;
  }

  static class Data {
    @SerializedName("coinsPerStep")
    int coinsPerStep;
    @SerializedName("smsCoinRatio")
    String smsCoinRatio;
    @SerializedName("coins")
    int coins;
  }
}
