/*
 * Shows the list of folders from the launch intent, using a tablet or phone fragment in the
 * content frame.
 */
package com.sollevia.m6info.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sollevia.m6info.fragment.FolderListFragment;
import com.sollevia.m6info.fragment.tablet.TabletFolderListFragment;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.model.Folder;

import java.util.List;

public class FolderListActivity extends BaseMenuActivity {

        public static final String ARG_FOLDER_LIST = "ARG_FOLDER_LIST";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Unchecked cast of the Serializable extra; the list is null when the intent lacks
                // it.
                List<Folder> folders = (List<Folder>) getIntent().getSerializableExtra(ARG_FOLDER_LIST);

                // Only first creation adds a fragment; recreation keeps the restored one.
                if (savedInstanceState == null) {
                        Fragment fragment;

                        if(ConfigurationHelper.isTablet(this)){
                                fragment = TabletFolderListFragment.newInstance(folders);
                        } else{
                                fragment = FolderListFragment.newInstance(folders);
                        }

                        setContentFragment(fragment);
                }
        }
}
