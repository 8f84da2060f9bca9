/*
 * Immutable holder of one untyped object; callers cast it back to the model their card type
 * expects.
 */
package co.classplus.app.data.model.wellenia.cards;

/**
 * The loaded content of a home card: the model of its type.
 */
public class DynamicCardData {

  private final Object data;

  public DynamicCardData(Object data) {
    this.data = data;
  }

  public Object getData() {
    return data;
  }
}
