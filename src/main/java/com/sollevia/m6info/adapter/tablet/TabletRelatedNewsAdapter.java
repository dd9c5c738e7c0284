/*
 * Fills rows of related news laid out in columns. It supplies AbstractListColumnAdapter with the
 * row layout, a holder for the row's child views, the binding of one news item, the column count
 * and the horizontal spacing. Binding resolves the item's section and magazine from their ids
 * through the shared managers and shows the section name and magazine logo only when they are
 * found. All rows share one image loader and one options object.
 */
package com.sollevia.m6info.adapter.tablet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.common.adapter.AbstractListColumnAdapter;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

public class TabletRelatedNewsAdapter extends AbstractListColumnAdapter<INews> {

    private Context mContext;
    private M6ImageLoader mImageLoader;
    private ImageOptions mImageOptions;

    public TabletRelatedNewsAdapter(Context context) {
        mContext = context;
        mImageLoader = new M6ImageLoader();

        ImageOptions.Builder builder = new ImageOptions.Builder()
                .setPlaceHolder(R.drawable.placeholder);
        mImageOptions = builder.create();
    }

    @Override
    protected void updateView(int position, View view, ViewGroup parent, INews item, Object viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;

        // The section is looked up by id on every bind, and a null result hides the label.
        Section section = SectionManager.getInstance().getSection(mContext, item.getSectionId());

        if (section != null) {
            holder.section.setVisibility(View.VISIBLE);
            holder.section.setText(section.getName());
        } else {
            // INVISIBLE keeps the label's space in the row, unlike GONE. Each branch sets
            // visibility, so a reused row does not keep the previous item's state.
            holder.section.setVisibility(View.INVISIBLE);
        }

        Magazine magazine = MagazineManager.getInstance().getMagazine(mContext, item.getMagazineId());
        if (magazine != null) {
            holder.magazineLogo.setVisibility(View.VISIBLE);
            mImageLoader.loadImage(magazine.getLogoId(), holder.magazineLogo);
        } else {
            holder.magazineLogo.setVisibility(View.INVISIBLE);
        }

        holder.title.setText(item.getTitle());
        // The item's news type decides which small type logo is shown.
        holder.newstypeLogo.setImageResource(item.getType().getTypeLogoResourceId());
        holder.image.updateView(item, mImageLoader, mImageOptions);

    }

    @Override
    protected Object createViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.section = (TextView) view.findViewById(R.id.section);
        viewHolder.title = (TextView) view.findViewById(R.id.title);
        viewHolder.newstypeLogo = (ImageView) view.findViewById(R.id.newstype_logo);
        viewHolder.image = (INewsImageView) view.findViewById(R.id.image);
        viewHolder.magazineLogo = (ImageView) view.findViewById(R.id.magazine_logo);

        return viewHolder;
    }

    @Override
    protected int getItemLayoutResourceId() {
        return R.layout.tablet_related_news_item;
    }

    @Override
    public int getColumnCount() {
        // Column count and spacing are read from resources on each call rather than cached, so
        // they follow the values for the current configuration.
        return mContext.getResources().getInteger(R.integer.related_news_column_count);
    }

    @Override
    protected int getHorizontalSpacing() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.tablet_news_items_grid_margin);
    }

    private class ViewHolder {
        TextView title;
        TextView section;
        ImageView newstypeLogo;
        ImageView magazineLogo;
        INewsImageView image;
    }
}
