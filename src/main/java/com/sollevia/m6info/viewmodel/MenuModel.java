/*
 * Carries lists of folders, quizzes and explain-us articles together in public fields, each null
 * until assigned.
 */
package com.sollevia.m6info.viewmodel;

import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.Folder;
import com.sollevia.m6info.model.Quizz;

import java.util.List;

public class MenuModel {
	public List<Folder> mFolders;
	public List<Quizz> mQuizzList;
	public List<ExplainUsArticle> mExplainUsArticles;
}
