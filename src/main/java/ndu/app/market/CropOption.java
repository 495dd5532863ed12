/*
 * Groups a display title, icon and Intent for one selectable option.
 */
package ndu.app.market;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption
{
	public CharSequence	title;
	public Drawable		icon;
	public Intent		appIntent;
}
