/*
 * Fills three lists for 15 faces and hands two of them to an ExpressionAdapter in the layout's
 * RecyclerView: drawable ids looked up by name, and captions. The third list, image names, stays
 * in the fragment. When the adapter reports a tapped face through sendImg, the fragment picks the
 * image name at that position and passes it with the resource id to the hosting HomeActivity. The
 * lists are read by index, so the same position in each describes the same face.
 */
package com.velvaro.ciyuanbi.home;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.util.MyLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情选择
 */
public class FrgmentExpression extends Fragment implements ExpressionAdapter.SendImg {
    private RecyclerView recyclerView;
    private ExpressionAdapter expressionAdapter;
    private List<Integer> list=new ArrayList<>();
    private List<String> nameList=new ArrayList<>();
    private List<String> imgNameList=new ArrayList<>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frgment_expression,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A view made again for the same fragment starts the lists afresh.
        list.clear();
        nameList.clear();
        imgNameList.clear();

        // The two branches pad the index to two digits: i=3 gives the suffix "4003" and i=12 gives
        // "4012". getIdentifier returns 0 when no drawable has that name, and that 0 is added to
        // the list as it is.
        for (int i=0;i<15;i++){
            if(i<10){
                list.add(getResources().getIdentifier("community_boss_400"+i, "drawable", getActivity().getPackageName()));
                imgNameList.add("face_img_400"+i+"_boss");
            }else {
                list.add(getResources().getIdentifier("community_boss_40"+i, "drawable", getActivity().getPackageName()));
                imgNameList.add("face_img_40"+i+"_boss");
            }
        }

        nameList.add("难过");
        nameList.add("伤心");
        nameList.add("忍住");
        nameList.add("想哭");
        nameList.add("傲娇");
        nameList.add("得瑟");
        nameList.add("纳尼");
        nameList.add("无语");
        nameList.add("不开心");
        nameList.add("蒙圈");
        nameList.add("额。。");
        nameList.add("嚯嚯嚯");
        nameList.add("哇哦");
        nameList.add("qie");
        nameList.add("无聊！");
        nameList.add("在逗我？");

        // The layout must contain a view with id recyclerView, or the calls below throw
        // NullPointerException.
        recyclerView=view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new MyLayoutManager(getActivity(),false));


        expressionAdapter=new ExpressionAdapter(getActivity(),this);
        recyclerView.setAdapter(expressionAdapter);
        expressionAdapter.setData(list,nameList);
    }

    /**
     * The host is cast to HomeActivity, so this fragment only works inside that activity. position
     * indexes imgNameList, which holds one name for each image built in onViewCreated.
     */
    @Override
    public void sendImg(int res,int position) {
        ((HomeActivity)getActivity()).addImage(res,imgNameList.get(position));
    }
}
