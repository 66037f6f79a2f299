/*
 * Provides a vertical section with a title label above its content. init inflates section_layout
 * into the section itself, binds the label, reads the title from XML and then shows it. Both
 * setTitle overloads store the title and refresh the label.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.briritia.domometer.R;
import org.briritia.domometer.Styleables;

public class SectionLayout extends LinearLayout
{
	@BindView(R.id.title)
	TextView lblTitle;

	protected String title = null;

	public SectionLayout(Context context)
	{
		super(context);
		init(context, null);
	}

	public SectionLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SectionLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void updateTitle()
	{
		lblTitle.setText(title);
	}
	
	private void init(Context context, AttributeSet attrs)
	{
		// attachToRoot is true, so the layout's views become this section's own first children.
		LayoutInflater.from(context).inflate(R.layout.section_layout, this, true);
		this.setOrientation(LinearLayout.VERTICAL);
		ButterKnife.bind(this);

		if (attrs != null)
		{
			final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.SectionLayout);
			final int N = a.getIndexCount();
			for (int i = 0; i < N; i++)
			{
				int attr = a.getIndex(i);
				switch (attr)
				{
					// Index 0 of the SectionLayout styleable holds the title, and other indexes
					// are ignored.
					case 0:
						title = a.getString(attr);
						break;
				}
			}
			a.recycle();
		}
		
		// Runs even without attributes, so a null title shows as empty text.
		updateTitle();
	}

	public void setTitle(int resourceId)
	{
		this.title = getContext().getString(resourceId);
		updateTitle();
	}

	public void setTitle(String title)
	{
		this.title = title;
		updateTitle();
	}

	public void setVisible(boolean visible)
	{
		// GONE, unlike INVISIBLE, also frees the section's space in the layout.
		setVisibility(visible ? VISIBLE : GONE);
	}
}
