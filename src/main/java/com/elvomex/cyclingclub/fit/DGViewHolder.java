package com.elvomex.cyclingclub.fit;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

class DGViewHolder{
    ImageView hend;//头像
    TextView nick;//昵称
    TextView level;//等级

    ImageView reply;//回复

    ImageView louzhu;//楼主
    TextView time;//时间
    TextView content;//内容
    TextView floor_count;//楼层数
    ListView child;//子布局
    TextView cCount;//总数
    TextView line;//线
}
