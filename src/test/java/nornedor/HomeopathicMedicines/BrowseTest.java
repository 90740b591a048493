/*
 * Follows the browsing path screen by screen, starting each screen with the intent the previous
 * one started, and checks the rows against the known content of the copied database. Tests that
 * need more than one page first add filler rows. pagesThirtyAtATime then drives Next and Previous
 * on any of the three list screens, given that screen's view ids. Bookmark tests change isFav
 * directly or by pressing buttons, and read it back with isFav.
 */
package nornedor.HomeopathicMedicines;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The path that Splash starts, CategoryList to KahaniList to QuotesList to ShlokaDetail. */
public class BrowseTest extends AppTestBase {

	@Test
	public void categoryListOpensTheGroupsOfTheTappedIndexRow() {
		// CategoryNumber 0 selects the index of main categories.
		CategoryList index = launch(CategoryList.class, extras("CategoryNumber", 0, "PageTitle", "Homeopathic Medicines"));
		assertEquals("Homeopathic Medicines\nPage 1 / 1", text(index, R.id.titleView));
		assertEquals(asList("1. Plant Remedies", "2. Mineral Remedies", "3. Animal Remedies"), rows(index, R.id.Layout));

		// Tapping row 1 opens the groups of the second main category, so only its two groups are
		// listed.
		tap(index, R.id.Layout, 1);
		KahaniList groups = launch(KahaniList.class, next(index));
		assertEquals(asList("1. Metals", "2. Salts"), rows(groups, R.id.ButtonContainer));
	}

	@Test
	public void kahaniListOpensTheMedicinesOfTheTappedGroup() {
		// MainCategoryID 0 lists the groups of the first main category.
		KahaniList groups = launch(KahaniList.class, extras("CategoryNumber", 0, "MainCategoryID", 0, "PageTitle", "Plant Remedies"));
		assertEquals("Plant Remedies\nPage 1 / 1", text(groups, R.id.category_name));
		assertEquals(asList("1. Buttercup Family", "2. Nightshade Family", "3. Daisy Family"), rows(groups, R.id.ButtonContainer));

		tap(groups, R.id.ButtonContainer, 0);
		QuotesList medicines = launch(QuotesList.class, next(groups));
		assertEquals("Buttercup Family\nPage 1 / 1", text(medicines, R.id.txtPaging));
		assertEquals(asList("1. Aconitum napellus", "2. Pulsatilla"), rows(medicines, R.id.content_pane));
	}

	@Test
	public void quotesListOpensTheTappedMedicineInItsOwnSelection() {
		// The title's leading space is carried through unchanged to the detail page title.
		QuotesList medicines = launch(QuotesList.class, extras("AuthorsSelected", 1, "AuthorCategoryId", 1, "PageTitle", " Buttercup Family"));
		tap(medicines, R.id.content_pane, 0);
		ShlokaDetail page = launch(ShlokaDetail.class, next(medicines));
		assertEquals("Aconitum napellus", text(page, R.id.poetName));
		assertEquals("Page 1 of 2", text(page, R.id.pageLabel));
		assertEquals(" Buttercup Family", text(page, R.id.title));
	}

	@Test
	public void shlokaDetailPagesThroughItsListAndBookmarks() {
		// Group 4 holds two medicines, and ShlokaNumber 8 opens the first of them. Previous is
		// hidden on the first page and Next is hidden on the last.
		ShlokaDetail page = launch(ShlokaDetail.class, extras("AuthorsSelected", 1, "AuthorCategoryId", 4, "ShlokaNumber", 8, "PageTitle", " Metals"));
		assertEquals("Arsenicum album", text(page, R.id.poetName));
		assertEquals("Page 1 of 2", text(page, R.id.pageLabel));
		assertTrue(!shown(page, R.id.prevButton) && shown(page, R.id.nextButton));

		click(page, R.id.nextButton);
		assertEquals("Ferrum phosphoricum", text(page, R.id.poetName));
		assertEquals("Page 2 of 2", text(page, R.id.pageLabel));
		assertTrue(shown(page, R.id.prevButton) && !shown(page, R.id.nextButton));

		click(page, R.id.prevButton);
		assertEquals("Arsenicum album", text(page, R.id.poetName));
		assertEquals("Page 1 of 2", text(page, R.id.pageLabel));
		assertTrue(!shown(page, R.id.prevButton) && shown(page, R.id.nextButton));

		click(page, R.id.bookmarkButton);
		assertEquals("Page marked as Bookmark", ShadowToast.getTextOfLatestToast());
		assertEquals(1, isFav(8));
		assertTrue(!shown(page, R.id.bookmarkButton) && shown(page, R.id.removeBookmarkButton));

		click(page, R.id.removeBookmarkButton);
		assertEquals("Page removed from Bookmark", ShadowToast.getTextOfLatestToast());
		assertEquals(0, isFav(8));
		assertTrue(shown(page, R.id.bookmarkButton) && !shown(page, R.id.removeBookmarkButton));

		click(page, R.id.homeButton);
		assertEquals(MainActivity.class.getName(), component(next(page)));
	}

