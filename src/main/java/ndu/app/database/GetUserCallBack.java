/*
 * Receives the results of background server requests: a user or posts.
 */
package ndu.app.database;

import ndu.app.market.PostValues;

public interface GetUserCallBack {
    public abstract void done(User returnedUser);
    public abstract void donePosts(PostValues posts);
}
