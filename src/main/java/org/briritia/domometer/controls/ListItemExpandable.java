/*
 * Provides a list row that shows or hides an extra content area, inflated lazily from a layout
 * given by an XML attribute. While list_item_expandable is inflated into the row, addView records
 * the child with id whole and moves every other child into its content area. toggle, notifyClick
 * and notifyLongClick are package-private, so only code in this package can reach them.
 * setExpanded animates the change, and setExpandedImmediately applies it at once.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.briritia.domometer.R;
import org.briritia.domometer.Styleables;
import org.briritia.domometer.ViewUtils;

public class ListItemExpandable extends RelativeLayout
{
	protected int expandedLayoutId = -1;
	protected boolean expanded = false;
	protected boolean contentInflated = false;
	protected OnExpandedListener expandedListener = null;
	protected View.OnClickListener clickListener = null;
	protected View.OnLongClickListener longClickListener = null;

	// assigned in addView when the view with id "whole" is added
	protected View wholeView;
	@BindView(R.id.expandedContent)
	protected LinearLayout mExpandedContentArea;
	@BindView(R.id.expander)
	protected ImageView mExpanderImage;

	public ListItemExpandable(Context context)
	{
		super(context);
		init(context, null);
	}

	public ListItemExpandable(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ListItemExpandable(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		if (attrs != null)
		{
			final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.ListItem);
			final int N = a.getIndexCount();
			for (int i = 0; i < N; i++)
			{
				int attr = a.getIndex(i);
				switch (attr)
				{
					// Index 1 of the ListItem styleable supplies the expanded layout id, and other
					// indexes are ignored.
					case 1:
						expandedLayoutId = a.getResourceId(attr, -1);
						break;
				}
			}
			a.recycle();
		}

		// Inflation must come before binding and the listener setup, because it passes the whole
		// view through addView, which sets the wholeView used just below.
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_expandable, this);
		ButterKnife.bind(this);

		wholeView.setOnClickListener(new ListItemExpandableToggleListener(this));
		wholeView.setOnLongClickListener(new ListItemExpandableLongClickListener(this));

		mExpanderImage.setOnClickListener(new ListItemExpandableClickListener(this));
	}

	/**
	 * Stores the state, inflates the content on the first expand and notifies the listener on
	 * every call, even when value equals the current state, before it updates the views.
	 */
	private void applyExpanded(boolean value, boolean immediate)
	{
		expanded = value;
		if (expanded && !contentInflated)
			inflateExpandedContent();
		if (expandedListener != null)
			expandedListener.onExpandedChanged(expanded);

		if (immediate)
		{
			updateExpanderIcon();
			mExpandedContentArea.setVisibility(expanded ? View.VISIBLE : View.GONE);
		}
		else
		{
			float currentRotation = expanded ? -180 : 180;

			// compute duration
			View animoView = mExpandedContentArea;
			if (expanded)
			{
				animoView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// The duration in ms is twice the content height in dp, truncated before doubling: 150
			// px at density 2.0 is 75 dp, giving 150 ms, and 100 px at 1.5 is 66.67, cut to 66,
			// giving 132 ms.
			int duration = (int) (animoView.getMeasuredHeight() / animoView.getContext().getResources().getDisplayMetrics().density) * 2;

			// fade content
			animoView.setVisibility(View.VISIBLE);
			ViewCompat.setAlpha(animoView, expanded ? 0f : 1f);
			ViewCompat.animate(animoView).alpha(expanded ? 1f : 0f).setDuration(duration).withEndAction(new Runnable()
			{
				@Override
				public void run()
				{
					// Reads the field when the fade ends, so if the state changed again in the
					// meantime, the newest state decides the final visibility.
					mExpandedContentArea.setVisibility(expanded ? View.VISIBLE : View.GONE);
				}
			});

			// animate
			if (expanded)
			{
				ViewUtils.expand(animoView, duration);
			}
			else
			{
				ViewUtils.collapse(animoView, duration);
			}

			// rotate arrow
			ViewCompat.setRotation(mExpanderImage, 0f);
			// During the turn the row shows the other icon, rotated half a turn (to -180 when
			// expanding, 180 when collapsing). updateExpanderIcon then resets the rotation and
			// swaps in the resting icon: ic_inc when expanded, ic_dec when collapsed.
			mExpanderImage.setImageResource(expanded ? R.drawable.ic_dec : R.drawable.ic_inc);
			ViewPropertyAnimatorCompat arrowAnimator = ViewCompat.animate(mExpanderImage);
			arrowAnimator.rotation(currentRotation);
			arrowAnimator.setDuration(duration).withEndAction(new Runnable()
			{
				@Override
				public void run()
				{
					updateExpanderIcon();
				}
			});
		}
	}

	private void updateExpanderIcon()
	{
		ViewCompat.setRotation(mExpanderImage, 0f);
		mExpanderImage.setImageResource(expanded ? R.drawable.ic_inc : R.drawable.ic_dec);
	}

	public final boolean isExpanded()
	{
		return expanded;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		// Every child except the whole view goes into the RelativeLayout with id content inside
		// it, so the whole view must be added first, or wholeView is still null here.
		if (child.getId() != R.id.whole)
		{
			RelativeLayout mainArea = (RelativeLayout) wholeView.findViewById(R.id.content);
			mainArea.addView(child, params);
		}
		else
		{
			wholeView = child;
			super.addView(child, index, params);
		}
	}

	public final void inflateExpandedContent()
	{
		if (!contentInflated)
		{
			contentInflated = true;
			LayoutInflater.from(getContext()).inflate(expandedLayoutId, mExpandedContentArea);
		}
	}

	final void toggle()
	{
		setExpanded(!expanded);
	}

	final boolean notifyLongClick()
	{
		return longClickListener != null ? longClickListener.onLongClick(this) : false;
	}

	final void notifyClick()
	{
		if (clickListener != null)
			clickListener.onClick(this);
	}

	public void setExpanded(boolean value)
	{
		applyExpanded(value, false);
	}

	public void setExpandedImmediately(boolean value)
	{
		applyExpanded(value, true);
	}

	/**
	 * Stores the listener instead of passing it to the superclass, so it is reached only through
	 * notifyClick.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		clickListener = listener;
	}

	public void setOnExpandedListener(OnExpandedListener listener)
	{
		this.expandedListener = listener;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener listener)
	{
		longClickListener = listener;
	}

	public interface OnExpandedListener
	{
		void onExpandedChanged(boolean expanded);
	}
}
