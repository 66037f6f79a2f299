package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.controls.ViewPager;
import org.briritia.domometer.core.FormulaEvaluator;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.fragments.FormulaExpressionFragment;
import org.briritia.domometer.fragments.FormulaVariablesFragment;
import org.briritia.domometer.model.Formula;
import org.briritia.domometer.model.TemplateVariable;

/**
 * Formula editor with two tabs: the expression and the formula's variables. Closing hands the
 * formula back through CallbackRegistry, after a warning if it does not parse.
 */
public class FormulaActivity extends AppCompatActivity {

    protected ToolbarLayout mToolbarLayout;
    protected ViewPager mPager;
    protected TabLayout mTabLayout;

    Formula formula = null;
    private List<TemplateVariable> tags = null;
    private FormulaExpressionFragment expressionFragment = null;
    private FormulaVariablesFragment variablesFragment = null;

    public static void open(Context context, Formula formula, List<TemplateVariable> tags, String title, CallbackRegistry.ResultCallback<Formula> callback) {
        Intent i = new Intent(context, FormulaActivity.class);
        i.putExtra("extra-formula", formula);
        i.putExtra("extra-tags", tags != null ? new ArrayList<>(tags) : new ArrayList<TemplateVariable>());
        i.putExtra("extra-title", title);
        CallbackRegistry.attach(i, callback);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_formula);
        ButterKnife.bind(this);

        // The formula is edited as a copy; a counter without one starts from an empty formula.
        Formula source = (Formula) getIntent().getSerializableExtra("extra-formula");
        formula = source != null ? new Formula(source) : new Formula();
        tags = (List<TemplateVariable>) getIntent().getSerializableExtra("extra-tags");
        mToolbarLayout.getActionBar().setTitle(getIntent().getStringExtra("extra-title"));

        expressionFragment = new FormulaExpressionFragment();
        expressionFragment.setFormula(formula);
        expressionFragment.setTags(tags);
        expressionFragment.setChangeListener(this::validate);
        // "Add a variable" from the expression tab switches to the variables tab.
        expressionFragment.setDismissCallback(() -> mPager.setCurrentItem(1));

        variablesFragment = new FormulaVariablesFragment();
        variablesFragment.setVariables(formula);
        variablesFragment.setOnChangedListener(() -> {
            expressionFragment.refreshKnownTokens();
            validate();
        });

        mPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mPager);
        validate();
    }

    /**
     * enabled marks a formula that parses, so FormulaEditor can show the error.
     */
    private void validate() {
        formula.enabled = FormulaEvaluator.isValid(formula, tags);
    }

    @Override
    public void onBackPressed() {
        validate();
        if (formula.enabled) {
            new FormulaCloseListener(this).onResult(null);
        } else {
            new MessageDialog(this)
                    .setMessage(R.string.formula_close_confirm)
                    .setTitle(R.string.formula_error)
                    .setPositiveButton(R.string.yes, new FormulaCloseListener(this))
                    .setNeutralButton(R.string.no)
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackRegistry.detach(getIntent());
    }

    private final class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? expressionFragment : variablesFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.formula_tab_expression : R.string.formula_tab_variables);
        }
    }
}
