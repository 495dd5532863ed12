/*
 * Sends user and marketplace-post requests to a PHP server as form-encoded HTTP POSTs, each inside
 * its own AsyncTask. Each public *InBackground method starts a task. The task's doInBackground
 * builds the form fields, posts them with a ten-second timeout and parses the reply into static
 * fields (alrReg, alrPosted, conx, posts) or a User. Its onPostExecute then dismisses the shared
 * progress dialog, where one was shown, and calls the GetUserCallBack on the UI thread. The id
 * passed to the constructor decides which endpoint, fields and reply keys
 * fetchUserDataInBackground uses, by comparison with constants in Global. Registering, saving,
 * deleting and fetching posts all pass null to the callback, so their outcomes exist only in the
 * static fields.
 */
package ndu.app.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ndu.app.market.Market;
import ndu.app.market.PostValues;
import ndu.app.studendex.Global;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerRequests {
    /**
     * Ten seconds in milliseconds, used as both the connect timeout and the socket read timeout of
     * every request below.
     */
    public static final int CONNECTION_TIMEOUT = 1000*10;
    // The server's address: the system property ndu.server, by default the app's own server
    public static final String SERVER_ROOT = System.getProperty("ndu.server", "http://api.server.example/");
    /**
     * Every endpoint is a PHP script under this path, while image values from showpost.php are
     * prefixed with SERVER_ROOT instead.
     */
    public static final String SERVER_ADDRESS = SERVER_ROOT + "application/";
    /**
     * Request kind for fetchUserDataInBackground, compared against Global.login, checkPincode,
     * checkPassword and checkEmailResetRequest; it is assigned only in the constructor.
     */
    int id;
    /**
     * Registration outcome shared by all instances: -1 until a register reply is parsed, 1 when
     * isvalid is NO, 0 when it is YES; other replies and failures leave it unchanged.
     */
    public static int alrReg=-1;
    /**
     * Outcome of the last save or delete to finish: 1 when the reply body is a JSON object, 0 when
     * it is the literal text null; unchanged when the request or parse throws.
     */
    public static int alrPosted=0;
    /**
     * Connection flag shared by all tasks. Register, save and delete set it true right after
     * execute returns; the two fetch tasks set it only after parsing. Every catch except the
     * register task's sets it false.
     */
    public static Boolean conx = false;

    /**
     * Page from the most recent post fetch that parsed as a JSON array; it is reallocated per page
     * and left as it was when no more posts remain or the request fails.
     */
    public static PostValues[] posts = null;

    /**
     * One dialog per ServerRequests, reused by every task it starts; the save, delete and
     * user-fetch paths set its title just before show().
     */
    ProgressDialog progressDialog;

    /**
     * The context hosts the progress dialog. Its default title, Logging In, remains for login
     * fetches, because fetchUserDataInBackground retitles only the other three request kinds.
     */
    public ServerRequests (Context context,int id){

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Logging In");
        progressDialog.setMessage("Please Wait...");
        this.id=id;
    }

    /**
     * Registration runs without showing the progress dialog.
     */
    public void storeUserDataInBackground(User user, GetUserCallBack userCallBack){
        new StoreUserDataAsyncTask(user,userCallBack).execute();
    }

    public class StoreUserDataAsyncTask extends AsyncTask<Void,Void,Void> {

        User user;
        GetUserCallBack userCallBack;

        public StoreUserDataAsyncTask(User user, GetUserCallBack userCallBack){
            this.user=user;
            Log.e("sss","ssss:"+user);
            this.userCallBack=userCallBack;
        }


        /**
         * Posts name, email and password to register.php and maps the isvalid reply onto alrReg.
         * Any other value is only logged. Exceptions are printed and swallowed, so onPostExecute
         * still runs.
         */
        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<NameValuePair> dataToSend = new ArrayList<>();

            Log.e("user", ": "+user.name);

            dataToSend.add(new BasicNameValuePair("name", user.name));
            dataToSend.add(new BasicNameValuePair("email", user.email));
            dataToSend.add(new BasicNameValuePair("password", user.password));

            Log.e("aa", "data: " + dataToSend.get(1));

            HttpParams httpRequestParams = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpRequestParams,CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);

            HttpClient client = new DefaultHttpClient(httpRequestParams);

            HttpPost post = new HttpPost(SERVER_ADDRESS + "register.php");


            try {
                Log.e("AA", "k");
                post.setEntity(new UrlEncodedFormEntity(dataToSend));
                Log.e("AA", "kk");

                HttpResponse httpResponse = client.execute(post);
                 conx = true;
                Log.e("AA", "kkk");

                HttpEntity entity = httpResponse.getEntity();
                Log.e("AA", "kkkk");

                String result = EntityUtils.toString(entity);

                JSONObject jObject = new JSONObject(result);

                Log.e("aa", "heree4:  ");
                // getString throws if isvalid is missing; the catch then leaves alrReg at its
                // previous value.
                if (jObject.getString("isvalid").equals("NO")) {
                    alrReg =1;
                }
                else {
                    if (jObject.getString("isvalid").equals("YES")) {
                        alrReg =0;
                        Log.e("aa", "registerd Successfully");

                    }
                    else
                        Log.e("Aa", "Error: ");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // done always receives null here; the registration outcome lives only in alrReg and
            // conx.
            userCallBack.done(null);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * The dialog is shown before the task starts, and the task's onPostExecute dismisses it.
     */
    public void storePostDataInBackground(PostValues pv, GetUserCallBack userCallBack){
        progressDialog.setTitle("Posting");

        progressDialog.show();

        new StorePostDataAsyncTask(pv,userCallBack).execute();
    }


    public class StorePostDataAsyncTask extends AsyncTask<Void,Void,Void> {

        PostValues pv;
        GetUserCallBack userCallBack;

        public StorePostDataAsyncTask(PostValues pv, GetUserCallBack userCallBack){
            this.pv=pv;
            this.userCallBack=userCallBack;
        }


        /**
         * Sends the post's text fields and both image strings to savepost.php. pv.bitmap and
         * pv.bitmap_original must be non-null: their lengths are read for logging before the try,
         * so a NullPointerException there is not caught.
         */
        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<NameValuePair> dataToSend = new ArrayList<>();

            dataToSend.add(new BasicNameValuePair("title", pv.title));
            dataToSend.add(new BasicNameValuePair("quality", pv.quality));
            dataToSend.add(new BasicNameValuePair("price", pv.price));
            dataToSend.add(new BasicNameValuePair("phone_number", pv.phoneNumber));
            dataToSend.add(new BasicNameValuePair("other_email", pv.otherEmail));
            dataToSend.add(new BasicNameValuePair("ndu_email", pv.email));
            dataToSend.add(new BasicNameValuePair("image", pv.bitmap));
            dataToSend.add(new BasicNameValuePair("image_original", pv.bitmap_original));
            Log.e("aa", "data: " + pv.bitmap.length()+"  2: "+pv.bitmap_original.length());
            HttpParams httpRequestParams = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpRequestParams,CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);

            HttpClient client = new DefaultHttpClient(httpRequestParams);

            HttpPost post = new HttpPost(SERVER_ADDRESS + "savepost.php");


            try {
                Log.e("AA", "k");
                post.setEntity(new UrlEncodedFormEntity(dataToSend));
                Log.e("AA", "kk");

                HttpResponse httpResponse = client.execute(post);
                conx = true;
                Log.e("AA", "kkk");

                HttpEntity entity = httpResponse.getEntity();
                Log.e("AA", "kkkk");

                String result = EntityUtils.toString(entity);

                // The server signals failure with the bare body null. Any other body must parse as
                // a JSON object, or the catch runs and alrPosted keeps its previous value.
                if (result.equals("null")) {
                    alrPosted=0;
                    Log.e("aa", "Posted Successfully (NOT)");
                }
                else {
                    JSONObject jObject = new JSONObject(result);

                    Log.e("AA", "kkkkk result: " + jObject.toString());
                    alrPosted =1;
                    Log.e("aa", "Posted Successfully");
                }


            } catch (Exception e) {
                // Set false even if execute already set it true, so a reply that fails to parse
                // also reports no connection.
                conx = false;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();

            // The caller learns the outcome only through alrPosted and conx, because done gets
            // null.
            userCallBack.done(null);
            super.onPostExecute(aVoid);
        }
    }




    /**
     * Shares the dialog and the alrPosted flag with saving, so a successful delete also sets
     * alrPosted to 1.
     */
    public void DeletePostDataInBackground(PostValues pv, GetUserCallBack userCallBack){
        progressDialog.setTitle("Deleting...");

        progressDialog.show();

        new DeletePostDataAsyncTask(pv,userCallBack).execute();
    }


    public class DeletePostDataAsyncTask extends AsyncTask<Void,Void,Void> {

        PostValues pv;
        GetUserCallBack userCallBack;

        public DeletePostDataAsyncTask(PostValues pv,  GetUserCallBack userCallBack){
            this.pv=pv;
            this.userCallBack=userCallBack;
        }


        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<NameValuePair> dataToSend = new ArrayList<>();

            // Identifies the post to delete by the owner's email and item_id, the id sent as a
            // decimal string.
            dataToSend.add(new BasicNameValuePair("ndu_email", pv.email));
            dataToSend.add(new BasicNameValuePair("item_id", Integer.toString(pv.item_id)));
            Log.e("qqqq","qqqq2");

            Log.e("aa", "data: " + dataToSend.get(1));

            HttpParams httpRequestParams = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpRequestParams,CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);

            HttpClient client = new DefaultHttpClient(httpRequestParams);

            HttpPost post = new HttpPost(SERVER_ADDRESS + "delete.php");


            try {
                Log.e("AA", "ffffffffffff");
                post.setEntity(new UrlEncodedFormEntity(dataToSend));
                Log.e("AA", "kk");

                HttpResponse httpResponse = client.execute(post);
                conx = true;
                Log.e("AA", "kkk");

                HttpEntity entity = httpResponse.getEntity();
                Log.e("AA", "kkkk");

                String result = EntityUtils.toString(entity);

                // Same reply convention as savepost.php: a literal null body gives 0, and a JSON
                // object gives 1.
                if (result.equals("null")) {
                    alrPosted=0;
                    Log.e("aa", "Posted Successfully (NOT)");
                }
                else {
                    JSONObject jObject = new JSONObject(result);

                    Log.e("AA", "akkkkk result: " + jObject.toString());
                    alrPosted =1;
                    Log.e("aa", "Posted Successfully");
                }


            } catch (Exception e) {
                // As in the save task, a parse failure after a response still ends with conx
                // false.
                conx = false;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();

            userCallBack.done(null);
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Retitles the shared dialog by request kind, then shows it before the task starts. For
     * Global.login the constructor's title is kept.
     */
    public void fetchUserDataInBackground(User user, GetUserCallBack callBack){

        if (Global.checkEmailResetRequest==id)
            progressDialog.setTitle("Sending Code...");

        else if(Global.checkPincode==id)
            progressDialog.setTitle("Checking Pincode...");
        else if(Global.checkPassword==id)
            progressDialog.setTitle("Reseting...");
        progressDialog.show();
        new fetchUserDataAsyncTask(user,callBack).execute();
    }



    public class fetchUserDataAsyncTask extends AsyncTask<Void,Void,User> {

        User user;
        GetUserCallBack userCallBack;

        public fetchUserDataAsyncTask(User user, GetUserCallBack userCallBack){
            this.user=user;
            this.userCallBack=userCallBack;
        }


        /**
         * Builds the fields from id: email always, password for login, Global.pinCode for the
         * pincode and password checks, and the MD5 of Global.resetPassword as password for a
         * reset. For example, id == Global.checkPassword sends email, pincode and the hashed
         * password to checkactivationcode.php.
         */
        protected User doInBackground(Void... params) {
            List<NameValuePair> dataToSend = new ArrayList<>();
            dataToSend.add(new BasicNameValuePair("email", user.email));
            Log.e("aa", "user email"+user.email);
            if (id == Global.login) {
                dataToSend.add(new BasicNameValuePair("password", user.password));
                Log.e("aa", "should not enter here");
            }
            if(id == Global.checkPincode ||id == Global.checkPassword){
                dataToSend.add(new BasicNameValuePair("pincode", Global.pinCode));
            }

            // The new password is sent hashed
            if (id == Global.checkPassword) {
                MD5 md5 = new MD5();
                dataToSend.add(new BasicNameValuePair("password", md5.getMd5(Global.resetPassword)));

            }
            Log.e("aa", "should not enter here");
            HttpParams httpRequestParams = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpClient client = new DefaultHttpClient(httpRequestParams);

            // Stays null if id matches no known request kind. setEntity then throws inside the
            // try, so the task ends with conx false and a null user.
            HttpPost post = null;
            Log.e("aa", "heree1:  ");

            if (id == Global.login)
                post =  new HttpPost(SERVER_ADDRESS+"login.php");
            else if(id == Global.checkPincode ||id == Global.checkPassword)

                post =  new HttpPost(SERVER_ADDRESS+"checkactivationcode.php");
            else if(id == Global.checkEmailResetRequest) {
                post = new HttpPost(SERVER_ADDRESS + "setactivationcode.php");
                Log.e("aa", "heree2:  ");
            }

            // null stands for failure or rejection for every request kind; only the accepting
            // branches below create a User.
            User returnedUser = null;

            try {
                post.setEntity(new UrlEncodedFormEntity(dataToSend));

                HttpResponse httpResponse = client.execute(post);

                HttpEntity entity = httpResponse.getEntity();

                String result = EntityUtils.toString(entity);

                JSONObject jObject = new JSONObject(result);
                // An empty JSON object counts as no user for every request kind.
                if (jObject.length() == 0) {
                    returnedUser = null;
                    Log.e("Aa", "Nullllllll: ");
                } else {
                    Log.e("aa", "heree:  ");
                    // The pincode check reads isvalid and treats codenotvalid as rejection; any
                    // other value is passed as the User's first constructor argument.
                    if (id == Global.checkPincode) {

                        String name = jObject.getString("isvalid");
                        Log.e("aa", "is sent:  " + name);
                        Log.e("Aa", "Pincode: ");
                        if (name.equals("codenotvalid")) {
                            returnedUser = null;
                            Log.e("aa", "is valid1:  " + name);
                        } else {
                            returnedUser = new User(name, "", "");
                            Log.e("aa", "is valid11:  " + name);

                        }

                    }else if (id == Global.checkEmailResetRequest ){
                        Log.e("Aa", "zzzzzz:1 ");
                        // The reset request reads issent. notsent gives null, and any other value
                        // becomes the User's first constructor argument; a missing key throws into
                        // the catch.
                        if (jObject.getString("issent").equals("notsent")) {
                            returnedUser = null;
                        } else {
                            String name = jObject.getString("issent");


                            Log.e("Aa", "zzzzzz:2 " + name);

                            returnedUser = new User(name, "", "");
                            Log.e("Aa", "zzzzzz: " + name);

                        }

                    }else if (id == Global.login) {
                        // Any isvalid other than wrongcredentials is accepted as a login. The
                        // returned User echoes the submitted email and password with an empty
                        // first argument.
                        if (jObject.getString("isvalid").equals( "wrongcredentials")) {
                            Log.e("Aa", "zzzzzzssss:1 " + user.email);

                        } else {
                            returnedUser = new User("", user.email, user.password);

                            Log.e("aa", "4--user: " + returnedUser.email + " --   " + user.email);
                        }
                    } else if(id == Global.checkPassword) {
                        // Only validcode-and-password-updated yields a User; wrongcredentials or
                        // any other value leaves returnedUser null.
                        if (jObject.getString("isvalid").equals( "wrongcredentials")) {
                            Log.e("Aa", "zzzzzzssss:1 " + user.email);

                        } else if(jObject.getString("isvalid").equals( "validcode-and-password-updated")) {
                            returnedUser = new User("aa", "", "", 0);
                        }}
                }
                // Reached only after the reply parsed, so a body that is not JSON leaves conx
                // false.
                conx = true;
            } catch (Exception e) {
                conx = false;
                e.printStackTrace();
            }
            return returnedUser;
        }

        protected void onPostExecute(User returnedUser) {
            progressDialog.dismiss();

            // A null user covers network errors, parse errors and server rejections alike; only
            // conx tells a network failure apart.
            userCallBack.done(returnedUser);
            super.onPostExecute(returnedUser);
        }
    }

    /**
     * Posts are fetched without showing the progress dialog.
     */
    public void fetchPostDataInBackground(PostValues pv, GetUserCallBack callBack){
        new fetchPostDataAsyncTask(pv,callBack).execute();
    }



    public class fetchPostDataAsyncTask extends AsyncTask<Void,Void,PostValues> {

        PostValues pv;
        GetUserCallBack userCallBack;

        public fetchPostDataAsyncTask(PostValues pv, GetUserCallBack userCallBack){
            this.pv=pv;
            this.userCallBack=userCallBack;
        }


        /**
         * Requests page Global.request from showpost.php and advances the counter before sending.
         * For example, request 3 is sent and Global.request becomes 4; the catch rolls it back to
         * 3 on failure. Global.request must hold a decimal integer, because this parse sits
         * outside the try.
         */
        protected PostValues doInBackground(Void... params) {
            List<NameValuePair> dataToSend = new ArrayList<>();

            dataToSend.add(new BasicNameValuePair("request", Global.request));
            Global.request = Integer.toString(Integer.parseInt(Global.request) + 1);

            HttpParams httpRequestParams = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpRequestParams,CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);


            HttpClient client = new DefaultHttpClient(httpRequestParams);

            HttpPost post = new HttpPost(SERVER_ADDRESS + "showpost.php");

            Log.e("aa", "string is equal to 11 ");
            PostValues returnedPost = null;

            try {

                post.setEntity(new UrlEncodedFormEntity(dataToSend));
                HttpResponse httpResponse = client.execute(post);
                HttpEntity entity = httpResponse.getEntity();
                String result = EntityUtils.toString(entity);
                // A "noresult" object instead of an array means there are no more posts
                try {
                    // A normal page is a JSON array, which fails to parse as an object here. The
                    // inner catch just logs it, and a missing noresult key lands there too.
                    JSONObject jObject = new JSONObject(result);
                    if (jObject.getString("noresult").contains("no result found in the database for that request number")) {
                        Log.e("noresult", "no resultt");
                        Global.noMorePosts = true;
                    }
                } catch (Exception e) {
                    Log.e("result", "exceptionnn");
                }
                // Nothing in this class sets noMorePosts back to false, so once it is set, later
                // fetches skip parsing entirely.
                if (!Global.noMorePosts) {
                    JSONArray jArray = new JSONArray(result);

                    // Sized to the page: 5 objects fill posts[0] to posts[4]. A missing key in the
                    // loop throws into the outer catch and leaves later slots null.
                    posts = new PostValues[jArray.length()];

                    for (int n = 0; n < jArray.length(); n++) {
                        JSONObject object = jArray.getJSONObject(n);
                        Log.e("ssss", "wwww " + object.toString());
                        String iMemberName = object.getString("member_name");
                        String iTitle = object.getString("title");
                        String iQuality = object.getString("quality");
                        String iPrice = object.getString("price");
                        String iEmail = object.getString("ndu_email");
                        String iPhoneNumber = object.getString("phone_number");
                        String iOtherEmail = object.getString("other_email");
                        // Prefixes the image value with SERVER_ROOT to form the image address
                        // stored in the post.
                        String iBitmap = SERVER_ROOT + object.getString("image");
                        int item_id = object.getInt("item_id");

                        posts[n] = new PostValues(iEmail, iTitle, iQuality, iPrice, iPhoneNumber, iOtherEmail, iBitmap, iMemberName, item_id);

                        Log.e("fffff", "sssss membername: " + iMemberName + "  itemid: " + item_id);

                    }
                }
                conx=true;
                // Set even when no new page was read, including the no-more-posts case.
                Market.entered=true;
            } catch (Exception e) {
                Log.e("aa", "jamillllll");
                conx=false;
                // Roll back the request counter so the same page is requested again
                Global.request = Integer.toString(Integer.parseInt(Global.request) - 1);

                e.printStackTrace();
            }

            // Always null; the page is published through the static posts array and
            // Global.noMorePosts instead.
            return returnedPost;


        }

        protected void onPostExecute(PostValues returnedPost) {
            // donePosts receives null, so the page itself has to be read from the static posts
            // array.
            userCallBack.donePosts(returnedPost);
            super.onPostExecute(returnedPost);
        }
    }
}
