/*
 * Binds Order objects to list rows, showing title, quality, price and a 125x125 thumbnail. It
 * keeps the same list it gives to ArrayAdapter, so update() clearing that list empties the adapter
 * too. Tapping a row opens PostView with the Order as a Serializable extra.
 */
package ndu.app.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ndu.app.database.ServerRequests;
import ndu.app.nddu.R;

public class OrderAdapter extends ArrayAdapter<Order>
{

	/**
	 * Same list passed to super; changes made to it show after notifyDataSetChanged.
	 */
	private ArrayList<Order> items;

	public OrderAdapter(Context context, int textViewResourceId, ArrayList<Order> items)
	{
		super(context, textViewResourceId, items);
		this.items = items;
	}

	public void update()
	{
		items.clear();
		Log.e("ssssss", "updateeeee");
		notifyDataSetChanged();
		Log.e("ssssss", "isemptyy" + this.isEmpty());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View v = convertView;
		Log.e("ss", "NOoo11");
		// A recycled row is reused when given; one is inflated only when none exists.
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.row, null);
			Log.e("ss", "NOoo");
		}

		final Order o = items.get(position);

		// Set on every bind, since a recycled row would otherwise open the Order it showed before.
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The context must be an Activity for the cast below, and Market supplies
				// getActivity(); request code 10 goes to that Activity.
				Intent i = new Intent(getContext(), PostView.class);
				i.putExtra("PostDetail", o);
				((Activity) getContext()).startActivityForResult(i, 10);
			}

		});

		if (o != null)
		{
			TextView tTitle = (TextView) v.findViewById(R.id.iTitle);
			TextView tQuality = (TextView) v.findViewById(R.id.iQuality);
			TextView tPrice = (TextView) v.findViewById(R.id.iPrice);
			ImageView iv = (ImageView) v.findViewById(R.id.icon);

			if (tTitle != null)
			{
				tTitle.setText("Title: " + o.getPostTitle());
			}
			if (tQuality != null)
			{
				tQuality.setText("Quality: " + o.getPostQuality());
			}
			if (tPrice != null)
			{
				tPrice.setText("Price: " + o.getPostPrice());
			}
			if (iv != null)
			{
				Log.e("aaa", "imageeee11");

				// Only images hosted on the app's server are loaded; anything else shows the placeholder
				if (o.getPostImage().startsWith(ServerRequests.SERVER_ROOT + "application"))
				{

					Picasso.with(getContext()).load(o.getPostImage())
							.placeholder(R.drawable.progress_image).resize(125, 125).into(iv);
				}
				else
				{
					Log.e("aaa", "ssssssssss: " + o.getPostImage());
					Bitmap ic = BitmapFactory.decodeResource(getContext().getResources(),
							R.drawable.nophoto);
					// Scaled to 125x125 to match the size Picasso resizes server images to.
					Bitmap scaledbmp = Bitmap.createScaledBitmap(ic, 125, 125, true);
					iv.setImageBitmap(scaledbmp);
				}

			}
		}
		return v;
	}
}
