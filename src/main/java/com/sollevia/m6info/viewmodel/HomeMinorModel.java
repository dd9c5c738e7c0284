/*
 * Groups a magazine news item, an explain-us article and a question of the day into one
 * serializable holder with public fields, all null until assigned.
 */
package com.sollevia.m6info.viewmodel;

import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.HomeMagazineNews;
import com.sollevia.m6info.model.QuestionOfTheDay;

import java.io.Serializable;

public class HomeMinorModel implements Serializable {
	public HomeMagazineNews homeMagazineNews;
	public ExplainUsArticle explainUsArticle;
	public QuestionOfTheDay questionOfTheDay;

	private static final long serialVersionUID = -8934081563635602000L;
}
