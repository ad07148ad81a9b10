/*
 * Shows a team chat's settings: a title with the member count, a grid of members, a link to the
 * full list, history search and a mute switch, all backed by the NIM team and user services.
 * initData queries the team and its member list. Member accounts are then turned into user
 * profiles in batches of up to 150, and each reply adds to items and redraws the grid. The account
 * named by hide_user is left out of the grid and subtracted from the count. Returning from the
 * add-member screen with RESULT_OK clears items and reruns the same queries, and the mute switch
 * flips notice before its server call and flips it back if the call fails.
 */
package com.example.tjhd.yunxin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.oss_upload_file.KvDataUtil;
import com.example.tjhd.R;
import com.example.tjhd.workers_management.ProjectWorkSelectActivity;
import com.example.tjhd.yunxin.adapter.GroupSettingAdapter;
import com.example.utils.SpaceItemDecoration;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingActivity extends BaseActivity {
    RelativeLayout rela_group_setting_back;
    TextView tx_group_setting_title;
    RecyclerView recy_group_setting;
    LinearLayout lin_group_member_all;
    ImageView ima_group_setting_disturb;
    RelativeLayout rela_group_setting_imhost, rela_group_setting_disturb;
    /**
     * accId is the team id from the "account" extra; worker_manger is compared with the signed-in
     * account, and hide_user names the account left out of the grid and the count.
     */
    private String accId, worker_manger, name, hide_user;
    /**
     * Null until a team query succeeds; true when the team is muted, false when it notifies on all
     * messages.
     */
    private Boolean notice;
    private TeamMessageNotifyTypeEnum type;
    /**
     * True only when worker_manger equals the signed-in account; it caps the grid at 14 entries
     * instead of 15 and is passed to the adapter.
     */
    private boolean isshow;
    private GroupSettingAdapter groupSettingAdapter;
    /**
     * Every fetched profile, in member order without the hidden account; it grows batch by batch
     * and is cleared before a reload.
     */
    private ArrayList<NimUserInfo> items = new ArrayList<>();
    /**
     * Set from onCreate through initResult, because registerForActivityResult has to be called
     * before the activity starts.
     */
    private ActivityResultLauncher<Intent> registerResult;

    //动态注册activity result
    private void initResult() {
        // Runs when the add-member screen returns; only RESULT_OK triggers a reload.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            //返回成功
            if (result.getResultCode() == RESULT_OK) {
                // Cleared first because the batch callbacks append to items; without this, members
                // would be listed twice.
                items.clear();
                //获取数据
                NIMClient.getService(TeamService.class).queryTeam(accId).setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        name = team.getName();
                        int size = team.getMemberCount();
                        // All shows the not-muted icon and Mute the muted one; any other type
                        // leaves notice and the icon as they were.
                        if (team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.All) {
                            notice = false;
                            ima_group_setting_disturb.setBackgroundResource(R.drawable.disturb_not);
                        } else if (team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute) {
                            notice = true;
                            ima_group_setting_disturb.setBackgroundResource(R.drawable.disturb);
                        }
                        // Unlike the first load, this title uses the team name, one less than the
                        // member count when an account is hidden: a team named X with 12 members
                        // and hide_user set reads X(11).
                        if (hide_user != null && !hide_user.isEmpty()) {
                            tx_group_setting_title.setText(name + "(" + (size - 1) + ")");
                        } else {
                            tx_group_setting_title.setText(name + "(" + size + ")");
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
                NIMClient.getService(TeamService.class).queryMemberList(accId).setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> param) {
                        int size = param.size();
                        // The batch chain starts at index 0 over the whole member list.
                        onCheckUerInfo(0, size, param);
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.e("fdfdff", code + "   333");
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting);
        initView();
        initData();
        initViewOper();
        // Registered last; the add listener set in initViewOper reads registerResult only when it
        // is clicked, and by then the field is set.
        initResult();
    }

    private void initView() {
        rela_group_setting_back = findViewById(R.id.rela_group_setting_back);
        tx_group_setting_title = findViewById(R.id.tx_group_setting_title);
        recy_group_setting = findViewById(R.id.recy_group_setting);
        lin_group_member_all = findViewById(R.id.lin_group_member_all);
        rela_group_setting_imhost = findViewById(R.id.rela_group_setting_imhost);
        rela_group_setting_disturb = findViewById(R.id.rela_group_setting_disturb);
        ima_group_setting_disturb = findViewById(R.id.ima_group_setting_disturb);

        // Five members per row, with an 8-unit spacing decoration between cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(act, 5);
        recy_group_setting.setLayoutManager(gridLayoutManager);
        recy_group_setting.addItemDecoration(new SpaceItemDecoration(8));
        recy_group_setting.setHasFixedSize(true);
        recy_group_setting.setNestedScrollingEnabled(false);

        groupSettingAdapter = new GroupSettingAdapter(this);
        // isshow still holds its default false here because initData runs after initView; the grid
        // stays empty until the member query replies.
        groupSettingAdapter.updataList(null, isshow);
        recy_group_setting.setAdapter(groupSettingAdapter);
    }

    private void initData() {
        //初始的时候设置标题加人数
        Intent intent = getIntent();
        accId = intent.getStringExtra("account");
        worker_manger = intent.getStringExtra("worker_manger");
        // With no worker_manger extra, the null check keeps isshow false.
        if (worker_manger != null && worker_manger.equals(KvDataUtil.GetUserInfoAccid())) {
            isshow = true;
        } else {
            isshow = false;
        }
        //是否隐藏人员
        hide_user = intent.getStringExtra("hide_user");
        // The team and member queries run independently, and either reply may arrive first.
        NIMClient.getService(TeamService.class).queryTeam(accId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                name = team.getName();
                int size = team.getMemberCount();
                if (team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.All) {
                    notice = false;
                    ima_group_setting_disturb.setBackgroundResource(R.drawable.disturb_not);
                } else if (team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute) {
                    notice = true;
                    ima_group_setting_disturb.setBackgroundResource(R.drawable.disturb);
                }
                if (hide_user != null && !hide_user.isEmpty()) {
                    // First-load title uses the fixed settings label: 8 members with a hidden
                    // account give 群设置(7).
                    tx_group_setting_title.setText("群设置" + "(" + (size - 1) + ")");
                } else {
                    tx_group_setting_title.setText("群设置" + "(" + size + ")");
                }
            }

            @Override
            public void onFailed(int code) {
                Log.e("fdfdff", code + "   222");
            }

            @Override
            public void onException(Throwable exception) {
                Log.e("fdfdff", exception.toString());
            }
        });
        //获取群成员信息
        NIMClient.getService(TeamService.class).queryMemberList(accId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> param) {
                int size = param.size();
                onCheckUerInfo(0, size, param);
            }

            @Override
            public void onFailed(int code) {
                Log.e("fdfdff", code + "   333");
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    // 获取用户信息
    private void onCheckUerInfo(int start, int allsize, List<TeamMember> teamMembers) {
        // Takes the next slice of at most 150 accounts from start and passes on where the
        // following slice begins. With 320 members: 0 to 149 with next start 150, then 150 to 299
        // with 300, then 300 to 319 with 320, which equals allsize and ends the chain.
        if (allsize - start > 150) {
            List<String> acid = new ArrayList<>();
            for (int i = start; i < start + 150; i++) {
                acid.add(teamMembers.get(i).getAccount());
            }
            // The next slice is requested only from onUserInfo's success callback, so batches are
            // fetched one after another.
            onUserInfo(acid, start + 150, allsize, teamMembers);
        } else {
            List<String> acid = new ArrayList<>();
            for (int i = start; i < allsize; i++) {
                acid.add(teamMembers.get(i).getAccount());
            }
            // Passing allsize as the next start marks this as the last batch.
            onUserInfo(acid, allsize, allsize, teamMembers);
        }
    }

    // 获取用户信息
    private void onUserInfo(List<String> users, int start, int allsize, List<TeamMember> teamMembers) {
        // A failed or throwing batch does nothing, so later batches are never requested and the
        // grid keeps what earlier batches gave.
        NIMClient.getService(UserService.class).fetchUserInfo(users).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                for (int i = 0; i < param.size(); i++) {
                    //分离出被隐藏的一个人员
                    if (hide_user != null && !hide_user.isEmpty()) {
                        NimUserInfo nimUserInfo = param.get(i);
                        if (!nimUserInfo.getAccount().equals(hide_user)) {
                            items.add(param.get(i));
                        }
                    } else {
                        items.add(param.get(i));
                    }
                }
                //设置展示的最大数量，如果超出了，展示点击添加更多，最多15个，最后一个就是......添加 \ 删除
                if (items.size() > (isshow ? 14 : 15)) {
                    ArrayList<NimUserInfo> nimUserInfos = new ArrayList<>();
                    //如果是组管家，则添加数量为14，否则为15
                    int num = 0;
                    if (isshow) {
                        num = 14;
                    } else {
                        num = 15;
                    }
                    for (int i = 0; i < num; i++) {
                        nimUserInfos.add(items.get(i));
                    }
                    // The grid is redrawn after every batch with the items gathered so far.
                    groupSettingAdapter.updataList(nimUserInfos, isshow);
                    lin_group_member_all.setVisibility(View.VISIBLE);
                } else {
                    groupSettingAdapter.updataList(items, isshow);
                    lin_group_member_all.setVisibility(View.GONE);
                }
                //递归查询，如果users大于150，继续查
                if (allsize > start) {
                    //继续调用
                    onCheckUerInfo(start, allsize, teamMembers);
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void initViewOper() {
        //返回关闭当前页面
        rela_group_setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupSettingAdapter.setOnItemClickListener(new GroupSettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, NimUserInfo accid) {
                //点击成员，进入当前成员详情界面
                if (!accid.getAccount().equals(KvDataUtil.GetUserInfoAccid())) {  //自己点击自己，不能发起会话
                    Intent intent = new Intent(act, GroupMemberActivity.class);
                    intent.putExtra("phone", accid.getMobile());
                    intent.putExtra("account", accid.getAccount());
                    intent.putExtra("accId", accId);
                    intent.putExtra("hide_user", hide_user);
                    intent.putExtra("sessionType", "2");
                    startActivity(intent);
                }
            }
        });
        groupSettingAdapter.setOnAddClickListener(new GroupSettingAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                //跳转到当前项目人员界面
                Intent intent = new Intent(act, ProjectWorkSelectActivity.class);
                // Launched through registerResult so that a RESULT_OK return reloads the grid and
                // the title.
                intent.putExtra("teamid", accId);
                registerResult.launch(intent);
            }
        });
        //查看群成员，跳转页面
        lin_group_member_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list gets the team id, the manager account and the hidden account.
                Intent intent = new Intent(act, GrouppeopleListActivity.class);
                intent.putExtra("accId", accId);
                intent.putExtra("worker_manger", worker_manger);
                intent.putExtra("hide_user", hide_user);
                startActivity(intent);
            }
        });
        //查找聊天记录
        rela_group_setting_imhost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, SeachHistoryIMActivity.class);
                intent.putExtra("accId", accId);
                // name is still null if no team query has succeeded yet.
                intent.putExtra("name", name);
                intent.putExtra("hide_user", hide_user);
                intent.putExtra("sessionType", "2");
                //群类型的NIM
                startActivity(intent);
            }
        });
        //消息免打扰设置
        ima_group_setting_disturb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs only when Util.isFastClick() returns true.
                if (Util.isFastClick()) {
                    // Boolean.TRUE.equals accepts the null notice from before the team query
                    // returns and treats it as not muted, so the first tap mutes.
                    if (Boolean.TRUE.equals(notice)) {
                        notice = false;
                        type = TeamMessageNotifyTypeEnum.All;
                    } else {
                        notice = true;
                        type = TeamMessageNotifyTypeEnum.Mute;
                    }
                    NIMClient.getService(TeamService.class).muteTeam(accId, type).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            // notice was flipped before the request, so here it already holds the
                            // new state.
                            if (notice) {
                                ima_group_setting_disturb.setBackgroundResource(R.drawable.disturb);
                                Util.showToast(act, "开启群消息免打扰");
                            } else {
                                ima_group_setting_disturb.setBackgroundResource(R.drawable.disturb_not);
                                Util.showToast(act, "关闭群消息免打扰");
                            }
                        }

                        // The team keeps its old setting, so notice flips back.
                        @Override
                        public void onFailed(int code) {
                            notice = !notice;
                        }

                        @Override
                        public void onException(Throwable exception) {
                            notice = !notice;
                        }
                    });
                }
            }
        });
    }
}
