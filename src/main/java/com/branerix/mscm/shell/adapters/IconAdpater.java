/*
 * Supplies one grid cell per Product, showing a display name, an icon found by naming convention
 * and a click listener built from the product name. getView inflates the grid_item layout only
 * when no recycled view is passed in. It then rebinds the text, image and listener on every call,
 * so a recycled cell never keeps the previous product's content. The display name is staged in a
 * field between the mapping step and setText.
 */
package com.branerix.mscm.shell.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.listeners.IconClickListener;
import com.branerix.mscm.shell.models.Product;

import java.util.List;

public class IconAdpater extends BaseAdapter {

    private Activity mActivity;
    private List<Product> mData;
    /**
     * Overwritten on every getView call, so it only carries the mapped name from the if/else chain
     * to setText within that same call.
     */
    private String completeProductName;

    public IconAdpater(final List<Product> data,
                       final Activity activity) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(final int position) {

        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, 
                        final View convertView, 
                        final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Product product = mData.get(position);
        final String prodName = product.getName();
        // Three known codes map to localized full names; any other name, for example "XYZ", is
        // shown exactly as stored.
        if ("MPC".equals(prodName)) {
            completeProductName = mActivity.getString(R.string.mobile_par_and_cycle_counting);
        } else if ("RAD".equals(prodName)) {
            completeProductName = mActivity.getString(R.string.receiving_and_delivery);
        } else if ("POU".equals(prodName)) {
            completeProductName = mActivity.getString(R.string.point_of_use);
        } else {
            completeProductName = prodName;
        }

        View grid = convertView;
        if (grid == null) {
            // Inflated with no root, so the view is not attached here; the grid attaches the
            // returned view itself.
            grid = inflater
                    .inflate(R.layout.grid_item, null);
        }

        // Bind name and icon also on recycled views
        TextView textView = grid.findViewById(R.id.grid_text);
        ImageView imageView = grid
                .findViewById(R.id.grid_image);
        textView.setText(completeProductName);

        // For example, "MPC" gives the drawable name "new_icon_mpc"; getIdentifier returns 0 when
        // no drawable of that name exists in the package.
        String iconPrefix = "new_icon_" + prodName.toLowerCase();
        int iconResourceId = mActivity.getResources().
                getIdentifier(iconPrefix, "drawable", mActivity.getPackageName());
        imageView.setImageResource(iconResourceId);

        // For example, "RAD" gives "com.branerix.mscm.fsm.rad", which is passed with the activity
        // to IconClickListener.
        String productPackageName = "com.branerix.mscm.fsm."
                + prodName.toLowerCase();
        IconClickListener listener = new IconClickListener(productPackageName, mActivity);
        grid.setOnClickListener(listener);

        return grid;
    }

}
