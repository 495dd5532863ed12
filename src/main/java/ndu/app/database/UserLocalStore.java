package ndu.app.database;

import android.content.Context;
import android.content.SharedPreferences;

public class UserLocalStore {
    SharedPreferences userLocalDatabase;

    public UserLocalStore(Context context) {
        userLocalDatabase = context.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
    }

    public void storeUserData(User user) {
        userLocalDatabase.edit()
                .putString("name", user.name)
                .putString("email", user.email)
                .putString("password", user.password)
                .commit();
    }

    public User getLoggedInUser() {
        return new User(userLocalDatabase.getString("name", ""),
                userLocalDatabase.getString("email", ""),
                userLocalDatabase.getString("password", ""));
    }

    public void setUserLoggedIn(boolean loggedIn) {
        userLocalDatabase.edit().putBoolean("loggedIn", loggedIn).commit();
    }

    public boolean getUserLoggedIn() {
        return userLocalDatabase.getBoolean("loggedIn", false);
    }

    public void clearUserData() {
        userLocalDatabase.edit().clear().commit();
    }
}
