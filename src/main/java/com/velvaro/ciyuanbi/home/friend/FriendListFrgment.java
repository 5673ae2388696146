/*
 * A fragment that shows one list of users in a vertical RecyclerView through a FriendListAdapter.
 * Data can arrive through setData either before or after the view exists. Whichever of the two
 * runs first creates the adapter, and onViewCreated attaches that same adapter, so rows delivered
 * early still appear once the view is built.
 */
package com.velvaro.ciyuanbi.home.friend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.modle.UserModle;

import java.util.List;

public class FriendListFrgment extends Fragment {
    private RecyclerView recyclerView;
    private FriendListAdapter friendListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frgment_fans, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // An adapter made by an earlier setData call is reused here so its data is kept. Creating
        // a new one would drop that data.
        if(friendListAdapter==null) {
            friendListAdapter=new FriendListAdapter(getContext());
        }
        recyclerView.setAdapter(friendListAdapter);
    }

    public void setData(List<UserModle> list){
        Log.d("debugtag","aaa");
        if(friendListAdapter==null) {
            friendListAdapter=new FriendListAdapter(getContext());
        }
        friendListAdapter.setData(list);
    }
}
