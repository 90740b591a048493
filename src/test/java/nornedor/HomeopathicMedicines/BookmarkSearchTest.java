/*
 * Checks the bookmark list, search and the search result page against database rows whose names
 * and ids the tests know. Bookmarks are set by updating isFav directly before a screen is
 * launched. After a tap or long press, the started intent is read and its target is launched with
 * that same intent, so each step gets the extras the app passes. Toasts, alerts and logs are read
 * through Robolectric shadows after each action.
 */
package nornedor.HomeopathicMedicines;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The bookmark list, search, and a search result's page. */
public class BookmarkSearchTest extends AppTestBase {

	/**
	 * Sets the query and then presses the button, in the order a user would.
	 */
	static void search(SearchActivity search, String query) {
		((EditText) search.findViewById(R.id.search_input)).setText(query);
		click(search, R.id.search_button);
	}

	/** The drawable resource of the heart at the end of a result row. */
	static int heart(SearchActivity search, int row) {
		TextView result = (TextView) ((ViewGroup) search.findViewById(R.id.content_pane)).getChildAt(row);
		// Index 2 of the compound drawables is the right-hand one, and the shadow reports which
		// resource it was created from.
		return shadowOf(result.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	@Test
	public void favListListsTheBookmarksAndOpensThem() {
		// This first launch happens before any isFav is set, so the list is empty and an alert
		// explains how to add a bookmark.
		FavList none = launch(FavList.class, extras("CategoryNumber", 2, "PageTitle", "Bookmark List"));
		assertEquals(0, rows(none, R.id.llshlistmain).size());
		assertEquals("Press Heart icon on the Medicine page to mark it in Bookmark List.", alertMessage());

		execute("UPDATE Poems SET isFav = 1 WHERE _id IN (5, 12)");
		FavList bookmarks = launch(FavList.class, extras("CategoryNumber", 2, "PageTitle", "Bookmark List"));
		assertEquals(asList("1. Arnica montana", "2. Apis mellifica"), rows(bookmarks, R.id.llshlistmain));
		// Row 1 is the second bookmark, and the page reads "Page 2 of 2" because the detail pages
		// only through the two bookmarks.
		tap(bookmarks, R.id.llshlistmain, 1);
		ShlokaDetail page = launch(ShlokaDetail.class, next(bookmarks));
		assertEquals("Apis mellifica", text(page, R.id.poetName));
		assertEquals("Page 2 of 2", text(page, R.id.pageLabel));
	}

	@Test
	public void searchFindsPagesMarksBookmarksAndOpensOrSharesThem() {
		execute("UPDATE Poems SET isFav = 1 WHERE _id = 11");
		SearchActivity search = launch(SearchActivity.class, (Bundle) null);
		// The query " a " has three characters but is rejected for the two-character minimum, so
		// the screen must trim before it counts.
		search(search, " a ");
		assertEquals("Minimum 2 characters are required for search", ShadowToast.getTextOfLatestToast());

		search(search, "Salt");
		// The toast echoes the query in lower case.
		assertEquals("Found 2 Pages with salt", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("1. Natrum muriaticum", "2. Natrum sulphuricum"), rows(search, R.id.content_pane));
		assertEquals(R.drawable.ic_favorite_border_black_24dp, heart(search, 0));
		assertEquals(R.drawable.ic_favorite_black_24dp, heart(search, 1));
		// This search writes exactly one entry under the log tag "TAG".
		assertEquals(1, ShadowLog.getLogsForTag("TAG").size());

		ViewGroup results = search.findViewById(R.id.content_pane);
		results.getChildAt(0).performClick();
		Intent open = next(search);
		assertEquals(SearchResultDetail.class.getName(), component(open));
		// The first result passes id 10 and a total of 2, which lets the result page number itself
		// "Page 1 of 2".
		assertEquals(10, open.getIntExtra("ShlokaNumber", -1));
		assertEquals(2, open.getIntExtra("TotalShlokas", -1));
		// A long press reports that it was handled and starts sharing with the row's numbered
		// text.
		assertTrue(results.getChildAt(1).performLongClick());
		Intent share = next(search);
		assertEquals(ShareVia.class.getName(), component(share));
		assertEquals("2. Natrum sulphuricum", share.getStringExtra("SMSData"));

		search(search, "nothing like this");
		assertEquals("No records found", alertMessage());
	}

	@Test
	public void searchShowsFiftyResultsAndMoreOnScrolling() {
		addMedicines(100, 60, 1, 1);
		SearchActivity search = launch(SearchActivity.class, (Bundle) null);
		search(search, "body");
		// All 60 added rows match "body", but only the first 50 are listed.
		assertEquals(50, rows(search, R.id.content_pane).size());

		// Idling the looper finishes layout, so the scroll content has a real height to scroll to.
		shadowOf(Looper.getMainLooper()).idle();
		ScrollView scroll = search.findViewById(R.id.scrollView1);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		// What the window does once the view has scrolled: it tells the scroll listeners.
		ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
		assertEquals("Loading more pages... ", ShadowToast.getTextOfLatestToast());
		// Scrolling appends the remaining 10 rows. Row 59 shows id 159 because ids 100 to 159 are
		// listed in order.
		assertEquals(60, rows(search, R.id.content_pane).size());
		assertEquals("60. Medicine 159", rows(search, R.id.content_pane).get(59));
	}

	@Test
	public void searchResultPagesThroughTheResultsAndBookmarks() {
		SearchActivity search = launch(SearchActivity.class, (Bundle) null);
		search(search, "salt");
		tap(search, R.id.content_pane, 1);
		SearchResultDetail result = launch(SearchResultDetail.class, next(search));
		assertEquals("Natrum sulphuricum", text(result, R.id.textview_shlokadetailheading));
		assertEquals("Page 2 of 2", text(result, R.id.textview_shlokadetailpage));

		click(result, R.id.imagebutton_shlokabackward);
		assertEquals("Natrum muriaticum", text(result, R.id.textview_shlokadetailheading));
		assertEquals("Page 1 of 2", text(result, R.id.textview_shlokadetailpage));
		assertTrue(!shown(result, R.id.imagebutton_shlokabackward) && shown(result, R.id.imagebutton_shlokaforward));
		click(result, R.id.imagebutton_shlokaforward);
		assertEquals("Natrum sulphuricum", text(result, R.id.textview_shlokadetailheading));
		assertEquals("Page 2 of 2", text(result, R.id.textview_shlokadetailpage));

		click(result, R.id.imagebutton_shlokabookmark);
		assertEquals("Marked as Bookmark", ShadowToast.getTextOfLatestToast());
		assertEquals(1, isFav(11));
		assertTrue(shown(result, R.id.imagebutton_shlokaunbookmark));
		click(result, R.id.imagebutton_shlokaunbookmark);
		assertEquals("Removed from Bookmark", ShadowToast.getTextOfLatestToast());
		assertEquals(0, isFav(11));
		assertTrue(shown(result, R.id.imagebutton_shlokabookmark));

		// When opened with a category instead of search text, the page moves within category 1's
		// 13 rows, starting at position 5.
		SearchResultDetail browse = launch(SearchResultDetail.class, extras("CategoryID", 1, "ShlokaNumber", 5));
		assertEquals("Page 5 of 13", text(browse, R.id.textview_shlokadetailpage));
		click(browse, R.id.imagebutton_shlokaforward);
		assertEquals("Calendula officinalis", text(browse, R.id.textview_shlokadetailheading));
		assertEquals("Page 6 of 13", text(browse, R.id.textview_shlokadetailpage));
	}
}
