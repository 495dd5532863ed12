/*
 * Shows posts (title, quality, price, image) in a list fragment that loads more as the user
 * scrolls to the end. A request goes through ServerRequests; its callback copies
 * ServerRequests.posts into Order objects in getOrders, and returnRes appends them to the adapter
 * on the UI thread. The footer, flag_loading and the shared Global fields (request, noMorePosts,
 * refreshing, tab_reselected) decide when the next request is sent and when paging stops. onCreate
 * must inflate the footer and onCreateView must build the adapter before onActivityCreated
 * attaches both; restart() resets the paging state and requests again with Global.request set to
 * "0".
 */
package ndu.app.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import ndu.app.database.GetUserCallBack;
import ndu.app.database.ServerRequests;
import ndu.app.database.User;
import ndu.app.database.UserLocalStore;
import ndu.app.login.Login;
import ndu.app.nddu.R;
import ndu.app.studendex.Global;
import ndu.app.studendex.Register;

public class Market extends ListFragment implements AbsListView.OnScrollListener
{

	/**
	 * Set true just before getOrders should rebuild m_orders; getOrders clears it again, so a call
	 * with it false only posts returnRes. It is static, so it outlives this fragment, and
	 * onDestroy resets it.
	 */
	public static Boolean entered = false;
	MenuItem refreshItem, logoutItem;
	/**
	 * Holds only the batch from the latest getOrders; the adapter keeps its own list, the one
	 * first assigned here in onCreateView.
	 */
	private ArrayList<Order> m_orders = null;
	private OrderAdapter m_adapter = null;
	private Runnable viewOrders;
	private View footer;
	private ProgressBar progressBar;

	public UserLocalStore userLocalStore;

