/*
 * View binder for the Saures login screen. It fills the activity's toolbar, login button and two
 * text fields, and sends debounced clicks on the login button to onLoginButtonClicked. unbind sets
 * those fields to null and removes the click listener; a second call throws.
 */
package org.briritia.domometer;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.BottomButton;
import org.briritia.domometer.controls.ToolbarLayout;

/** @noinspection ALL*/
public final class SauresLoginBinder<T extends SauresLoginActivity> implements Unbinder {
  protected T target;

  private View loginButtonView;

  public SauresLoginBinder(final T target, final Finder finder, final Object source) {
    this.target = target;

    target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
    View view;
    // The button view is looked up once and used twice: it is cast to BottomButton for the field,
    // and kept as a plain View so that unbind can detach its listener.
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'mButtonLogin' and method 'onLoginButtonClicked'");
    target.mButtonLogin = finder.castView(view, R.id.btnLogin, "field 'mButtonLogin'", BottomButton.class);
    loginButtonView = view;
    // The debouncing listener drops clicks that arrive right after one it has just handled, so a
    // quick double tap calls onLoginButtonClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onLoginButtonClicked(v);
      }
    });
    target.mEditLogin = finder.findRequiredViewAsType(source, R.id.txtLogin, "field 'mEditLogin'", EditText.class);
    target.mEditPassword = finder.findRequiredViewAsType(source, R.id.txtPassword, "field 'mEditPassword'", EditText.class);
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mToolbarLayout = null;
    target.mButtonLogin = null;
    target.mEditLogin = null;
    target.mEditPassword = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;

    this.target = null;
  }
}
