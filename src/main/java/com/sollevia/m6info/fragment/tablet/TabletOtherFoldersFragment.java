/*
 * Lays out a fixed column of folder tiles, each taking an equal share of the height, and opens the
 * folder's detail screen on tap. The folder list comes from the arguments and the number of tiles
 * from the ohter_folders_count integer resource, both read in onCreate before onCreateView builds
 * the tiles. Tiles past the end of the list are still added but hidden, so the filled tiles keep
 * the same size whatever the list length.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.activity.FolderDetailsActivity;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.model.Folder;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.List;

public class TabletOtherFoldersFragment extends SherlockFragment {
    
    private static final String ARG_FOLDERS = "ARG_FOLDERS";

    /**
     * Starts at 5 but is replaced in onCreate by the resource value before any view is built.
     */
    private int mMaxFoldersCount = 5;
    private List<Folder> mFolders;
    /**
     * One builder is shared by every tile, and create() is called for each tile to produce its
     * options.
     */
    private ImageOptions.Builder mImageOptionBuilder = new ImageOptions.Builder().setPlaceHolder(R.drawable.placeholder);
    private M6ImageLoader mImageLoader = new M6ImageLoader();
    
    public static TabletOtherFoldersFragment newInstance(List<Folder> pFolders) {
        TabletOtherFoldersFragment fragment = new TabletOtherFoldersFragment();
        
        Bundle b = new Bundle();
        b.putSerializable(ARG_FOLDERS, (Serializable) pFolders);
        
        fragment.setArguments(b);
        
        return fragment;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mFolders = (List<Folder>) getArguments().getSerializable(ARG_FOLDERS);
        mMaxFoldersCount = getResources().getInteger(R.integer.ohter_folders_count);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tablet_other_folders_fragment, container, false);
        
        final LinearLayout foldersLayout = (LinearLayout) view.findViewById(R.id.other_news_layout);
        // The weight sum equals the tile count and each tile gets weight 1 with zero height, so
        // each takes 1/count of the height, for example a fifth each with 5 tiles.
        foldersLayout.setWeightSum(mMaxFoldersCount);
        
        // add a margin
        int margin = getResources().getDimensionPixelSize(R.dimen.tablet_news_items_grid_margin);
        
        for (int i = 0; i < mMaxFoldersCount; i++) {
            final View folderView = inflater.inflate(R.layout.other_folder_item, container, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            // Every tile except the last gets the bottom margin, so the gaps appear only between
            // tiles.
            if (i < (mMaxFoldersCount - 1)) {
                params.bottomMargin = margin;
            }
            folderView.setLayoutParams(params);
            
            // With 5 slots and 3 folders, slots 0 to 2 are filled and slots 3 and 4 are INVISIBLE,
            // which still reserves their space, unlike GONE.
            if (i < mFolders.size()) {
                final Folder folder = mFolders.get(i);
                
                ImageView image = (ImageView) folderView.findViewById(R.id.image);

                TextView title = (TextView) folderView.findViewById(R.id.title);
                title.setText(folder.getName());

                mImageLoader.loadImage(folder.getImageContentId(), image, mImageOptionBuilder.create());
                folderView.setVisibility(View.VISIBLE);
                
                folderView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FolderDetailsActivity.class);
                        intent.putExtra("ARG_FOLDER", folder);
                        // The whole list is sent along with the chosen folder, so the detail
                        // screen also gets its siblings; the cast assumes the list is
                        // Serializable, as in newInstance.
                        intent.putExtra(ARG_FOLDERS, (Serializable) mFolders);
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                folderView.setVisibility(View.INVISIBLE);
            }

            foldersLayout.addView(folderView);
        }
        
        return view;
    }
}