	@Test
	public void theComplaintSelectionRunsThroughToTheMedicinePage() {
		// CategoryNumber 1 lists complaints instead of groups.
		KahaniList complaints = launch(KahaniList.class, extras("CategoryNumber", 1, "PageTitle", "Remedies by Complaint"));
		assertEquals(asList("1. Digestion", "2. Fever and Inflammation", "3. Injuries", "4. Mind and Sleep", "5. Skin"),
				rows(complaints, R.id.ButtonContainer));
		tap(complaints, R.id.ButtonContainer, 0);
		QuotesList medicines = launch(QuotesList.class, next(complaints));
		assertEquals(asList("1. Pulsatilla", "2. Arsenicum album", "3. Natrum sulphuricum"), rows(medicines, R.id.content_pane));
		tap(medicines, R.id.content_pane, 1);
		ShlokaDetail page = launch(ShlokaDetail.class, next(medicines));
		assertEquals("Arsenicum album", text(page, R.id.poetName));
		// The page count is 3 because the detail pages within the complaint's three medicines, not
		// the whole table.
		assertEquals("Page 2 of 3", text(page, R.id.pageLabel));
	}

	@Test
	public void theBookmarkSelectionGoesOnToFavListOrAlertsWhenEmpty() {
		// CategoryNumber 2 makes both list screens go straight on to FavList.
		CategoryList index = launch(CategoryList.class, extras("CategoryNumber", 2, "PageTitle", "Bookmark List"));
		assertEquals(FavList.class.getName(), component(next(index)));
		KahaniList groups = launch(KahaniList.class, extras("CategoryNumber", 2, "PageTitle", "Bookmark List"));
		assertEquals(FavList.class.getName(), component(next(groups)));

		// Without selection extras, QuotesList lists bookmarks, and the fresh database has none,
		// so it alerts.
		QuotesList medicines = launch(QuotesList.class, extras("PageTitle", "Bookmark List"));
		assertEquals("Nothing to show", alertMessage());
		assertEquals(0, rows(medicines, R.id.content_pane).size());
	}

	@Test
	public void quotesListFollowsABookmarkRemovedOnTheMedicinePage() {
		execute("UPDATE Poems SET isFav = 1 WHERE _id IN (5, 12)");
		Intent intent = new Intent(context, QuotesList.class).putExtras(extras("PageTitle", "Bookmark List"));
		// The controller is kept so that this same QuotesList can be paused and resumed after the
		// detail page changes the database.
		ActivityController<QuotesList> controller = Robolectric.buildActivity(QuotesList.class, intent).setup();
		tap(controller.get(), R.id.content_pane, 1);
		ShlokaDetail page = launch(ShlokaDetail.class, next(controller.get()));
		click(page, R.id.removeBookmarkButton);

		// Pausing and then resuming makes the list reread the database, so only the remaining
		// bookmark shows and the page count is recomputed.
		controller.pause().resume();
		assertEquals(asList("1. Arnica montana"), rows(controller.get(), R.id.content_pane));
		assertEquals("Bookmark List\nPage 1 / 1", text(controller.get(), R.id.txtPaging));
	}

	/** Adds rows to a table of (_id, name[, main_id 0]) so that it holds 35. */
	void fill(String table, int first, int count) {
		SQLiteDatabase db = database();
		for (int id = first; id < first + count; id++) {
			// Poets rows need a PoetName and main_id 0 to join the first main category's groups,
			// while the other tables take a name. For example, fill("Poets", 7, 32) adds ids 7 to
			// 38, and with the three existing groups that makes 35.
			db.execSQL("INSERT INTO " + table + " (_id, " + (table.equals("Poets") ? "PoetName, main_id" : "name")
					+ ") VALUES (?, ?" + (table.equals("Poets") ? ", 0)" : ")"), new Object[] { id, "Row " + id });
		}
		db.close();
	}

