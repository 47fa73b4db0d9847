package com.zalmevex.huanghuailibrary.model.bookQuery.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.github.lorsavan.http.h;
import com.github.mvp.b.b;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.bookQuery.activity.BookListActivity;
import com.zalmevex.huanghuailibrary.model.bookQuery.bean.BookTypeBean;
import com.zalmevex.huanghuailibrary.model.bookQuery.viewInterface.BookQueryInterface;
import com.unnamed.b.atv.b.a;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

public class BookQueryPresenter extends b<BookQueryInterface.ViewInterface>  {
    public BookQueryPresenter(BookQueryInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public void init(Intent intent) {

    }

    public void getNextList(final String level, final String keyword, final  String typeName, final a parent) {
        getView().getStatusController().showLoadingView();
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

            h.getInstance().post(url, body, new com.github.lorsavan.http.a() {
                @Override
                public void onError(Call call, IOException e) {
                    getView().getStatusController().showReloadView();
                }

                @Override
                public void onSuccess(Call call, String response) {
                    JSONObject json = JSON.parseObject(response);
                    getView().getStatusController().showNormalView();
                    if (json.getString("status").equals("true")) {
                        com.github.mvp.bean.b<BookTypeBean> param = JSON.parseObject(response, new TypeReference<com.github.mvp.bean.b<BookTypeBean>>() {
                        });
                        getView().setBookTypeList(param.getParam(), parent);
                    } else {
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
