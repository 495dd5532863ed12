package ndu.app.database;

public class User {
    public String name, email, password;

    public User(String name, String email, String password) {
        this.name = name;
        this.email = email;
        this.password = password;
    }

    // The int only tells this form, which takes the email first, from the one above
    public User(String email, String name, String password, int form) {
        this(name, email, password);
    }
}
