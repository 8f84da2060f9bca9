/*
 * Builds the binding object for an inflated layout so the data-binding library can bind a screen
 * from its layout id. getDataBinder checks the layout id against each known layout in turn and
 * constructs that layout's binding around the root view. getLayoutId works the other way, from a
 * root view's tag to a layout id. posters_fragment is the only layout that both directions know,
 * because it is the only one matched by tag.
 */
package androidx.databinding;

import android.view.View;

import app.ui.binding.PostersFragmentBindingImpl;
import app.ui.binding.RvChatLayoutBinding;
import app.ui.binding.SessionMenuFragmentBinding;
import app.ui.binding.SettingsFragmentBinding;
import co.iron.psvql.R;

/**
 * What the Android build plugin generates for DataBindingUtil: the app's data-binding layouts
 * mapped to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // posters_fragment must carry its expected root tag. A root with any other tag, or with no
    // tag, throws instead of being bound.
    if (layoutId == R.layout.posters_fragment) {
      if ("layout/posters_fragment_0".equals(view.getTag())) {
        return new PostersFragmentBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for posters_fragment is invalid. Received: " + view.getTag());
    }
    // The live class's layouts (no tags: their bindings find their views by id)
    if (layoutId == R.layout.rv_chat_layout) {
      return new RvChatLayoutBinding(component, view);
    }
    if (layoutId == R.layout.session_menu_fragment) {
      return new SessionMenuFragmentBinding(component, view);
    }
    if (layoutId == R.layout.settings_fragment) {
      return new SettingsFragmentBinding(component, view);
    }
    if (layoutId == R.layout.fragment_room) {
      return new app.ui.binding.ParticipantsBinding(component, view);
    }
    if (layoutId == R.layout.item_poll_result) {
      return new app.ui.binding.PollResultItemBindingImpl(component, view);
    }
    // Any layout id not listed above gives null. The id checks don't overlap, so at most one
    // branch matches.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // This mirrors the first branch of getDataBinder: only the posters_fragment tag maps to a
    // layout id. Any other tag, including null, gives 0.
    return "layout/posters_fragment_0".equals(tag) ? R.layout.posters_fragment : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
