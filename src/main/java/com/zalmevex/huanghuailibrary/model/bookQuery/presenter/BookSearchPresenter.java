/*
 * Runs a paged book title search against the server, opens a location screen for a chosen book,
 * and keeps a per-user search history in SharedPreferences. Callers store the keyword with
 * setSearchKeyword, then call firstSearch to start at page 1 or addSearchPage for the next page.
 * search reads the shared keyword and searchPage fields and passes results to the view.
 * requestLocation looks up a book's floor and coordinates and starts ConfirmLocationActivity with
 * them. getHistory and addHistory share one preferences key, "book_search_history" plus the user
 * id, holding a JSON string array.
 */
package com.zalmevex.huanghuailibrary.model.bookQuery.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.bookQuery.viewInterface.BookSearchInterface;
import com.zalmevex.huanghuailibrary.model.borrowInquiry.bean.BookInfoBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.ConfirmLocationActivity;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

public class BookSearchPresenter extends Presenter<BookSearchInterface.ViewInterface> {
    private String searchKeyword;


    public BookSearchPresenter(BookSearchInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    /**
     * Current page of the search; search() overwrites it with the page number the server reports,
     * so later increments continue from that value.
     */
    int searchPage = 1;
    private int pageSize = 10;

    @Override
    public void init(Intent intent) {

    }

    public void firstSearch() {
        // Resetting to 1 makes the reply replace the view's list instead of appending to it.
        searchPage = 1;
        search();
    }

    final void search() {
        String url = getView().getContext().getString(R.string.base_url) + "booksCategoryInterface_booksQuery";
        // The keyword is Uri-encoded so spaces and non-ASCII text survive in the query string;
        // page and pageSize are sent as plain numbers.
        String params = "?tsmc=" + Uri.encode(searchKeyword) + "&page=" + searchPage + "&pageSize=" + pageSize;
        HttpUtils.getInstance().get(url + params, new com.github.lorsavan.http.HttpCallBack() {

            @Override
            public void onError(Call call, IOException e) {
                // Stops the view's refresh indicator before the error dialog appears.
                getView().closeRefresh();
                com.github.lorsavan.dialog.DialogUtils.showDialog(getView().getActivity(), "网络错误", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.github.lorsavan.dialog.DialogUtils.dismissDialog();
                        // Retrying reuses the current searchPage, so a failed addSearchPage
                        // retries the same next page rather than skipping it.
                        search();
                    }
                });
            }

            @Override
            public void onSuccess(Call call, String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String status = jsonObject.getString("status");
                // A status of "error" is treated as an empty result; any other status is parsed
                // again as a typed list bean.
                if (status.equals("error")) {
                    getView().noResult();
                } else {
                    com.github.mvp.bean.ServerListBean<BookInfoBean> baseBean =
                            JSON.parseObject(response, new TypeReference<com.github.mvp.bean.ServerListBean<BookInfoBean>>() {
                            });
                    if (baseBean.getStatus().equals("true")) {
                        searchPage = baseBean.getPage();
                        int totalPage = baseBean.getTotalPage();
                        // Example: the server reports page 1 of 3, so the list is replaced; page 2
                        // of 3 is appended; page 4 of 3 only shows a toast and leaves the list
                        // unchanged.
                        if (searchPage <= totalPage) {
                            if (searchPage == 1)
                                getView().setSearchList(baseBean.getParam());
                            else
                                getView().addSearchList(baseBean.getParam());
                        } else
                            ToastUtil.showShort(getView().getContext(), "无下一页");
                    } else {
                        // A status other than "true" or "error" shows a warning and closes the
                        // screen.
                        ToastUtil.showShortWarn(getView().getActivity(), "数据错误");
                        getView().getActivity().finish();
                    }
                }
            }
        });
    }

    public void requestLocation(BookInfoBean mBook) {
        // The progress dialog is dismissed on each branch of the callback, both error and success.
        CustomProgressDialog.createDialog(getView().getActivity(), "查询中");
        // The book's location value is sent unencoded as the ssh query parameter.
        String url = getView().getContext().getString(R.string.map_url) + "library_search?ssh=" + mBook.getLocation();
        HttpUtils.getInstance().get(url, new com.github.lorsavan.http.HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                CustomProgressDialog.disMissDialog();
                com.github.lorsavan.dialog.DialogUtils.dismissDialog();
                com.github.lorsavan.dialog.DialogUtils.showDialog(getView().getActivity(), "网络错误,是否重新？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.github.lorsavan.dialog.DialogUtils.dismissDialog();
                        requestLocation(mBook);
                    }
                });
            }

            @Override
            public void onSuccess(Call call, String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getString("status").equals("true")) {
                    String mFloorIds = jsonObject.getString("floorid");
                    // A coordinate such as "[12.5,30.1]" has its brackets removed and is split on
                    // the comma into "12.5" and "30.1".
                    String[] mPosStrings =
                            jsonObject
                                    .getString("coordinate")
                                    .replace("[", "")
                                    .replace("]", "")
                                    .split(",");
                    // the floor number is the last character of the floor id
                    int floor =
                            Integer.parseInt(
                                    mFloorIds.substring(
                                            mFloorIds.length() - 1, mFloorIds.length()));
                    // A floor id ending in a non-digit would make parseInt above throw; for
                    // example "F3" gives floor 3.
                    double[] location = {
                            Double.parseDouble(mPosStrings[0]), Double.parseDouble(mPosStrings[1])
                    };
                    Message mMessage = new Message();
                    mMessage.getData().putString("message", "changeTab");
                    mMessage.getData().putInt("index", 0);
                    mMessage.getData().putDoubleArray("location", location);
                    mMessage.getData().putInt("floor", floor);
                    // The screen receives the two-element coordinate array, the book name and the
                    // floor number as extras.
                    Intent intent = new Intent(getView().getContext(), ConfirmLocationActivity.class);
                    intent.putExtra("location", location);
                    intent.putExtra("name", mBook.getBookName());
                    intent.putExtra("floor", floor);
                    getView().getActivity().startActivity(intent);
                    CustomProgressDialog.disMissDialog();
                } else {
                    CustomProgressDialog.disMissDialog();
                    ToastUtil.showShort(getView().getContext(), "数据错误");
                }
            }
        });
    }

    public void getHistory() {
        SharedPreferences preferences = getView().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The default "[]" means a user with no saved history gets an empty list.
        String historySTring = preferences.getString("book_search_history" + UserUtils.getUserId(getView().getContext()), "[]");
        List<String> history = JSON.parseObject(historySTring, new TypeReference<List<String>>() {
        });
        getView().setHistoryList(history);
    }

    public void addHistory(String keyword) {
        SharedPreferences preferences = getView().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String historySTring = preferences.getString("book_search_history" + UserUtils.getUserId(getView().getContext()), "[]");
        // The stored array keeps entries in insertion order, with the oldest at index 0.
        JSONArray arrayHistory = JSON.parseArray(historySTring);
        boolean isRepeat = false;
        for (int i = 0; i < arrayHistory.size(); i++) {
            String str = arrayHistory.getObject(i, String.class);
            if (str.equals(keyword)) {
                isRepeat = true;
            }
        }
        // Example: with 10 saved keywords and a new one, index 0 is dropped and the new keyword is
        // appended, so the list stays at 10. A keyword already present leaves the array unchanged
        // and does not move it.
        if (arrayHistory.size() >= 10 && !isRepeat) {
            arrayHistory.remove(0);
        }
        if (!isRepeat) {
            arrayHistory.add(keyword);
        }
        // commit() writes synchronously, so a following getHistory sees the new entry.
        preferences.edit().putString("book_search_history" + UserUtils.getUserId(getView().getContext()), arrayHistory.toJSONString()).commit();
    }


    public void setSearchKeyword(String keyword) {
        searchKeyword = keyword;
    }

    public void addSearchPage() {
        // Increments first, so the request asks for the page after the last one the server
        // reported.
        searchPage++;
        search();
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }
}
