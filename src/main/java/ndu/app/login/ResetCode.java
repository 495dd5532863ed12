/*
 * Handles the second step of a password reset for the address in Global.EmailAddress. The user can
 * either ask for the reset code to be sent again or enter the code and submit it. Both buttons go
 * through authenticate with a different request id. The checkingCode field records which button
 * was pressed, so requestAccepted knows whether to report that a code was sent or to move on to
 * ResetPassword.
 */
package ndu.app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ndu.app.database.GetUserCallBack;
import ndu.app.database.ServerRequests;
import ndu.app.database.User;
import ndu.app.market.PostValues;
import ndu.app.nddu.R;
import ndu.app.studendex.Global;
import ndu.app.studendex.Register;

public class ResetCode extends Activity{
	
	EditText editCode;
	Button cProceed;
	Button sendCode;
	boolean checkingCode=false;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		Log.e("aa","Email address is ");
		getActionBar().setHomeButtonEnabled(true);
		
		setContentView(R.layout.resetcode);
		
		Log.e("aa","Email address is ");
		cProceed=(Button)findViewById(R.id.Proceed);
		editCode=(EditText)findViewById(R.id.activationCode);
		sendCode=(Button)findViewById(R.id.SendCode);
		
		cProceed.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Saved before the server answers, so a wrong code also overwrites it;
				// ResetPassword later sends this value with the new password.
				Global.pinCode=editCode.getText().toString();
				User user=new User(Global.EmailAddress,Global.pinCode,"",0);
		   		checkingCode=true;
				// checkingCode is set before the request so the reply is later read as a code
				// check.
				authenticate(user,Global.checkPincode);
			}
			
		});
		
		sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            	// Cleared here so a successful reply only shows "Code Sent" and stays on this
            	// screen.
            	checkingCode=false;
            	User user = new User(Global.EmailAddress, "", "",0);
    			authenticate(user,Global.checkEmailResetRequest);
            }
        });
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	    case android.R.id.home:

	   finish();
	    return true;
	    default:return super.onOptionsItemSelected(item);
	  }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Log.e("aa","ResetCode on Activity Result");
	    finish();
	}

	private void authenticate(User user, int id) {
		ServerRequests serverRequests= new ServerRequests(this, id);
		serverRequests.fetchUserDataInBackground(user, new GetUserCallBack() {
			
			@Override
			public void done(User returnedUser) {
				
				// A failed connection is reported before a null user, so only a connected null
				// reply counts as a wrong code; the flag is reset afterwards for the next request.
				if(!ServerRequests.conx)
				{
					Toast.makeText(getApplicationContext(), "Check your internet connection", Register.Toast_time).show();
				}
				else if(returnedUser== null)
				{
					Toast.makeText(getApplicationContext(), "Wrong Code", Register.Toast_time).show();
				}
				else
				{
					requestAccepted(returnedUser);
				}
				ServerRequests.conx=false;
			}

			@Override
			public void donePosts(PostValues returnedPost) {
				
			}
		});
		
	}

	private void requestAccepted(User returnedUser) {
		
		// checkingCode holds the value from whichever button was pressed last, and that value
		// picks this branch when the reply arrives.
		if(checkingCode)
		{	
			Log.e("aa","Email address is correct");
		
			Intent i = new Intent(getApplicationContext(),ResetPassword.class);
			// Result 3 tells forgetPassword, which started this screen, to close as well; the
			// negative request code means ResetPassword sends nothing back here.
			setResult(3);  
	        startActivityForResult(i, -1);
	        finish();
		}
		else
			Toast.makeText(getApplicationContext(), "Code Sent", Register.Toast_time).show();
    }
}
