/*
 * Covers the screens off the browsing path: home, the saved bookmark, the share dialog, settings,
 * the about screens, the options menus, the related apps link and ads. Screens opened by a custom
 * action are resolved through the manifest with launchByAction and started with that same intent,
 * so each check covers both the manifest entry and the screen. Settings tests save a value on one
 * screen and read it back from a freshly launched home screen's buttons. The bookmark is written
 * directly into the four private files that Splash creates.
 */
package nornedor.HomeopathicMedicines;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.AdView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, the saved bookmark, sharing, settings, about, menus and ads. */
public class ScreensTest extends AppTestBase {

	/** The text that a share chooser offers. */
	static String shared(Intent chooser) {
		// Sharing goes through a chooser that wraps the send intent, and this fails when the
		// intent is anything else.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void homeScreenOpensItsCategoriesBookmarkShareAndAbout() {
		MainActivity home = launch(MainActivity.class, (Bundle) null);
		assertEquals(asList(" Plant Remedies", " Remedies by Complaint", " Bookmarks"), rows(home, R.id.ButtonContainer));
		tap(home, R.id.ButtonContainer, 1);
		Intent list = next(home);
		assertEquals(KahaniList.class.getName(), component(list));
		assertEquals(1, list.getIntExtra("CategoryNumber", -1));
		assertEquals(" Remedies by Complaint", list.getStringExtra("PageTitle"));

		// Tapping row 2 of this container opens GotoBookmark rather than a list.
		tap(home, R.id.RelativeLayout1, 2);
		assertEquals(GotoBookmark.class.getName(), component(next(home)));
		click(home, R.id.shareAppButton);
		// The shared text ends with the app's package id.
		assertTrue(shared(next(home)).endsWith("id=nornedor.HomeopathicMedicines"));
		click(home, R.id.aboutAppButton);
		assertEquals("nornedor.HomeopathicMedicines.ABOUTAPP", component(next(home)));
	}

	void writeBookmark(String... values) throws IOException {
		// The values go to the files in this order: chapter number, chapter title, shloka number,
		// shloka name.
		String[] files = { "chapternumber", "chaptertitle", "shlokanum", "shlokaname" };
		for (int i = 0; i < files.length; i++) {
			try (FileOutputStream out = context.openFileOutput(files[i], Context.MODE_PRIVATE)) {
				out.write(values[i].getBytes());
			}
		}
	}

	@Test
	public void savedBookmarkIsNotFoundUntilOneIsSavedThenOpens() throws IOException {
		// Four "0" values stand for no saved bookmark, so the open button is hidden and a message
		// shows.
		writeBookmark("0", "0", "0", "0");
		GotoBookmark none = launch(GotoBookmark.class, (Bundle) null);
		assertEquals("Bookmark not found.", text(none, R.id.txtShlokaName));
		assertTrue(!shown(none, R.id.btnOpenBookmark) && shown(none, R.id.txtmsg));

		writeBookmark("1", "Plant Remedies", "2", "Pulsatilla");
		GotoBookmark saved = launch(GotoBookmark.class, (Bundle) null);
		assertEquals("Pulsatilla", text(saved, R.id.txtShlokaName));
		assertEquals("Plant Remedies", text(saved, R.id.txtChapNum));
		click(saved, R.id.btnOpenBookmark);
		Intent open = next(saved);
		assertEquals(ShlokaDetail.class.getName(), component(open));
		assertEquals(2, open.getIntExtra("ShlokaNumber", -1));
		// The opening intent carries the third file as ShlokaNumber and the first file as
		// ChapterNumber.
		assertEquals(1, open.getIntExtra("ChapterNumber", -1));
	}

