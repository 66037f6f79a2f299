/*
 * Click listener that forwards every click to the editor's onWholeClicked, whichever view was
 * clicked.
 */
package org.briritia.domometer.editors;

import android.view.View;

final
class EditorClickListener implements View.OnClickListener {
    private final EditorBase editor;
    EditorClickListener(EditorBase editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view)
    {
        editor.onWholeClicked();
    }
}
