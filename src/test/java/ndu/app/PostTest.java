package ndu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import ndu.app.market.Post;
import ndu.app.nddu.R;
import ndu.app.studendex.Global;
import ndu.app.studendex.HomePage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostTest extends AppScreens {
	static void installCropApp(String name) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "crop." + name.toLowerCase();
		app.activityInfo.name = app.activityInfo.packageName + ".Crop";
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = app.activityInfo.packageName;
		app.activityInfo.applicationInfo.nonLocalizedLabel = name;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), app);
	}

	/** Plays the gallery: a photo in it is picked. */
	static void pickPhoto(Post post) {
		ContentValues photo = new ContentValues();
		photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
		photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		pickPhoto(post, post.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo));
	}

	static void pickPhoto(Post post, Uri picked) {
		click(post, R.id.Upload);
		IntentForResult gallery = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		shadowOf(post).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
	}

	@Test
	public void refusesAnIncompleteFormAndSavesAPostWithACroppedPhoto() throws Exception {
		installCropApp("Cropper");
		registerThroughApp("Rita", "rita@ndu.edu.lb", "secret1");
		HomePage home = HomePageTest.openMarket(logInToHome("rita@ndu.edu.lb", "secret1"));
		click(home, R.id.Post);
		IntentForResult form = shadowOf(home).peekNextStartedActivityForResult();
		Post post = next(home, Post.class);

		assertEquals("Title cannot empty", toastAfterClick(post, R.id.PostButton));
		type(post, R.id.title, "Calculus book");
		assertEquals("Quality is not selected", toastAfterClick(post, R.id.PostButton));
		click(post, R.id.Good);
		assertEquals("Price cannot be empty", toastAfterClick(post, R.id.PostButton));
		type(post, R.id.price, "20");
		type(post, R.id.otherEmail, "rita-at-home");
		assertEquals("Email is invalid", toastAfterClick(post, R.id.PostButton));
		type(post, R.id.otherEmail, "");

		pickPhoto(post);
		IntentForResult crop = shadowOf(post).getNextStartedActivityForResult();
		assertEquals("crop.cropper.Crop", crop.intent.getComponent().getClassName());
		Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File cropped = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(post).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", "cropped"));

		click(post, R.id.PostButton);
		waitFor("the post to be saved", post::isFinishing);
		shadowOf(home).receiveResult(form.intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());

		ListView list = HomePageTest.list(home);
		waitFor("the new post's picture", () -> {
			if (list.getChildCount() < 1 || !"Calculus book".equals(HomePageTest.title(list, 0)))
				return false;
			ImageView icon = list.getChildAt(0).findViewById(R.id.icon);
			if (!(icon.getDrawable() instanceof BitmapDrawable))
				return false;
			int pixel = ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(60, 60);
			return Color.red(pixel) > 200 && Color.green(pixel) < 60; // the red photo, as JPEG
		});
	}

	@Test
	public void offersSeveralCropAppsInADialog() {
		installCropApp("Cropper");
		installCropApp("Snipper");
		Post post = start(Post.class);
		pickPhoto(post);
		ShadowAlertDialog.getLatestAlertDialog().cancel(); // no crop after all: the photo stays in the gallery
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(post.getContentResolver()).getDeletedUris().size());
		pickPhoto(post);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Adapter apps = shadowOf(dialog).getAdapter();
		assertEquals(2, apps.getCount());
		TextView second = apps.getView(1, null, null).findViewById(R.id.tv_name);
		assertEquals("Snipper", second.getText().toString());
		shadowOf(dialog).clickOnItem(1);
		assertEquals("crop.snipper.Crop", shadowOf(post).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void aCropThatReturnsItsPictureAsDataIsAttachedAndThePickedFileStays() throws Exception {
		installCropApp("Cropper");
		Post post = start(Post.class);
		File picked = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		pickPhoto(post, Uri.fromFile(picked));
		IntentForResult crop = shadowOf(post).getNextStartedActivityForResult();
		shadowOf(post).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo)); // no file written
		assertEquals(125, Global.cBitmap.getWidth());
		assertTrue(picked.exists());
	}
}
