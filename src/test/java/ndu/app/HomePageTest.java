package ndu.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import ndu.app.market.Order;
import ndu.app.market.PostView;
import ndu.app.nddu.R;
import ndu.app.studendex.HomePage;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class HomePageTest extends AppScreens {
	static void savePost(String email, String title) throws Exception {
		URL url = new URL(System.getProperty("ndu.server") + "application/savepost.php");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("title=" + title + "&quality=Good&price=5&ndu_email=" + email).getBytes());
		}
		connection.getInputStream().close();
	}

	static HomePage openMarket(HomePage home) {
		ActionBar bar = home.getActionBar();
		bar.selectTab(bar.getTabAt(1));
		waitFor("the market's menu", () -> shadowOf(home).getOptionsMenu().findItem(R.id.LogOut) != null);
		return home;
	}

	static ListView list(HomePage home) {
		return home.findViewById(android.R.id.list);
	}

	static String title(ListView list, int position) {
		Order order = (Order) list.getItemAtPosition(position);
		return order == null ? null : order.getPostTitle();
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void homeScreenShowsSixteenLetterCellsHidingLebanon() {
		registerThroughApp("Rita", "rita@ndu.edu.lb", "secret1");
		HomePage home = logInToHome("rita@ndu.edu.lb", "secret1");
		GridView grid = home.findViewById(R.id.grid);
		assertEquals(16, grid.getAdapter().getCount());
		StringBuilder hidden = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			Button cell = (Button) grid.getAdapter().getView(i, null, grid);
			assertEquals(20 * home.getResources().getDisplayMetrics().density, cell.getTextSize(), 0.01); // 20dp letters
			String letter = cell.getText().toString();
			if ("LEBANO".contains(letter))
				hidden.append(letter);
		}
		char[] letters = hidden.toString().toCharArray();
		Arrays.sort(letters);
		assertEquals("ABELNNO", new String(letters));
	}

	@Test
	public void marketLoadsPagesAsTheListScrollsAndRefreshStartsOver() throws Exception {
		registerThroughApp("Rita", "rita@ndu.edu.lb", "secret1");
		for (int i = 1; i <= 25; i++)
			savePost("rita@ndu.edu.lb", "Item " + i);
		HomePage home = openMarket(logInToHome("rita@ndu.edu.lb", "secret1"));
		ListView list = list(home);
		waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("Item 25", title(list, 0));

		for (int expected : new int[] {20, 25}) {
			list.setSelection(list.getAdapter().getCount() - 1);
			waitFor("page of " + expected, () -> list.getAdapter().getCount() == expected + 1);
			assertEquals("Item " + (26 - expected), title(list, expected - 1));
		}
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor("the footer to go", () -> list.getFooterViewsCount() == 0);
		assertEquals(25, list.getAdapter().getCount());

		// Refresh at the end of the posts, then in the middle of the list: each starts from the newest.
		for (String newest : new String[] {"Item 26", "Item 27"}) {
			savePost("rita@ndu.edu.lb", newest);
			shadowOf(home).getOptionsMenu().performIdentifierAction(R.id.RefreshItem, 0);
			waitFor(newest + " on top", () -> list.getAdapter().getCount() == 11 && newest.equals(title(list, 0)));
			assertEquals(1, list.getFooterViewsCount());
		}

		// Deleting a post reloads the list while more posts remain: the footer stays, once.
		PostView own = PostViewTest.openRow(home, list, 0);
		click(own, R.id.deletePost);
		waitFor("the delete", own::isFinishing);
		shadowOf(home).receiveResult(own.getIntent(), shadowOf(own).getResultCode(), shadowOf(own).getResultIntent());
		waitFor("Item 26 on top", () -> list.getAdapter().getCount() == 11 && "Item 26".equals(title(list, 0)));
		assertEquals(1, list.getFooterViewsCount());
	}
}