	@Test
	public void shareDialogSendsToWhatsAppOrAnyAppAndCloses() {
		ShareVia share = launch(ShareVia.class, extras("SMSData", "5. Arnica montana"));
		click(share, R.id.button_shareviawhatsapp);
		Intent whatsApp = next(share);
		assertEquals("5. Arnica montana", shared(whatsApp));
		// The wrapped intent is limited to a single package, so only that app receives the text.
		assertEquals("com.whatsapp", whatsApp.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage());
		click(share, R.id.button_shareviamore);
		assertEquals("5. Arnica montana", shared(next(share)));
		click(share, R.id.button_shareviaclose);
		// Close finishes the share activity.
		assertTrue(share.isFinishing());
	}

	/** Opens a settings screen by its action, chooses a value in its list and saves. */
	void choose(String action, String key, String defaultValue, String value) {
		Intent intent = new Intent(action);
		PreferenceActivity settings = (PreferenceActivity) launchByAction(intent);
		@SuppressWarnings("deprecation")
		ListPreference list = (ListPreference) settings.findPreference(key);
		assertEquals(defaultValue, list.getValue());
		// A value is saved only after it is confirmed to be one of the list's entry values.
		assertTrue(asList(list.getEntryValues()).contains(value));
		list.setValue(value);
		ListView view = settings.getListView();
		// The last row of the settings list is built and clicked, and the screen finishing shows
		// that row saved and closed.
		view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view).performClick();
		assertTrue(settings.isFinishing());
	}

	/** Starts the activity that answers an action in the manifest, as the system would. */
	@SuppressWarnings("unchecked")
	Activity launchByAction(Intent intent) {
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		// The action is used as the failure message, so a missing manifest entry is named.
		assertNotNull(intent.getAction(), info);
		try {
			// The resolved class is cast unchecked, so it must be an Activity.
			return launch((Class<? extends Activity>) Class.forName(info.activityInfo.name), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static Button firstButton(Activity activity) {
		return (Button) ((ViewGroup) activity.findViewById(R.id.ButtonContainer)).getChildAt(0);
	}

	@Test
	public void fontSizeSettingIsSavedAndUsedByTheLists() {
		choose("nornedor.HomeopathicMedicines.PREFS", "shlokafontsizelist", "22", "30");
		Button button = firstButton(launch(MainActivity.class, (Bundle) null));
		// getTextSize returns pixels, and dividing by scaledDensity gives back the chosen 30 sp
		// within 0.01.
		assertEquals(30f, button.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity, 0.01f);
	}

	@Test
	public void fontColourSettingIsSavedAndUsedByTheLists() {
		choose("nornedor.HomeopathicMedicines.PREFSCOLOUR", "shlokafontcolorlist", "#0a3555", "#800000");
		assertEquals(Color.parseColor("#800000"), firstButton(launch(MainActivity.class, (Bundle) null)).getCurrentTextColor());
	}

	@Test
	public void aboutScreensShowTheirTextInTheAppFont() {
		Activity app = launchByAction(new Intent("nornedor.HomeopathicMedicines.ABOUTAPP"));
		assertTrue(app instanceof AboutApp);
		for (Activity about : new Activity[] { app, launch(AboutUs.class, (Bundle) null) }) {
			TextView details = about.findViewById(R.id.aboutApp_details);
			assertTrue(details.getText().toString().contains("Homeopathic Medicines"));
			// A typeface other than the default shows that the app's own font was applied.
			assertNotEquals(Typeface.DEFAULT, details.getTypeface());
		}
	}

	@Test
	public void menusOpenTheirScreens() {
		MainActivity home = launch(MainActivity.class, (Bundle) null);
		RoboMenu mainMenu = new RoboMenu(home);
		home.onCreateOptionsMenu(mainMenu);
		// There are eight distinct items, with exit last.
		assertEquals(8, mainMenu.size());
		assertEquals(8, IntStream.range(0, mainMenu.size()).map(i -> mainMenu.getItem(i).getItemId()).distinct().count());
		assertEquals(R.id.menuexit, mainMenu.getItem(7).getItemId());
		int[] items = { R.id.settings, R.id.settingsfont, R.id.menusearch, R.id.menufav, R.id.menuaboutapp };
		String[] opens = { "nornedor.HomeopathicMedicines.PREFSCOLOUR", "nornedor.HomeopathicMedicines.PREFS",
				SearchActivity.class.getName(), FavList.class.getName(), "nornedor.HomeopathicMedicines.ABOUTAPP" };
		for (int i = 0; i < items.length; i++) {
			assertNotNull(mainMenu.findItem(items[i]));
			// clickMenuItem goes through the activity's item handler, which starts the screen
			// named at the same index in opens.
			shadowOf(home).clickMenuItem(items[i]);
			Intent intent = next(home);
			assertEquals(opens[i], component(intent));
			if (items[i] == R.id.menufav) {
				assertEquals(2, intent.getIntExtra("CategoryNumber", -1));
				assertEquals("Bookmark List", intent.getStringExtra("PageTitle"));
			}
		}
		shadowOf(home).clickMenuItem(R.id.menushare);
		assertTrue(shared(next(home)).endsWith("id=nornedor.HomeopathicMedicines"));
		assertTrue(!home.isFinishing());
		shadowOf(home).clickMenuItem(R.id.menuexit);
		assertTrue(home.isFinishing());

		SearchActivity search = launch(SearchActivity.class, (Bundle) null);
		RoboMenu secondaryMenu = new RoboMenu(search);
		search.onCreateOptionsMenu(secondaryMenu);
		assertNull(secondaryMenu.findItem(R.id.menuexit));
		assertNotNull(secondaryMenu.findItem(R.id.menusearch));
		// The secondary menu has no exit item, and choosing bookmarks from search opens FavList
		// and finishes the search screen.
		shadowOf(search).clickMenuItem(R.id.menufav);
		assertEquals(FavList.class.getName(), component(next(search)));
		assertTrue(search.isFinishing());
	}

	@Test
	public void relatedAppsTriesTheMarketThenTheWebThenToasts() {
		// checkActivities makes startActivity throw when nothing resolves the intent, so with no
		// handlers installed the screen falls back to its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity home = launch(MainActivity.class, (Bundle) null);
		shadowOf(home).clickMenuItem(R.id.menurelatedapps);
		assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());

		// With only a web handler installed, the market link fails and the https link is started
		// instead.
		handle(Uri.parse("https://play.google.com/store/apps/details?id=nornedor.HomeopathicMedicines"));
		shadowOf(home).clickMenuItem(R.id.menurelatedapps);
		assertEquals("https", next(home).getData().getScheme());

		// Once a market handler exists, the market link is the one started.
		handle(Uri.parse("market://details?id=nornedor.HomeopathicMedicines"));
		shadowOf(home).clickMenuItem(R.id.menurelatedapps);
		assertEquals("market", next(home).getData().getScheme());
	}

	/** Installs an app that views this link. */
	void handle(Uri link) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.View";
		// This registers for exactly that view intent, so other links still don't resolve.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, link), info);
	}

	@Test
	public void adsServeNothingAndAMissedInterstitialIsLogged() {
		addMedicines(100, 33, 1, 1);
		QuotesList medicines = launch(QuotesList.class, extras("AuthorsSelected", 1, "AuthorCategoryId", 1, "PageTitle", "Buttercup Family"));
		assertTrue(((ViewGroup) medicines.findViewById(R.id.banner_pane)).getChildAt(0) instanceof AdView);
		// With 35 rows there are two pages, and four rounds of Next and Previous are expected to
		// ask for an interstitial at least once. Because no ad is served, that request is logged
		// as not ready.
		for (int turn = 0; turn < 4; turn++) {
			click(medicines, R.id.btnNext);
			click(medicines, R.id.btnPrev);
		}
		assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("The interstitial ad wasn't ready yet.")));
	}
}
