/*
 * Fetches one level of the book category tree at a time and decides when to stop going deeper and
 * show books instead. getNextList does one of two things. It either posts the level and keyword to
 * the category endpoint and hands the children back to the view for the given parent node, or it
 * opens BookListActivity with the keyword and type name. The view supplies the context, status
 * controller and fragment that it uses.
 */
package com.zalmevex.huanghuailibrary.model.bookQuery.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.github.lorsavan.http.HttpUtils;
import com.github.mvp.presenter.Presenter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.bookQuery.activity.BookListActivity;
import com.zalmevex.huanghuailibrary.model.bookQuery.bean.BookTypeBean;
import com.zalmevex.huanghuailibrary.model.bookQuery.viewInterface.BookQueryInterface;
import com.unnamed.b.atv.model.TreeNode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

public class BookQueryPresenter extends Presenter<BookQueryInterface.ViewInterface>  {
    public BookQueryPresenter(BookQueryInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public void init(Intent intent) {

    }

    public void getNextList(final String level, final String keyword, final  String typeName, final TreeNode parent) {
        getView().getStatusController().showLoadingView();
        // The level is a decimal string; level 3 and up skip the network and open the book list
        // from the fragment for a result with request code 1. Tapping a level-2 node sends "3" and
        // lists that node's books, after the loading view is switched back to normal.
        if (Integer.parseInt(level)>=3){
            getView().getStatusController().showNormalView();
            Intent intent = new Intent(getView().getContext(), BookListActivity.class);
            intent.putExtra("keyword", keyword);
            intent.putExtra("typename", typeName);
            getView().getFragment().startActivityForResult(intent, 1);
        }else{
            String url = getView().getContext().getString(R.string.base_url) + "booksCategoryInterface_getBooksTree";
            FormBody body = new FormBody.Builder().add("level", level)
                    .add("keyword", keyword)
                    .build();

            HttpUtils.getInstance().post(url, body, new com.github.lorsavan.http.HttpCallBack() {
                @Override
                public void onError(Call call, IOException e) {
                    // A network failure shows the reload view, and tapping it reruns the level-1
                    // request from the fragment.
                    getView().getStatusController().showReloadView();
                }

                @Override
                public void onSuccess(Call call, String response) {
                    JSONObject json = JSON.parseObject(response);
                    getView().getStatusController().showNormalView();
                    if (json.getString("status").equals("true")) {
                        com.github.mvp.bean.ServerListBean<BookTypeBean> param = JSON.parseObject(response, new TypeReference<com.github.mvp.bean.ServerListBean<BookTypeBean>>() {
                        });
                        getView().setBookTypeList(param.getParam(), parent);
                    } else {
                        // A status other than "true" ends the descent: the book list is opened
                        // from the activity, not for a result.
                        Intent intent = new Intent(getView().getContext(), BookListActivity.class);
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("typename", typeName);
                        getView().getActivity().startActivity(intent);
                    }
                }
            });
        }
    }




}
