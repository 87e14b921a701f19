/*
 * Sorts help articles by ascending order field, so lower numbers come first; arguments that are
 * not HelpArticle fail the cast in compare.
 */
package com.arcsoft.privarex.support;

import java.util.Comparator;

public class ArticleOrderComparator implements Comparator
{

	@Override
	public int compare(Object lhs, Object rhs)
	{
		return this.compareOrder((HelpArticle)lhs, (HelpArticle)rhs);
	}
	
	public int compareOrder(HelpArticle lhs, HelpArticle rhs)
	{
		// Example: orders 3 and 1 return 1, placing the second article first.
		if(lhs.order>rhs.order)
		{
			return 1;
		}
		else if(lhs.order==rhs.order)
		{
			return 0;
		}
		else
		{
			return -1;
		}
		
	}

}
