/*
 * Edits the expression text of a Formula in a TaggedEditText. Each text change writes the text
 * back into formula.expression, colors the text by FormulaEvaluator.isValid against the tag list,
 * and runs the change listener. The tokens known for highlighting are the tag names plus each
 * formula variable name in braces, and they are rebuilt whenever the tags change or the view is
 * created. The options menu inserts a tag, a function or a braced variable through list dialogs.
 * setFormula must be called before the view is created, because onCreateView and onTextChanged
 * read formula without a null check.
 */
package org.briritia.domometer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.function.Function;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.R;
import org.briritia.domometer.controls.TaggedEditText;
import org.briritia.domometer.core.FormulaEvaluator;
import org.briritia.domometer.dialog.FunctionListDialog;
import org.briritia.domometer.dialog.ListDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.TwoLineAdapter;
import org.briritia.domometer.dialog.VariableAdapter;
import org.briritia.domometer.model.CostItem;
import org.briritia.domometer.model.Formula;
import org.briritia.domometer.model.TemplateVariable;

/**
 * Редактирование выражения формулы
 */
public class FormulaExpressionFragment extends Fragment implements TextWatcher {


    private static final String TAG = FormulaExpressionFragment.class.getSimpleName();

    @BindView(R.id.editFormula) protected TaggedEditText editFormula;


    /**
     * setTags replaces the contents of this list, never the list object itself.
     */
    protected List<TemplateVariable> tags = new ArrayList<>();

    /**
     * Edited in place: onTextChanged writes the expression straight into this object.
     */
    protected Formula formula = null;

    protected Runnable changeListener = null;

    /**
     * Run only through runDismissCallback; while it is null, nothing happens.
     */
    protected Runnable dismissCallback = null;



    // Некорректная формула выделяется красным цветом
    private void updateTextColor(){

        // The text uses the primary text color when the formula is valid for the current tags and
        // red otherwise.
        editFormula.setTextColor(FormulaEvaluator.isValid(this.formula, this.tags)
                ? android.support.v4.content.ContextCompat.getColor(getContext(), R.color.colorPrimaryText)
                : android.support.v4.content.ContextCompat.getColor(getContext(), R.color.colorRed));
    }


    final void runDismissCallback(){
        // If no callback was set, the call does nothing.
        if (dismissCallback != null) {
            dismissCallback.run();
        }
    }


