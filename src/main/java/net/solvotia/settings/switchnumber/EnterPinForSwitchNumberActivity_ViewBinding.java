/*
 * Binds the toolbar, both buttons and the OTP view of EnterPinForSwitchNumberActivity from a view
 * tree, and clears those fields again on unbind.
 */
package net.solvotia.settings.switchnumber;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.aabhasjindal.otptextview.OtpTextView;

import net.solvotia.R;

public class EnterPinForSwitchNumberActivity_ViewBinding implements Unbinder {
  private EnterPinForSwitchNumberActivity target;

  public EnterPinForSwitchNumberActivity_ViewBinding(EnterPinForSwitchNumberActivity target) {
    // Uses the activity's decor view as the root to search for the views.
    this(target, target.getWindow().getDecorView());
  }

  public EnterPinForSwitchNumberActivity_ViewBinding(EnterPinForSwitchNumberActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name goes into that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", AppCompatButton.class);
    target.btn_resend = Utils.findRequiredViewAsType(source, R.id.btn_resend, "field 'btn_resend'", AppCompatButton.class);
    target.otpTextView = Utils.findRequiredViewAsType(source, R.id.otp_view, "field 'otpTextView'", OtpTextView.class);
  }

  @Override
  public void unbind() {
    EnterPinForSwitchNumberActivity target = this.target;
    // A second unbind fails because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btn_confirm = null;
    target.btn_resend = null;
    target.otpTextView = null;
  }
}
