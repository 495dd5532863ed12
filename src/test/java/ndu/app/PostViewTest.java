package ndu.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ndu.app.market.PostView;
import ndu.app.nddu.R;
import ndu.app.studendex.HomePage;

import org.junit.Test;

public class PostViewTest extends AppScreens {
	static PostView openRow(HomePage home, ListView list, int position) {
		list.getChildAt(position).performClick();
		return next(home, PostView.class);
	}

	static String text(PostView view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsAPostAndLetsOnlyItsOwnerDeleteIt() throws Exception {
		registerThroughApp("Sam", "sam@ndu.edu.lb", "secret1");
		registerThroughApp("Rita", "rita@ndu.edu.lb", "secret1");
		HomePageTest.savePost("rita@ndu.edu.lb", "Lamp");
		HomePageTest.savePost("sam@ndu.edu.lb", "Chair");
		HomePage home = HomePageTest.openMarket(logInToHome("rita@ndu.edu.lb", "secret1"));
		ListView list = HomePageTest.list(home);
		waitFor("both posts", () -> list.getFooterViewsCount() == 0 && list.getChildCount() == 2);

		PostView others = openRow(home, list, 0);
		assertEquals("Title: Chair", text(others, R.id.Title));
		assertEquals("Member Name: SAM", text(others, R.id.membername));
		assertEquals("NDU Email: sam@ndu.edu.lb", text(others, R.id.NDUEmail));
		assertEquals(View.GONE, others.findViewById(R.id.deletePost).getVisibility());

		PostView own = openRow(home, list, 1);
		assertEquals(View.VISIBLE, own.findViewById(R.id.deletePost).getVisibility());
		click(own, R.id.deletePost);
		waitFor("the delete", own::isFinishing);
		shadowOf(home).receiveResult(own.getIntent(), shadowOf(own).getResultCode(), shadowOf(own).getResultIntent());
		waitFor("the list without the post", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 1);
		assertEquals("Chair", HomePageTest.title(list, 0));
	}
}
