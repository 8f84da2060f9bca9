/*
 * Shows enquiry follow-up choices as a spinner-style list. The base ArrayAdapter holds only the
 * names, while the follow-up objects kept in a field supply each row's name and icon. getView and
 * getDropDownView both route to getCustomView, so the closed and opened states draw the same row
 * layout. When the framework hands back a recycled view, every visible property is set again,
 * including the icon container's visibility.
 */
package app.enquiry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.classplus.app.data.model.enquiry.EnquiryFollowup;
import co.iron.psvql.R;

import app.deeplink.ErrorLogger;

import java.util.ArrayList;

public class EnquiryFollowupAdapter extends ArrayAdapter<String> {
    public Context context;
    /**
     * Kept in the same order as the names given to the superclass, so one position indexes both
     * lists alike.
     */
    public ArrayList<EnquiryFollowup> followups;

    public EnquiryFollowupAdapter(Context context, ArrayList<EnquiryFollowup> followups) {
        super(context, R.layout.item_enquiry_options, getFollowupNames(followups));
        this.context = context;
        this.followups = followups;
    }

    /**
     * Copies each follow-up's name in list order. The result becomes the adapter's own item list,
     * so the item count follows the size of the given list.
     */
    public static ArrayList<String> getFollowupNames(ArrayList<EnquiryFollowup> followups) {
        ArrayList<String> names = new ArrayList<>();
        for (EnquiryFollowup followup : followups)
            names.add(followup.getName());

        return names;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public final View getCustomView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_enquiry_options, null);
        }

        // Reads from the followups field rather than getItem, which relies on both lists keeping
        // the same length and order.
        EnquiryFollowup followup = followups.get(position);
        TextView tvName = convertView.findViewById(R.id.tv_option);
        tvName.setText(followup.getName());

        ImageView ivIcon = convertView.findViewById(R.id.iv_option);
        ivIcon.setImageDrawable(ErrorLogger.getDrawable(followup.getIcon(), context));

        // The icon is hidden for the first item only
        LinearLayout llIconContainer = convertView.findViewById(R.id.ll_image);
        // Both branches are needed because rows are recycled: a view first drawn at position 0
        // would otherwise keep its container GONE when reused at another position.
        if (position == 0) llIconContainer.setVisibility(View.GONE);
        else llIconContainer.setVisibility(View.VISIBLE);

        return convertView;
    }
}
