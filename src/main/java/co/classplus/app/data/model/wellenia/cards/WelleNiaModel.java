/*
 * Gson reads only type, query and cacheKey. The other four fields are transient, so Gson skips
 * them, and they hold local state that code sets after the content request. data, loading,
 * hasError and newPosition change only through their setters.
 */
package co.classplus.app.data.model.wellenia.cards;

import com.google.gson.annotations.SerializedName;

/**
 * A home card as the backend lists it: its type, the query and cache key that load its content,
 * and, once loaded, its data. A card starts loading until its content has answered.
 */
public class WelleNiaModel {

  @SerializedName("type")
  private CardType type;

  @SerializedName("query")
  private String query;

  @SerializedName("cacheKey")
  private String cacheKey;

  private transient DynamicCardData data;

  /**
   * Set to true for every new instance, so a parsed card counts as loading until setLoading(false)
   * is called.
   */
  private transient boolean loading = true;

  private transient boolean hasError;

  private transient Integer newPosition;

  public CardType getType() {
    return type;
  }

  public void setType(CardType type) {
    this.type = type;
  }

  public String getQuery() {
    return query;
  }

  public String getCacheKey() {
    return cacheKey;
  }

  public DynamicCardData getData() {
    return data;
  }

  public void setData(DynamicCardData data) {
    this.data = data;
  }

  public boolean isLoading() {
    return loading;
  }

  /**
   * Returns the same field as isLoading; both read the one flag.
   */
  public boolean getLoading() {
    return loading;
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
  }

  public boolean getHasError() {
    return hasError;
  }

  public void setHasError(boolean hasError) {
    this.hasError = hasError;
  }

  public Integer getNewPosition() {
    return newPosition;
  }

  public void setNewPosition(Integer newPosition) {
    this.newPosition = newPosition;
  }
}
