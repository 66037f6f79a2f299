package org.briritia.domometer.core;

import a.b.a.b_2;
import a.b.a.c_2;
import a.b.a.d.f;
import a.b.a.d.j;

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
	private static List<a.b.a.b.a_2> binaryOperators = null;
	private static List<a.b.a.a.a_2> functions = null;
	
	/**
	 * Binary operator list instance.
	 */
	private a.b.a.b.a_2 greaterOp = new a.b.a.b.a_2(">", 2, true, 499) {
		@Override
		public double a(double[] values) {
			// Comparisons yield 1 for true and 0 for false, which is what if() and the logic
			// operators consume.
			return values[0] > values[1] ? 1 : 0;
		}
	};
	/**
	 * Binary operator list instance.
	 */
	private a.b.a.b.a_2 lessOp = new a.b.a.b.a_2("<", 2, true, 499) {
		@Override
		public double a(double[] values) {
			return values[0] < values[1] ? 1 : 0;
		}
	};
	/**
	 * Binary operator list instance.
	 */
	private a.b.a.b.a_2 lessEqualOp = new a.b.a.b.a_2("<=", 2, true, 499) {
		@Override
		public double a(double[] values) {
			return values[0] <= values[1] ? 1 : 0;
		}
	};
	/**
	 * Binary operator list instance.
	 */
	private a.b.a.b.a_2 greaterEqualOp = new a.b.a.b.a_2(">=", 2, true, 499) {
		@Override
		public double a(double[] values) {
			return values[0] >= values[1] ? 1 : 0;
		}
	};
	/**
	 * Binary operator list instance.
	 */
	private a.b.a.b.a_2 equalOp = new a.b.a.b.a_2("=", 2, true, 499) {
		@Override
		public double a(double[] values) {
			// Exact double comparison: 0.1 + 0.2 = 0.3 gives 0 because the sum is
			// 0.30000000000000004.
			return values[0] == values[1] ? 1 : 0;
		}
	};	
	/**
	 * Binary operator list instance.
	 */
	private a.b.a.b.a_2 notEqualOp = new a.b.a.b.a_2("!=", 2, true, 499) {
		@Override
		public double a(double[] values) {
			return values[0] != values[1] ? 1 : 0;
		}
	};		
	/**
	 * Binary operator list instance.
	 */
	private a.b.a.b.a_2 andOp = new a.b.a.b.a_2("&", 2, true, 499) {
		@Override
		public double a(double[] values) {
			// Any nonzero operand counts as true, so 2 & -1 gives 1.
			return values[0] != 0 && values[1] != 0 ? 1 : 0;
		}
	};		
	/**
	 * Binary operator list instance.
	 */
	private a.b.a.b.a_2 orOp = new a.b.a.b.a_2("|", 2, true, 499) {
		@Override
		public double a(double[] values) {
			return values[0] != 0 || values[1] != 0 ? 1 : 0;
		}
	};	
	/**
	 * Function instance is: if (condition) {return value1} else {return value2}.
	 */
	private a.b.a.a.a_2 ifOp = new a.b.a.a.a_2("if", 3) {
		@Override
		public double a(double... args) {			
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
		binaryOperators = new ArrayList<a.b.a.b.a_2>();
		binaryOperators.add(equalOp);
		binaryOperators.add(notEqualOp);
		binaryOperators.add(lessOp);
		binaryOperators.add(lessEqualOp);
		binaryOperators.add(greaterOp);
		binaryOperators.add(greaterEqualOp);
		binaryOperators.add(orOp);
		binaryOperators.add(andOp);
		functions = new ArrayList<a.b.a.a.a_2>();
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
		b_2 parsedExpression = null;
		formula.enabled = false; // We write true flag to formula when it is valid, so now we reset all flags before formula parsing
		try {

			// Build an expression instance to parse the string
			parsedExpression = new c_2(exprString).b(getInstance().binaryOperators).a(getInstance().functions).a();

			// Only a valid expression enables the formula and gets evaluated
			if (parsedExpression.a().a) {
				// Set before evaluation, so a failure further down leaves the formula enabled
				// while the result stays 0.
				formula.enabled = true;

				// Iterate over the tokens and put the result into the tokens queue
		        final a.b.a.d.g[] tokens = parsedExpression.a_5;

		        final Map<String, Double> variables = parsedExpression.b;

		        a.b.a.a_2 stack = new a.b.a.a_2();

		        for (int i = 0; i < tokens.length; i++) {
		            a.b.a.d.g t = tokens[i];
		            if (t.a() == 1) { // number
		                stack.a(((a.b.a.d.d_2) t).a);
		            } else if (t.a() == 6) { // variable
		                final j var = (j) t;

		                Double value = variables.get(var.a);
		                if (value == null) {
		                    // Caught below, so the formula evaluates to 0 instead of failing the
		                    // caller.
		                    throw new IllegalArgumentException("No value has been set for the setVariable '" + var.a + "'.");
		                }

		                stack.a(value);
		            } else if (t.a() == 2) { // operator
		                f op = (f) t;    
		                if (stack.a+1 < op.a.d()) {
		                    throw new IllegalArgumentException("Invalid number of operands available for '" + op.a.c() + "' operator");
		                }		                
		                if (op.a.d() == 2) {
		                    // pop the operator's 2 operands and apply the operator
		                	double rhs = stack.a();
		                    double lhs = stack.a();		                	
		                    stack.a(op.a.a(lhs, rhs));
		                } else if (op.a.d() == 1) {
		                    double value = stack.a();		                	
		                    stack.a(op.a.a(value));
		                }
		            } else if (t.a() == 3) { // function
		                a.b.a.d.c_2 func = (a.b.a.d.c_2) t;		                		                
		                int numArguments = func.a.b();		                
		                if (stack.a+1 < numArguments) {
		                    throw new IllegalArgumentException("Invalid number of arguments available for '" + func.a.a() + "' function");
		                }
		                // collect the arguments from the stack
		                double[] args = new double[numArguments];
		                // Filled from the end, so args[0] is the first written argument, the if()
		                // condition.
		                for (int j = numArguments - 1; j >= 0; j--) {
		                    args[j] = stack.a();
		                }
		                stack.a(func.a.a(args));
		            }
		        }
		        if (stack.a+1 > 1) {
		            throw new IllegalArgumentException("Invalid number of items on the output queue. Might be caused " +
		                    "by an invalid number of arguments for a function.");
		        }
		        
		        result = stack.a();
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
				b_2 parsedExpression = new c_2(exprString).b(getInstance().binaryOperators).a(getInstance().functions).a();
				isValid = parsedExpression.a().a;
			} catch (Exception e) {
				isValid = false;
			}
		}
		
		return isValid;
	}
}
