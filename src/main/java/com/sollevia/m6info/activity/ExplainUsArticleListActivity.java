/*
 * Shows a list of explain-us articles taken from the launch intent. It picks a tablet or phone
 * list fragment and places it in the menu activity's content frame.
 */
package com.sollevia.m6info.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sollevia.m6info.fragment.ExplainUsArticleListFragment;
import com.sollevia.m6info.fragment.tablet.TabletExplainUsArticleListFragment;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.model.ExplainUsArticle;

import java.util.List;

public class ExplainUsArticleListActivity extends BaseMenuActivity {

        public static final String ARG_EXPLAIN_US_ARTICLE_LIST = "ARG_EXPLAIN_US_ARTICLE_LIST";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // The list is read as a Serializable extra with an unchecked cast, and it is null
                // when the extra is absent.
                List<ExplainUsArticle> explainUsArticles = (List<ExplainUsArticle>) getIntent().getSerializableExtra(ARG_EXPLAIN_US_ARTICLE_LIST);

                // On recreation the fragment manager restores the existing fragment, so a new one
                // is added only on first creation to avoid a duplicate.
                if (savedInstanceState == null) {
                        Fragment fragment;

                        if(ConfigurationHelper.isTablet(this)){
                                fragment = TabletExplainUsArticleListFragment.newInstance(explainUsArticles);
                        } else{
                                fragment = ExplainUsArticleListFragment.newInstance(explainUsArticles);
                        }

                        setContentFragment(fragment);
                }
        }
}
