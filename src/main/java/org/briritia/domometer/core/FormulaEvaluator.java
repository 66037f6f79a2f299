package org.briritia.domometer.core;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CostItem;
import org.briritia.domometer.model.Formula;
import org.briritia.domometer.model.TemplateVariable;

/**
 * Evaluates user formulas with comparison, logic and if() operators; values are doubles and truth
 * is 1 or 0.
 */
public class FormulaEvaluator 
{
	private static final String TAG = FormulaEvaluator.class.getSimpleName();
	
	/**
	 * Created lazily by getInstance; its constructor fills the static operator and function lists.
	 */
	private static FormulaEvaluator instance = null;
	private static List<net.objecthunter.exp4j.operator.Operator> binaryOperators = null;
	private static List<net.objecthunter.exp4j.function.Function> functions = null;
	
	/**
	 * Binary operator list instance.
	 */
	private net.objecthunter.exp4j.operator.Operator greaterOp = new net.objecthunter.exp4j.operator.Operator(">", 2, true, 499) {
		@Override
		public double apply(double... values) {
			// Comparisons yield 1 for true and 0 for false, which is what if() and the logic
			// operators consume.
			return values[0] > values[1] ? 1 : 0;
		}
	};
	/**
	 * Binary operator list instance.
	 */
	private net.objecthunter.exp4j.operator.Operator lessOp = new net.objecthunter.exp4j.operator.Operator("<", 2, true, 499) {
		@Override
		public double apply(double... values) {
			return values[0] < values[1] ? 1 : 0;
		}
	};
	/**
	 * Binary operator list instance.
	 */
	private net.objecthunter.exp4j.operator.Operator lessEqualOp = new net.objecthunter.exp4j.operator.Operator("<=", 2, true, 499) {
		@Override
		public double apply(double... values) {
			return values[0] <= values[1] ? 1 : 0;
		}
	};
	/**
	 * Binary operator list instance.
	 */
	private net.objecthunter.exp4j.operator.Operator greaterEqualOp = new net.objecthunter.exp4j.operator.Operator(">=", 2, true, 499) {
		@Override
		public double apply(double... values) {
			return values[0] >= values[1] ? 1 : 0;
		}
	};
	/**
	 * Binary operator list instance.
	 */
	private net.objecthunter.exp4j.operator.Operator equalOp = new net.objecthunter.exp4j.operator.Operator("=", 2, true, 499) {
		@Override
		public double apply(double... values) {
			// Exact double comparison: 0.1 + 0.2 = 0.3 gives 0 because the sum is
			// 0.30000000000000004.
			return values[0] == values[1] ? 1 : 0;
		}
	};	
	/**
	 * Binary operator list instance.
	 */
	private net.objecthunter.exp4j.operator.Operator notEqualOp = new net.objecthunter.exp4j.operator.Operator("!=", 2, true, 499) {
		@Override
		public double apply(double... values) {
			return values[0] != values[1] ? 1 : 0;
		}
	};		
	/**
	 * Binary operator list instance.
	 */
	private net.objecthunter.exp4j.operator.Operator andOp = new net.objecthunter.exp4j.operator.Operator("&", 2, true, 499) {
		@Override
		public double apply(double... values) {
			// Any nonzero operand counts as true, so 2 & -1 gives 1.
			return values[0] != 0 && values[1] != 0 ? 1 : 0;
		}
	};		
	/**
	 * Binary operator list instance.
	 */
	private net.objecthunter.exp4j.operator.Operator orOp = new net.objecthunter.exp4j.operator.Operator("|", 2, true, 499) {
		@Override
		public double apply(double... values) {
			return values[0] != 0 || values[1] != 0 ? 1 : 0;
		}
	};	
	/**
	 * Function instance is: if (condition) {return value1} else {return value2}.
	 */
	private net.objecthunter.exp4j.function.Function ifOp = new net.objecthunter.exp4j.function.Function("if", 3) {
		@Override
		public double apply(double... args) {			
			// Only exactly 1 selects the second argument: if(2, 5, 7) gives 7, while a comparison
			// as condition always picks correctly.
			return args[0] == 1 ? args[1] : args[2];
		}
	};		
	
