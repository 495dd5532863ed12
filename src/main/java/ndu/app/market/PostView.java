/*
 * Shows one post, passed in as an Order under "PostDetail", and lets its author delete it.
 * onCreate fills the text views from the Order's getters and loads the image with Picasso. The
 * delete button is hidden unless the post's email equals Global.email. Deleting builds a
 * PostValues from the email and the parsed post id and sends it through ServerRequests. On a
 * working connection the activity returns result code 10 with that PostValues under "PostDetails".
 */
package ndu.app.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import ndu.app.database.GetUserCallBack;
import ndu.app.database.ServerRequests;
import ndu.app.database.User;
import ndu.app.nddu.R;
import ndu.app.studendex.Global;
import ndu.app.studendex.Register;

	public class PostView extends Activity {

		ImageView iIcon;
		TextView tTitle;
		TextView tQuality;
		TextView tPrice;
		TextView tNDU_email;
		TextView tOther_email;
		TextView tPhone_number;
		TextView tMember_name;
		PostValues pv;
		Button deletePost;

		public PostView() {
		}
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
		}

		@SuppressLint("NewApi")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getActionBar().setHomeButtonEnabled(true);
			setContentView(R.layout.postview);

			iIcon = (ImageView) findViewById(R.id.Icon);
			tTitle = (TextView) findViewById(R.id.Title);
			tQuality = (TextView) findViewById(R.id.Quality);
			tPrice = (TextView) findViewById(R.id.Price);
			tNDU_email = (TextView) findViewById(R.id.NDUEmail);
			tOther_email = (TextView) findViewById(R.id.OtherEmail);
			tPhone_number = (TextView) findViewById(R.id.PhoneNumber);
			tMember_name = (TextView) findViewById(R.id.membername);
			deletePost = (Button) findViewById(R.id.deletePost);
			// The extra is cast to Order, so the caller must put an Order, not a PostValues, under
			// this key.
			final Order o = (Order) getIntent().getSerializableExtra("PostDetail");

			// Picasso loads the image from getPostImage asynchronously, shows nophoto until it
			// arrives and scales it to 125x125 pixels.
			Picasso.with(this).load(o.getPostImage()).placeholder(R.drawable.nophoto).resize(125,125).into(iIcon); //Use Picasso to display image as icon
			tTitle.setText("Title: "+o.getPostTitle());
			tQuality.setText("Quality: "+o.getPostQuality());
			tPrice.setText("Price: "+o.getPostPrice());
			tMember_name.setText("Member Name: "+o.getPostMember());
			tNDU_email.setText("NDU Email: "+o.getPostNduEmail());
			tOther_email.setText("Other Email: "+o.getPostOtherEmail());
			tPhone_number.setText("Phone Number: "+o.getPostPhoneNumber());


			Log.e("aa", "ndu email:"+o.getPostNduEmail()+"  global email:"+Global.EmailAddress);
			// Only the author sees the delete button; equals is called on the post's email, so
			// that value must not be null.
			if(!o.getPostNduEmail().equals(Global.email)){ // if the user did not create the post hide the delete button
				deletePost.setVisibility(View.GONE);
			}else
				Log.e("aa", "do not delete poste");

			deletePost.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.e("qqqq", "qqqq");
					// getPostId returns a String that is parsed to int here; a non-numeric id
					// throws NumberFormatException.
					pv = new PostValues(o.getPostNduEmail(),Integer.parseInt(o.getPostId()));
					Log.e("qqqq", "qqqq1");
					ServerRequests serverRequests = new ServerRequests(PostView.this, 0);
					serverRequests.DeletePostDataInBackground(pv, new GetUserCallBack() {
						@Override
						public void done(User returnedUser) {
							// On a failed connection the activity stays open, so the user can
							// press delete again.
							if(ServerRequests.conx==false){
								Toast.makeText(getApplicationContext(), "Check your internet connection", Register.Toast_time).show();
								ServerRequests.conx=false;
							}
							else{
								Intent i= new Intent();

								// The caller receives the deleted post's email and id under
								// "PostDetails" with result code 10, the same key and code that
								// Post uses.
								i.putExtra("PostDetails", pv);
								setResult(10,i);
								finish();
								finish();
								Log.e("entered here","Entered here");
							}
						}
						@Override
						public void donePosts(PostValues returnedPost) {
							Log.e("entered here","Entered here11");
						}
					});
				}
			});
		}
		
		//convert base 64 to bitmap
		public Bitmap decodeBase64(String input){
			Bitmap decodedByte=null;
			Log.e("input","input: "+input);
			if(input.length()<10){
				
			}
			else{
			byte[] decodedString = Base64.decode(input, Base64.DEFAULT);
			decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 
			}
			return decodedByte;
		}
	}
