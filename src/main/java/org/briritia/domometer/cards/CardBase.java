/*
 * Base view for every dashboard card. The constructor inflates the common frame (title, progress
 * bar, empty text, close button, buttons row, clickable area), binds those views with ButterKnife,
 * and then inflates the subclass content layout into the content container. Subclasses supply that
 * layout id and a refresh method, and they drive visibility through setLoading and
 * showEmptyMessage, which share the empty flag. The close button opens a confirmation dialog whose
 * positive answer reaches the closed listener. A card's id and name are read from its CardInfo
 * annotation.
 */
package org.briritia.domometer.cards;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.briritia.domometer.R;
import org.briritia.domometer.dialog.MessageDialog;

public abstract class CardBase extends LinearLayout {
	private static final String TAG = CardBase.class.getSimpleName();

	public interface CardClosedListener {
		public void onClosed(CardBase card);
	}

	@BindView(R.id.content)
	protected LinearLayout mContentView;

	@BindView(R.id.title)
	protected TextView mTitle;

	@BindView(R.id.progressBar)
	protected ProgressBar mProgressBar;

	@BindView(R.id.emptyListText)
	protected TextView mEmptyListText;

	@BindView(R.id.close_button)
	protected ImageView mCloseButton;

	@BindView(R.id.buttons_view)
	protected LinearLayout mButtonsView;

	@BindView(R.id.clickable)
	protected ViewGroup mClickable;


	/**
	 * When not loading, this flag decides which one of content and empty text is visible. It
	 * starts true, so a new card shows the empty text until a refresh says otherwise.
	 */
	protected boolean empty = true;
	protected CardClosedListener closedListener = null;

	protected abstract int getContentLayoutId();

	public abstract void refresh();

	public CardBase(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.card_layout, this, true);
		// Binding must follow the inflation of card_layout, because every bound view lives there,
		// and it must precede the next line, which needs mContentView.
		ButterKnife.bind(this);
		// This runs inside the base constructor, before any subclass field initializers, so
		// getContentLayoutId must return a constant and must not read subclass fields.
		inflater.inflate(getContentLayoutId(), mContentView);

		mCloseButton.setOnClickListener(new DeleteClickListener(this));
	}

	/**
	 * This does not change the empty flag, so callers set empty = true themselves; otherwise a
	 * later setLoading(false) would show the content again.
	 */
	protected final void showEmptyMessage(Spanned message) {
		mEmptyListText.setText(message);
		mContentView.setVisibility(View.GONE);
		mEmptyListText.setVisibility(View.VISIBLE);
	}

	/**
	 * Example: loading=false with empty=false gives buttons visible, content visible and empty
	 * text gone. With loading=true the buttons are INVISIBLE (their space is kept) while content
	 * and empty text are both GONE. The progress bar itself is not touched here.
	 */
	protected final void setLoading(boolean loading) {
		mButtonsView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mContentView.setVisibility(loading ? View.GONE : (empty ? View.GONE : View.VISIBLE));
		mEmptyListText.setVisibility(loading ? View.GONE : (empty ? View.VISIBLE : View.GONE));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setCardClosedListener(CardClosedListener listener) {
		this.closedListener = listener;
	}

	/**
	 * The card's name from getCardName is substituted into the confirmation string. Only the
	 * positive button carries a callback, a CardClosedForwarder that ends in notifyClosed.
	 */
	final void confirmDelete() {
		((MessageDialog) new MessageDialog(getContext())
				.setMessage2(String.format(getResources().getString(R.string.card_delete_confirm), getCardName()))
				.setMessage(getResources().getString(R.string.warning)))
				.setPositiveButton(R.string.yes, new CardClosedForwarder(this))
				.setNeutralButton(R.string.no)
				.show();
	}

	/**
	 * Clicks are routed to the inner clickable group rather than to the card view itself. The
	 * background changes with them: the clickable drawable when a listener is given, and the plain
	 * background colour when null clears it.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		mClickable.setOnClickListener(listener);
		if (listener != null) {
			mClickable.setBackgroundResource(R.drawable.clickable_secondary);
		} else {
			mClickable.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBackground));
		}
	}

	/**
	 * With no listener registered, a confirmed delete has no effect at all.
	 */
	final void notifyClosed() {
		if (closedListener != null) {
			closedListener.onClosed(this);
		}
	}

	/**
	 * A class without a CardInfo annotation yields an empty string as its id.
	 */
	public String getCardId() {
		String id = "";
		if (this.getClass().isAnnotationPresent(CardInfo.class)) {
			id = this.getClass().getAnnotation(CardInfo.class).cardId();
		} else {
			String.format("CardAnnotation not specified for class '%s'", this.getClass().getSimpleName());
		}
		return id;
	}

	/**
	 * The name is resolved from the annotation's string resource; without CardInfo it is an empty
	 * string.
	 */
	protected String getCardName() {
		String name = "";
		if (this.getClass().isAnnotationPresent(CardInfo.class)) {
			name = getContext().getString(this.getClass().getAnnotation(CardInfo.class).nameRes());
		} else {
			String.format("CardAnnotation not specified for class '%s'", this.getClass().getSimpleName());
		}
		return name;
	}

	protected void setTitle(String title) {
		mTitle.setText(title);
	}
}
