package ndu.app.studendex;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import ndu.app.market.Market;
import ndu.app.nddu.R;

/**
 * Home screen: action-bar tabs for the letter grid and the market list.
 */
public class HomePage extends FragmentActivity implements ActionBar.TabListener {
	public static int screenWidth;
	GridView grid;
	Market market;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new ButtonAdapter(this));

		market = new Market();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content_container, market).hide(market).commit();

		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText("Letters").setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Market").setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
		boolean showMarket = tab.getPosition() == 1;
		grid.setVisibility(showMarket ? View.GONE : View.VISIBLE);
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		(showMarket ? transaction.show(market) : transaction.hide(market)).commit();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
		Global.tab_reselected = true;
	}

	// PostView is started from the activity with request code 10; its result belongs to Market.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10)
			market.onActivityResult(requestCode, resultCode, data);
	}
}
