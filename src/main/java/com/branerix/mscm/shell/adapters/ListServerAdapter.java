/*
 * Backs the profile list view with ServerDetail rows, each showing a profile name; the count,
 * items and ids are read from the held list on every call.
 */
package com.branerix.mscm.shell.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.models.ServerDetail;

import java.util.List;

/**
 * The profile list of HomeActivity: one row per profile, showing its name.
 * It shows the list it is given; call notifyDataSetChanged after changing that list.
 */
public class ListServerAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<ServerDetail> mData;

    public ListServerAdapter(final Activity activity, final List<ServerDetail> data) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(final int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the profile's stored ID, so item clicks receive it as the id argument rather
        // than the row position.
        return mData.get(position).getID();
    }

    @Override
    public View getView(final int position,
                        final View convertView,
                        final ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as is and only its text is reset; a new row is inflated with
        // attachToRoot false so that the list view adds it itself.
        if (row == null) {
            row = LayoutInflater.from(mActivity).inflate(R.layout.row_item_servers, parent, false);
        }

        TextView profileName = row.findViewById(R.id.profileName);
        profileName.setText(mData.get(position).getProfileName());

        return row;
    }
}
