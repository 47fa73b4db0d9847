/*
 * Shows a paged list of books, loaded either by a keyword passed in the Intent or by a search
 * text. initData reads the extras: an empty keyword starts search mode with the passed search
 * text, otherwise the presenter loads the keyword list. The presenter answers through setPage (a
 * fresh first page), addPageView (an appended page), errorData, and setData (returns a location
 * result and closes). The isSearch flag decides which presenter calls pull-to-refresh and back
 * use. initData writes into editSearch, which initView creates, so initView must run first.
 */
package com.zalmevex.huanghuailibrary.model.bookQuery.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.github.lorsavan.libs.IconView;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.bookQuery.presenter.BookListPresenter;
import com.zalmevex.huanghuailibrary.model.bookQuery.viewInterface.BookListInterface;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.bean.BookInfoBean;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

public class BookListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BookListInterface.ViewInterface, SwipyRefreshLayout.OnRefreshListener {

    private ListView mListView;
    private BookListPresenter presenter;
    private String keyword;
    private SwipyRefreshLayout swipyRefreshLayout;
    String typename, searchText;
    private View searchView;
    private EditText editSearch;
    private View btnSearch;
    /**
     * True while the list shows search results rather than keyword results; it selects the
     * presenter calls in onRefresh and onBackPressed.
     */
    private boolean isSearch = false;

    /**
     * The cast assumes setPage has already installed a QuickAdapter; the new page is appended
     * after the rows already shown.
     */
    public void addPageView(List<BookInfoBean> list) {
        ((QuickAdapter)this.mListView.getAdapter()).addAll(list);
        this.swipyRefreshLayout.setRefreshing(false);
    }

    /**
     * The progress dialog is dismissed and the spinner stopped so the screen is not left loading
     * after a failure.
     */
    public void errorData() {
        com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
        this.swipyRefreshLayout.setRefreshing(false);
        ToastUtil.showShortError(this.getContext(), "网络错误");
    }

    public int getLayout() {
        return R.layout.activity_book_list;
    }

    public com.github.mvp.presenter.Presenter initData() {
        this.keyword = this.getIntent().getStringExtra("keyword");
        this.typename = this.getIntent().getStringExtra("typename");
        this.searchText=getIntent().getStringExtra("searchText");
        // With no keyword the screen is a generic book list; otherwise it is titled by the
        // category name from the Intent.
        if (TextUtils.isEmpty(this.keyword)) {
            this.setTitle("图书列表");
        } else {
            this.setTitle(typename);
        }

        this.presenter = new BookListPresenter(this);
        // With no keyword, search is the only mode, so the passed text is shown in the box and
        // searched at once.
        if(TextUtils.isEmpty(keyword)){
            editSearch.setText(searchText);
            this.presenter.firstSearch(searchText);
            isSearch = true;
        }
        else
            this.presenter.init(this.keyword);
        return this.presenter;
    }

