/*
 * Binds the fragment's ll_main view, typed as AppCompatImageView, from the given root view at
 * construction, and unbind clears it. Calling unbind a second time throws IllegalStateException,
 * because the first call nulls target.
 */
package net.solvotia.settings.profile;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.solvotia.R;

public class ProfileSettingsFragment_ViewBinding implements Unbinder {
  private ProfileSettingsFragment target;

  public ProfileSettingsFragment_ViewBinding(ProfileSettingsFragment target, View source) {
    this.target = target;

    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ProfileSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_main = null;
  }
}
