/*
 * Loads a paged book list for one screen in two separate modes: browsing by a category keyword
 * (page, keyword) and free-text search (searchPage, SearchKeyword). Both modes work the same way.
 * A first call sets the counter to 1 and fetches, an add call increments it and fetches, and the
 * callback replaces the view's list on page 1 and appends on later pages. Paging goes through
 * Retrofit via the ApiServer interface. A separate method looks up a book's shelf location with
 * HttpUtils, parses the JSON by hand and opens a map screen.
 */
package com.zalmevex.huanghuailibrary.model.bookQuery.presenter;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.HttpPresenter;
import com.github.mvp.bean.ServerListBean;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.bookQuery.viewInterface.BookListInterface;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.bean.BookInfoBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.ConfirmLocationActivity;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookListPresenter extends HttpPresenter<BookListInterface.ViewInterface, BookListInterface.ApiServer> {
    /**
     * Current browse page; each reply overwrites it, so it holds the page the server last
     * returned.
     */
    public int page;
    public String keyword;
    /**
     * Items per browse request; search passes its own literal 10.
     */
    public final int pageSize = 10;
    int searchPage;
    private String SearchKeyword;

    public BookListPresenter(BookListInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
    }


    /**
     * Starts a fresh browse: the keyword is replaced and page reset to 1, so the reply replaces
     * the list rather than appending to it.
     */
    public void init(String keyword) {
        this.keyword = keyword;
        page = 1;
        getPageInfo();
    }

    private void getPageInfo() {
        getApiServer().getPageInfo(page, pageSize,keyword).enqueue(new Callback<ServerListBean<BookInfoBean>>() {
            @Override
            public void onResponse(Call<ServerListBean<BookInfoBean>> call, Response<ServerListBean<BookInfoBean>> response) {
                if (response.isSuccessful()) {
                    ServerListBean<BookInfoBean> dto = response.body();
                    // Taking the server's page number keeps addPage counting from the page
                    // actually returned.
                    page = dto.getPage();
                    int total = dto.getTotalPage();
                    com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
                    // A page past totalPage leaves the view unchanged, so scrolling beyond the end
                    // shows nothing new; with a total of 3, a reply for page 4 is ignored.
                    if (page <= total) {
                        if (page == 1) {
                            getView().setPage(dto.getParam());
                        } else {
                            getView().addPageView(dto.getParam());
                        }
                    }
                } else getView().errorData();
            }

            @Override
            public void onFailure(Call<ServerListBean<BookInfoBean>> call, Throwable t) {
                getView().errorData();
            }
        });
    }

    /**
     * Asks for the next browse page; after init with one page loaded, this requests page 2, which
     * is appended.
     */
    public void addPage() {
        page++;
        getPageInfo();
    }

    @Override
    public Class<BookListInterface.ApiServer> getApiServerClass() {
        return BookListInterface.ApiServer.class;
    }

    /**
     * Search keeps its own counter and keyword, so switching between browse and search does not
     * disturb either position.
     */
    public void firstSearch(String searchKeyword){
        searchPage = 1;
        this.SearchKeyword = searchKeyword;
        search();
    }

    public void addSearchPage(){
        searchPage++;
        search();
    }

    private void search(){
        getApiServer().search(SearchKeyword,searchPage,10)
                .enqueue(new Callback<ServerListBean<BookInfoBean>>() {
            @Override
            public void onResponse(Call<ServerListBean<BookInfoBean>> call, Response<ServerListBean<BookInfoBean>> response) {
                if (response.isSuccessful()) {
                    ServerListBean<BookInfoBean> dto = response.body();
                    searchPage = dto.getPage();
                    int total = dto.getTotalPage();
                    com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
                    // Same rule as browse: page 1 replaces the list, and later pages up to
                    // totalPage are appended.
                    if (searchPage <= total) {
                        if (searchPage == 1) {
                            getView().setPage(dto.getParam());
                        } else {
                            getView().addPageView(dto.getParam());
                        }
                    }
                } else getView().errorData();
            }

            @Override
            public void onFailure(Call<ServerListBean<BookInfoBean>> call, Throwable t) {
                getView().errorData();
            }
        });
    }

    /**
     * Shows a "querying" progress dialog, then asks the map service (base from R.string.map_url)
     * about the shelf code from bean.getLocation(). On a network error, a dialog offers to retry,
     * which calls this method again with the same bean.
     */
    public void requestLocation(final BookInfoBean bean) {
        com.github.lorsavan.libs.CustomProgressDialog.createDialog(getView().getActivity(), "查询中");
        String url = getView().getContext().getString(R.string.map_url) + "library_search?ssh=" + bean.getLocation();
        HttpUtils.getInstance().get(url, new com.github.lorsavan.http.HttpCallBack() {
            @Override
            public void onError(okhttp3.Call call, IOException e) {
                com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
                com.github.lorsavan.dialog.DialogUtils.dismissDialog();
                com.github.lorsavan.dialog.DialogUtils.showDialog(getView().getActivity(), "网络错误,是否重新？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.github.lorsavan.dialog.DialogUtils.dismissDialog();
                        requestLocation(bean);
                    }
                });
            }

            @Override
            public void onSuccess(okhttp3.Call call, String response) {
                JSONObject json = JSON.parseObject(response);
                // Only status "true" leads to the map screen; any other status closes the progress
                // dialog and shows a data-error toast.
                if (json.getString("status").equals("true")) {
                    String floor = json.getString("floorid");
                    String coordinate = json.getString("coordinate");
                    // The coordinate arrives as a bracketed pair; removing the brackets and
                    // splitting on the comma gives x and y, so "[12.5,30]" becomes 12.5 and 30.
                    coordinate = coordinate.replace("[", "");
                    coordinate = coordinate.replace("]", "");
                    String[] array = coordinate.split(",");
                    // the floor number is the last character of the floor id
                    floor = floor.substring(floor.length() - 1, floor.length());
                    int floorId = Integer.parseInt(floor);
                    double[] location = new double[]{Double.parseDouble(array[0]), Double.parseDouble(array[1])};
                    Message message = new Message();
                    message.getData().putString("message", "changeTab");
                    message.getData().putInt("index", 0);
                    message.getData().putDoubleArray("location", location);
                    message.getData().putInt("floor", floorId);
                    // ConfirmLocationActivity receives the point, the book's name and the floor
                    // number.
                    Intent intent = new Intent(getView().getContext(), ConfirmLocationActivity.class);
                    intent.putExtra("location", location);
                    intent.putExtra("name", bean.getBookName());
                    intent.putExtra("floor", floorId);
                    getView().getActivity().startActivity(intent);
                    com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
                } else {
                    com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
                    ToastUtil.showShort(getView().getContext(), "数据错误");
                }
            }
        });
    }


}
