/*
 * Evaluates a tree of constraints. satisfied() asks each child in insertion order, combines the
 * results with AND or OR, and gathers every visited child's reasons into this node's list. or()
 * groups constraints under a new OR child, and the reasons list is rebuilt on each evaluation.
 */
package com.almedex.tools.util;

import java.util.ArrayList;

public class Constraint<T>
{
	public enum EvalType
	{
		UNTIL_FAIL, ALL
	}
	
	public enum EvalLogic
	{
		AND, OR
	}
	
	EvalType eval = EvalType.ALL;
	EvalLogic logic = EvalLogic.AND;
	ArrayList<T> reasons = new ArrayList<T>();
	
	ArrayList<Constraint<T>> constraints = new ArrayList<Constraint<T>>();

	public void addConstraint(Constraint<T> con)
	{
		constraints.add(con);
	}

	public Constraint<T> or(Constraint<T>... cons)
	{
		Constraint<T> con = new Constraint<T>();
		con.setLogic(EvalLogic.OR);

		for (Constraint<T> c : cons)
		{
			con.addConstraint(c);
		}

		constraints.add(con);

		return con;
	}
	
	public ArrayList<T> reasons()
	{
		return reasons;
	}
	
	public boolean satisfied()
	{
		reasons.clear();
		// AND starts true and OR starts false, so a node with no children is satisfied under AND
		// and unsatisfied under OR.
		boolean sat = logic == EvalLogic.AND;
		for (Constraint<T> constraint : constraints)
		{
			boolean conSat = constraint.satisfied();
			reasons.addAll(constraint.reasons());
			if (!conSat && logic == EvalLogic.AND)
			{
				// UNTIL_FAIL stops at the first failing child, so later children are neither
				// evaluated nor add reasons.
				if (eval == EvalType.UNTIL_FAIL)
				{
					return false;
				}
				else
				{
					sat = false;
				}
			}
			else if (conSat && logic == EvalLogic.OR)
			{
				sat = true;
			}
		}
		
		return sat;
	}
	
	public void setEval(EvalType eval)
	{
		this.eval = eval;
	}

	public void setLogic(EvalLogic logic)
	{
		this.logic = logic;
	}

	protected void addReason(T reason)
	{
		this.reasons.add(reason);
	}

	protected void clearReasons()
	{
		this.reasons.clear();
	}
}
