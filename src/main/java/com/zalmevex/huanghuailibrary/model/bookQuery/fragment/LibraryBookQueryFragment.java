/*
 * Shows the library's book categories as a tree that grows as the user taps, and sends toolbar
 * icons and taps to other screens. initView must run before initData, because initData attaches
 * the tree view that initView creates. initData then builds an empty root, gives it to the tree
 * and asks BookQueryPresenter for the top level. The presenter calls back into setBookTypeList
 * with the categories it fetched and the node they belong under, so the tree grows by one level
 * per tap. A list screen that returns result code 101 has its "Message" extra forwarded on the
 * default EventBus.
 */
package com.zalmevex.huanghuailibrary.model.bookQuery.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lorsavan.libs.IconView;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseFragment;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.about.activity.AboutActivity;
import com.zalmevex.huanghuailibrary.model.bookQuery.activity.BookListActivity;
import com.zalmevex.huanghuailibrary.model.bookQuery.activity.BookSearchActivity;
import com.zalmevex.huanghuailibrary.model.bookQuery.bean.BookTypeBean;
import com.zalmevex.huanghuailibrary.model.bookQuery.presenter.BookQueryPresenter;
import com.zalmevex.huanghuailibrary.model.bookQuery.viewInterface.BookQueryInterface;
import com.zalmevex.huanghuailibrary.model.mainTab.adapter.LibraryTreeItemHolder1;
import com.zalmevex.huanghuailibrary.model.mainTab.adapter.LibraryTreeItemHolder3;
import com.umeng.analytics.MobclickAgent;
import com.unnamed.b.atv.model.TreeNode;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view; presenter, root and tView are created once in initData and reused
 * by every reload and tap.
 */
public class LibraryBookQueryFragment extends BaseFragment implements View.OnClickListener, BookQueryInterface.ViewInterface, TreeNode.TreeNodeClickListener {
    private LinearLayout rootLayout;
    private BookQueryPresenter presenter;
    private com.unnamed.b.atv.view.AndroidTreeView tView;
    private TreeNode root;

    private EditText editSearch;
    private TextView title;
    private IconView iconSearch;
    private IconView setUp;
    private RelativeLayout searchView;
    private Toolbar toolbar;
    private View btnSearch;

    @Override
    public void OnReloadViewClick(View view) {
        // Reruns the level-1 request against the same root after the reload view is tapped; the
        // null check skips this if initData has not run yet.
        super.OnReloadViewClick(view);
        if (presenter != null && root != null) {
            presenter.getNextList("1", "", "", root);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_book_query;
    }

    @Override
    public Presenter initData() {
        presenter = new BookQueryPresenter(this);
        root = TreeNode.root();
        tView.setRoot(root);
        tView.setDefaultAnimation(false);
        tView.setDefaultNodeClickListener(this);


        // The tree's own view is added to the layout container in code rather than declared in the
        // layout XML.
        rootLayout.addView(tView.getView());
        // Level "1" with an empty keyword asks for the top categories, and the reply is attached
        // under root.
        presenter.getNextList("1", "", "", root);
        return presenter;
    }

    @Override
    public void initView(View view) {
        tView = new com.unnamed.b.atv.view.AndroidTreeView(mContext);
        rootLayout = (LinearLayout) view.findViewById(R.id.pockedt_library_root);
        editSearch = (EditText) view.findViewById(R.id.search_edit);
        title = (TextView) view.findViewById(R.id.toolbarTitle);
        iconSearch = (IconView) view.findViewById(R.id.icon_search);
        iconSearch.setOnClickListener(this);
        setUp = (IconView) view.findViewById(R.id.set_up);
        setUp.setOnClickListener(this);
        searchView = (RelativeLayout) view.findViewById(R.id.search_view);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 is acted on and the request code is ignored; the parcelable stored
        // under "Message" is posted as an event for any subscriber.
        switch (resultCode){
            case 101:
                EventBus.getDefault().post(data.getParcelableExtra("Message"));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.set_up://设置
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.search_btn:
                // Trimmed, so input of only spaces counts as empty and shows a toast instead of
                // opening the list.
                String keyword = editSearch.getText().toString().trim();
                if (keyword.equals("")){
                    ToastUtil.showShort(getContext(),"请输入搜索内容");
                }else{
                    Intent intent = new Intent(getContext(), BookListActivity.class);
                    intent.putExtra("searchText",keyword);
                    // Request code 1; the list screen's answer comes back through
                    // onActivityResult.
                    startActivityForResult(intent,1);
                }
                break;
            case R.id.icon_search://搜索
                startActivity(new Intent(getContext(), BookSearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        // Only a node with no children yet starts a request, so a node already filled is not
        // fetched again and its children are not added twice. Root is level 0 and its children
        // level 1, so tapping a top category asks for level 2, and tapping a level-2 node asks for
        // level 3, which the presenter turns into opening the book list.
        if (node.getChildren().size() == 0) {
            BookTypeBean dto = (BookTypeBean) node.getValue();
            int level = node.getLevel() + 1;
            String kayword = dto.getType();
            presenter.getNextList(String.valueOf(level), kayword, dto.getName(), node);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page timing: onResume starts and onPause ends the "BookQuery" page, so each visit
        // is timed as a pair.
        MobclickAgent.onPageEnd("BookQuery");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BookQuery");
    }

    @Override
    public void search(String keyword) {

    }

    @Override
    public void setBookTypeList(List<BookTypeBean> list, TreeNode parent) {
        // Children of root (level 0) get LibraryTreeItemHolder1 and deeper children get
        // LibraryTreeItemHolder3; addNode attaches each to parent through tView so it shows at
        // once, and an empty list adds nothing.
        if (parent.getLevel() == 0) {
            for (BookTypeBean bookTypeBean : list) {
                TreeNode child0 = new TreeNode(bookTypeBean).setViewHolder(new LibraryTreeItemHolder1(mContext));
                tView.addNode(parent, child0);
            }
        } else {
            for (BookTypeBean bookTypeBean : list) {
                TreeNode child0 = new TreeNode(bookTypeBean).setViewHolder(new LibraryTreeItemHolder3(mContext));
                tView.addNode(parent, child0);
            }
        }
    }
}