    public void initView(View view) {
        // The dialog created here is dismissed in setPage or errorData, whichever arrives first.
        com.github.lorsavan.libs.CustomProgressDialog.createDialog(this.getActivity(), "加载中");
        this.mListView = (ListView)this.findViewById(R.id.listView);
        this.mListView.setOnItemClickListener(this);

        // The search bar's button routes to onClick below.
        searchView = View.inflate(getContext(),R.layout.search_view_layout,null);
        editSearch = (EditText) searchView.findViewById(R.id.search_edit);
        btnSearch = searchView.findViewById(R.id.search_btn);
        btnSearch.setOnClickListener(this);

        this.swipyRefreshLayout = (SwipyRefreshLayout)this.findViewById(R.id.swipyrefreshlayout);
        this.swipyRefreshLayout.setOnRefreshListener(this);
        IconView searchIcon = new IconView(this.getContext());
        searchIcon.setText(this.getString(R.string.icon_search));
        searchIcon.setTextSize(28.0F);
        searchIcon.setTextColor(this.getResources().getColor(R.color.selector_search));
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, com.github.lorsavan.utils.DensityUtils.dp2px(this.getContext(), 5.0F), com.github.lorsavan.utils.DensityUtils.dp2px(this.getContext(), 12.0F), 0);
        params.gravity = Gravity.RIGHT;
        // The toolbar icon opens the separate search screen on top of this one.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BookListActivity.this.startActivity(new Intent(BookListActivity.this.getContext(), BookSearchActivity.class));
            }
        });
        searchIcon.setLayoutParams(params);
        this.getToolbar().addView(searchIcon);
    }

    @Override
    public void onBackPressed() {
        // In search mode with a keyword, back returns to the keyword list and keeps the screen
        // open. Otherwise the screen finishes, which includes search mode started without a
        // keyword.
        if(isSearch && !TextUtils.isEmpty(keyword)){
            presenter.init(keyword);
            isSearch=false;
        }
        else {
            finish();
        }
    }

    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.search_btn:
                // The text is trimmed, so input of only spaces is refused with a toast, and
                // isSearch stays unchanged.
                searchText = editSearch.getText().toString().trim();
                if (searchText.equals("")) {
                    ToastUtil.showShort(this.getContext(), "请输入搜索内容");
                    return;
                }
                presenter.firstSearch(searchText);
                isSearch = true;
                break;
            default:break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The presenter looks up the book's location; its answer arrives through setData.
        BookInfoBean item = (BookInfoBean)((QuickAdapter)parent.getAdapter()).getItem(position);
        this.presenter.requestLocation(item);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A pull from the top reloads the first page and a pull from the bottom asks for the next
        // page. In search mode with empty search text, neither pull requests anything.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (presenter != null) {
                if(isSearch){
                    if(!TextUtils.isEmpty(searchText))
                        presenter.firstSearch(searchText);
                }
                else
                    presenter.init(this.keyword);
            }
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            if (this.presenter != null) {
                if(isSearch){
                    if(!TextUtils.isEmpty(searchText))
                        presenter.addSearchPage();
                }
                else
                    this.presenter.addPage();

            }
        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * The Message is returned to the caller under the extra "Message" with result code 101, and
     * the screen closes.
     */
    public void setData(Message message) {
        Intent intent = new Intent();
        intent.putExtra("Message", message);
        this.setResult(101, intent);
        this.finish();
    }

    public void setPage(List<BookInfoBean> list) {
        // A new adapter replaces the old one, so earlier pages are dropped and addPageView appends
        // to this one.
        QuickAdapter bookAdapter = new QuickAdapter<BookInfoBean>(this.getContext(), R.layout.library_query_item_2, list) {
            protected void convert(BaseAdapterHelper helper, BookInfoBean bean) {
                TextView bookName = (TextView)helper.getView(R.id.book_name);
                // Only the first occurrence is coloured. For example, search text "Java" in "Core
                // Java" gives start 5, so characters 5 to 9 take the primary colour.
                int start = TextUtils.isEmpty(BookListActivity.this.searchText) ? -1 : bean.getBookName().indexOf(BookListActivity.this.searchText);
                if (start < 0) {
                    bookName.setText(bean.getBookName());
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder(bean.getBookName());
                    ForegroundColorSpan span = new ForegroundColorSpan(BookListActivity.this.getResources().getColor(R.color.colorPrimary));
                    builder.setSpan(span, start, start + BookListActivity.this.searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    bookName.setText(builder);
                }

                helper.setText(R.id.author, bean.getAuthor());
                StringBuffer buffer = new StringBuffer();
                // Shelf addresses are joined with a trailing space each; for example, ["A3", "B1"]
                // becomes "A3 B1 ".
                Iterator iterator = bean.getAddress().iterator();

                while(iterator.hasNext()) {
                    String address = (String)iterator.next();
                    buffer.append(address);
                    buffer.append(" ");
                }

                helper.setText(R.id.location_name, buffer.toString());
                // Every row shows the same category name taken from the Intent.
                helper.setText(R.id.book_type, BookListActivity.this.typename);
            }
        };
        this.mListView.setAdapter(bookAdapter);
        com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
        this.swipyRefreshLayout.setRefreshing(false);
    }
}
