/*
 * Binds the views of an about screen to fields of an AboutActivity and routes clicks on eight
 * views to its handler methods through ButterKnife's Finder. The constructor looks up each view by
 * id, fills five activity fields, keeps the eight clickable views in its own fields and gives each
 * one a debouncing click listener. unbind() reverses all of this: it nulls the activity fields,
 * removes every listener and drops its own references, and it throws if called a second time.
 */
package org.briritia.domometer;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.editors.EmptyEditor;

public final class AboutActivityBinder<T extends AboutActivity> implements Unbinder {
  /**
   * The bound activity; unbind() sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Clickable views are held here so unbind() can remove their listeners; seven of them are kept
   * nowhere else.
   */
  private View buyFullView;

  private View thirdPartyView;

  private View feedbackView;

  private View twitterView;

  private View privacyView;

  private View shareView;

  private View showIntroView;

  private View translationsView;

  public AboutActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = finder.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mVersion = finder.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    target.mCopyright = finder.findRequiredViewAsType(source, R.id.copyright, "field 'mCopyright'", TextView.class);
    // The view is fetched once as a plain View and then cast to EmptyEditor, so the field and the
    // click handler share one instance; the description names both uses for the error raised when
    // the id is missing.
    View view = finder.findRequiredView(source, R.id.editBuyFull, "field 'editBuyFull' and method 'onBuyFullClicked'");
    target.editBuyFull = finder.castView(view, R.id.editBuyFull, "field 'editBuyFull'", EmptyEditor.class);
    buyFullView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // call onBuyFullClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onBuyFullClicked(v);
      }
    });
    // No field receives this view, so it is looked up without a cast.
    view = finder.findRequiredView(source, R.id.edit3rdParty, "method 'on3rdPartyClicked'");
    thirdPartyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.on3rdPartyClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.editFeedback, "method 'onFeedbackClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onFeedbackClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.editTwitter, "method 'onTwitterClicked'");
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onTwitterClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.editPrivacy, "method 'onPrivacyClicked'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onPrivacyClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.editShare, "method 'onShareClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onShareClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.editShowIntro, "method 'onShowIntroClicked'");
    showIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onShowIntroClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.editTranslations, "method 'onShowTranslations'");
    translationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onShowTranslations(v);
      }
    });
  }

  @Override
  public final void unbind() {
    T target = this.target;
    // this.target is null only after an earlier unbind, so the bindings cannot be cleared twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mVersion = null;
    target.mCopyright = null;
    target.editBuyFull = null;
    // Removing the listener drops the anonymous class's reference to target, so the view no longer
    // keeps the activity reachable.
    buyFullView.setOnClickListener(null);
    buyFullView = null;
    thirdPartyView.setOnClickListener(null);
    thirdPartyView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    showIntroView.setOnClickListener(null);
    showIntroView = null;
    translationsView.setOnClickListener(null);
    translationsView = null;
    this.target = null;
  }
}
