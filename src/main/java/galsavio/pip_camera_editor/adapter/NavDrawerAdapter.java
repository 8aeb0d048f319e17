/*
 * Supplies the drawer's RecyclerView with one row per NavItem, each showing the item's title, with
 * its icon set as the image view's background.
 */
package galsavio.pip_camera_editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import galsavio.pip_camera_editor.R;
import galsavio.pip_camera_editor.model.NavItem;

import java.util.Collections;
import java.util.List;

public class NavDrawerAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty default with the caller's list itself, not a copy.
     */
    List<NavItem> items = Collections.emptyList();

    public NavDrawerAdapter(Context context, List<NavItem> data) {
        this.inflater = LayoutInflater.from(context);
        this.items = data;
    }

    public RowHolder createRow(ViewGroup parent, int viewType) {
        return new RowHolder(this.inflater.inflate(R.layout.nav_drawer_row, parent, false));
    }

    public void bindRow(RowHolder holder, int position) {
        NavItem current = this.items.get(position);
        holder.title.setText(current.getTitle());
        // The icon id is set as the view's background, not as its image content.
        holder.icon.setBackgroundResource(current.getIcon());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only RowHolder instances.
        bindRow((RowHolder) holder, position);
    }

    class RowHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        /**
         * Finds the title and imaged views once, when the row is created, so rebinding a recycled
         * row skips the lookups.
         */
        public RowHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.icon = (ImageView) itemView.findViewById(R.id.imaged);
        }
    }
}
