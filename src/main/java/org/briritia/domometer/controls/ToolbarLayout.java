/*
 * Wraps a support Toolbar with a progress bar, a shadow, an optional custom layout and a content
 * area. init reads the XML attributes, inflates toolbar_layout, binds the views and applies them.
 * After XML inflation, onFinishInflate installs the toolbar as the action bar when the context is
 * an AppCompatActivity. addView moves children declared inside this view into the
 * toolbarLayoutContent container.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.briritia.domometer.R;
import org.briritia.domometer.Styleables;
import org.briritia.domometer.ViewUtils;

public class ToolbarLayout extends LinearLayout
{
	@BindView(R.id.whole)
	protected View mWholeView;

	@BindView(R.id.toolbar)
	protected Toolbar mToolbar;

	@BindView(R.id.toolbarProgress)
	protected ProgressBar mToolbarProgress;

	@BindView(R.id.shadow)
	protected View mShadow;

	@BindView(R.id.toolbarCustomLayout)
	protected ViewGroup mToolbarCustomLayout;

	protected ActionBar actionBar = null;

	public ToolbarLayout(Context context)
	{
		super(context);
		init(context, null);
	}

	public ToolbarLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ToolbarLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		// -1 marks an id attribute that was not given, and the shadow is shown by default.
		int navigationIconId = -1;
		boolean shadow = true;
		String title = null;
		String subtitle = null;
		int customLayoutId = -1;

		if (attrs != null)
		{
			final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.ToolbarLayout);
			final int N = a.getIndexCount();
			for (int i = 0; i < N; i++)
			{
				int attr = a.getIndex(i);
				switch (attr)
				{
					// Styleable indexes are 0 for the custom layout, 1 for the navigation icon, 2
					// for the shadow, 3 for the subtitle and 4 for the title. Other indexes are
					// ignored.
					case 0:
						customLayoutId = a.getResourceId(attr, -1);
						break;
					case 2:
						shadow = a.getBoolean(attr, true);
						break;
					case 3:
						subtitle = a.getString(attr);
						break;
					case 4:
						title = a.getString(attr);
						break;
					case 1:
						navigationIconId = a.getResourceId(attr, -1);
						break;
				}
			}
			a.recycle();
		}

		// Inflation passes the whole view through addView, which sets mWholeView, and binding then
		// fills all the bound fields.
		LayoutInflater.from(getContext()).inflate(R.layout.toolbar_layout, this);
		ButterKnife.bind(this);

		mToolbar.setTitle(title);
		mToolbar.setSubtitle(subtitle);

		mShadow.setVisibility(shadow ? View.VISIBLE : View.GONE);

		// Without an icon attribute the ic_back drawable is used, and in either case the icon is
		// tinted with colorIcons.
		if (navigationIconId == -1)
		{
			Drawable tintedDrawable = ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_back, R.color.colorIcons);
			mToolbar.setNavigationIcon(tintedDrawable);
		}
		else
		{
			Drawable tintedDrawable = ViewUtils.getTintedDrawable(getContext(), navigationIconId, R.color.colorIcons);
			mToolbar.setNavigationIcon(tintedDrawable);
		}

		if (customLayoutId != -1)
		{
			// The custom layout is inflated into mToolbarCustomLayout, which is made visible only
			// when such a layout is given.
			LayoutInflater.from(getContext()).inflate(customLayoutId, mToolbarCustomLayout);
			mToolbarCustomLayout.setVisibility(VISIBLE);
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		Context c = getContext();
		// Runs only for views inflated from XML, and only when the context itself is an
		// AppCompatActivity. Otherwise actionBar stays null, and so does getActionBar's result.
		if(c instanceof AppCompatActivity)
		{
			AppCompatActivity activity = (AppCompatActivity) c;
			activity.setSupportActionBar(mToolbar);

			actionBar = activity.getSupportActionBar();
			actionBar.show();

			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public ActionBar getActionBar()
	{
		return actionBar;
	}

	public final void showProgress(boolean show)
	{
		// Below API 21 this does nothing, leaving the progress bar as it is.
		if (Build.VERSION.SDK_INT >= 21)
		{
			mToolbarProgress.setIndeterminate(show);
			mToolbarProgress.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		// As in ListItemExpandable, the whole view must be added first, since every other child
		// goes into its toolbarLayoutContent container.
		if (child.getId() != R.id.whole)
		{
			LinearLayout mainArea = (LinearLayout) mWholeView.findViewById(R.id.toolbarLayoutContent);
			mainArea.addView(child, params);
		}
		else
		{
			mWholeView = child;
			super.addView(child, index, params);
		}
	}

	public Toolbar getToolbar()
	{
		return mToolbar;
	}
}
