package ndu.app.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ndu.app.nddu.R;

/**
 * Shows each crop app offered by Post.doCrop with its icon and name.
 */
public class CropOptionAdapter extends ArrayAdapter<CropOption>
{
	public CropOptionAdapter(Context context, ArrayList<CropOption> options)
	{
		super(context, R.layout.crop_selector, options);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.crop_selector, null);

		CropOption item = getItem(position);
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.title);
		return convertView;
	}
}
