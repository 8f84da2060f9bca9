package androidx.databinding;

/**
 * The binding component that the Android build plugin generates for an app's data-binding
 * layouts; this app's layouts bind no adapters, so it has no members.
 */
public interface DataBindingComponent {
}
