/*
 * A plain BaseAdapter without filtering over two parallel arrays. The row count and each title
 * come from titles, and each row's icon comes from the same index of icons when one exists.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vegantaram.android.invoice_free.R;

/**
 * Icon and title rows of the settings, reports and user menus. icons may be null (title only);
 * otherwise titles and icons are paired by index.
 */
public class MenuAdapter extends BaseAdapter {

    public Context context;
    public String[] titles;
    public int[] icons;

    public MenuAdapter(Context context, String[] titles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // titles must not be null; its length alone sets the row count, even when icons is
        // shorter.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.row_menu, parent, false);
        }
        ImageView icon = (ImageView) rowView.findViewById(R.id.menuIcon);
        // The length check lets icons be shorter than titles, so rows past its end show no icon.
        // Setting GONE also clears the icon a recycled row may still show.
        if (icons != null && position < icons.length) {
            icon.setImageResource(icons[position]);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) rowView.findViewById(R.id.menuTitle)).setText(titles[position]);
        return rowView;
    }
}