	/** Pages 30 rows at a time: 35 rows give 2 pages, the last holding rows 31 to 35, and Previous numbers from 1 again. */
	static void pagesThirtyAtATime(Activity list, int titleId, int containerId, int previousId, int nextId, String firstRow) {
		// endsWith is used because each title starts with the page title and a line break before
		// the page count.
		assertTrue(text(list, titleId).endsWith("Page 1 / 2"));
		assertEquals(30, rows(list, containerId).size());
		assertTrue(!shown(list, previousId) && shown(list, nextId));

		// Page 2 holds 35 minus 30, which is 5 rows, numbered on from 31.
		click(list, nextId);
		assertTrue(text(list, titleId).endsWith("Page 2 / 2"));
		List<String> last = rows(list, containerId);
		assertEquals(5, last.size());
		assertTrue(last.get(0).startsWith("31. ") && last.get(4).startsWith("35. "));
		assertTrue(shown(list, previousId) && !shown(list, nextId));

		// After Previous, the numbering starts again at 1 rather than carrying on from page 2.
		click(list, previousId);
		assertTrue(text(list, titleId).endsWith("Page 1 / 2"));
		List<String> first = rows(list, containerId);
		assertEquals(30, first.size());
		assertEquals("1. " + firstRow, first.get(0));
		assertTrue(first.get(29).startsWith("30. "));
		assertTrue(!shown(list, previousId) && shown(list, nextId));
	}

	@Test
	public void categoryListPagesAndKeepsItsKeyAfterPrevious() {
		fill("FirstTable", 3, 32);
		CategoryList index = launch(CategoryList.class, extras("CategoryNumber", 0, "PageTitle", "Homeopathic Medicines"));
		// The first page's cursor is kept so the last assertion can check that the screen closed
		// it after changing pages.
		Cursor firstPage = index.cursor;
		pagesThirtyAtATime(index, R.id.titleView, R.id.Layout, R.id.PreviousButton, R.id.NextButton, "Plant Remedies");
		tap(index, R.id.Layout, 2);
		// Row 2 of page 1, after going back with Previous, passes MainCategoryID 2, so the tapped
		// key comes from the page currently shown.
		assertEquals(2, next(index).getIntExtra("MainCategoryID", -1));
		assertTrue(firstPage.isClosed());
	}

	@Test
	public void kahaniListPages() {
		fill("Poets", 7, 32);
		KahaniList groups = launch(KahaniList.class, extras("CategoryNumber", 0, "PageTitle", "Plant Remedies"));
		pagesThirtyAtATime(groups, R.id.category_name, R.id.ButtonContainer, R.id.prevPageButton, R.id.nextPageButton, "Buttercup Family");
	}

	@Test
	public void quotesListPages() {
		// Group 1 already holds two medicines, and 33 more bring it to 35.
		addMedicines(100, 33, 1, 1);
		QuotesList medicines = launch(QuotesList.class, extras("AuthorsSelected", 1, "AuthorCategoryId", 1, "PageTitle", "Buttercup Family"));
		pagesThirtyAtATime(medicines, R.id.txtPaging, R.id.content_pane, R.id.btnPrev, R.id.btnNext, "Aconitum napellus");
	}

	@Test
	public void storedEscapesBecomeBreaksAndPlainPunctuation() {
		SQLiteDatabase db = database();
		// The escapes are stored as literal backslash sequences. The screens turn them into line
		// breaks and plain punctuation, and three breaks in a row become two.
		db.execSQL("INSERT INTO Poems VALUES (50, ?, ?, '', 1, 0, 1, 1)", new Object[] {
				"Ruta \\u2013 rue\\u2026", "One\\nTwo \\\"three\\\"\\u2019s\\n\\n\\nFour" });
		db.close();
		String body = "One\nTwo ''three''s\n\nFour";

		QuotesList medicines = launch(QuotesList.class, extras("AuthorsSelected", 1, "AuthorCategoryId", 1, "PageTitle", "Buttercup Family"));
		// The new row is listed third among group 1's medicines, with its name converted.
		assertEquals("3. Ruta - rue...", rows(medicines, R.id.content_pane).get(2));
		ShlokaDetail page = launch(ShlokaDetail.class, extras("AuthorsSelected", 1, "AuthorCategoryId", 1, "ShlokaNumber", 50));
		assertEquals(body, text(page, R.id.poemBody));
		// The search result page applies the same conversion to the body.
		SearchResultDetail result = launch(SearchResultDetail.class, extras("CategoryID", 2, "SearchTxt", "three", "ShlokaNumber", 50));
		assertEquals(body, text(result, R.id.textview_shlokadetailbody));
	}
}
