/*
 * Backs a grid with a fixed list of HomeTabBean tiles. Count, item and id come straight from the
 * list, and getView fills a tab_item view with the tile's icon resource and title.
 */
package app.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbedex.R;
import com.zalbedex.model.HomeTabBean;

import java.util.List;

/** Grid adapter for menu tiles: each tile shows its icon over its title. */
public class TabGridAdapter extends BaseAdapter {
    public final Context context;
    public final List<HomeTabBean> tabs;
    public final String selectedTag;

    public TabGridAdapter(Context context, List<HomeTabBean> tabs, String selectedTag) {
        this.context = context;
        this.tabs = tabs;
        this.selectedTag = selectedTag;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object getItem(int i) {
        return tabs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are the tiles' own ids rather than their positions.
        return tabs.get(i).getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused as is; its icon and title are always set below, so nothing
        // from its previous tile remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_item, parent, false);
        }
        HomeTabBean tab = tabs.get(i);
        ((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(tab.getIcon());
        ((TextView) view.findViewById(R.id.tab_title)).setText(tab.getTitle());
        return view;
    }
}
