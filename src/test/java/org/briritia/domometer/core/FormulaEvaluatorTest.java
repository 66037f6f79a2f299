/*
 * Checks that formulas referring to {name} variables evaluate correctly with comparison operators
 * and if(), and that a malformed expression yields 0 and is marked as not enabled.
 */
package org.briritia.domometer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.briritia.domometer.model.CostItem;
import org.briritia.domometer.model.Formula;
import org.briritia.domometer.model.TemplateVariable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The formula language runs through exp4j with the app's comparison operators and if(). */
@RunWith(RobolectricTestRunner.class)
public class FormulaEvaluatorTest {

    /**
     * Builds a formula with a single variable: a CostItem named "a" whose cost is the value that
     * {a} stands for in the expression.
     */
    private static Formula formula(String expression, double a) {
        Formula formula = new Formula();
        formula.expression = expression;
        CostItem item = new CostItem();
        item.name = "a";
        item.cost = a;
        formula.variables.add(item);
        return formula;
    }

    @Test
    public void comparisonsAndIfPickTheBranch() {
        // With a = 3 the condition 3 > 2 holds, giving 3 * 2 = 6. With a = 1 it fails and the else
        // branch gives 0.
        assertEquals(6.0, FormulaEvaluator.evaluate(formula("if({a} > 2, {a} * 2, 0)", 3), new ArrayList<>()), 1e-9);
        assertEquals(0.0, FormulaEvaluator.evaluate(formula("if({a} > 2, {a} * 2, 0)", 1), new ArrayList<>()), 1e-9);
        // With a = 2, both 2 <= 2 and 2 != 1 count as 1, and | of the two gives 1.0. Comparisons
        // produce 1 or 0.
        assertEquals(1.0, FormulaEvaluator.evaluate(formula("({a} <= 2) | ({a} != 1)", 2), new ArrayList<>()), 1e-9);
    }

    @Test
    public void brokenExpressionIsInvalidAndGivesZero() {
        // The parenthesis is left unclosed. Evaluating must return 0 and switch the formula's
        // enabled flag off.
        Formula broken = formula("{a} * (2 +", 3);
        assertEquals(0.0, FormulaEvaluator.evaluate(broken, new ArrayList<>()), 1e-9);
        assertFalse(broken.enabled);
        assertFalse(FormulaEvaluator.isValid(broken, new ArrayList<TemplateVariable>()));
        // A single = is accepted as a comparison inside if().
        assertTrue(FormulaEvaluator.isValid(formula("if({a} = 1, 2, 3)", 0), new ArrayList<TemplateVariable>()));
    }
}