	/**
	 * Private method.
	 * Exists to prevent usage the usual contructor (singleton).
	 */
	private FormulaEvaluator() {
		// These lists are static but filled only here, so they stay null until getInstance has run
		// once.
		binaryOperators = new ArrayList<net.objecthunter.exp4j.operator.Operator>();
		binaryOperators.add(equalOp);
		binaryOperators.add(notEqualOp);
		binaryOperators.add(lessOp);
		binaryOperators.add(lessEqualOp);
		binaryOperators.add(greaterOp);
		binaryOperators.add(greaterEqualOp);
		binaryOperators.add(orOp);
		binaryOperators.add(andOp);
		functions = new ArrayList<net.objecthunter.exp4j.function.Function>();
		functions.add(ifOp);
	}
	
	/**
	 * Singleton method, returns class instance.
	 * 
	 * @return class instance
	 */
	private static FormulaEvaluator getInstance() {
		if (instance == null) {
			instance = new FormulaEvaluator();
		}
		return instance;
	}
	
	/**
	 * Forms result for formula with templates/variables based on values passed from outside.
	 * 
	 * @param formula instance
	 * @param consumptions values to calc result
	 * @return correct result or 0 if something is wrong
	 */
	public static double evaluate(Formula formula, List<Charge> consumptions) {

		double result = 0;

		// If no expression to parse then return
		String exprString = formula.expression;
		// An empty expression counts as a valid formula that evaluates to 0.
		if (TextUtils.isEmpty(exprString)) {
			formula.enabled = true;
			return result;
		}

		// First replace template values from current consumption
		for (Charge consumption : consumptions) {
			// Labels become the number padded with spaces so it cannot run into neighbouring
			// digits. Replacement is plain text in list order, so a label that is a prefix of
			// another label spoils the longer one.
			exprString = exprString
					.replace(consumption.consumptionLabel(), String.format(" %s ", Formatter.formatNumber(consumption.difference)))
					.replace(consumption.sumLabel(), String.format(" %s ", Formatter.formatNumber(consumption.amount)));
		}

		for (CostItem var : formula.variables) {
			// Formula variables are written in braces and matched by exact name.
			exprString = exprString.replace(String.format("{%s}", var.name), String.format(" %s ", Formatter.formatNumber(var.cost)));
		}
		
		// Then parse the formula value and write it to the formula enabled flag and attribute.
		Expression parsedExpression = null;
		formula.enabled = false; // We write true flag to formula when it is valid, so now we reset all flags before formula parsing
		try {

			// Build an expression instance to parse the string
			parsedExpression = new ExpressionBuilder(exprString).operator(getInstance().binaryOperators).functions(getInstance().functions).build();

			// Only a valid expression enables the formula and gets evaluated
			if (parsedExpression.validate().isValid()) {
				// Set before evaluation, so a failure further down leaves the formula enabled
				// while the result stays 0.
				formula.enabled = true;

				result = parsedExpression.evaluate();
			}

		} catch (Exception e) {			
			// A wrong expression evaluates to 0
		}	
	
		// Any parse or evaluation exception leaves the result at 0.
		return result;
	}
	
	/**
	 * Validate given formula.
	 * This method contains common part as for above method.
	 * 
	 * @param formula instance
	 * @return correctness of the expression
	 */
	public static boolean isValid(Formula formula, List<TemplateVariable> templates)
	{
		// Only syntax is checked: every template and variable becomes 0 before parsing, so their
		// values cannot affect the outcome.
		boolean isValid = false;
		
		String exprString = formula.expression;
		if (TextUtils.isEmpty(exprString)) {
			isValid = true;
		} else {
			
			for (TemplateVariable template : templates) {
				// Templates are matched by their bare name, unlike formula variables, which are
				// matched inside braces.
				exprString = exprString.replace(template.name, " 0 ");
			}
			
			for (CostItem var : formula.variables) {
				exprString = exprString.replace(String.format("{%s}", var.name), " 0 ");
			}

			try {
				// Calling getInstance first makes sure the static operator lists exist before the
				// parser reads them.
				Expression parsedExpression = new ExpressionBuilder(exprString).operator(getInstance().binaryOperators).functions(getInstance().functions).build();
				isValid = parsedExpression.validate().isValid();
			} catch (Exception e) {
				isValid = false;
			}
		}
		
		return isValid;
	}
}
