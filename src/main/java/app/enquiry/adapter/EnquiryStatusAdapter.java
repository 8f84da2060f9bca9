/*
 * Shows enquiry statuses as a spinner-style list in which each row carries the status name and a
 * small circle tinted with that status's colour. The base ArrayAdapter gets only the names, while
 * the status objects kept in a field drive row drawing. getView and getDropDownView share
 * getCustomView, so both states look alike. Rows are reused when a convertView is passed in, and
 * each call resets the text, icon size, drawable and tint.
 */
package app.enquiry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.classplus.app.data.model.enquiry.EnquiryStatus;
import co.iron.psvql.R;

import app.deeplink.ErrorLogger;
import app.deeplink.ImageLoader;

import java.util.ArrayList;

public class EnquiryStatusAdapter extends ArrayAdapter<String> {
    public Context context;
    public ArrayList<EnquiryStatus> statuses;

    public EnquiryStatusAdapter(Context context, ArrayList<EnquiryStatus> statuses) {
        super(context, R.layout.item_enquiry_options, getStatusNames(statuses));
        this.context = context;
        this.statuses = statuses;
    }

    /**
     * Builds the names in the same order as the input list, so positions in the adapter match
     * positions in the statuses field.
     */
    public static ArrayList<String> getStatusNames(ArrayList<EnquiryStatus> list) {
        ArrayList<String> result = new ArrayList<>();
        for (EnquiryStatus status : list) result.add(status.getName());
        return result;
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

        EnquiryStatus status = statuses.get(position);
        TextView tvName = convertView.findViewById(R.id.tv_option);
        tvName.setText(status.getName());

        ImageView ivIcon = convertView.findViewById(R.id.iv_option);
        ViewGroup.LayoutParams params = ivIcon.getLayoutParams();
        // Width and height are both set to 15 dp converted to pixels, so the circle drawable shows
        // as a 15-by-15 dp dot whatever size the layout itself gives the icon.
        params.width = ImageLoader.dpToPx(15.0F);
        params.height = ImageLoader.dpToPx(15.0F);
        ivIcon.setLayoutParams(params);
        ivIcon.setImageDrawable(ErrorLogger.getDrawable(R.drawable.shape_circle_color_primary, context));
        // The colour code must be in a form Color.parseColor accepts, such as #RRGGBB. Otherwise
        // that call throws IllegalArgumentException, and the exception propagates out of getView.
        ivIcon.setColorFilter(Color.parseColor(status.getColorCode()));

        return convertView;
    }
}
