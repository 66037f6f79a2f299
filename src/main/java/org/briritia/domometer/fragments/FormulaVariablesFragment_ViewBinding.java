/*
 * Adds the formula variables fragment's RecyclerView, id content, to the bindings
 * ListFragmentBindings sets up, and clears that field on unbind.
 */
package org.briritia.domometer.fragments;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import org.briritia.domometer.R;

public class FormulaVariablesFragment_ViewBinding<T extends FormulaVariablesFragment> extends ListFragmentBindings<T> {
  public FormulaVariablesFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mContentView = finder.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The local keeps the target for the line after super.unbind(), so the field can still be
    // cleared there.
    T target = this.target;

    super.unbind();

    target.mContentView = null;
  }
}
