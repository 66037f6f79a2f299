/*
 * Base for the list screens. It inflates a shared layout holding a RecyclerView, empty view,
 * progress bar and floating action button, binds them with ButterKnife and keeps the host
 * activity. Scrolling drives showFab and hideFab, which animate the button's scale and use
 * fabAnimating so only one animation runs at a time. fabEnabled gates the button in the scroll
 * animations, setLoading and notifyVisible, which calls the subclass hook onLoad.
 */
package org.briritia.domometer.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;


import org.briritia.domometer.R;
import org.briritia.domometer.controls.ToolbarLayout;

public abstract class ListFragmentBase extends Fragment {

	@BindView(R.id.content) protected RecyclerView mContentView;
	@BindView(R.id.emptyListView) protected ViewGroup mEmptyListView;
	@BindView(R.id.emptyListText) protected TextView mEmptyListText;
	@BindView(R.id.emptyListButton) protected AppCompatButton mEmptyListButton;
	@BindView(R.id.progressBar) protected ProgressBar mProgressBar;
	@BindView(R.id.fab) protected FloatingActionButton mFloatingActionButton;

	/**
	 * Set in onCreateView, so setToolbarVisible works only after the view exists.
	 */
	protected AppCompatActivity activity = null;
	protected boolean fabAnimating = false;
	protected boolean fabEnabled = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_fragment, container, false);
		ButterKnife.bind(this, view);

		RecyclerView contentView = this.mContentView;
		RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Scrolling back up shows the button, scrolling down hides it, and a zero dy
				// leaves it alone.
				if (dy < 0) {
					showFab();
				} else if (dy > 0) {
					hideFab();
				}
			}
		};
		// the scroll listener is added straight to the view's listener list
		contentView.addOnScrollListener(scrollListener);

		// The button's click goes to a ListRetryClickListener holding this fragment, for every
		// subclass.
		mFloatingActionButton.setOnClickListener(new ListRetryClickListener(this));

		activity = (AppCompatActivity) getActivity();
		this.mContentView.setOnCreateContextMenuListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Does nothing here; both subclasses override it to start adding an item.
	 */
	public void onLoad() {
	}

	/**
	 * mContentView needs an adapter first. When not loading, a positive getItemCount() from the adapter shows
	 * the list, and anything else shows the empty view. The FAB appears only when not loading and
	 * enabled.
	 */
	public final void setLoading(boolean loading) {
		mFloatingActionButton.setVisibility(!loading && fabEnabled ? View.VISIBLE : View.GONE);
		mContentView.setVisibility(loading ? View.GONE : View.VISIBLE);
		if (loading) {
			mContentView.setVisibility(View.GONE);
		} else {
			if (mContentView.getAdapter().getItemCount() > 0) {
				mContentView.setVisibility(View.VISIBLE);
				mEmptyListView.setVisibility(View.GONE);
			} else {
				mContentView.setVisibility(View.GONE);
				mEmptyListView.setVisibility(View.VISIBLE);
			}
		}
		// The progress bar shows only while loading.
		mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	public final void setToolbarVisible(boolean visible) {
		// The toolbar is looked up by id on each call and skipped when the activity has none.
		ToolbarLayout toolbarLayout = (ToolbarLayout) activity.findViewById(R.id.toolbarLayout);
		if (toolbarLayout != null)
			toolbarLayout.showProgress(visible);
	}

	public final void setTitle2(String title) {
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
	}

	public final void showFab() {
		// Acts only when the button is GONE and no animation is running, and grows it from scale
		// 0. Several onScrolled calls with negative dy within the 140 ms start just one animation.
		if (fabEnabled && !fabAnimating && mFloatingActionButton.getVisibility() == View.GONE) {
			fabAnimating = true;
			ViewCompat.setScaleX(mFloatingActionButton, 0.0F);
			ViewCompat.setScaleY(mFloatingActionButton, 0.0F);
			mFloatingActionButton.setVisibility(View.VISIBLE);
			ViewCompat.animate(mFloatingActionButton)
			.scaleX(1.0F)
			.scaleY(1.0F)
			.setDuration(140L)
			.withEndAction((Runnable) () -> fabAnimating = false);
		}
	}

	public final void hideFab() {
		// The button stays VISIBLE while it shrinks and becomes GONE in the end action, which also
		// clears fabAnimating so the next show can start.
		if (fabEnabled && !fabAnimating && mFloatingActionButton.getVisibility() == View.VISIBLE) {
			fabAnimating = true;
			ViewCompat.setScaleX(mFloatingActionButton, 1.0F);
			ViewCompat.setScaleY(mFloatingActionButton, 1.0F);
			ViewCompat.animate(mFloatingActionButton)
			.scaleX(0.0F)
			.scaleY(0.0F)
			.setDuration(140L)
			.withEndAction((Runnable) () -> {
				fabAnimating = false;
				mFloatingActionButton.setVisibility(View.GONE);
			});
		}
	}

	/**
	 * Skips onLoad while the button is disabled, as during the houses sort mode.
	 */
	final void notifyVisible() {
		if (fabEnabled) {
			onLoad();
		}
	}

	/**
	 * Leaves the progress bar and button untouched.
	 */
	public final void showEmptyText(Spanned text) {
		mEmptyListText.setText(text);
		mContentView.setVisibility(View.GONE);
		mEmptyListView.setVisibility(View.VISIBLE);
	}

	public final void showEmptyButton(String text, View.OnClickListener listener) {
		mEmptyListButton.setVisibility(View.VISIBLE);
		mEmptyListButton.setText(text);
		mEmptyListButton.setOnClickListener(listener);
	}

	/**
	 * Sets visibility at once, without animation.
	 */
	public final void setFabEnabled(boolean enabled) {
		if (enabled) {
			fabEnabled = true;
			mFloatingActionButton.setVisibility(View.VISIBLE);
		} else {
			fabEnabled = false;
			mFloatingActionButton.setVisibility(View.GONE);
		}
	}

	public final void setEmptyButtonVisible(boolean visible) {
		mEmptyListButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
