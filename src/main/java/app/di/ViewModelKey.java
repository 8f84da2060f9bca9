/*
 * Dagger map key for view model bindings. The Class given in value becomes the entry's key, only
 * ViewModel subclasses are accepted, and the annotation goes on methods.
 */
package app.di;

import androidx.lifecycle.ViewModel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import dagger.MapKey;

/**
 * Keys a view model's provider by its class in the view model factory's map.
 */
@MapKey
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewModelKey {
  Class<? extends ViewModel> value();
}
