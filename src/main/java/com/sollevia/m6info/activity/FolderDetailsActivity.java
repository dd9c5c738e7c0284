/*
 * Shows one folder together with the folder list passed in the launch intent. It chooses a tablet
 * or phone fragment, and it requests the indeterminate progress window feature, which it then
 * starts hidden.
 */
package com.sollevia.m6info.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Window;
import com.sollevia.m6info.fragment.FolderDetailsFragment;
import com.sollevia.m6info.fragment.tablet.TabletFolderFragment;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.model.Folder;

import java.util.List;

public class FolderDetailsActivity extends BaseMenuActivity {
        public static final String ARG_FOLDER = "ARG_FOLDER";
        public static final String ARG_FOLDERS = "ARG_FOLDERS";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                // Window features must be requested before content is set, and
                // BaseMenuActivity.onCreate sets the content view, so this call comes first.
                requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

                super.onCreate(savedInstanceState);

                Folder folder = (Folder) getIntent().getSerializableExtra(ARG_FOLDER);
                List<Folder> folders = (List<Folder>) getIntent().getSerializableExtra(ARG_FOLDERS);

                // A new fragment is added only on first creation; after recreation the restored
                // fragment is reused.
                if (savedInstanceState == null) {
                        Fragment fragment;

                        if(ConfigurationHelper.isTablet(this)){
                                fragment = TabletFolderFragment.newInstance(folder, folders);
                        } else{
                                fragment = FolderDetailsFragment.newInstance(folder, folders);
                        }

                        setContentFragment(fragment);
                }

                // The progress indicator is hidden at start, so fragments can show it later when
                // they need it.
                setSupportProgressBarIndeterminateVisibility(false);
        }
}
