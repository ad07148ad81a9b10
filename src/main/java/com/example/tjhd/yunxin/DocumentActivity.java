/*
 * Shows five document categories as tabs over a pager and passes a search text to whichever
 * category page is showing. initData adds tab titles and fragments in matching order, so a tab's
 * index, the pager position and typeSelect all pick the same fragment. Moving to a page refreshes
 * it with an empty filter. The keyboard's send action filters the current page with the typed
 * text, and onResume repeats the last submitted text on the current page. Leaving by the back row
 * or the back key hides the soft keyboard first.
 */
package com.example.tjhd.yunxin;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.base.BaseActivity;
import com.example.tjhd.R;
import com.example.tjhd.yunxin.fragment.DocuChangeFragment;
import com.example.tjhd.yunxin.fragment.DocuPunishFragment;
import com.example.tjhd.yunxin.fragment.DocuQuestFragment;
import com.example.tjhd.yunxin.fragment.DocuRectificFragment;
import com.example.tjhd.yunxin.fragment.DocumaterialFragment;
import com.example.utils.AutoHeightViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class DocumentActivity extends BaseActivity {
    RelativeLayout rela_group_document_back;
    TabLayout mtablayout;
    EditText medittext;
    AutoHeightViewPager vp_group_document;
    /**
     * Tab titles, kept index for index with fragments; the size of this list also sets the pager's
     * offscreen limit.
     */
    private ArrayList<String> tablist = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Read from the launching intent's "global_id" extra and passed with every refresh; null if
     * the extra is absent.
     */
    private String global_id;
    /**
     * Index of the page on show, 0 to 4; onPageSelected updates it and seachDocu dispatches on it.
     */
    private int typeSelect = 0;
    /**
     * Last text submitted from the keyboard; page changes do not clear it, so onResume reapplies
     * it to whichever page is showing.
     */
    private String seach = "";
    //各种fragment
    private DocuChangeFragment docuChangeFragment;
    private DocuRectificFragment docuRectificFragment;
    private DocuQuestFragment docuQuestFragment;
    private DocuPunishFragment docuPunishFragment;
    private DocumaterialFragment documaterialFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_document);
        initView();
        initData();
        initViewOper();
    }

    private void initView() {
        rela_group_document_back = findViewById(R.id.rela_group_document_back);
        mtablayout = findViewById(R.id.activity_group_document_tablayout);
        medittext = findViewById(R.id.activity_group_document_edittext);
        vp_group_document = findViewById(R.id.vp_group_document);
    }

    private void initData() {
        //设置全局id
        global_id = getIntent().getStringExtra("global_id");

        //开始Tab布局
        tablist.add("变更洽商");
        // Each category adds its title and its fragment together, so the fifth title, for example,
        // labels position 4 and the documaterialFragment page.
        docuChangeFragment = page(DocuChangeFragment.class, new DocuChangeFragment());
        fragments.add(docuChangeFragment);

        tablist.add("问题提报");
        docuQuestFragment = page(DocuQuestFragment.class, new DocuQuestFragment());
        fragments.add(docuQuestFragment);

        tablist.add("销项整改");
        docuRectificFragment = page(DocuRectificFragment.class, new DocuRectificFragment());
        fragments.add(docuRectificFragment);

        tablist.add("处罚单据");
        docuPunishFragment = page(DocuPunishFragment.class, new DocuPunishFragment());
        fragments.add(docuPunishFragment);

        tablist.add("材料单据");
        documaterialFragment = page(DocumaterialFragment.class, new DocumaterialFragment());
        fragments.add(documaterialFragment);

        // getItem hands back the fragments built above rather than creating new ones, so the
        // fields point at the pager's own pages; after a restore they are the restored pages.
        vp_group_document.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        //点击切换选中文本的样式
        mtablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is created on first use; tab_text_layout must hold a view with
                // id android.R.id.text1, or the lookup below yields null and setTextAppearance
                // throws.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTextAppearance(act, R.style.TabLayoutDocuTextSelected);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTextAppearance(act, R.style.TabLayoutDocuTextUnSelected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mtablayout.setupWithViewPager(vp_group_document);
        // A limit equal to the tab count, five, keeps every page alive, so the fragment fields
        // stay attached while other tabs are shown.
        vp_group_document.setOffscreenPageLimit(tablist.size());
        // setupWithViewPager makes one tab per page, but the adapter supplies no page titles, so
        // each tab's text is set here by index.
        for (int i = 0; i < tablist.size(); i++) {
            mtablayout.getTabAt(i).setText(tablist.get(i));
        }
        // typeSelect is still 0 at this point, so the first tab is selected.
        mtablayout.getTabAt(typeSelect).select();
        vp_group_document.setCanSwipe(true);
    }

    /**
     * The page of this type that the fragment manager restored when the activity was recreated, or
     * fresh when there is none. A restored pager shows those pages and never calls getItem.
     */
    private <T extends Fragment> T page(Class<T> type, T fresh) {
        // Returns the first fragment of the requested class; the five classes differ, so each
        // field gets its own page.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return fresh;
    }

    private void initViewOper() {
        //返回上一页面
        rela_group_document_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                finish();
            }
        });
        vp_group_document.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //此时获取position，赋值typeSelect
                typeSelect = position;
                vp_group_document.requestLayout();
                //选中时刷新，没有搜索事件
                if (typeSelect == 0) {
                    docuChangeFragment.Updata(global_id, "");
                } else if (typeSelect == 1) {
                    docuQuestFragment.Updata(global_id, "");
                } else if (typeSelect == 2) {
                    docuRectificFragment.Updata(global_id, "");
                } else if (typeSelect == 3) {
                    docuPunishFragment.Updata(global_id, "");
                } else if (typeSelect == 4) {
                    documaterialFragment.Updata(global_id, "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        medittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action runs the search and consumes the event; any other action
                // returns false and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    //这里做搜索逻辑
                    seach = medittext.getText().toString();
                    seachDocu(seach);
                    return true;
                }
                return false;
            }
        });
    }

    //搜索
    private void seachDocu(String content) {
        // Values outside 0 to 4 match no branch, and nothing is refreshed.
        if (typeSelect == 0) {
            docuChangeFragment.Updata(global_id, content);
        } else if (typeSelect == 1) {
            docuQuestFragment.Updata(global_id, content);
        } else if (typeSelect == 2) {
            docuRectificFragment.Updata(global_id, content);
        } else if (typeSelect == 3) {
            docuPunishFragment.Updata(global_id, content);
        } else if (typeSelect == 4) {
            documaterialFragment.Updata(global_id, content);
        }
    }

    //隐藏软件盘
    protected void hideInput() {
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet; then there is no
        // window token and nothing to hide.
        View v = this.getWindow().peekDecorView();
        if (null != v) {
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    //恢复界面时需要刷新
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first show, after onCreate, so the first page loads while seach is still
        // empty.
        seachDocu(seach);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press finishes the activity on the key-down event, and the event is then still
        // passed to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            hideInput();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
