// Stand-in for CrystalRangeSeekbar (com.crystal:crystalrangeseekbar), which no registry serves: the bounds, the two thumbs and the listener.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

  private float minValue;
  private float maxValue = 100f;
  private float minStartValue;
  private float maxStartValue = 100f;
  private Number selectedMin = 0;
  private Number selectedMax = 100;
  private OnRangeSeekbarChangeListener listener;

  /**
   * The XML attributes are not read, so the bounds come only from the setters, unlike the
   * library's view; it also draws nothing and takes no touches.
   */
  public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CrystalRangeSeekbar setMinValue(float minValue) {
    this.minValue = minValue;
    return this;
  }

  public CrystalRangeSeekbar setMaxValue(float maxValue) {
    this.maxValue = maxValue;
    return this;
  }

  public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
    this.minStartValue = minStartValue;
    return this;
  }

  public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
    this.maxStartValue = maxStartValue;
    return this;
  }

  /** Places the thumbs at the start values, kept within the bounds, and reports them. */
  public void apply() {
    float min = Math.max(minValue, Math.min(maxValue, minStartValue));
    float max = Math.max(min, Math.min(maxValue, maxStartValue));
    selectedMin = Math.round(min);
    selectedMax = Math.round(max);
    if (listener != null) {
      listener.valueChanged(selectedMin, selectedMax);
    }
  }

  public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
    this.listener = listener;
    if (listener != null) {
      listener.valueChanged(selectedMin, selectedMax);
    }
  }
}
