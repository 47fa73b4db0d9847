package com.zalmevex.huanghuailibrary.model.bookQuery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.github.lorsavan.libs.IconView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.bookQuery.activity.BookListActivity;
import com.zalmevex.huanghuailibrary.model.bookQuery.activity.BookSearchActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.ConfirmLocationActivity;

import org.junit.Test;

import backend.LibraryServer;


/** Job 21: books of a category (BookList) or by title (BookSearch); a book's shelf on its floor (ConfirmLocation). */
public class BookTest extends AppTest {

    private BookListActivity category(String type, String name) {
        BookListActivity books = device.start(BookListActivity.class, new Intent().putExtra("keyword", type).putExtra("typename", name));
        device.waitFor("the books", () -> books.<ListView>findViewById(R.id.listView).getAdapter() != null);
        return books;
    }

    /** On BookSearch: searches the title words and waits for that many books (0: "no result"). */
    private ListView search(String words, int count) {
        ListView list = device.top().findViewById(R.id.result_list_view);
        View none = device.top().findViewById(R.id.rela_no_result);
        device.type(R.id.search_edit, words);
        device.click(R.id.search_button);
        device.waitFor("the books", () -> count == 0 ? none.getVisibility() == View.VISIBLE : list.getAdapter().getCount() == count);
        return list;
    }

    /** Taps the book: the shelf's place, floor index and the book's name as ConfirmLocation got them. */
    private void shelf(ListView list, String book, double[] place, int floor) {
        int position = rows(list, R.id.book_name).indexOf(book);
        list.performItemClick(null, position, position);
        ConfirmLocationActivity map = floorsFetched(ConfirmLocationActivity.class);
        assertArrayEquals(place, map.getIntent().getDoubleArrayExtra("location"), 0);
        assertEquals(floor, map.getIntent().getIntExtra("floor", -1));
        assertEquals(book, map.getIntent().getStringExtra("name"));
        map.finish();
        device.settle();
    }

    @Test
    public void bookOfACategoryOrFoundByTitleShowsItsShelf() {
        BookListActivity books = category("I", "文学");
        assertEquals("文学", books.getTitle().toString());
        ListView list = books.findViewById(R.id.listView);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("刘慈欣", rows(list, R.id.author).get(4));
        assertEquals("2F 文学书库 第2排 ", rows(list, R.id.location_name).get(4));
        assertEquals("文学", rows(list, R.id.book_type).get(4));
        shelf(list, "三体", new double[]{114.00265, 33.00872}, 1);

        for (int i = 0; i < books.getToolbar().getChildCount(); i++) {
            if (books.getToolbar().getChildAt(i) instanceof IconView) books.getToolbar().getChildAt(i).performClick();
        }
        device.waitFor(BookSearchActivity.class);
        ListView found = search("史记", 1);
        assertEquals("3F 社科书库 第1排 ", rows(found, R.id.location_name).get(0));
        shelf(found, "史记", new double[]{114.00262, 33.00858}, 2);
    }

    @Test
    public void pagesOfTen() {
        BookListActivity books = category("I", "文学");
        ListView list = books.findViewById(R.id.listView);
        books.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        device.waitFor("the second page", () -> list.getAdapter().getCount() == 11);
        assertEquals("哈姆雷特", rows(list, R.id.book_name).get(10));
        books.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        device.run(500);
        assertEquals(11, list.getAdapter().getCount());

        // the search box of the book query tab opens the list with its words
        BookListActivity found = device.start(BookListActivity.class, new Intent().putExtra("searchText", "编程"));
        ListView titles = found.findViewById(R.id.listView);
        device.waitFor("the book", () -> titles.getAdapter() != null);
        assertEquals("图书列表", found.getTitle().toString());
        assertEquals("[Java编程思想]", rows(titles, R.id.book_name).toString());
        found.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        device.run(500);
        assertEquals(1, titles.getAdapter().getCount());

        BookSearchActivity search = device.start(BookSearchActivity.class);
        search("Java", 1);
        search.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        device.waitFor("the end", () -> "无下一页".equals(toast()));
    }

    @Test
    public void searchKeepsItsWordsAndSaysWhenNothingIsFound() {
        BookSearchActivity search = device.start(BookSearchActivity.class);
        device.click(R.id.search_button);
        assertEquals("搜索内容不能为空", toast());
        search("鲁迅", 0);
        search("呐喊", 1);
        search("鲁迅", 0);
        search.finish();

        BookSearchActivity again = device.start(BookSearchActivity.class);
        ListView history = again.findViewById(R.id.history_list_view);
        assertEquals("[鲁迅, 呐喊]", rows(history, android.R.id.text1).toString());
        history.performItemClick(null, 1, 1);
        ListView list = again.findViewById(R.id.result_list_view);
        device.waitFor("the book", () -> list.getAdapter().getCount() == 1);
        assertEquals("呐喊", rows(list, R.id.book_name).get(0));
    }

    /** A title search's words reach the server whole: "&" splits no query, so no title holds "Java&". */
    @Test
    public void searchWordsWithAnAmpersandAreSentWhole() {
        device.start(BookSearchActivity.class);
        search("Java&", 0);
    }

    /** The list's loading dialog goes when no books come: a category without books, or no server. */
    @Test
    public void loadingEndsWhenNoBooksCome() {
        device.start(BookListActivity.class, new Intent().putExtra("keyword", "A").putExtra("typename", "马列主义"));
        device.waitFor("the loading's end", () -> device.dialog() == null);

        LibraryServer.stop();
        device.start(BookListActivity.class, new Intent().putExtra("keyword", "I").putExtra("typename", "文学"));
        device.waitFor("the error", () -> "网络错误".equals(toast()));
        assertNull(device.dialog());
    }
}