	ImageButton post;

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{

		super.onPrepareOptionsMenu(menu);
		logoutItem = menu.findItem(R.id.LogOut);
		refreshItem = menu.findItem(R.id.RefreshItem);

		refreshItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem arg0)
			{
				// Reset before either branch, so the next request logs and sends Global.request as
				// "0".
				Global.request = "0";

				// When paging has ended the footer was removed, so restart() re-adds it and
				// reloads; otherwise update() only clears the rows and no request is sent from
				// here.
				if (Global.noMorePosts)
				{

					Log.e("ss", "restartttt" + footer.isShown());
					restart();

				}
				else
				{
					progressBar.setVisibility(View.VISIBLE);
					m_adapter.update();
				}

				// Returning false leaves the click unconsumed, so the menu's normal item handling
				// still runs.
				return false;
			}
		});

		logoutItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// Stored user data is cleared before Login opens and the host activity finishes,
				// so the user is signed out.
				userLocalStore.clearUserData();
				Intent login = new Intent(getActivity(), Login.class);
				startActivity(login);
				getActivity().finish();
				return true;
			}
		});

		// Each menu preparation fetches posts unless the tab was just reselected; that flag is
		// consumed here, so only one preparation is skipped.
		if (!Global.tab_reselected)
		{
			Log.e("ss", "changeee onprepare");
			Global.refreshing = 1;
			request();
		}
		else
		{
			Global.tab_reselected = false;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();

		Log.e("ss", "changeee oncreateoptions");
		userLocalStore = new UserLocalStore(this.getActivity());
		inflater.inflate(R.menu.menu1, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Log.e("Eaa", "ENtered: " + entered);
		Log.e("ss", "changeee on create");

		LayoutInflater inflater = (LayoutInflater) super.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once per fragment with no parent and reused across restarts; onActivityCreated
		// attaches it to the list.
		footer = inflater.inflate(R.layout.loading_layout, null);

	}

	/**
	 * Guards onCreateView so the list, adapter and background load are set up once per fragment,
	 * even when the view is recreated.
	 */
	Boolean firstTime = true;
	/**
	 * True while a request is outstanding; onScroll sends nothing while it is set.
	 */
	Boolean flag_loading = false;

	@SuppressWarnings("unused")
	private void request()
	{

		PostValues pv = null;

		Log.e("AA", "REQUESTING " + Global.request);
		
		try {
			ServerRequests serverRequests = new ServerRequests(getActivity(), 5);
			
			serverRequests.fetchPostDataInBackground(pv, new GetUserCallBack() {
			
			@Override
			public void donePosts(PostValues returnedPost)
			{
				
				// On a failed connection a toast shows and flag_loading is cleared, so a later
				// scroll can try again.
				if (!ServerRequests.conx)
				{
					Toast.makeText(getActivity(), "Check your internet connection", Register.Toast_time).show();
					ServerRequests.conx = false;
					flag_loading = false;
				}
				else
				{
					// Must be set before getOrders, which otherwise skips copying the posts.
					entered = true;
					getOrders();
					displayListView();
					// With posts left, paging stays open; once Global.noMorePosts is set the
					// footer is removed and flag_loading stays true, so onScroll stops requesting.
					if (!Global.noMorePosts)
						flag_loading = false;
					else
					{
						getListView().removeFooterView(footer);
						footer.setVisibility(View.GONE);
					}
				}
				// Hidden on both paths, including a failed connection.
				progressBar.setVisibility(View.GONE);
				
			}
			
			@Override
			public void done(User returnedUser)
			{
			}
		});
		}
		catch (Exception ex1)
		{
		}
	}

	protected void displayListView()
	{

		// Rows handle their own clicks in OrderAdapter.getView, so the list's item listener does
		// nothing.
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
			}
		});

	}

	private void getOrders()
	{
		Log.e("market", "counter" + entered.toString());
		if (entered)
		{
			entered = false;

			try
			{
				m_orders = new ArrayList<Order>();
				Log.e("market", "counter" + entered.toString());

				// No posts are read once Global.noMorePosts is set: e.g. 5 entries in
				// ServerRequests.posts give 5 Orders, but with noMorePosts the list stays empty
				// and returnRes adds nothing.
				int counter = Global.noMorePosts ? 0 : ServerRequests.posts.length;
				Order order1[] = new Order[counter];
				if (counter != 0)
				{
					
						for (int i = 0; i < counter; i++)
						{

							order1[i] = new Order();
							order1[i].setPostTitle(ServerRequests.posts[i].title);
							order1[i].setPostQuality(ServerRequests.posts[i].quality);
							order1[i].setPostPrice(ServerRequests.posts[i].price);
							order1[i].setPostMember(ServerRequests.posts[i].member_name);
							order1[i].setPostImage(ServerRequests.posts[i].bitmap);
							order1[i].setPostNduEmail(ServerRequests.posts[i].email);
							order1[i].setPostOtherEmail(ServerRequests.posts[i].otherEmail);
							order1[i].setPostPhoneNumber(ServerRequests.posts[i].phoneNumber);
							// Order keeps every field as a String, so the numeric item_id is
							// converted.
							order1[i].setPostId(String.valueOf(ServerRequests.posts[i].item_id));
							m_orders.add(order1[i]);
							order1[i] = null;

						}
					}

				
				Thread.sleep(0);
				Log.i("ARRAY", "" + m_orders.size());
			}
			catch (Exception e)
			{
				// A failure while copying is only logged; returnRes still runs and adds whatever
				// was collected before it.
				Log.e("BACKGROUND_PROC", e.getMessage());
			}

		}
		// getOrders also runs on the background thread started in onCreateView, and adapter
		// changes must happen on the UI thread.
		getActivity().runOnUiThread(returnRes);

	}

	private Runnable returnRes = new Runnable()
	{

		@Override
		public void run()
		{
			if (m_orders != null && m_orders.size() > 0)
			{
				m_adapter.notifyDataSetChanged();

				getListView().post(new Runnable()
				{
					@Override
					public void run()
					{

					}
				});

				// Appends rather than replaces, so each batch lands below earlier ones; only
				// restart() and update() empty the adapter.
				for (int i = 0; i < m_orders.size(); i++)
					m_adapter.add(m_orders.get(i));

			}
			Log.e("aa", "data setchanged");

			m_adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The footer is added before setListAdapter, the order older ListView versions need for
		// footers.
		getListView().addFooterView(footer);
		footer.setVisibility(View.VISIBLE);
		setListAdapter(m_adapter);
		// Request callbacks show and hide this bar, so it must be found before any of them runs.
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.market, container, false);
		// On the first view only: the list, the adapter over it and one background getOrders run;
		// with entered false, that run only posts returnRes.
		if (firstTime)
		{
			firstTime = false;
			m_orders = new ArrayList<Order>();
			Log.e("order", "oncreatview below arraylist<>");
			m_adapter = new OrderAdapter(getActivity(), R.layout.row, m_orders);
			Log.e("order", "oncreatview");
			viewOrders = new Runnable()
			{
				@Override
				public void run()
				{
					getOrders();
				}
			};
			Thread thread = new Thread(null, viewOrders, "MagentoBackground");
			thread.start();
			Log.e("called", "calleddd");
		}

		post = (ImageButton) rootView.findViewById(R.id.Post);

		post.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent k = new Intent(getActivity(), Post.class);
				// onActivityResult restarts the list when the result code is 10.
				startActivityForResult(k, 0);

			}
		});

		return rootView;
	}

	protected void additems()
	{
		request();
		Log.e("aa", "loading new items");
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

		// True when the last row, footer included, is on screen: e.g. first 3 plus 5 visible
		// equals 8 total; totalItemCount of 0 skips an empty layout.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0)
		{
			if (flag_loading == false)
			{
				Log.e("Ss", "Show loadinggg");
				flag_loading = true;

				additems();
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1)
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("ssss", "ooooooo" + resultCode);
		if (resultCode == 10)
		{
			restart();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	public void restart()
	{
		Global.refreshing = 1;
		// The adapter is detached while the footer is re-added and set again after, the same order
		// onActivityCreated uses.
		setListAdapter(null);
		progressBar.setVisibility(View.VISIBLE);
		Global.request = "0";
		Global.noMorePosts = false;
		flag_loading = true; // no second request from onScroll before this one returns
		entered = true;

		m_adapter.notifyDataSetChanged();
		// Clears both the adapter's list and the last batch, so the reload starts with no rows.
		m_adapter.clear();
		m_orders.clear();
		getListView().removeFooterView(footer); // still there while more posts remained
		getListView().addFooterView(footer);
		footer.setVisibility(View.VISIBLE);
		setListAdapter(m_adapter);
		request();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// These globals are static and outlive the fragment, so the paging state is reset for the
		// next instance.
		Global.noMorePosts = false;
		Global.request = "0";
		Log.e("aa", "Destroyy");
		m_adapter.clear();
		m_orders.clear();
		entered = false;

		Log.e("aa", "ondestroy:");
	}

}
