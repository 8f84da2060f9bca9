/*
 * Gson wrapper for a single name string, with a setter so code can assign it after parsing.
 */
package co.classplus.app.data.model.wellenia.cards;

import com.google.gson.annotations.SerializedName;

/**
 * A home card's type; its name is one of AppConstants.WelleNia's types.
 */
public class CardType {

  @SerializedName("name")
  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
