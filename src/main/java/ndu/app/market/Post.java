/*
 * Collects a marketplace item (title, price, quality, contact details and an optional photo) and
 * sends it to the server. The Upload button starts an image picker. onActivityResult hands the
 * picked URI to doCrop, which launches a crop app that writes to cropOutput(). The crop result is
 * then scaled into the shared Global.cBitmap and Global.cBitmap_original. The Post button
 * validates the fields, Base64-encodes those bitmaps, wraps everything in a PostValues and stores
 * it through ServerRequests, whose callback returns result code 10 with the PostValues under
 * "PostDetails". Quality comes from onRadioButtonClicked and stays "null" until a radio button is
 * checked.
 */
package ndu.app.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ndu.app.database.GetUserCallBack;
import ndu.app.database.ServerRequests;
import ndu.app.database.User;
import ndu.app.nddu.R;
import ndu.app.studendex.Global;
import ndu.app.studendex.Register;

	public class Post extends Activity {

		private EditText title, price, phone_number, other_email;
		private TextView tQuality;
		private Button post, upload;
		/**
		 * Request codes passed to startActivityForResult; onActivityResult switches on them to
		 * tell a crop result from a pick result.
		 */
		private static final int CROP_FROM_FILE= 2;
		private String mQuality,mTitle,mPrice,mPhone_number,mOther_email;
		private static final int PICK_FROM_FILE = 3;
		private String image_str_original, image_str;
		/**
		 * URI of the image returned by the picker; doCrop sends it to the crop app, and the
		 * chooser's cancel handler clears it.
		 */
		private Uri mPickedImageUri;
		private PostValues pv;

		public Post() {
			// The text "null" marks that no quality was chosen; the Post button's check compares
			// against this exact string.
			mQuality="null";
		}

		@SuppressLint("NewApi")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.post);
			getActionBar().setHomeButtonEnabled(true);
			upload = (Button) findViewById(R.id.Upload);
			upload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
				}
			});

			title = (EditText) findViewById(R.id.title);
			title.setHint(Html.fromHtml("Title"+ "<font color='red'>*</font>  (25 characters max)"));
			price = (EditText) findViewById(R.id.price);
			price.setHint(Html.fromHtml("Price"+ "<font color='red'>*</font> "));
			tQuality = (TextView) findViewById(R.id.Quality);
			tQuality.setText(Html.fromHtml("Quality"+ "<font color='red'>*</font> "));
			phone_number = (EditText) findViewById(R.id.phoneNumber);
			other_email = (EditText) findViewById(R.id.otherEmail);

			post = (Button) findViewById(R.id.PostButton);
			post.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mTitle=title.getText().toString();
					mPrice=price.getText().toString();
					mPhone_number=phone_number.getText().toString();
					mOther_email=other_email.getText().toString();

					// The photo is read from Global, where onActivityResult put it; with no photo
					// both strings are empty rather than null.
					if (Global.cBitmap == null) { //Check if there is an attached photo
						image_str = "";
						image_str_original = "";
					} else {
						image_str = encodeTobase64(Global.cBitmap);
						image_str_original = encodeTobase64(Global.cBitmap_original);
					}
					//Check for error
					if(mTitle.equals("")){
						Toast.makeText(getApplicationContext(), "Title cannot empty", Register.Toast_time).show();
					}else if(mQuality.equals("null")){
						Toast.makeText(getApplicationContext(), "Quality is not selected", Register.Toast_time).show();
					}else if(!price.getText().toString().equals("")){		
						// The other email may be left blank, since isValidEmail accepts an empty
						// value.
						if(isValidEmail(mOther_email)){
							//create an object of type post value
							pv = new PostValues(Global.email, mTitle, mQuality, mPrice, mPhone_number, mOther_email, image_str, image_str_original);
							// Clearing happens before the request, so the bitmaps are dropped even
							// if the upload later fails; the encoded strings already sit in pv.
							Global.cBitmap = null; //set the global bitmaps to null for next item
							Global.cBitmap_original = null;
							Log.e("md5", "Email="+Global.email+ "  title= "+mTitle+"  quality= "+mQuality+"/  other email: "+mOther_email+" ");
							ServerRequests serverRequests = new ServerRequests(Post.this, 0); //server request object
							serverRequests.storePostDataInBackground(pv, new GetUserCallBack() {
								@Override
								public void done(User returnedUser) {
									// The callback finishes the activity with result 10 whether or
									// not the connection check failed; the toast is the only sign
									// of a failure.
									if(ServerRequests.conx==false){
										Toast.makeText(getApplicationContext(), "Check your internet connection", Register.Toast_time).show();
										ServerRequests.conx=false;
									}
									// The caller receives the PostValues under "PostDetails" with
									// result code 10; the second setResult replaces the first and
									// adds the intent.
									setResult(10);
									Intent i=new Intent();
									i.putExtra("PostDetails", pv);
									setResult(10, i);
									finish();
									Log.e("entered here","Entered here");
								}
								@Override
								public void donePosts(PostValues returnedPost) {
									Log.e("entered here","Entered here11");
								}
							});
						}else{
							Toast.makeText(getApplicationContext(), "Email is invalid", Register.Toast_time).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "Price cannot be empty", Register.Toast_time).show();
					}

				}
			});

		}
		/**
		 * Home in the action bar closes this screen without posting.
		 */
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
		}
		/**
		 * Runs on each radio button click; an unchecked view leaves mQuality unchanged, so the
		 * last checked option wins.
		 */
		public void onRadioButtonClicked(View view) {
			boolean checked = ((RadioButton) view).isChecked();

			switch(view.getId()) {

			case R.id.Poor:
				if (checked)
					mQuality="Poor";
				break;

			case R.id.Good:
				if (checked)
					mQuality="Good";
				break;

			case R.id.Excellent:
				if (checked)
					mQuality="Excellent";
				break;

			}

		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {

			// A cancelled pick or crop leaves the previous Global bitmaps untouched.
			if(resultCode!=RESULT_OK){
				return;
			}
			switch(requestCode){
			case CROP_FROM_FILE:
				Bundle extras = data.getExtras();
				Log.e("AAAA,","AAAAAAAAA crop from camera");
				// The crop output is read from the file given as "output" in doCrop; a crop app
				// that writes no file returns the picture as "data" in the extras.
				if(extras!=null){
					Bitmap photo = BitmapFactory.decodeFile(cropOutput().getPath());
					if (photo == null) photo = extras.getParcelable("data");
					Log.e("AAAA,","AAAAAAAAA crop from camera:+ "+photo.getWidth());
					// One crop yields two copies: 125x125 sent as bitmap and 400x400 sent as
					// bitmap_original; scaling ignores aspect ratio, so a non-square crop is
					// stretched to a square.
					Global.cBitmap= Bitmap.createScaledBitmap(photo, 125, 125, false);
					Global.cBitmap_original= Bitmap.createScaledBitmap(photo, 400, 400, false);
				}
				// The crop's temporary output file is removed once read; the picked image stays.
				File f = cropOutput();
				if(f.exists()){ 
					f.delete();
				}
				break;
			case PICK_FROM_FILE:
				// The URI is kept in a field because doCrop and the chooser's cancel listener read
				// it after this call returns.
				mPickedImageUri = data.getData();
				Log.e("AAAA,","AAAAAAAAApick from file");
				doCrop();
				break;
			}
			Log.e("AAAA,","AAAAAAAAAFinished");

		}
		/**
		 * Finds activities that answer the "com.android.camera.action.CROP" intent. With none, it
		 * shows a toast and the pick is dropped. With one, it starts that activity directly. With
		 * several, it lets the user choose through a dialog built from CropOption entries.
		 */
		private void doCrop() {
			final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setType("image/*");

			List<ResolveInfo> list = getPackageManager().queryIntentActivities( intent, 0);
			int size = list.size();
			if (size == 0) {
				Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
				return;
			} else {
				intent.setData(mPickedImageUri);
				// Asks for a square 400x400 result with a 1:1 aspect, returned both in the extras
				// and in the output file; onActivityResult reads the file first and falls back to
				// the extras.
				intent.putExtra("outputX", 400);
				intent.putExtra("outputY", 400);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				File f = cropOutput();

				try {  
					// The file is created empty before the crop app runs; an IOException is only
					// logged, so the crop still launches with the file URI.
					f.createNewFile();
				} catch (IOException e) {
					Log.e("io", e.getMessage());
				} 
				Uri uri = Uri.fromFile(f);
				intent.putExtra("output", uri);

				if (size == 1) {
					// Copying the intent and setting an explicit component starts the single crop
					// app without a system chooser.
					Intent i 		= new Intent(intent);
					ResolveInfo res	= list.get(0);
					i.setComponent( new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					startActivityForResult(i, CROP_FROM_FILE);
				}else {
					for (ResolveInfo res : list) {
						final CropOption co = new CropOption();

						co.title 		= getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
						co.icon			= getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
						// Each option gets its own copy of the intent, so setting one component
						// does not change the others.
						co.appIntent	= new Intent(intent);

						co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

						cropOptions.add(co);
					}
					final CropOptionAdapter adapter = new CropOptionAdapter(getApplicationContext(), cropOptions);

					AlertDialog.Builder builder = new AlertDialog.Builder(Post.this);
					builder.setTitle("Choose Crop App");
					builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
						public void onClick( DialogInterface dialog, int item ) {
							// item is the position in the adapter, which matches the index in
							// cropOptions because the adapter was built from that list.
							startActivityForResult( cropOptions.get(item).appIntent, CROP_FROM_FILE);
						}
					});

					builder.setOnCancelListener( new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel( DialogInterface dialog ) {

							// Cancelling the chooser removes the crop's empty output file and drops
							// the URI, so no later crop result points at it; the picked image stays.
							if (mPickedImageUri != null ) {
								cropOutput().delete();
								mPickedImageUri = null;
							}
						}
					} );

					final AlertDialog alert = builder.create();

					alert.show();
				}
			}

		}

		/**
		 * The file that doCrop asks the crop app to write to; read and removed after the crop.
		 */
		private static File cropOutput() {
			// The path is fixed on external storage, so every crop reuses the same file.
			return new File(Environment.getExternalStorageDirectory(),"/temporary_holder.jpg");
		}

		/**
		 * Null or empty input returns true, so a blank other email passes; any other text must
		 * match Android's EMAIL_ADDRESS pattern in full.
		 */
		public final static boolean isValidEmail(CharSequence target) {
			if (TextUtils.isEmpty(target)) {
				return true;
			} else {
				return Patterns.EMAIL_ADDRESS.matcher(target).matches();
			}
		}
		public String encodeTobase64(Bitmap image) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 100 keeps the most detail at the largest size; Base64.DEFAULT wraps
			// the output into lines of 76 characters.
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] b = baos.toByteArray();
			return Base64.encodeToString(b, Base64.DEFAULT);
		}
}