    /*
     * Создание фрагмента
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Создание фрагмента
        View fragment = inflater.inflate(R.layout.formula_expression_fragment, container, false);
        ButterKnife.bind(this, fragment);
        // The text is set before the watcher is added, so loading the expression does not call
        // onTextChanged or the change listener.
        editFormula.setText(this.formula.expression);
        editFormula.addTextChangedListener(this);
        // Tokens and color are set here because setTags may have run before the view existed, when
        // refreshKnownTokens skipped its work.
        refreshKnownTokens();
        // Places the cursor at the end of the loaded text.
        editFormula.setSelection(editFormula.length(), editFormula.length());

        return fragment;

    } // onCreateView


    /*
     * Создание фрагмента
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    } // onCreate



    /**
     * Установка листнера при изменении текста.
     */
    public final void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }



    /*
     * Заполнение списка тэгов, доступных в формуле.
     */
    public final void setTags(List<TemplateVariable> list){
        // The elements are copied into the fragment's own list, so later changes to the caller's
        // list are not seen here.
        this.tags.clear();
        this.tags.addAll(list);
        refreshKnownTokens();
    }



    /**
     * Установка редактируемой формулы.
     */
    public final void setFormula(Formula value){
        // Only the reference is stored; the editor text is filled from it in onCreateView, not
        // here.
        this.formula = value;
    }



    /*
     * Создание меню.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_edit_formula_expression, menu);
        super.onCreateOptionsMenu(menu, inflater);
    } // onCreateOptionsMenu



    /*
     * Обработка выбора элементов основного меню.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item){

        switch(item.getItemId()){

            // Offers the tags in a list dialog, or shows a message when there are none. A chosen
            // tag's name is inserted unchanged.
            case R.id.menu_insert_tag:

                // Пользователь выбрал пункт вставки тэга

                if (this.tags.size() > 0) {

                    ((ListDialog)((ListDialog)new TwoLineAdapter(getContext())
                            .setTitle(R.string.formula_insert_tag)).setItems(this.tags)
                            .setPositiveButton(R.string.cancel))
                            .setItemClickListener((ListDialog.ItemClickCallback<TemplateVariable>) variable -> {
                                // Пользователь выбрал тэг
                                editFormula.insertToken(variable.name);
                            }).show();

                } else {

                    new MessageDialog(getActivity())
                            .setTitle(R.string.formula_insert_tag)
                            .setMessage(R.string.formula_tags_nothing_add)
                            .setPositiveButton(R.string.ok)
                            .show();
                }

                break;

            // FunctionListDialog supplies the function list itself, and the chosen item's
            // insertion text goes into the editor.
            case R.id.menu_insert_function:

                ((ListDialog)((ListDialog)new FunctionListDialog(getContext())
                        .setTitle(R.string.formula_insert_function))
                        .setPositiveButton(R.string.cancel))
                        .setItemClickListener((ListDialog.ItemClickCallback<FunctionListDialog.FunctionItem>) item1 -> {
                            // Пользователь выбрал функцию
                            editFormula.insertToken(item1.insertion);
                        }).show();

                break;

            // Variables are inserted in braces, the same form refreshKnownTokens registers: a
            // variable named water becomes {water}. With no variables, the dialog's positive
            // button hands over to FormulaExpressionRefreshListener.
            case R.id.menu_insert_variable:

                // Пользователь выбрал пункт "Подставить переменную"

                if (this.formula.variables.size() > 0) {

                    ((ListDialog)((ListDialog)new VariableAdapter(getContext())
                            .setTitle(R.string.formula_insert_variable))
                            .setItems(this.formula.variables)
                            .setPositiveButton(R.string.cancel))
                            .setItemClickListener((ListDialog.ItemClickCallback<CostItem>) item2 -> {
                                // Пользователь выбрал переменную
                                editFormula.insertToken(String.format("{%s}", item2.name));
                            }).show();
                }
                else {

                    ((MessageDialog)((MessageDialog) new MessageDialog(getActivity())
                            .setTitle(R.string.formula_insert_variable)
                            .setMessage(R.string.formula_variables_nothing_add)
                            .setNeutralButton(R.string.cancel))
                            .setPositiveButton(R.string.formula_add_variable, new FormulaExpressionRefreshListener(this)))
                            .show();
                }
                break;

        } // switch

        // The base result is returned even after an item is handled here.
        return super.onOptionsItemSelected(item);

    } // onOptionsItemSelected(MenuItem item)




    // TextWatcher implementation

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    /**
     * Reads the whole editor text rather than s, stores it in the formula, checks validity again
     * and then notifies the change listener.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // update Formula
        this.formula.expression = editFormula.getText().toString();
        updateTextColor();
        if (this.changeListener != null) {
            this.changeListener.run();
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }

    // TextWatcher end


    /**
     * Обновление списка известных лексем для подсветки.
     */
    public final void refreshKnownTokens(){
        // Skipped until the view is bound; onCreateView calls this again after binding.
        if (this.editFormula != null) {
            // update known tokens for highlighting
            List<String> list = new ArrayList<>();
            // Tag names are added as they are.
            list.addAll(Stream.of(this.tags).map((Function<TemplateVariable, String>) v -> v.name).collect(com.annimon.stream.Collectors.toList()));
            // Variable names are added in braces, matching what the variable menu inserts, e.g.
            // {water}.
            list.addAll(Stream.of(this.formula.variables).map((Function<CostItem, String>) v -> String.format("{%s}", v.name)).collect(com.annimon.stream.Collectors.toList()));
            this.editFormula.setKnownTokens(list);
            // Validity depends on the tags, so the color is checked again after the token list
            // changes.
            updateTextColor();
        }
    }



    /**
     * Установка листнера на закрытие фрагмента.
     */
    public final void setDismissCallback(Runnable callback) {
        // Stores the callback that runDismissCallback runs.
        this.dismissCallback = callback;
    }

} // class FormulaExpressionFragment
