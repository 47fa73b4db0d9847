/*
 * Wraps a ListView in a SwipeRefreshLayout and fills it page by page from a URL. A pull refresh,
 * or the refresh posted by setAdapter, reloads page 1 and replaces the adapter's items. Scrolling
 * to the last row while another page is reported asks for the next page and appends it. Each
 * request adds the page and page size as query parameters, and the reply is parsed as a list
 * envelope whose items are converted with the class given to setTclass.
 */
package com.github.lorsavan.libs;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.github.lorsavan.http.HttpCallBack;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.bean.ServerListBean;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.commons.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RefreshView<T> extends FrameLayout implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView mListView;
    private QuickAdapter<T> adapter;
    private View footerView;
    private Handler handler = new Handler();
    private String url = "";
    private int page = 1;
    private int pageSize = 5;
    /**
     * Only a PageNextIntercept sets this to true. onRefresh resets it to false, so without one,
     * paging past page 1 never starts.
     */
    private boolean hasNext = false;
    /**
     * Stops a second next-page load while one is running. A pull refresh neither checks nor sets
     * it.
     */
    private boolean isRequest = false;
    private Class<T> tclass;
    private String pageString = "page";
    private String pageSizeString = "pageSize";
    private PageNextIntercept pageNextIntercept;

    public RefreshView(Context context) {
        super(context);
        init();
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.refresh_layout, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mListView = (ListView) findViewById(R.id.listview);

        footerView = View.inflate(getContext(), R.layout.refresh_footer_layout, null);
        mListView.setOnScrollListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    public void setAdapter(QuickAdapter<T> adapter) {
        this.adapter = adapter;
        if (mListView != null) {
            mListView.setAdapter(adapter);
            // Posted to run later on the view's queue, so setUrl and setTclass should be called
            // before it runs.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();

                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
            if (hasNext && !isRequest) {
                isRequest = true;
                // page is advanced before the request. onError and a status other than "true" step
                // it back, so a retry asks for the same page.
                page++;
                footerView.setVisibility(VISIBLE);
                requestData(true);
                mListView.addFooterView(footerView);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public String getUrl() {
        return url;
    }

    /**
     * 自定义下一页的请求字段名和分页数量字段名
     * @param baseUrl
     * @param map
     * @param pageSizeString
     * @param pageString
     */
    public void setUrl(String baseUrl, Map<String, String> map, @Nullable String pageSizeString, @Nullable String pageString) {
        // Keys and values are read in the map's iteration order. The first pair is joined with ?
        // and the rest with &, so base plus {a=1, b=2} gives base?a=1&b=2.
        List<String> listKey = new ArrayList<>(map.keySet());
        List<String> listValue = new ArrayList<>(map.values());
        StringBuilder builder = new StringBuilder(baseUrl);
        for (int i = 0; i < map.size(); i++) {
            if (!(i == 0)){
                builder.append("&");
                builder.append(listKey.get(i));
                builder.append("=");
                builder.append(listValue.get(i));
            }else {
                builder.append("?");
                builder.append(listKey.get(i));
                builder.append("=");
                builder.append(listValue.get(i));
            }
        }

        url = builder.toString();
        // A null name falls back to the defaults, pageSize and page.
        if (pageSizeString != null){
            this.pageSizeString = pageSizeString;
        }else {
            this.pageSizeString = "pageSize";
        }
        if (pageString != null){
            this.pageString = pageString;
        }else {
            this.pageString = "page";
        }
    }

    /**
     * 默认下一页的请求字段名和分页数量字段名为page,pageSize
     * @param baseUrl
     * @param map
     */
    public void setUrl(String baseUrl, Map<String, String> map) {
        setUrl(baseUrl, map, "pageSize", "page");
    }
    

    @Override
    public void onRefresh() {
        page = 1;
        hasNext = false;
        // The refresh replaces the items, so the list shows only page 1 afterwards.
        requestData(false);
    }

    private void requestData(final boolean isAdd) {
        HttpUtils.getInstance().get(getHttpUrl(), new HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                swipeRefreshLayout.setRefreshing(false);
                // Removing the footer covers a failed next-page load. The refresh spinner is
                // stopped in either case.
                mListView.removeFooterView(footerView);
                ToastUtil.showShort(getContext(), "网络错误");
                if (isAdd) page--;
                isRequest = false;
            }

            @Override
            public void onSuccess(Call call, String body) {
                JSONObject object = JSON.parseObject(body);
                if (pageNextIntercept != null){
                    // hasNext is read from the raw JSON before the status check, so it is updated
                    // even when the status is not "true".
                    hasNext = pageNextIntercept.hasNext(object);
                }
                ServerListBean<T> serverListBean = JSON.parseObject(body, new TypeReference<ServerListBean<T>>(){});
                if (serverListBean.getStatus().equals("true")) {
                    // getData is turned back into a JSON string and parsed again with tclass,
                    // because the generic T in the TypeReference cannot be resolved at runtime.
                    List<T> list = JSON.parseArray(serverListBean.getData().toString(), tclass);
                    if (isAdd) {
                        mListView.removeFooterView(footerView);
                        adapter.addAll(list);
                    } else {
                        adapter.replaceAll(list);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    ToastUtil.showShort(getContext(), "数据错误");
                    if (isAdd) page--;
                    mListView.removeFooterView(footerView);
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Cleared on both success branches so the next scroll to the end can load again.
                isRequest = false;
            }
        });
    }

    private String getHttpUrl(){
        // Page parameters are joined with & when the URL already has a query, and with ?
        // otherwise. For example, base?a=1 on page 2 becomes base?a=1&page=2&pageSize=5.
        return new StringBuilder(url).append(url.contains("?") ? "&" : "?").append(pageString).append("=").append(page).append("&").append(pageSizeString).append("=").append(pageSize).toString();
    }


    public void setPageNextIntercept(PageNextIntercept pageNextIntercept) {
        this.pageNextIntercept = pageNextIntercept;
    }

    public void setTclass(Class<T> tclass) {
        this.tclass = tclass;
    }

    public interface PageNextIntercept {
        boolean hasNext(JSONObject object);
    }
}
