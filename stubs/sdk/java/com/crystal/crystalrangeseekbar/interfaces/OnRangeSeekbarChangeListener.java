// Stand-in for CrystalRangeSeekbar's range listener (com.crystal:crystalrangeseekbar).
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
  void valueChanged(Number minValue, Number maxValue);
}
