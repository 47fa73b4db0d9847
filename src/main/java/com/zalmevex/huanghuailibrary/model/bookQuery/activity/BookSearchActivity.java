/*
 * Runs a book search screen with a text box, a history list, a result list and a no-result panel,
 * showing one of them at a time. initView binds the views. initData builds the single result
 * adapter and asks the presenter for history, which comes back through setHistoryList. A search,
 * started from the button or a history tap, stores the keyword in the presenter, calls firstSearch
 * and shows the spinner. The presenter answers with setSearchList (replace), addSearchList
 * (append), noResult or closeRefresh. Pulls page forward or reload. initData attaches the adapter
 * to listResult, so initView must run first.
 */
package com.zalmevex.huanghuailibrary.model.bookQuery.activity;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.github.lorsavan.libs.IconView;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.bookQuery.presenter.BookSearchPresenter;
import com.zalmevex.huanghuailibrary.model.bookQuery.viewInterface.BookSearchInterface;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.bean.BookInfoBean;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, BookSearchInterface.ViewInterface, SwipyRefreshLayout.OnRefreshListener {

    EditText editSearch;
    private IconView searchDel, searchBtn;
    private ListView listHistory, listResult;
    private LinearLayout linearHistory, linearResult;
    private RelativeLayout relaNoResult;

    private BookSearchPresenter presenter;
    SwipyRefreshLayout swipyRefreshLayout;
    /**
     * One adapter lives for the whole screen; searches replace its contents and paging appends to
     * them.
     */
    private QuickAdapter<BookInfoBean> adapter;
    private Toolbar toolbar;

    @Override
    public void addSearchList(List<BookInfoBean> list) {
        adapter.addAll(list);
        // Posting queues the spinner change on the view's UI thread, and the same pattern is used
        // by every callback that stops or starts the spinner.
        swipyRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipyRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon shows only while the box holds text.
        if (s.toString().equals("")) {
            searchDel.setVisibility(View.GONE);
        } else {
            searchDel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void closeRefresh() {
        swipyRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipyRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_book_search;
    }

    @Override
    public com.github.mvp.presenter.Presenter initData() {
        presenter = new BookSearchPresenter(this);
        // The initial list is empty, with capacity 10; results are filled in later by
        // setSearchList.
        adapter = new QuickAdapter<BookInfoBean>(getContext(), R.layout.library_query_item_2, new ArrayList<BookInfoBean>(10)) {
            @Override
            protected void convert(BaseAdapterHelper helper, BookInfoBean bean) {
                TextView bookName = (TextView) helper.getView(R.id.book_name);
                // The highlight follows the text currently in the box. That can differ from the
                // keyword the results came from, such as after a history tap, which does not fill
                // the box.
                String searchText = editSearch.getText().toString();
                if (TextUtils.isEmpty(searchText)) {
                    bookName.setText(bean.getBookName());
                } else {
                    if (bean.getBookName().indexOf(searchText) != -1) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(bean.getBookName());
                        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                        // The first occurrence is coloured; for example, "数据" in "大数据分析" spans
                        // characters 1 to 3.
                        builder.setSpan(span, bean.getBookName().indexOf(searchText), bean.getBookName().indexOf(searchText) + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        bookName.setText(builder);
                    } else {
                        bookName.setText(bean.getBookName());
                    }
                }

                helper.setText(R.id.author, bean.getAuthor());
                StringBuffer buffer = new StringBuffer();
                Iterator iterator = bean.getAddress().iterator();
                while (iterator.hasNext()) {
                    String address = (String) iterator.next();
                    buffer.append(address);
                    buffer.append(" ");
                }
                helper.setText(R.id.location_name, buffer.toString());
            }
        };
        listResult.setAdapter(adapter);
        presenter.getHistory();
        return presenter;
    }

    @Override
    public void initView(View rootView) {
        // The base toolbar is hidden because this layout has its own toolbar, whose back arrow
        // finishes the screen.
        hideToolBar();
        editSearch = (EditText) findViewById(R.id.search_edit);
        searchDel = (IconView) findViewById(R.id.search_del);
        searchBtn = (IconView) findViewById(R.id.search_button);
        linearHistory = (LinearLayout) findViewById(R.id.linear_history);
        linearResult = (LinearLayout) findViewById(R.id.linear_result);
        relaNoResult = (RelativeLayout) findViewById(R.id.rela_no_result);
        listHistory = (ListView) findViewById(R.id.history_list_view);
        listResult = (ListView) findViewById(R.id.result_list_view);
        swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setNavigationIcon(R.drawable.keyboard_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookSearchActivity.this.finish();
            }
        });
        searchDel.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        editSearch.addTextChangedListener(this);
        swipyRefreshLayout.setOnRefreshListener(this);
        listHistory.setOnItemClickListener(this);
        listResult.setOnItemClickListener(this);

    }

    @Override
    public void noResult() {
        // Both lists are hidden so that only the no-result panel remains.
        relaNoResult.setVisibility(View.VISIBLE);
        linearResult.setVisibility(View.GONE);
        linearHistory.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_del:
                // Clearing the text fires afterTextChanged, which hides the clear icon again.
                editSearch.setText("");
                break;
            case R.id.search_button:
                String keyword = editSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.showShortError(this.getContext(), "搜索内容不能为空");
                    return;
                }
                linearHistory.setVisibility(View.GONE);
                linearResult.setVisibility(View.VISIBLE);
                relaNoResult.setVisibility(View.GONE);
                // firstSearch takes no argument, so the keyword must be stored first; only
                // searches typed in the box are added to history.
                presenter.setSearchKeyword(keyword);
                presenter.addHistory(keyword);
                //获取搜索数据
                presenter.firstSearch();
                // The spinner is turned on by hand because this search did not start from a pull
                // gesture.
                swipyRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipyRefreshLayout.setRefreshing(true);
                    }
                });
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.history_list_view:

                ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) parent.getAdapter();
                linearHistory.setVisibility(View.GONE);
                linearResult.setVisibility(View.VISIBLE);
                relaNoResult.setVisibility(View.GONE);

                // A history tap searches the stored entry again without adding it to history or
                // putting it in the box.
                presenter.setSearchKeyword(arrayAdapter.getItem(position));
                //获取搜索数据
                presenter.firstSearch();
                swipyRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipyRefreshLayout.setRefreshing(true);
                    }
                });
                break;
            case R.id.result_list_view:
                QuickAdapter<BookInfoBean> resultAdapter = (QuickAdapter<BookInfoBean>) parent.getAdapter();
                // The presenter is asked for the chosen book's location.
                presenter.requestLocation(resultAdapter.getItem(position));
                break;
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A pull from the bottom loads the next page, and a pull from the top reruns the first
        // page for the stored keyword.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            presenter.addSearchPage();
        } else if (direction == SwipyRefreshLayoutDirection.TOP) {
            presenter.firstSearch();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void setHistoryList(List<String> history) {

        // Showing history hides the result list, but the no-result panel keeps its current
        // visibility.
        linearHistory.setVisibility(View.VISIBLE);
        linearResult.setVisibility(View.GONE);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, history);
        listHistory.setAdapter(arrayAdapter);
    }

    @Override
    public void setSearchList(List<BookInfoBean> list) {
        // A first page replaces any earlier results rather than appending to them.
        adapter.replaceAll(list);
        swipyRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipyRefreshLayout.setRefreshing(false);
            }
        });
    }
}
