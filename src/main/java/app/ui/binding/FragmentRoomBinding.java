/*
 * Base for the data binding of the participants layout: it holds the RecyclerView and the current
 * ParticipantsViewModel, and routes the framework's generic setVariable call to the typed
 * setViewModel that a subclass supplies.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.live.viewmodel.ParticipantsViewModel;

/**
 * Data binding base of fragment_room (the live class's participants list); the concrete
 * ParticipantsBinding fills the views from the bindings array.
 */
public abstract class FragmentRoomBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvParticipants;

  /** The last value given to setViewModel; null until one is set. */
  @Nullable
  public ParticipantsViewModel mViewModel;

  public FragmentRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvParticipants) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvParticipants = rvParticipants;
  }

  public abstract void setViewModel(@Nullable ParticipantsViewModel viewModel);

  // The layout's one variable is the view model.
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // variableId is never checked, so any ParticipantsViewModel is accepted whatever ID it comes
    // with. A null variable fails instanceof, so false is returned and the stored model stays as
    // it was; clearing it has to go through setViewModel(null).
    if (variable instanceof ParticipantsViewModel) {
      setViewModel((ParticipantsViewModel) variable);
      return true;
    }
    return false;
  }
}
