/*
 * Shows the stored EventMessageDao rows as a list, ordered by timestamp with descending set to
 * true and reloaded on each resume. It reuses the comment list layout. Tapping an event opens
 * EventMessageActivity; unlike the comment list, nothing is written back to the database.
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
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.EventMessageList;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.db.dao.EventMessageDao;
import com.bridaria.todayhot.ui.adapter.EventListAdapter;
import com.bridaria.todayhot.ui.view.EventMsgItemView;

import java.util.ArrayList;
import java.util.List;

public class MsgEventListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private EventListAdapter mListAdapter;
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
		mListView = (ListView) rootView.findViewById(R.id.lv_message);
		mListAdapter = new EventListAdapter(getActivity());
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		// This must come before getEventMsg, which queries mDB.
		mDB = DBInstance.instance();
		getEventMsg();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null adapter means the view has not been created yet, so there is nothing to refresh.
		if(mListAdapter != null){
			getEventMsg();
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	private void getEventMsg(){
		List<EventMessageDao> messagesDao = mDB.findAll(Selector.from(EventMessageDao.class).orderBy("timestamp", true));
		// A null result keeps the adapter's previous data.
		if (messagesDao != null) {
			List<EventMessageList.EventMessage> messages = new ArrayList<EventMessageList.EventMessage>();
			for (EventMessageDao messageDao : messagesDao) {
				messages.add(messageDao.toEventMessage());
			}
			mListAdapter.setData(messages);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(view instanceof EventMsgItemView){
			EventMessageList.EventMessage msg = ((EventMsgItemView)view).getData();
			EventMessageActivity.startActivity(getActivity(), msg);
		}else{
			// Other item views only produce a debug log.
			LogUtils.d("Wrong item view type.");
		}
	}
}
