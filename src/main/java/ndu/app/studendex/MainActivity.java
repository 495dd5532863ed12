/*
 * Shows a splash layout, then after one second picks the next screen from the locally stored login
 * flag: Login when no user is logged in, otherwise HomePage with the stored user's email copied
 * into Global.email. It then caches the launcher icon, scaled to the screen size, in a static
 * field and finishes itself.
 */
package ndu.app.studendex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.widget.Toast;

import ndu.app.database.GetUserCallBack;
import ndu.app.database.ServerRequests;
import ndu.app.database.User;
import ndu.app.database.UserLocalStore;
import ndu.app.login.Login;
import ndu.app.market.PostValues;
import ndu.app.nddu.R;

public class MainActivity extends Activity {
	UserLocalStore userLocalStore;
	static Bitmap bitmap;
	
	// time to display the screen for, in milliseconds.
	private final int SPLASH_DISPLAY_LENGTH = 1000;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//setup layout.
		
		
		setContentView(R.layout.splash);

		// The handler is bound to the main thread, so the runnable runs on the UI thread after the
		// splash has been visible for SPLASH_DISPLAY_LENGTH ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				userLocalStore = new UserLocalStore(getApplicationContext());

				// if the user has not logged in, show the login screen.
				if (!userLocalStore.getUserLoggedIn()) {
					// start login screen
					Intent mainIntent = new Intent(MainActivity.this,
							Login.class);
					// A negative request code makes this act like startActivity, so no result is
					// delivered.
					startActivityForResult(mainIntent, -1);
				} else {
					// start the home page Activity for the stored user
					User user = userLocalStore.getLoggedInUser();
					Global.email = user.email;

					startActivityForResult(new Intent(
							getApplicationContext(), HomePage.class), 0);
				}

				DisplayMetrics dm = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(dm);
		        int height = dm.heightPixels;
		        int width = dm.widthPixels;
		        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		        // Stretched to the full pixel size, for example 1080 by 1920, ignoring the icon's
		        // aspect ratio.
		        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				// Finishing removes the splash, so Back from the next screen does not return here.
				finish();
			}

		}, SPLASH_DISPLAY_LENGTH);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void authenticate(User user) {
		// authenticate the user
		ServerRequests serverRequest = new ServerRequests(this, Global.login);
		serverRequest.fetchUserDataInBackground(user,
				new GetUserCallBack() {
					@Override
					public void done(User returnedUser) {
						// ServerRequests.conx is checked before the returned user so a connection
						// failure is reported as such; it is cleared afterwards so the next
						// request starts from false.
						if (ServerRequests.conx == false) {
							Toast.makeText(getApplicationContext(),
									"Check your internet connection",
									Register.Toast_time).show();
							
						} else if (returnedUser == null) {
							Toast.makeText(getApplicationContext(),
									"Incorrect Credentials",
									Register.Toast_time).show();
							
						} else {
							finish();
						}
						ServerRequests.conx = false;
					}

					@Override
					public void donePosts(PostValues returnedPost) {
					}
				});
	}

}
