/*
 * RecyclerView adapter for a news list. It inflates the news_item layout and loads a remote
 * picture into each row's main image when a holder is created. Rows get their content only in
 * onCreateViewHolder, because onBindViewHolder sets nothing. Recycled holders therefore keep the
 * image they received at creation.
 */
package com.zalmevex.huanghuailibrary.model.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmevex.huanghuailibrary.R;

public class NewsAdapter extends RecyclerView.Adapter {

    private Context context;

    public NewsAdapter(Context context) {
        this.context=context;
    }
    /**
     * 返回新闻itemview的布局
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root layout params from the XML are dropped, which is why
        // MATCH_PARENT params are set explicitly on the next line.
        View view=View.inflate(context, R.layout.news_item,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        MyViewHolder viewHolder=new MyViewHolder(view);
        // The image address is a fixed string, so every row shows the same picture, which Fresco
        // loads asynchronously through SimpleDraweeView.
        Uri uri=Uri.parse("http://img.mp.itc.cn/upload/20160503/fb3c221528574ff88499835862117d41_th.jpg");
        viewHolder.getMaindraweeView().setImageURI(uri);



        return viewHolder;
    }
    /**
     * 填充数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * 返回item的size
     */
    @Override
    public int getItemCount() {
        // The item count is a constant 10 and does not depend on any data.
        return 10;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView MaindraweeView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The lookup of news_main_image happens once per holder, so later access through the
            // getter avoids another findViewById.
            MaindraweeView=  (SimpleDraweeView) itemView.findViewById(R.id.news_main_image);

        }

        public SimpleDraweeView getMaindraweeView() {
            return MaindraweeView;
        }

        public void setMaindraweeView(SimpleDraweeView maindraweeView) {
            MaindraweeView = maindraweeView;
        }
    }
}
