/*
 * Shows the stored ToastMessageDao rows as a list, ordered by timestamp with descending set to
 * true, after converting each row to a ToastMessage. The rows are read again on each resume.
 * Tapping an item opens SectionDetailActivity for that message and writes isRead = 1 to its row.
 */
package com.bridaria.todayhot.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.ToastMessageList;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.db.dao.ToastMessageDao;
import com.bridaria.todayhot.ui.adapter.CommentListAdapter;
import com.bridaria.todayhot.ui.view.CommentItemView;

import java.util.ArrayList;
import java.util.List;

public class MsgCommentListFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private CommentListAdapter mListAdapter;
	private ListView mListView;
	private DBInstance mDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_message_comment_list, container, false);
		// mDB must be set before getToastMsg below, which reads from it.
		mDB = DBInstance.instance();
		mListView = (ListView) rootView.findViewById(R.id.lv_message);
		mListAdapter = new CommentListAdapter(getActivity());
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		getToastMsg();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists only after onCreateView, so an earlier resume skips the reload.
		if (mListAdapter != null) {
			getToastMsg();
			mListAdapter.notifyDataSetChanged();
		}
	}

	private void getToastMsg() {
		List<ToastMessageDao> messagesDao = mDB.findAll(Selector.from(
				ToastMessageDao.class).orderBy("timestamp", true));
		// A null result leaves whatever the adapter already holds.
		if (messagesDao != null) {
			List<ToastMessageList.ToastMessage> messages = new ArrayList<ToastMessageList.ToastMessage>();
			for (ToastMessageDao messageDao : messagesDao) {
				messages.add(messageDao.toToastMessage());
			}
			mListAdapter.setData(messages);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only CommentItemView rows carry a message; taps on any other view do nothing.
		if (view instanceof CommentItemView) {
			ToastMessageList.ToastMessage msg = ((CommentItemView) view).getData();
			LogUtils.d("section id : " + msg.getSection_id());
			SectionDetailActivity.startActvity(getActivity(), msg);
			updateDb(msg);
		}
	}
	
	private void updateDb(ToastMessageList.ToastMessage msg){
		// Updates only the isRead column of rows whose timestamp equals this message's, so the
		// timestamp acts as the row key and every row sharing it is marked read.
		ToastMessageDao msgDao = new ToastMessageDao();
		msgDao.getFromToastMessage(msg);
		msgDao.setIsRead(1);
		DBInstance.instance().update(msgDao, WhereBuilder.b("timestamp", "=", msgDao.getTimestamp()), "isRead");
	}
}
