package androidx.databinding;

import android.view.View;

import app.ui.binding.PostersFragmentBindingImpl;
import co.iron.psvql.R;

/**
 * What the Android build plugin generates for DataBindingUtil: the app's data-binding layouts
 * mapped to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.posters_fragment) {
      if ("layout/posters_fragment_0".equals(view.getTag())) {
        return new PostersFragmentBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for posters_fragment is invalid. Received: " + view.getTag());
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/posters_fragment_0".equals(tag) ? R.layout.posters_fragment : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
